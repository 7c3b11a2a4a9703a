/*
 * Handles GCM callbacks delivered through GCMCustomBroadcastReceiver. Registration results go to
 * DeviceRegister, which reports the token to the app server. An incoming message is dropped unless
 * the user's notification setting is on and both transfer extras are present. It then becomes an
 * in-app dialog when the app process is in the foreground and the screen is on. Otherwise it
 * becomes a status bar notification that opens LDSplash with the transfer page values. GCMUtil's
 * stored notice list supplies a running number that keeps each notification's intent distinct.
 */
package com.mellelia.lods.en.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.db.dao.GCMDAO;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.dialog.LDDialog;
import com.mellelia.lods.en.utils.dialog.LDDialogManager;

import java.util.List;

/**
 * メッセージ受信、エラー、登録結果の処理をする
 */
public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = GCMIntentService.class.getSimpleName();

    /**
     * sender IDを指定せずにインスタンスを生成してはいけない<br>
     * "super" 関数は一度しか呼び出してはいけない
     */
    public GCMIntentService() {
        // GCMBaseIntentService needs the sender id at construction, and LDConstants.getSenderId
        // supplies it.
        super(LDConstants.getSenderId());
    }

    /**
     * エラーが発生した時のコールバック
     * 
     * @param context 呼び出し元のアクティビティのコンテキスト
     * @param errorId GCMのエラーID
     */
    @Override
    protected void onError(Context context, String errorId) {
    	// Errors are passed on only as a broadcast with this action, and the error id is not
    	// included.
    	context.sendBroadcast(new Intent("com.google.ctp.UPDATE_UI")); 
    }

    /**
     * GCM サーバから通知を受け取ったときのコールバック
     * 
     * @param context 呼び出し元のアクティビティのコンテキスト
     * @param intent 通知内容(タイトル、内容)
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
    	if(MainSettingDAO.isNotificationFlg()){
    	    String stringTransferPageId = intent.getStringExtra("transfer_page_id");
    	    String stringTransferPageParameter = intent.getStringExtra("transfer_page_parameter");
    	    // Both transfer extras must be present and non-empty; otherwise the message is ignored
    	    // without any notice to the user.
    	    if(TextUtils.isEmpty(stringTransferPageId) || TextUtils.isEmpty(stringTransferPageParameter))
    	        return;
    		// Both values must be decimal integer strings, since Integer.valueOf throws
    		// NumberFormatException on anything else. For example, "12" parses but "12a" does not.
    		int transferPageId = Integer.valueOf(stringTransferPageId);
    		int transferPageParameter = Integer.valueOf(stringTransferPageParameter);
    		String message = intent.getStringExtra("message");
    		// Both checks must pass for the dialog, so a foreground app with the screen off still
    		// gets a status bar notification. The transfer values travel only with that
    		// notification; the dialog shows just the message text.
    		if (isForward(context) && isScreenOn(context)) {
    	        final LDDialog dialog = LDDialogManager.getDialog(LDDialogManager.ACKNOWLEDGEMENT);
    	        dialog.setTitle(getString(R.string.tx_post));
    	        dialog.setMessage(message);
    	        dialog.setNeutralText(getString(R.string.tx_close));
    	        FragmentTransaction ft = LDGlobals.getLDActivity().getSupportFragmentManager().beginTransaction();
    	        // Any dialog already shown under this tag is removed in the same transaction, so a
    	        // new message replaces the previous one instead of stacking on it.
    	        Fragment prev = LDGlobals.getLDActivity().getSupportFragmentManager().findFragmentByTag("notification_dialog");
    	        if (prev != null) {
    	            ft.remove(prev);
    	            ft.addToBackStack("notification_dialog");
    	        }
    	        dialog.setDialogCallback(new LDDialog.LDSingleDialogCallback() {
    	            @Override
                    public void onDialogClicked(String tag, Bundle extras) {
                    	dialog.dismiss();
                    }

                    @Override
                    public void onDialogCancelled(String tag, Bundle extras) {
                    }
    	        });
    	        dialog.show(ft, "notification_dialog");
    		} else {
                notify(context, message,transferPageId,transferPageParameter);
    		}
    	}
    }
    
    /**
     * True when a process with foreground importance has the same name as this app's package,
     * which is an app's default process name.
     */
    private boolean isForward(Context context)
    {
        final String pckName = context.getPackageName();
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();

        for(ActivityManager.RunningAppProcessInfo appProcess : list)
        {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                if( pckName.equals(appProcess.processName))
                    return true;
            }
        }
        return false;
    }

    private boolean isScreenOn(Context context){
        PowerManager pM = (PowerManager)context.getSystemService(Context.POWER_SERVICE);  
        return pM.isScreenOn();
    }

    /**
     * Android 端末が、 GCM サーバーに登録されたときのコールバック<br>
     * GCMサーバーから送られたregistrationIdを、サーバに登録する
     * 
     * @param context 呼び出し元のアクティビティのコンテキスト
     * @param registrationId GCM サーバから受け取った regid
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        DeviceRegister.registerWithServer(context, registrationId);
    }

    /**
     * Android 端末が、 GCM サーバーから登録解除されたときのコールバック<br>
     * サーバーにこの機器の登録解除を送る
     * 
     * @param context 呼び出し元のアクティビティのコンテキスト
     * @param registrationId GCM サーバへの登録を解除する regid
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // The id stored by GCMDAO is sent, not the registrationId parameter.
        DeviceRegister.unregisterWithServer(context, GCMDAO.getRegistrationId());
    }

    /**
     * OS のステータスバーに通知表示させる
     *
     * @param context 呼び出し元のアクティビティのコンテキスト
     * @param message ステータスバーに表示させるタイトル
     * @param transferPageId 画面遷移用パラメータ１
     * @param transferPageParameter 画面遷移用パラメータ２
     */
    private void notify(Context context,String message,int transferPageId,int transferPageParameter){
        // 画面遷移用パラメタ
        Intent intent = new Intent(context, LDSplash.class);
        // With CLEAR_TOP, if LDSplash is already in the task, the activities above it are closed
        // and it receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Example: a stored list "1, 2" counts 2, so this notice is number 3 and the list becomes
        // "1, 2, 3".
        int noticeSize = GCMUtil.getCountOfNotice() + 1;
        GCMUtil.setNotice(noticeSize);
        intent.putExtra("transfer_page_id", transferPageId);
        intent.putExtra("transfer_page_parameter", transferPageParameter);
        // Intent comparison includes the type, so "notify3" differs from "notify2" and each
        // notification gets its own PendingIntent. Otherwise request code 0 with
        // FLAG_UPDATE_CURRENT would reuse one PendingIntent and overwrite its extras.
        intent.setType("notify"+noticeSize);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo_small)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true); // 通知欄をクリックして消える設定

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses the same id, so a new one replaces the previous entry in the
        // status bar.
        manager.notify(R.string.app_name, notification);
    }
}

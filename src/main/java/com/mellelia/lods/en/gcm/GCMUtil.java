/*
 * Starts GCM registration and keeps a count of posted notifications. startGCMProcess asks the app
 * server for the sender id, stores it through GCMDAO and calls register. register sends a
 * registration request to Google Play services and also registers through GCMRegistrar when no id
 * is cached; the resulting id reaches GCMIntentService.onRegistered. The notice helpers keep a
 * comma-separated list of notice numbers in GCMDAO, which GCMIntentService.notify uses for
 * numbering.
 */
package com.mellelia.lods.en.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.android.gcm.GCMRegistrar;
import com.mellelia.lods.en.db.dao.GCMDAO;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

/**
 * GCMデバイス登録ユーティリティ
 */
public class GCMUtil{

    private static GCMUtil instance = new GCMUtil();

    private GCMUtil() {
    }

    /**
     * このオブジェクトのシングルトンインスタンスを取得する
     * 
     * @return オブジェクトのインスタンス
     */
    public static GCMUtil getInstance() {
        return instance;
    }

    /**
     * GCMへの機器登録処理を行い、GCM受信用IDをサーバーに登録する
     */
    public void startGCMProcess(){
        RequestManager.sendApiRequest("api", "getC2DMSenderId", new ApiResponseHandler(LDGlobals
                .getContext(),true,false) {

            @Override
            public void onSuccess(JsonNode contents) {
                String senderId = contents.path("sender_id").getTextValue();
                // A missing "sender_id" gives null, and then no registration is attempted.
                if (senderId != null) {
                    GCMDAO.setSenderId(senderId);
                    register(senderId);
                }
            }

            @Override
            public void onError(VolleyError e, JsonNode contents, String message) {

            }
        });
    }

    /**
     * GCMに 機器登録する<br>
     * レジストレーションIDを取得する
     * 
     * @param senderId GCMサーバーに登録するセンダーID
     */
    final void register(String senderId) {
        Context context = LDGlobals.getContext();

        // アプリのSenderID登録
        final Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        regIntent.setPackage("com.google.android.gms");
        regIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        regIntent.putExtra("sender", senderId);
        context.startService(regIntent);

        // checkDevice throws UnsupportedOperationException when the device cannot use GCM. The
        // method then returns quietly, after the Play services request above has already been
        // sent.
        try {
            GCMRegistrar.checkDevice(context);
        } catch (UnsupportedOperationException e) {
            return;
        }
        GCMRegistrar.checkManifest(context);

        String regId = GCMRegistrar.getRegistrationId(context);
        // An empty id means no registration is cached, and only then is a new one requested.
        if (regId.equals("")) {
            GCMRegistrar.register(context, senderId);
        }
    }

    /**
     * 通知件数取得
     * 
     * @return 通知件数
     */
    public static int getCountOfNotice() {
        String noticeNo = GCMDAO.getNotice();
        // The stored list is split on ",", so "1, 2, 3" gives 3 and an empty string gives 0.
        return TextUtils.split(noticeNo, ",").length;
    }

    /**
     * 通知番号を追加する
     * 
     * @param noticeNo 通知番号
     */
    public static void setNotice(int noticeNo) {
        String noticeNos = GCMDAO.getNotice();
        StringBuilder sbNoticeNo = new StringBuilder(noticeNos);
        // The separator is added only after an existing entry, so "" becomes "1" and "1" becomes
        // "1, 2".
        if (noticeNos.length() != 0)
            sbNoticeNo.append(", ");
        sbNoticeNo.append(noticeNo);
        GCMDAO.setNotice(sbNoticeNo.toString());
    }

    /**
     * 全部 通知削除
     */
    public static void clearNotice() {
        GCMDAO.setNotice("");
    }

}

/*
 * Registers the device's GCM token with the app's own server. registerWithServer builds a fixed
 * set of form fields describing the app, the device and the notification setting. It posts them to
 * the "api"/"setRegistrationId" endpoint and saves the token through GCMDAO only when the reply
 * confirms it. GCMIntentService.onRegistered calls it with the token it receives, and
 * onUnregistered calls unregisterWithServer. isTablet reads the screen size class from the global
 * context's configuration.
 */
package com.mellelia.lods.en.gcm;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.db.dao.GCMDAO;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * デバイス登録管理
 */
public class DeviceRegister {
    static final String TAG = DeviceRegister.class.getSimpleName();

    /**
     * サーバに機器情報を登録する<br>
     * このメソットはGCMのレジストレーションIDが取得できたら呼び出される想定<br>
     * サーバへのリクエストは、決まった数のセットで送られてくるので、そのリクエストを組み立てする
     * 
     * @param context
     *            コンテキスト
     * @param deviceToken
     *            デバイストークン
     */
    public static void registerWithServer(final Context context, final String deviceToken) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appname", context.getString(R.string.app_name)));
        params.add(new BasicNameValuePair("devicename", Build.DEVICE));
        params.add(new BasicNameValuePair("appversion", LDGlobals.getVersionName()));
        // The push flag reflects the user's notification setting at the moment this call runs.
        params.add(new BasicNameValuePair("pushalert",
                MainSettingDAO.isNotificationFlg() ? "enabled" : "disabled"));
        params.add(new BasicNameValuePair("devicemodel", "android"));
        params.add(new BasicNameValuePair("pushbadge", "disabled"));
        params.add(new BasicNameValuePair("pushsound", "disabled"));
        params.add(new BasicNameValuePair("status", "active"));
        // The token is the GCM registration id passed in from onRegistered.
        params.add(new BasicNameValuePair("devicetoken", deviceToken));
        params.add(new BasicNameValuePair("deviceversion", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("version", LDGlobals.getVersionName()));

        RequestManager.sendApiRequest("api", "setRegistrationId", params, new ApiResponseHandler(
                context, true, false) {
            @Override
            public void onSuccess(JsonNode contents) {
                // getTextValue gives null when "regist" is missing or not a string.
                // TextUtils.equals then returns false, so only an exact "yes" stores the token.
                String regist = contents.path("regist").getTextValue();
                if (TextUtils.equals(regist, "yes")) {
                    // 登録に成功したのでGCMのレジストレーションIDを保存
                    GCMDAO.setRegistrationId(deviceToken);
                }
            };

            @Override
            public void onError(VolleyError e, JsonNode contents, String message) {
            }
        });
    }

    /**
     * サーバからこのデバイスを登録解除する<br>
     * 現在は何もしない
     * 
     * @param context コンテキスト
     * @param deviceToken デバイストークン
     */
    public static void unregisterWithServer(final Context context, final String deviceToken) {
    }

    /**
     * 現在の端末タイプがタブレットタイプか判定する
     */
    static boolean isTablet() {
        // Masking screenLayout with the xlarge constant and comparing it to the same constant is
        // true only when that size bit is set. A large but not xlarge screen gives 0 after masking
        // and so counts as not a tablet.
        return (LDGlobals.getContext().getResources().getConfiguration().screenLayout & 
                Configuration.SCREENLAYOUT_SIZE_XLARGE) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}

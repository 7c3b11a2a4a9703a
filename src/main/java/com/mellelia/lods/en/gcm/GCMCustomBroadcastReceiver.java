package com.mellelia.lods.en.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GCMからの通知を受け取るレシーバー<br>
 * GCMが通知があるたびにこのクラスのonReceiveが呼び出される<br>
 * GCM通知を受け取った後にGCMIntentServiceに処理を引き継ぐ
 */
public class GCMCustomBroadcastReceiver extends GCMBroadcastReceiver {

    /**
     * Builds "com.mellelia.lods.en.gcm.GCMIntentService" from this package, so the service must keep
     * that class name in this package.
     */
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        /* GCMIntentService : GCMサービス,
         * 受信した通知をGCMBroadcastReceiverがGCMIntentService に転送する */
        return GCMCustomBroadcastReceiver.class.getPackage().getName() + ".GCMIntentService";
    }
}

package com.mellelia.lods.en.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.mellelia.lods.en.billing.BillingService.RequestPurchase;
import com.mellelia.lods.en.billing.BillingService.RestoreTransactions;
import com.mellelia.lods.en.billing.Consts.PurchaseState;
import com.mellelia.lods.en.billing.Consts.ResponseCode;

/**
 * Receives the market billing service's answers through ResponseHandler for the activity that
 * registered it. Purchase state changes arrive on a worker thread and are passed on through the
 * handler, so onPurchaseStateChange runs on the handler's thread.
 */
public abstract class PurchaseObserver {
    private final Activity mActivity;
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
            String orderId, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

    /**
     * Starts the store's purchase screen in the observing activity.
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
            final String orderId, final long purchaseTime, final String developerPayload) {
        mHandler.post(new Runnable() {
            public void run() {
                onPurchaseStateChange(purchaseState, itemId, orderId, purchaseTime, developerPayload);
            }
        });
    }
}

/*
 * Wraps an in-app billing helper in a single shared instance tied to one activity, and starts
 * billing service setup as soon as the instance is built. Purchase, inventory and consume requests
 * each first need a connected service; without one, a blocking error dialog closes the activity.
 * After that, a busy flag lets only one request run at a time and shows a progress dialog until
 * endAsyncProcess clears the flag. Each helper callback is wrapped in a listener that gets the
 * activity and this manager. onBillingFinished disposes the helper and drops the shared instance,
 * so the next getInstance builds a fresh one.
 */
package com.mellelia.lods.en.billing.v3.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mellelia.lods.en.billing.v3.listener.IOnBillingFinishedListener;
import com.mellelia.lods.en.billing.v3.listener.IOnConsumeFinishedListener;
import com.mellelia.lods.en.billing.v3.listener.IOnConsumeMultiFinishedListener;
import com.mellelia.lods.en.billing.v3.listener.IOnIabPurchaseFinishedListener;
import com.mellelia.lods.en.billing.v3.listener.IOnIabSetupFinishedListener;
import com.mellelia.lods.en.billing.v3.listener.IQueryInventoryFinishedListener;
import com.mellelia.lods.en.billing.v3.util.IabHelper;
import com.mellelia.lods.en.billing.v3.util.LDIabHelper;
import com.mellelia.lods.en.billing.v3.util.Purchase;
import com.mellelia.lods.en.utils.LDAPIRequestSingleAsyncTask2;
import com.mellelia.lods.en.utils.LDProgressDialog;
import com.mellelia.lods.en.utils.TaskCallback;

import org.codehaus.jackson.JsonNode;

import java.util.List;

public class BillingManager {

    private static final String kClassName = BillingManager.class
            .getSimpleName();

    /**
     * Not final because onBillingFinished sets it to null, after which showErrorDialog shows
     * nothing.
     */
    Activity activity;

    private static BillingManager billingManager = null;

    private final LDIabHelper iabHelper;

    /**
     * Set just before a purchase flow is launched, so getSkuId reports the item of the most recent
     * flow.
     */
    private String skuId = "";
    /**
     * While either flag is true, canPerformOperation returns false and requests are dropped with
     * no dialog and no queueing; nothing in this class resets isFinished once it is set.
     */
    private boolean isAsyncInProgress;
    private boolean isFinished;





    /**
     * Setup starts here, so any request made before the helper's service connects goes to the
     * error dialog instead of the helper.
     */
    public BillingManager(Activity activity) {

        super();

        this.activity = activity;

        iabHelper = new LDIabHelper(this.activity);
        iabHelper.enableDebugLogging(true);

        onStartSetUp();
    }

    /**
     * The activity argument only matters when no instance exists; later calls return the existing
     * instance, still bound to the first activity, until onBillingFinished clears it.
     */
    public static BillingManager getInstance(Activity activity) {

        init(activity);

        return billingManager;

    }

    public static void init(Activity activity) {
        if (billingManager == null) {
            billingManager = new BillingManager(activity);
        }
    }

    private boolean canPerformOperation() {
        boolean result = true;
        if (isAsyncInProgress || isFinished) {
            result = false;
        }
        return result;
    }

    /**
     * Must be paired with endAsyncProcess; until that runs, every purchase, inventory or consume
     * call is ignored.
     */
    public void startAsyncProcess() {
        isAsyncInProgress = true;
        LDProgressDialog.showProgressDialog(activity);
    }

    public void endAsyncProcess() {
        isAsyncInProgress = false;
        LDProgressDialog.dismissProgressDialog();
    }






    private void onStartSetUp() {
        iabHelper.startSetup(new IOnIabSetupFinishedListener(
                new IOnBillingFinishedListener(activity, this)));
    }

    // Fetch the developer payload from the pre_purchase API before starting the purchase flow
    public void onBuyItem(final String sku, final int requestCode) {
        new StringBuilder("onBuyItem sku:").append(sku);

        if (!iabHelper.isServiceConnected()) {
            showErrorDialog();
            return;
        }

        // The purchase is launched only from this task's success callback, after the server has
        // supplied the developer payload.
        LDAPIRequestSingleAsyncTask2 task = new LDAPIRequestSingleAsyncTask2("google_play", "pre_purchase", null);
        task.setEnabledDialog(true);
        task.setContext(this.activity);
        task.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                JsonNode root = (JsonNode) result;
                // path() returns a missing node instead of null when the field is absent, so this
                // line does not throw.
                String developerPayload = root.path("developer_payload").asText();
                onBuyItem(sku, requestCode, developerPayload);
            }

            @Override
            public void onFailure(String message, Object result) {

            }
        });
        task.execute();
    }

    /**
     * Second stage of onBuyItem; the busy check is done here, so two purchase flows cannot
     * overlap.
     */
    final void onBuyItem(final String sku, final int requestCode, final String developerPayload) {
        new StringBuilder("onBuyItem sku:").append(sku).append(" , dev_payload:").append(developerPayload);

        if (canPerformOperation()) {
            // Fire on purchase
            startAsyncProcess();
            this.skuId = sku;
            iabHelper.launchPurchaseFlow(this.activity, skuId, requestCode,
                    new IOnIabPurchaseFinishedListener(
                            new IOnBillingFinishedListener(activity, this)), developerPayload);
        }
    }



    public void onInventory() {
        // Queries owned items only, with no sku details and no extra skus, and reports to the
        // default listener chain.
        onInventory(false, null,
                new IQueryInventoryFinishedListener(
                        new IOnBillingFinishedListener(activity, this)));
    }

    public void onInventory(boolean querySkuDetails, List moreSkus,
                            IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {
        if (!iabHelper.isServiceConnected()) {
            showErrorDialog();
            return;
        }

        if (canPerformOperation()) {
            // Fire on Query inventory
            startAsyncProcess();
            iabHelper.queryInventoryAsync(querySkuDetails, moreSkus,
                    queryInventoryFinishedListener);
        }
    }

    /**
     * Consumes one purchase; the multi-purchase overload below works the same way but uses a
     * listener for a list.
     */
    public void onConsume(Purchase inappPurchase) {
        if (!iabHelper.isServiceConnected()) {
            showErrorDialog();
            return;
        }

        if (canPerformOperation()) {
            // Fire on consume
            startAsyncProcess();
            iabHelper.consumeAsync(inappPurchase,
                    new IOnConsumeFinishedListener(
                            new IOnBillingFinishedListener(activity, this)));
        }
    }

    public void onConsume(List<Purchase> inappPurchase) {
        if (!iabHelper.isServiceConnected()) {
            showErrorDialog();
            return;
        }

        if (canPerformOperation()) {
            // Fire on consume
            startAsyncProcess();
            iabHelper.consumeAsync(inappPurchase,
                    new IOnConsumeMultiFinishedListener(
                            new IOnBillingFinishedListener(activity, this)));
        }
    }

    public String getSkuId() {
        return skuId;
    }


    /**
     * The purchase flow's result returns through the activity, so the host activity must forward
     * onActivityResult here; the return value is whatever the helper reports.
     */
    public boolean onHandleActivityResult(int requestCode, int resultCode,
                                          Intent data) {
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Works on the static instance rather than on this; isFinished is set first, so anyone still
     * holding the old instance can start no new requests.
     */
    public void onBillingFinished() {
        if (billingManager != null) {

            billingManager.isFinished = true;

            if (billingManager.iabHelper != null) {
                billingManager.iabHelper.dispose();
            }

            if (billingManager.activity != null) {
                billingManager.activity = null;
            }

            billingManager = null;
        }
    }

    private void showErrorDialog() {

        // Skips the dialog once the activity has been released or is already closing, because
        // building a dialog needs a live activity.
        if ((activity != null) && (!activity.isFinishing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(getResourceString(2131494081));
            builder.setMessage(getResourceString(2131492956));

            builder.setPositiveButton(getResourceString(2131493404),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog cannot be cancelled, so this button, which finishes the
                            // activity, is the only way out.
                            activity.finish();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    private String getResourceString(int resId) {
        return activity.getResources().getString(resId);
    }

}

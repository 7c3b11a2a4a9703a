/*
 * Wraps the version 3 billing service binder, which exists only after startSetup's bind has
 * connected, so every other call depends on setup having finished. A purchase takes two calls:
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult, fed from the
 * activity's result, matches them, parses the purchase and clears the listener.
 * queryInventoryAsync and consumeAsync each start a new thread that makes the blocking service
 * calls and posts the listener call through mHandler. Failures are reported as IabResult values
 * that carry either the store's code or one of the helper's negative codes. dispose unbinds and
 * nulls the shared state.
 */
package com.mellelia.lods.en.billing.v3.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3) for in-app products: binds to it,
 * queries purchases and product details, launches the purchase flow and consumes purchases.
 * Queries and consumes run on a worker thread; every listener is called on the main thread.
 */
public class IabHelper {

    /**
     * The store codes this class compares against; getResponseDesc gives text for codes 0 through
     * 8.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** The helper's own results are negative, so they never collide with the store's codes. */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1;
    public static final int IABHELPER_BAD_RESPONSE = -2;
    public static final int IABHELPER_SEND_INTENT_FAILED = -3;
    public static final int IABHELPER_MISSING_TOKEN = -4;
    /**
     * Used when the purchase screen ends with a result code other than RESULT_OK or
     * RESULT_CANCELED.
     */
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -5;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    /**
     * Every query, purchase and consume here passes this one item type to the store.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Sent by the store when more purchases remain; queryPurchases passes it back to fetch the
     * next page.
     */
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Holds the application context taken from the constructor's argument. dispose sets it to
     * null, and onServiceConnected uses that to ignore a connection that arrives afterwards.
     */
    Context mContext;
    /** Non-null only while bound to the store; LDIabHelper reads it. */
    IInAppBillingService mService;
    /**
     * Kept so that dispose unbinds the same connection; it is null when bindService failed and
     * after dispose.
     */
    ServiceConnection mServiceConn;

    boolean mDebugLog = false;

    /** The purchase flow waiting for its activity result, and its request code. */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Tied to the main looper, so listener calls posted from the worker threads run on the main
     * thread, whichever thread created the helper.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the store and checks that it sells in-app products. The listener hears the result
     * once the store answers, or at once when there is no store to bind to.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // In this case the setup listener never hears a result.
                if (mContext == null) {
                    // disposed while binding
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // The setup result rests only on this answer: 0 means in-app items are
                    // supported, and any other code is passed on unchanged as the failure's
                    // response code.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    } else {
                        result = new IabResult(response, "In-app billing is not supported.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while setting up in-app billing.");
                }
                logDebug(result.getMessage());
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Until onServiceConnected sets it again, calls that use mService have no binder
                // to talk to.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when no service answers the intent. No connection will follow,
        // so the listener is told at once with code 3.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Unbinds from the store. The helper can't be used afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        // Both checks let dispose run again, or after a failed bind, without unbinding a
        // connection that doesn't exist.
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mContext = null;
        // With the listener cleared, a late handleActivityResult returns false instead of calling
        // back.
        mPurchaseListener = null;
    }

    /**
     * Asks the store for the purchase screen of sku and starts it. The result must come back
     * through handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A reply without a code counts as OK; see getResponseCodeFromBundle.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("Unable to buy item, response: " + getResponseDesc(response));
                if (listener != null) {
                    listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                }
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Both are stored before the screen starts so that handleActivityResult can match its
            // result. Launching again before that result arrives replaces the earlier listener.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The listener was already stored at this point, so it is cleared to keep
            // handleActivityResult from claiming a result for a screen that never opened.
            mPurchaseListener = null;
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
            }
        } catch (RemoteException e) {
            mPurchaseListener = null;
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
            }
        }
    }

    /**
     * Ends the purchase flow with the purchase screen's result. Returns false when the result
     * belongs to another request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both must hold. A different request code belongs to another screen, and a null listener
        // means no flow is waiting or its result has already been handled.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        final OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before any callback, so each flow ends only once. It also means
        // that if the listener starts a new purchase, the new purchase's listener is not wiped
        // afterwards.
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }

        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // The cases are chosen by result code and response code. RESULT_OK with 0 is a purchase.
        // RESULT_OK with, say, 7 reports code 7, "Item already owned". RESULT_CANCELED reports 1
        // whatever the intent holds. Any other result code reports -5.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data or signature missing"), null);
                return true;
            }
            try {
                // A text that isn't JSON ends in a bad-response failure instead of an exception
                // reaching the caller.
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                logDebug("Purchase successful: " + purchase.getSku());
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Reads the user's purchases, and with querySkuDetails the details of moreSkus, on a worker
     * thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                // The result starts as a success and is replaced by the first IabException. The
                // inventory is posted either way, holding whatever was added before the failure.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    queryPurchases(inventory);
                    if (querySkuDetails) {
                        // Product details are fetched only after every purchase page has been
                        // read, and not at all if the purchase query threw.
                        querySkuDetails(inventory, moreSkus);
                    }
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }, "iab-query").start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                // consume makes a blocking binder call, which is why it runs on this thread rather
                // than the caller's.
                final IabResult result = consume(purchase);
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }, "iab-consume").start();
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                // Purchases are consumed one after another. A failure doesn't stop the rest, and
                // results.get(i) belongs to purchases.get(i).
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }, "iab-consume").start();
    }

    /**
     * Turns store codes 0..8 and the helper's negative codes into text; any other code, for
     * example 42, gives "Unknown error 42".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User canceled";
            case 2: return "Network connection is down";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "Remote exception during in-app billing";
            case IABHELPER_BAD_RESPONSE: return "Bad response received";
            case IABHELPER_SEND_INTENT_FAILED: return "Send intent failed";
            case IABHELPER_MISSING_TOKEN: return "Purchase token missing";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "Unknown purchase response";
            default: return "Unknown error " + code;
        }
    }

    private IabResult consume(Purchase purchase) {
        String token = purchase.getToken();
        // Without a token there is nothing to send, so no service call is made. A purchase whose
        // JSON lacks purchaseToken parses to an empty token and is stopped here too.
        if (token == null || token.length() == 0) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "Purchase token missing for " + purchase.getSku());
        }
        try {
            // Any nonzero answer is passed on as the result's response code.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                logDebug("Consumed " + purchase.getSku());
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of " + purchase.getSku());
            }
            return new IabResult(response, "Error consuming " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
    }

    private void queryPurchases(Inventory inventory) throws IabException {
        String continueToken = null;
        // Each pass fetches one page. The first request sends a null token, and each later one
        // sends the token from the page before. The loop ends when the store sends no token or an
        // empty one.
        do {
            Bundle ownedItems;
            try {
                ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            } catch (RemoteException e) {
                throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying purchases.", e);
            }
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying purchases.");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList == null || signatureList == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Purchase list missing from the store's answer.");
            }
            // Entry i of the data list is paired with entry i of the signature list.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                try {
                    // The inventory keys purchases by SKU, so if the same SKU appears twice, the
                    // later purchase replaces the earlier one.
                    inventory.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
                } catch (JSONException e) {
                    throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.", e);
                }
            }
            // getString returns null when the key is absent, which ends the loop.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && continueToken.length() > 0);
    }

    private void querySkuDetails(Inventory inventory, List moreSkus) throws IabException {
        // With nothing to ask for, the inventory holds only purchases and the query still counts
        // as a success.
        if (moreSkus == null || moreSkus.isEmpty()) {
            return;
        }
        Bundle querySkus = new Bundle();
        // The raw List is copied into a typed ArrayList because the bundle only takes string array
        // lists.
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(moreSkus));
        Bundle skuDetails;
        try {
            skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying product details.", e);
        }
        int response = getResponseCodeFromBundle(skuDetails);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error querying product details.");
        }
        ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (detailsList == null) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Product details missing from the store's answer.");
        }
        // Each entry is one product's JSON. One unparseable entry fails the whole query, although
        // entries added before it stay in the inventory.
        for (String json : detailsList) {
            try {
                inventory.addSkuDetails(new SkuDetails(json));
            } catch (JSONException e) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse product details.", e);
            }
        }
    }

    /**
     * The store leaves the code out when it is OK.
     */
    private int getResponseCodeFromBundle(Bundle b) {
        return b.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
    }

    private int getResponseCodeFromIntent(Intent i) {
        // The same rule applies to the purchase screen's result intent: an absent extra reads as
        // 0.
        return i.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
    }

    private void logDebug(String msg) {
        // Off by default until enableDebugLogging turns it on.
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}

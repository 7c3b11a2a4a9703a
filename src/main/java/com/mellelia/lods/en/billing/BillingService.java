/*
 * Wraps each billing request in an object that either sends its bundle straight to the bound
 * service or, when none is bound, starts a bind and queues itself in mPendingRequests.
 * onServiceConnected then drains that queue. Each request builds its bundle in run() on top of
 * makeRequestBundle's common fields. The reply bundle goes first to onResponse and then, read as a
 * ResponseCode, to responseCodeReceived. setContext has to come before any request, because both
 * building the bundle and binding use mContext.
 */
package com.mellelia.lods.en.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.mellelia.lods.en.billing.Consts.ResponseCode;

import java.util.LinkedList;

/**
 * Sends purchase and restore requests to the store's market billing service (version 2). A
 * request made before the service is bound waits until the connection comes up. The store's
 * answer goes to ResponseHandler, which passes it to the registered PurchaseObserver.
 */
public class BillingService implements ServiceConnection {

    /**
     * Null until onServiceConnected, and set back to null after a disconnect, a RemoteException or
     * unbind; runIfConnected sends only while it is set.
     */
    private IMarketBillingService mService;

    /**
     * Holds requests made while a bind is in progress; each one waits here until
     * onServiceConnected removes it and runs it.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    private Context mContext;

    abstract class BillingRequest {

        /**
         * Runs now when the service is bound, otherwise binds and runs once connected. False
         * when the service can't be bound.
         */
        boolean runRequest() {
            if (runIfConnected()) {
                return true;
            }
            // A request that starts a bind returns true at once, and its outcome arrives later
            // through responseCodeReceived. If the bind is refused or throws SecurityException,
            // nothing is queued and the method returns false.
            if (bindToMarketBillingService()) {
                mPendingRequests.add(this);
                return true;
            }
            return false;
        }

        boolean runIfConnected() {
            if (mService != null) {
                try {
                    Bundle response = mService.sendBillingRequest(run());
                    onResponse(response);
                    // onResponse runs first, so a purchase screen is handed on before the code is
                    // reported. Examples: a RESPONSE_CODE of 1 becomes RESULT_USER_CANCELED, and 9
                    // falls outside 0..6 and becomes RESULT_ERROR. A missing key reads as 0
                    // through getInt, which is RESULT_OK.
                    responseCodeReceived(ResponseCode.valueOf(
                            response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)));
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Dropping the dead binder makes runIfConnected return false, so runRequest
                    // falls through to binding again and queues this same request for the new
                    // connection.
                    mService = null;
                }
            }
            return false;
        }

        Bundle makeRequestBundle(String method) {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, method);
            // The version is fixed at 2 for every request, and the package name comes from
            // mContext.
            request.putInt(Consts.BILLING_REQUEST_API_VERSION, 2);
            request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
            return request;
        }

        /** The request bundle to send. */
        abstract Bundle run();

        void onResponse(Bundle response) {
        }

        abstract void responseCodeReceived(ResponseCode responseCode);
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        private final String mItemType;
        private final String mDeveloperPayload;

        public RequestPurchase(String productId, String itemType, String developerPayload) {
            mProductId = productId;
            mItemType = itemType;
            mDeveloperPayload = developerPayload;
        }

        @Override
        Bundle run() {
            Bundle request = makeRequestBundle("REQUEST_PURCHASE");
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
            request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mItemType);
            // A null payload leaves the key out of the bundle rather than storing a null value.
            if (mDeveloperPayload != null) {
                request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
            }
            return request;
        }

        /**
         * The store hands back its purchase screen when it takes the request.
         */
        @Override
        void onResponse(Bundle response) {
            PendingIntent pendingIntent = response.getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT);
            if (pendingIntent != null) {
                // The empty Intent travels with the pending intent to ResponseHandler; nothing is
                // filled into it here.
                ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
            }
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(mContext, this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        final long mNonce;

        public RestoreTransactions(long nonce) {
            mNonce = nonce;
        }

        @Override
        Bundle run() {
            Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
            request.putLong(Consts.BILLING_REQUEST_NONCE, mNonce);
            return request;
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(mContext, this, responseCode);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        return new RequestPurchase(productId, itemType, developerPayload).runRequest();
    }

    public boolean restoreTransactions(long nonce) {
        return new RestoreTransactions(nonce).runRequest();
    }

    private boolean bindToMarketBillingService() {
        Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
        intent.setPackage(Consts.MARKET_PACKAGE_NAME);
        try {
            // BIND_AUTO_CREATE creates the service if it isn't running. A SecurityException is
            // counted as a failed bind, so the caller's runRequest returns false.
            return mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IMarketBillingService.Stub.asInterface(service);
        // Requests that waited for the connection run in the order they were made.
        BillingRequest request;
        // poll removes each request before running it, so a request whose send fails here is not
        // put back in the queue.
        while ((request = mPendingRequests.poll()) != null) {
            request.runIfConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The queue is left as it is; the next runRequest finds mService null and binds again.
        mService = null;
    }

    /**
     * Stops using the service; a request made afterwards binds again.
     */
    public void unbind() {
        try {
            // unbindService throws IllegalArgumentException for a connection that isn't
            // registered, so unbind can also be called when nothing is bound.
            mContext.unbindService(this);
        } catch (IllegalArgumentException e) {
            // not bound
        }
        // Cleared here too, because onServiceDisconnected doesn't run for an unbind the app makes
        // itself.
        mService = null;
    }
}

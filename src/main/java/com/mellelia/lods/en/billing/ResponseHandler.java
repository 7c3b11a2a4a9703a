/*
 * Relays billing responses to one process-wide PurchaseObserver kept in a static field, and each
 * call is dropped while no observer is registered. register and unregister set or clear that field
 * under the class lock. purchaseResponse first records the order id and purchase time through
 * BillingDAO on a new background thread, and only after that does it notify the observer. The
 * stored values are therefore written before the callback runs.
 */
package com.mellelia.lods.en.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mellelia.lods.en.db.dao.BillingDAO;

public class ResponseHandler {
    private static final String TAG = "ResponseHandler";
    
    // our observers are registered statically which means they only stick
    // around for the lifetime of our process.
    static PurchaseObserver sPurchaseObserver;
    
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }
    
    /**
     * Clears the field whichever observer is passed in.
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        sPurchaseObserver = null;
    }

    public static void checkBillingSupportedResponse(boolean supported, String type) {
        if (sPurchaseObserver != null) {
        	sPurchaseObserver.onBillingSupported(supported, type);
        }
    }

    public static void responseCodeReceived(Context context,
            BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }

    }

    public static void responseCodeReceived(Context context,
            BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request,
                    responseCode);
        }
    }

    public static void purchaseResponse(final Context context, final Consts.PurchaseState purchaseState, final String productId, 
    		final String orderId, final long purchaseTime, final String developerPayload) {

       	
		// Update BillingDAO before we notify activity about the Purchase 
    	new Thread(new Runnable() {
	        // The observer callback, and any work it does, runs on this new thread rather than on
	        // the caller's thread.
	        public void run() {	    
	    		BillingDAO.setOid(orderId);
	    		// The time is stored as the decimal text of the long, so 1234 becomes "1234".
	    		BillingDAO.setDatePurchase(String.valueOf(purchaseTime));
	    		
	    		// Takes the same monitor as the static synchronized register and unregister, so
	    		// the observer cannot be swapped or cleared between the null check and the call.
	    		synchronized(ResponseHandler.class)
	    		{
		            if (sPurchaseObserver != null) {
		            	sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, orderId, purchaseTime,
		                        developerPayload);
		            }
	    		}
	        }
	    }).start();
    }

    public static void buyPageIntentResponse(final PendingIntent pendingIntent, Intent intent) {
        if (sPurchaseObserver != null) {
        	sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
        }
    }

}

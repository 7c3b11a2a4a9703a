/*
 * Stand-in for the Play store's older market billing service (version 2), which BillingService
 * binds to and which this build can't have. It answers as a store where nothing is paid: every
 * purchase request ends as cancelled by the user, and a restore finds no transactions.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IMarketBillingService {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    class Stub {
        /**
         * The binder handed to the service connection carries no store here, so every
         * connection gets the unpaid store.
         */
        public static IMarketBillingService asInterface(IBinder binder) {
            return new UnpaidStore();
        }
    }

    class UnpaidStore implements IMarketBillingService {
        private static final int RESULT_OK = 0;
        private static final int RESULT_USER_CANCELED = 1;
        private static final int RESULT_DEVELOPER_ERROR = 5;

        public Bundle sendBillingRequest(Bundle request) {
            String method = request.getString("BILLING_REQUEST");
            Bundle response = new Bundle();
            if ("REQUEST_PURCHASE".equals(method)) {
                response.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            } else if ("RESTORE_TRANSACTIONS".equals(method)) {
                response.putInt("RESPONSE_CODE", RESULT_OK);
            } else {
                response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            }
            return response;
        }
    }
}

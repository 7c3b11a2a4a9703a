/*
 * Adds a connection check to IabHelper by testing the inherited service field.
 */
package com.mellelia.lods.en.billing.v3.util;

import android.content.Context;

public class LDIabHelper extends IabHelper {


    public LDIabHelper(Context ctx) {
        super(ctx);
    }

    /**
     * Service 接続確認
     *
     * @return true:接続済み , false:未接続
     */
    public boolean isServiceConnected() {

        boolean result = true;

        // The service field stays null until the billing service binds, so setup in progress
        // counts as not connected.
        if (mService == null) {
            result = false;
        }
        return result;
    }
}

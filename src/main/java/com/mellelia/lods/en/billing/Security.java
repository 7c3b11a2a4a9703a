package com.mellelia.lods.en.billing;

import android.content.Context;

public class Security {

    /**
     * Always returns 0; no nonce is generated.
     */
    public static long generateNonce(Context context) {
      return 0L;
    }    
}

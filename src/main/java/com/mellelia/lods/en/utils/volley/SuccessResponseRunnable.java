/*
 * Holds a success body that was queued while the app was hidden. When run, it removes the pending
 * key. It then parses and routes the body only if its context matched; otherwise it just closes
 * the progress dialog.
 */
package com.mellelia.lods.en.utils.volley;

import android.content.Context;

class SuccessResponseRunnable extends PendingRunnable {
    final ApiResponseHandler handler;
    final String responseBody;

    SuccessResponseRunnable(ApiResponseHandler handler, Context context, String responseBody)
    {
        super(context);
        this.handler = handler;
        this.responseBody = responseBody;
    }

    @Override
    protected void dispatchResult(boolean dispatch) {
        RequestManager.removePendingKey(handler.mRequestKey);
        if(dispatch) {
            handler.processOnResponse(responseBody);
        }
        else
        {
            handler.dismissProgressDialog();
        }
    }
}

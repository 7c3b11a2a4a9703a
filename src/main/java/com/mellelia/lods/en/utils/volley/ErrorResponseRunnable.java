/*
 * Holds an error result that was queued while the app was hidden. When run, it removes the
 * request's pending key. It then processes the error only if checkContext matched its context;
 * otherwise it just closes the progress dialog.
 */
package com.mellelia.lods.en.utils.volley;

import android.content.Context;

import com.android.volley.VolleyError;

class ErrorResponseRunnable extends PendingRunnable {
    final ApiResponseHandler handler;
    final VolleyError error;

    ErrorResponseRunnable(ApiResponseHandler handler, Context context, VolleyError error)
    {
        super(context);
        this.handler = handler;
        this.error = error;
    }

    @Override
    protected void dispatchResult(boolean dispatch) {
        RequestManager.removePendingKey(handler.mRequestKey);
        if(dispatch) {
            handler.processOnErrorResponse(error);
        }
        else
        {
            handler.dismissProgressDialog();
        }
    }
}

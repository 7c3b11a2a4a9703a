/*
 * Deferred result. checkContext decides whether it still belongs to the current context; run hands
 * that flag to dispatchResult. Without checkContext the flag stays false.
 */
package com.mellelia.lods.en.utils.volley;

import android.content.Context;

abstract class PendingRunnable implements Runnable {
    private boolean dispatch = false;
    private Context context;

    public PendingRunnable(Context context) {
        this.context = context;
    }

    public void checkContext(Context checkContext) {
        this.dispatch = context.equals(checkContext);
    }

    @Override
    public void run() {
        dispatchResult(dispatch);
    }

    protected abstract void dispatchResult(boolean dispatch);
}

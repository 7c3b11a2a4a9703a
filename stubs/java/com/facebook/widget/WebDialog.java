/*
 * Stand-in for the Facebook SDK's WebDialog (SDK 3), which this build can't have (its feed dialog
 * is a page of Facebook's service). Nothing is posted: showing the dialog ends as it does for a
 * user who closes it, and the listener hears no values and a cancel error on the main thread.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Context context;
    private final OnCompleteListener listener;

    private WebDialog(Context context, OnCompleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(null, new FacebookException("The feed dialog was cancelled"));
                }
            }
        });
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The theme would style the dialog around the page; there is no page to show here.
         */
        public FeedDialogBuilder setTheme(int theme) {
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, listener);
        }
    }
}

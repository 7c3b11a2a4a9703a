/*
 * Stand-in for the Twitter sign-in and posting helper com.valbevan.twitter.TwitterApp, which this
 * build can't have (it signs in and posts through Twitter's service). Nobody is signed in and
 * nothing is posted: authorize() ends as the sign-in page does for a user who closes it, and the
 * listener hears onError on the main thread. updateStatus always fails.
 */
package com.valbevan.twitter;

import android.content.Context;
import android.os.Handler;

public class TwitterApp {

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    private final Handler handler;
    private TwDialogListener listener;
    /**
     * Set by a completed sign-in, which this stand-in never has.
     */
    private String accessToken;
    private String username;

    public TwitterApp(Context context, String consumerKey, String consumerSecret) {
        handler = new Handler(context.getMainLooper());
    }

    public void setListener(TwDialogListener listener) {
        this.listener = listener;
    }

    public boolean hasAccessToken() {
        return accessToken != null;
    }

    public void resetAccessToken() {
        accessToken = null;
        username = null;
    }

    public String getUsername() {
        return username;
    }

    public void authorize() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError("Sign-in was cancelled");
                }
            }
        });
    }

    /**
     * There is no Twitter service to post to, so every post fails.
     */
    public void updateStatus(String status) {
        throw new IllegalStateException("Twitter is not available");
    }
}

/*
 * Stand-in for the Facebook SDK's CallbackManager, which this build can't have: it keeps the
 * callbacks of the login and share requests by request code and hands them the result of the
 * request's screen. The stand-in screens only ever end as a user who closes them ends them, so a
 * result other than RESULT_CANCELED is reported as an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<Integer, FacebookCallback<?>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns false for a request code no callback is registered under.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<?> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Facebook is not available"));
        }
        return true;
    }
}

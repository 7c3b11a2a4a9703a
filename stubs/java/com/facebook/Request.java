/*
 * Stand-in for the Facebook SDK's Request (SDK 3), which this build can't have (it asks Facebook's
 * Graph service). The service can't be reached, so a request answers on the main thread with no
 * user and a Response holding that error.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final GraphUserCallback callback;

    private Request(GraphUserCallback callback) {
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(null, new Response(new FacebookException("Facebook is not available")));
                }
            }
        });
    }
}

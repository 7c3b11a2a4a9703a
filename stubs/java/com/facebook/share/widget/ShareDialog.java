/*
 * Stand-in for the Facebook SDK's ShareDialog, which this build can't have (its feed dialog posts
 * through Facebook's service). Nothing is posted: showing the feed dialog ends as it does for a
 * user who closes it, with a cancelled result handed to the registered callback on the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareFeedContent;

public class ShareDialog {

    static final int REQUEST_CODE = 0xF002;

    public enum Mode {
        FEED
    }

    private final Handler handler;
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
        handler = new Handler(activity.getMainLooper());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    /**
     * The feed dialog is a web page, so any feed content can be shown in it.
     */
    public boolean canShow(ShareFeedContent content, Mode mode) {
        return content != null && mode == Mode.FEED;
    }

    public void show(ShareFeedContent content, Mode mode) {
        final CallbackManager manager = callbackManager;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (manager != null) {
                    manager.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
                }
            }
        });
    }
}

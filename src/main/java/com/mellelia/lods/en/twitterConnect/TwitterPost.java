/*
 * Posts a user's review to Twitter and asks the game server for a reward for sharing it. The
 * constructor reads the description and post id from a Bundle; with a stored access token it opens
 * EditTweetDialog, and without one it starts authorization, whose listener sets the sign-in flag,
 * shows a popup and changes the link button's background. From the dialog, postTweet2 shows a
 * progress dialog, posts on a background thread and requests the incentive straight away. The
 * posting thread reports back through mHandler, which closes the progress dialog and shows a toast
 * on failure.
 */
package com.mellelia.lods.en.twitterConnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.LDConstants;
import com.valbevan.twitter.TwitterApp;
import com.valbevan.twitter.TwitterApp.TwDialogListener;

public class TwitterPost {

    Context _context;
    LDActivity _activity;
    TwitterApp mTwitter;
    ProgressDialog mProgress;
    private String _review;

    /**
     * After authorization completes, the listener does not open the edit dialog, so the user has
     * to start sharing again to reach it.
     */
    public TwitterPost(LDActivity activity, Context context, Bundle review) {
        _context = context;
        _activity = activity;
        mProgress = new ProgressDialog(_context);
        // twitterのインスタンス作成
        mTwitter = new TwitterApp(_context, LDConstants.getAppSecret(), LDConstants.getAppToken());

        mTwitter.setListener(mTwLoginDialogListener);
        // 認証されているかどうか
        if (mTwitter.hasAccessToken()) {
            // Bundle.get returns an Object, so a missing key yields null and a value that is not a
            // String throws ClassCastException here.
            String desc = (String)review.get("description");
            String postId = (String)review.get("post_id");
            EditTweetDialog lodsDialog = new EditTweetDialog(_activity, context, desc, postId, this);
            lodsDialog.show();
        } else {
            // 認証させる
            mTwitter.authorize();
        }

    }

    // ツイート
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // It cancels on both success and failure, and tells the user when the post failed.
            mProgress.cancel();
            // A nonzero what value comes from the posting thread's catch block.
            if (msg.what != 0) {
                Toast.makeText(_context, "tweet failed", Toast.LENGTH_LONG).show();
            }
        };
    };

    /**
     * Twitter authorization listener ソーシャルサービスの保存
     */
    private final TwDialogListener mTwLoginDialogListener = new TwDialogListener() {

        @Override
        public void onComplete(String value) {

            MainSettingDAO.setTwitterSigninFlg(true);
            //アプリと連動の設定サービスを保存
            Intent intent = new Intent(_context, LDPopAcknowledgement.class);
            intent.putExtra("msg", _activity.getResources().getString(R.string.twsns_msg_001));
            intent.putExtra("title", _activity.getResources().getString(R.string.twsns));
            intent.putExtra("btnNm", _activity.getResources().getString(R.string.close));
            _activity.startActivityTranslucent(intent);

            //ツイッタアイコンをONに
            ((LDButton) _activity.findViewById(R.id.btn_link_SNS)).setBackgroundResource(R.drawable.btn_linkage_twitter);
        };

        @Override
        public void onError(String value) {

        }
    };

    public void postTweet(final String review) {

        _review = review;

        // The progress message is set here, but the dialog is not shown on this path.
        if (mTwitter.hasAccessToken()) {
            mTwitter.getUsername();
            mProgress.setMessage("posting");
            tweet(_review);
        } else {
            mTwitter.authorize();
        }
    }

    public void postTweet2(final LDActivity activity, final String review, String postId) {

        _review = review;

        mTwitter.getUsername();
        mProgress.setMessage("posting...");
        // The progress dialog stays visible until mHandler receives the posting thread's message
        // and cancels it.
        mProgress.show();
        updateTweet(_review);
        // The incentive request is sent right after the posting thread starts, without waiting for
        // the tweet to succeed, so it is made even when posting fails.
        giveIncentive(activity,postId);
    }

    public void tweet(final String review) {
    }

    public void updateTweet(final String review) {

        new Thread() {
            @Override
            public void run() {
                // 0 means success and 1 means updateStatus threw; the exception is logged and
                // never rethrown.
                int what = 0;
                try {
                    mTwitter.updateStatus(review);
                } catch (Exception e) {
                    Log.e("TwitterPost", "updateStatus failed", e);
                    what = 1;
                }
                // mHandler was built on the thread that created this object, so the progress
                // dialog and toast are handled there, not on the worker thread.
                mHandler.sendMessage(mHandler.obtainMessage(what));
            }

        }.start();

    }

    /**
     * The post id from the Bundle is forwarded to the social API unchanged.
     */
    private void giveIncentive(final LDActivity activity,String postId) {
        new StringBuilder().append("MSG ID --- ").append(postId);
        // [api]
        LDAPISocialFunction.giveIncentive(activity, 1, String.valueOf(2), postId);
    }
}

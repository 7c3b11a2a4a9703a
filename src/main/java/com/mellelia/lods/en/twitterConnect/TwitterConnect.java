/*
 * Toggles the Twitter link from a settings screen each time an instance is built. If a stored
 * access token exists, the token is reset, the sign-in flag is cleared, an acknowledgement popup
 * is shown and the Twitter icon is switched to its off image. Otherwise authorization starts, and
 * the login listener later sets the flag, shows the linked message and switches the icon to its on
 * image. The activity must contain an LDButton with id sns_iconTwitter, since both paths cast and
 * restyle that view.
 */
package com.mellelia.lods.en.twitterConnect;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.LDConstants;
import com.valbevan.twitter.TwitterApp;
import com.valbevan.twitter.TwitterApp.TwDialogListener;

//ツイッタ経由で共有するClass
public class TwitterConnect {

    Context _context;
    LDActivity _activity;
    TwitterApp mTwitter;


    public TwitterConnect(LDActivity activity, Context context) {
        _context = context;
        _activity = activity;
        // twitterのインスタンス作成
        mTwitter = new TwitterApp(_context, LDConstants.getAppSecret(), LDConstants.getAppToken());
        // Field initializers run before the constructor body, so the listener is already built
        // when it is registered here, ahead of authorize().
        mTwitter.setListener(mTwLoginDialogListener);
        // 認証されているかどうか
        if (mTwitter.hasAccessToken()) {
            // 認証の登録解除
            mTwitter.resetAccessToken();
            //アプリと連動解除の設定サービスを保存
            MainSettingDAO.setTwitterSigninFlg(false);

            // The popup is started from the activity even though the Intent uses the separate
            // context passed in.
            Intent intent = new Intent(_context, LDPopAcknowledgement.class);
            intent.putExtra("msg", _activity.getResources().getString(R.string.twsns_msg_003));
            intent.putExtra("title", _activity.getResources().getString(R.string.twsns));
            intent.putExtra("btnNm", _activity.getResources().getString(R.string.close));
            _activity.startActivityTranslucent(intent);
            //ツイッタアイコンをOFFに
            ((LDButton) _activity.findViewById(R.id.sns_iconTwitter)).setBackgroundResource(R.drawable.icon_twitter);
            ((LDButton) _activity.findViewById(R.id.sns_iconTwitter)).setPressedStyle(1);
        } else {
            // 認証させる
            mTwitter.authorize();
        }
    }

    // ツイート
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
            ((LDButton) _activity.findViewById(R.id.sns_iconTwitter)).setBackgroundResource(R.drawable.icon_twitter_on);
            ((LDButton) _activity.findViewById(R.id.sns_iconTwitter)).setPressedStyle(1);
        };

        @Override
        public void onError(String value) {

        }
    };

    public void postTweet(final String review) {
        new Thread() {
            @Override
            public void run() {
                // 0 marks success and 1 a failed updateStatus; any exception is caught so the
                // thread always sends a message.
                int what = 0;
                try {
                    mTwitter.updateStatus(review);
                } catch (Exception e) {
                    what = 1;
                }
                // The status update runs on a background thread because it is a network call; the
                // message carries the result back through mHandler.
                mHandler.sendMessage(mHandler.obtainMessage(what));
            }
        }.start();
    }
}

/*
 * A toggle button that logs the user in or out of Facebook through a shared FacebookHelper and
 * swaps its background between login and logout images to match. init must be called before use;
 * it picks the starting image from the token state and installs the click listener. Each completed
 * change ends with a confirmation popup.
 */
package com.valbevan.facebook;

import com.mellelia.lods.en.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import lab.valbevan.custom.views.KCSSelectorButton;

/**
 * Custom button that handles login event to facebook. Uses FacebookHelper class to assist.
 */
public class LoginButton extends KCSSelectorButton {

    FacebookHelper fbHelper;
    private Activity mActivity;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The activity is kept for launching popups; the helper alone decides the token state.
     */
    public void init(Activity activity, FacebookHelper helper) {
        mActivity = activity;
        fbHelper = helper;

        setBackgroundColor(Color.TRANSPARENT);
        // A valid token means the button offers logout, so it starts with the logout image.
        setBackgroundResource((fbHelper.isTokenValid()) ? R.drawable.sns_bt_logout : R.drawable.sns_bt_login);

        drawableStateChanged();

        setOnClickListener(new ButtonOnClickListener());
    }

    final class ButtonOnClickListener extends OnControlledClickListener {
        @Override
        public void onControlledClick(View v) {
            // Before init the helper is null and clicks do nothing.
            if (fbHelper != null) {
                if (fbHelper.isTokenValid()) {
                    // Logout is immediate, so the message and image change at once; login is
                    // asynchronous and updates only from its success listener, leaving the image
                    // unchanged on cancel or error.
                    fbHelper.logout();
                    showMessage(getResources().getString(R.string.SNS_MSG_LOGOUT));
                    setBackgroundResource(R.drawable.sns_bt_login);
                } else {
                    fbHelper.login(new FacebookHelper.LoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            showMessage(getResources().getString(R.string.SNS_MSG_LOGIN));
                            setBackgroundResource(R.drawable.sns_bt_logout);
                        }
                    });
                }
            }
        }
    }

    final void showMessage(String message) {
        Intent intent = new Intent (mActivity, LDPopAcknowledgement.class);
        intent.putExtra("msg", message);
        intent.putExtra("title", getResources().getString(R.string.SNS_POPUP_OK_TITLE));
        intent.putExtra("btnNm", getResources().getString(R.string.COMMON_CONFIRMED));
        mActivity.startActivity(intent);

    }
}

/*
 * Wraps the Facebook SDK login and feed-share flows for one LDActivity, with a single
 * CallbackManager shared between them. share checks isTokenValid and either posts straight away or
 * runs login first and posts from its success listener. login and post each register their
 * callback on that manager before starting the SDK request. Results only reach those callbacks
 * once the owning activity forwards its onActivityResult here. Failures in either flow open an
 * error popup, while cancellations do nothing.
 */
package com.valbevan.facebook;

import com.mellelia.lods.en.R;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareFeedContent;
import com.facebook.share.widget.ShareDialog;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;

import java.util.Arrays;

public class FacebookHelper {

    /**
     * Read permissions requested at login: only the public profile.
     */
    public static final String[] PERMISSIONS = new String[]{"public_profile"};
    /**
     * Substring searched for in a share error's message to decide whether to log out after the
     * error popup.
     */
    public static final String ERROR_KEY_CODE = "facebookErrorCode: 190";

    LDActivity activity;
    /**
     * Created once per helper and reused by every login and share request, so all SDK results pass
     * through this one manager.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    public FacebookHelper(LDActivity aActivity) {
        activity = aActivity;

        // Initialize facebook Callback Manager for handling login responses.
        callbackManager = CallbackManager.Factory.create();
        // Prepare the ShareDialog object.
        shareDialog = new ShareDialog(activity);

    }

    /**
     * Must be called from the activity's own onActivityResult with the arguments unchanged;
     * without it no login or share callback in this class ever runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook Callback Manager will handle the callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface ShareListener {
        void onShareSuccess();
    }

    public interface LoginListener {
        void onLoginSuccess();
    }

    /**
     * A token counts as usable only when one exists and has not expired; a stored but expired
     * token gives false, which sends share through login again.
     */
    public boolean isTokenValid() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Streamlines the login request process.
     */
    public void login(final LoginListener listener) {
        // Set Login Behavior to webview only.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);

        // Callback
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // The callback is registered before the login request starts so that the
                    // result delivered through onActivityResult finds it; success only notifies
                    // the listener, which may be null.
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (listener != null) {
                            listener.onLoginSuccess();
                        }
                    }

                    // Cancelling login neither shows an error nor calls the listener, so a share
                    // waiting on this login is dropped without notice.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        showErrorDialog(activity.getString(R.string.SNS_TRANSMISSION_FAILED));
                    }
                });

        // LoginManager request permission.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSIONS));
    }

    /**
     * Clears the SDK's current login, so isTokenValid returns false until the next successful
     * login.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Streamlines the share function by taking care of the logged in state of the app.
     *
     * @param bundle Bundle - contains the parameters for the post.
     */
    public void share(final Bundle bundle, final ShareListener listener) {
        // if logged in, post.
        // else, login then post.

        if (isTokenValid()) {
            post(bundle, listener);
        } else {
            // Without a valid token, posting waits for this listener; if login is cancelled or
            // fails, nothing is posted.
            login(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    post(bundle, listener);
                }
            });
        }
    }

    /**
     * Opens the acknowledgement popup with the error title and the given message, started through
     * the activity's translucent launch.
     */
    final void showErrorDialog(String errorMsg) {
        Intent intent = new Intent(activity, LDPopAcknowledgement.class);
        intent.putExtra("title", activity.getString(R.string.DIALOG_TITLE_ERROR));
        intent.putExtra("msg", errorMsg);
        activity.startActivityTranslucent(intent);
    }

    /**
     * Registers the share callback, builds feed content from the bundle and opens the share dialog
     * in feed mode. The bundle keys read are name, description, link, caption and picture; a
     * missing key gives null for that field. If the dialog cannot show this content, nothing is
     * displayed and no callback fires.
     */
    final void post(Bundle params, final ShareListener listener) {
        // Decide how the listener will recognize the callback.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result aResult) {
                        if (listener != null) {
                            listener.onShareSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        showErrorDialog(activity.getString(R.string.SNS_TRANSMISSION_FAILED));

                        // If a token related error, refresh logged in state.
                        if (e.getMessage().contains(ERROR_KEY_CODE)) {
                            // Logging out here makes the next share call go through login again
                            // instead of reusing the rejected token.
                            logout();
                        }
                    }
                });

        // Set the parameters of the content to be posted.
        ShareFeedContent content = new ShareFeedContent.Builder()
                .setLinkName(params.getString("name"))
                .setLinkDescription(params.getString("description"))
                .setLink(params.getString("link"))
                .setLinkCaption(params.getString("caption"))
                .setPicture(params.getString("picture"))
                .build();

        // Show the dialog for sharing.
        if (shareDialog.canShow(content, ShareDialog.Mode.FEED)) {
            shareDialog.show(content, ShareDialog.Mode.FEED);
        }
    }
}

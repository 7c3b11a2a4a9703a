/*
 * Posts a feed story to Facebook through a web dialog and grants a reward once the dialog returns
 * a post id. share takes one of three routes: with no network it shows an error popup; with no
 * valid session it starts a login whose success callback posts; with an existing session it first
 * checks that session with a user request and falls back to login if the check fails. On success,
 * any listener is notified first, then either a unit-specific social bonus or a general incentive
 * is requested, chosen by the stored flag. If share is called directly, it keeps the flag and unit
 * id from the last shareWarriorGained call.
 */
package com.valbevan.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.LDProgressDialog;
import com.mellelia.lods.en.utils.LDUtilities;

/**
 * Custom class that handles operations needed to share gained warrior.
 */
public class FacebookShareHelper {

	/**
	 * Chooses the reward path in giveIncentive. It stays false until shareWarriorGained sets it.
	 */
	private boolean isWarriorShared = false;

	private int unitId;

	private LDActivity activity;

	private FacebookSessionHelper fbSessionHelper;

	private ShareListener shareListener;

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public FacebookShareHelper(LDActivity activity, FacebookSessionHelper fbSessionHelper) {
		this.activity = activity;
		this.fbSessionHelper = fbSessionHelper;
	}

	/**
	 * Shares warrior that you've gained.
	 * 
	 * @param isShared
	 * @param unitId
	 * @param params
	 */
	public void shareWarriorGained(boolean isShared, int unitId, Bundle params) {

		// Stored here because the reward is only requested later, after the asynchronous dialog
		// completes.
		this.unitId = unitId;
		this.isWarriorShared = isShared;
		share(params);
	}

	/**
	 * Starts connection to Facebook
	 */
	public void share(Bundle params) {
		// Read before the checks but used only on the verify branch.
		final Session session = Session.getActiveSession();
		if (!LDUtilities.isConnected(activity)) {
			showDefaultErrorDialogForResult(activity.getResources().getString(R.string.networkError));
		} else if (!fbSessionHelper.isSessionValid()) {
			connect(params);
		} else {
			verifySession(session, params);
		}
	}

	/**
	 * Attempts to authenticate Fb session.
	 */
	final void connect(final Bundle params) {
		fbSessionHelper.connect(activity);
		Session.getActiveSession();
		// Only onAuthSuccessful continues the flow, posting with the params captured here. A
		// closed or cancelled login ends it without any message.
		fbSessionHelper.setSessionListener(new FacebookSessionListener() {

			@Override
			public void onSessionClosed() {
				// Do nothing.
			}

			@Override
			public void onAuthSuccessful() {
				post(Session.getActiveSession(), params);
			}

			@Override
			public void onAuthCancel() {
				// Do nothing.
			}
		});
	}

	/**
	 * display default error dialog
	 * 
	 * @param resString
	 */
	public void showDefaultErrorDialogForResult(String resString) {
		Intent intent = new Intent(activity, LDPopAcknowledgement.class);
		intent.putExtra("title", activity.getResources().getString(R.string.btnCaptionError));
		intent.putExtra("msg", resString);
		activity.startActivityTranslucent(intent);
	}

	/**
	 * Verifies that Fb session is valid.
	 * 
	 * @param session
	 */
	private void verifySession(final Session session, final Bundle params) {
		LDProgressDialog.showProgressDialog(activity);
		fbSessionHelper.verifySession(session, new GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {
				LDProgressDialog.dismissProgressDialog();
				// A missing response or an error response counts as a bad session, so the flow
				// retries through login rather than showing an error.
				if (response == null || response.getError() != null) {
					connect(params);
				} else {
					post(session, params);
				}
			}
		});
	}

	/**
	 * Performs Facebook sharing.
	 * 
	 * @param session
	 * @param params
	 */
	final void post(Session session, Bundle params) {
		new WebDialog.FeedDialogBuilder(activity, session, params).setOnCompleteListener(new OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// Only a returned post_id counts as a share. A dialog that returns no post_id
				// grants nothing.
				if (values != null && values.getString("post_id") != null) {
					giveIncentive();
				}
			}
		}).setTheme(R.style.Theme_FacebookTheme).build().show();
	}

	/**
	 * Gives incentive after sharing
	 */
	public void giveIncentive() {
		// The listener is told before the reward request is made.
		if (shareListener != null) {
			shareListener.onShareSuccess();
		}
		if (isWarriorShared) {
			LDAPISocialFunction.giveSocialBonus(activity, unitId);
		} else {
			// The general incentive uses a message id from LDAPISocialFunction and passes the
			// constant 2 both as an int and as a string.
			String msgId = String.valueOf(LDAPISocialFunction.getMsgId());
			LDAPISocialFunction.giveIncentive(activity, 2, String.valueOf(2), msgId);
		}
	}

	public interface ShareListener {
		public void onShareSuccess();
	}
}

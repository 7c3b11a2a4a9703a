package com.valbevan.facebook;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Keeps the Facebook session for FacebookShareHelper: opens it through the login screen, tells the
 * FacebookSessionListener how the login ended, and confirms an open session with a Graph request.
 */
public class FacebookSessionHelper {

	private FacebookSessionListener sessionListener;

	/**
	 * The listener is read when the session changes, so one set right after connect() still hears
	 * how that login ends.
	 */
	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (sessionListener == null) {
				return;
			}
			if (state == SessionState.OPENED) {
				sessionListener.onAuthSuccessful();
			} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
				sessionListener.onAuthCancel();
			} else if (state == SessionState.CLOSED) {
				sessionListener.onSessionClosed();
			}
		}
	};

	public void setSessionListener(FacebookSessionListener sessionListener) {
		this.sessionListener = sessionListener;
	}

	public boolean isSessionValid() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Opens the active session, showing the login screen.
	 */
	public void connect(Activity activity) {
		Session.openActiveSession(activity, true, statusCallback);
	}

	/**
	 * Asks the Graph service for the session's user; the callback hears the answer.
	 */
	public void verifySession(Session session, GraphUserCallback callback) {
		Request.newMeRequest(session, callback).executeAsync();
	}
}

/*
 * Stand-in for the Facebook SDK's Session (SDK 3), which this build can't have (a session is opened
 * by Facebook's sign-in service). Nobody is signed in: opening the active session with the login
 * screen ends as it does for a user who closes that screen, and the status callback hears
 * CLOSED_LOGIN_FAILED on the main thread. No token is ever cached, so without the login screen no
 * session opens.
 */
package com.facebook;

import android.app.Activity;
import android.os.Handler;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
        if (!allowLoginUI) {
            return null;
        }
        final Session session = new Session();
        activeSession = session;
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                session.state = SessionState.CLOSED_LOGIN_FAILED;
                if (callback != null) {
                    callback.call(session, session.state, new FacebookException("Log in was cancelled"));
                }
            }
        });
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }
}

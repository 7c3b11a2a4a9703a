package com.valbevan.facebook;

/**
 * Interface for observing changes in the Facebook session.
 */

public interface FacebookSessionListener {

	public void onSessionClosed();

	/**
	 * The share helper opens the feed dialog from this callback.
	 */
	public void onAuthSuccessful();

	public void onAuthCancel();
}

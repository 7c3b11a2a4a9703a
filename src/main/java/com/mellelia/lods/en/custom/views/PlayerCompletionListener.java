/*
 * Passes the player's completion event to the listener set on the view, handing over the view's
 * current player instead of the callback argument.
 */
package com.mellelia.lods.en.custom.views;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final LDVideoView videoView;

	PlayerCompletionListener(LDVideoView v) {
		videoView = v;
	}

	public void onCompletion(MediaPlayer mp) {
		videoView.onCompletionListener.onCompletion(videoView.mMediaPlayer);
	}
}

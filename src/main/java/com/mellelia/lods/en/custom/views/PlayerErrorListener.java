/*
 * Passes player errors and their codes to the view's listener and returns true, marking each error
 * as handled so MediaPlayer does not also call the completion listener.
 */
package com.mellelia.lods.en.custom.views;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final LDVideoView videoView;

	PlayerErrorListener(LDVideoView v) {
		videoView = v;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		videoView.onErrorListener.onError(
				videoView.mMediaPlayer, what, extra);
		return true;
	}
}

/*
 * Sets the video player's volume from audio-focus changes: full on gain, muted on transient loss,
 * half when ducking is allowed, and the focus request is dropped on permanent loss.
 */
package com.mellelia.lods.en.custom.views;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final LDVideoView videoView;

	AudioFocusListener(LDVideoView v) {
		videoView = v;
	}

	public void onAudioFocusChange(int focusChange) {
		// The view sets the player to null after stopping it or when the surface is destroyed, and
		// callbacks that arrive after that are ignored.
		if (videoView.mMediaPlayer == null)
			return;
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			// go full volume
			videoView.mMediaPlayer.setVolume(1.0f, 1.0f);
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			// give up audio focus
			videoView.audioManager.abandonAudioFocus(this);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// mute player
			videoView.mMediaPlayer.setVolume(0.0f, 0.0f);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			videoView.mMediaPlayer.setVolume(0.5f, 0.5f);
			break;
		}
	}
}

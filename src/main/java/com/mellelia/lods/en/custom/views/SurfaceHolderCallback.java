/*
 * Ties the video player's lifetime to the surface: creation builds and prepares a new player, and
 * destruction gives up audio focus, then resets, releases and clears the player. Size changes are
 * ignored.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;

/**
 * Surfaceのライフサイクル管理を行う
 *
 */
class SurfaceHolderCallback implements SurfaceHolder.Callback {
	final LDVideoView videoView;

	SurfaceHolderCallback(LDVideoView v) {
		videoView = v;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		//Nothing
	}

	/**
	 * サーフェス破棄
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Looks up the audio manager if it is unset, as on views built with the one-argument
		// constructor.
		if (videoView.audioManager == null) {
			videoView.audioManager = (AudioManager) videoView.context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		videoView.audioManager.abandonAudioFocus(videoView.onAudioFocusChangeListener);
		if (videoView.mMediaPlayer != null) {
			videoView.mMediaPlayer.reset();
			videoView.mMediaPlayer.release();
			videoView.mMediaPlayer = null;
		}
	}

	/**
	 * サーフェス作成
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		videoView.initMediaPlayer();
		videoView.playVideo();
	}
}

/*
 * Starts playback once the player is prepared, first requesting audio focus and setting the volume
 * when MainSettingDAO.isBgMusicOn() is true.
 */
package com.mellelia.lods.en.custom.views;

import android.media.MediaPlayer;

import com.mellelia.lods.en.db.dao.MainSettingDAO;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final LDVideoView videoView;

	PlayerPreparedListener(LDVideoView v) {
		videoView = v;
	}

	public void onPrepared(MediaPlayer mp) {
		if (MainSettingDAO.isBgMusicOn()) {
			videoView.initAudioFocus(videoView.mMediaPlayer);
		}
		videoView.mMediaPlayer.start();
	}
}

/*
 * Plays one video, given as a URI string, on this surface through a MediaPlayer whose lifetime
 * follows the surface. When the surface appears, a new player gets error, completion and prepared
 * callbacks, then the source and display, and is prepared synchronously. The prepared callback
 * starts playback and may request audio focus. The player field is shared with those callback
 * classes and set to null on stop or on surface destruction, so pause, resume and stop check for
 * null first.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 動画を再生するView
 *
 */
public class LDVideoView extends SurfaceView {

	private String videoPath;
	Context context;
	/*メディアプレイヤー*/
	MediaPlayer mMediaPlayer;

	MediaPlayer.OnErrorListener onErrorListener;
	MediaPlayer.OnCompletionListener onCompletionListener;

	AudioManager audioManager;
	AudioFocusListener onAudioFocusChangeListener;

	/**
	 * This constructor registers no surface callback, so no player is created for it
	 * automatically.
	 */
	public LDVideoView(Context context) {
		super(context);
	}
	
	/**
	 * コンストラクタ
	 * @param context Context
	 * @param video 動画のパス
	 */
	public LDVideoView(Context context, String video) {
		super(context);
		// The callback builds and prepares the player once the surface exists, because playVideo
		// passes this holder to the player as its display.
		getHolder().addCallback(new SurfaceHolderCallback(LDVideoView.this));
		// Surfaceのバッファは外部(MediaPlayer)から供給される
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.context = context;
		this.videoPath = video;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * 動画を再生完成した時に尋ねるListenerを設定する
	 * @param onComplete
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onComplete) {
		this.onCompletionListener = onComplete;
	}
	
	/**
	 * 動画の操作にエラーが発生した時に尋ねるListenerを設定する
	 * @param onError
	 */
	public void setOnErrorListener(MediaPlayer.OnErrorListener onError) {
		this.onErrorListener = onError;
	}
	
	/**
	 * 動画を再生する
	 */
	final void playVideo() {
		
		// prepare() blocks until the source is ready, and the prepared callback then starts
		// playback. Each failure here reaches the error listener as MEDIA_ERROR_UNKNOWN with extra
		// 0.
		try {
			Uri videoUri = Uri.parse(videoPath);
			mMediaPlayer.setDataSource(context, videoUri);
			mMediaPlayer.setDisplay(getHolder());
			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (SecurityException e) {
			onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException e) {
			onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IOException e) {
			onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}
	
	/**
	 * MediaPlayerを初期化させる
	 */
	final void initMediaPlayer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnErrorListener(new PlayerErrorListener(LDVideoView.this));
		mMediaPlayer.setOnCompletionListener(new PlayerCompletionListener(LDVideoView.this));
		mMediaPlayer.setOnPreparedListener(new PlayerPreparedListener(LDVideoView.this));
	}
	
	/**
	 * 音楽のオンオフ設定
	 * @param player
	 */
	final void initAudioFocus(MediaPlayer player) {
		// Any earlier request is abandoned first, so this view keeps only one focus listener
		// registered.
		if (onAudioFocusChangeListener != null) {
			audioManager.abandonAudioFocus(onAudioFocusChangeListener);
		}
		onAudioFocusChangeListener = new AudioFocusListener(LDVideoView.this);
		// Request audio focus for playback
		int result = audioManager.requestAudioFocus(onAudioFocusChangeListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request transient focus; others may duck.
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		// If focus is refused, playback still goes ahead, but muted.
		if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
			player.setVolume(1.0f, 1.0f);
		} else {
			player.setVolume(0.0f, 0.0f);
		}
	}
	
	/**
	 * 動画停止
	 */
	public void stopVideo() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			// Setting the field to null after release lets the other methods and the callbacks see
			// that no player exists.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * 動画を再生し直す
	 */
	public void replayVideo() {
		// A new player is created on each call, so a video stopped by stopVideo can be played
		// again from the start.
		initMediaPlayer();
		playVideo();
	}

	/**
	 * 動画を再開する
	 */
	public void resumeVideo() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}
	
	/**
	 * 動画を一時停止する
	 */
	public void pauseVideo() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}
	
}

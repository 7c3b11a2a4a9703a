/*
 * Plays a video bundled with the app, full screen, as one tutorial step, then opens the name-entry
 * tutorial screen. Playback ends in three ways: the video completes, the player reports an error,
 * or the user touches the screen. All three call finishVideo, and its flag makes sure the stop and
 * the hand-off happen only once. The back button does nothing here.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.custom.activities.LDActivityTutorial;
import com.mellelia.lods.en.custom.views.LDVideoView;

public class LDTabTutorialVideoOpening extends LDActivityTutorial {

	// Private Members
	private LDVideoView videoHolder;
	/**
	 * Set by the first finishVideo call, so a touch, a completion or an error that arrives later
	 * cannot stop the video again or launch the next screen a second time.
	 */
	private boolean mIsVideoFinished;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// 動画表示用レイアウトをセット
		videoHolder = new LDVideoView(this, "android.resource://" + getPackageName() + "/raw/2131034125");
		final RelativeLayout layout = new RelativeLayout(this);
		final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(videoHolder, layoutParam);
		setContentView(layout);
		videoHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finishVideo();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finishVideo();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch ends the video. Later touches reach the flag in finishVideo and do nothing
		// more.
		finishVideo();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		// Only pauses the video; playback restarts from onWindowFocusChanged.
		videoHolder.pauseVideo();
		super.onPause();
	}

	// Private Methods

	/***
	 * Redirect to the type name activity
	 */
	private void startTutorialTypeName() {
		Intent typeName = new Intent(getApplicationContext(), LDTabTutorialTypeName.class);
		// Passes "initial_name" from the incoming intent on unchanged, or null if it is absent.
		typeName.putExtra("initial_name", getIntent().getStringExtra("initial_name"));
		startActivity(typeName);
		// Closing this screen removes it from the back stack, so it cannot be returned to.
		finish();
	}

	@Override
	public void onBackPressed() {
		// this method intentionally left blank
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Background music is paused before the video resumes so the two do not play together.
		if (hasFocus) {
			pauseBgm();
			videoHolder.resumeVideo();
		}
	}

	/***
	 * Tasks to finish video.
	 */
	final void finishVideo() {
		if (!mIsVideoFinished) {
			mIsVideoFinished = true;
			videoHolder.stopVideo();
			startTutorialTypeName();
		}
	}


}

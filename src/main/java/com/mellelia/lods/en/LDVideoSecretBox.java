/*
 * Full-screen activity that plays the bundled secret box video and then returns to the secret box
 * screen with a status taken from the launch extras. Playback completion, playback error, the
 * first touch and pausing all call returnToSecretBox. That method sets RESULT_OPENGACHA with the
 * extras and finishes; on the Amazon target market it also starts LDTabSecretBox directly. Back
 * presses are ignored while the video plays.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.views.LDVideoView;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;

public class LDVideoSecretBox extends LDActivityFullScreen {
    LDVideoView videoView;
    private boolean isTouched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        RelativeLayout layMain = new RelativeLayout(this);
        // The video is addressed by a resource URI built from the package name and the raw
        // resource id.
        videoView = new LDVideoView(this.getApplicationContext(), "android.resource://" +
        		getPackageName() + "/raw/" + R.raw.video_secretbox);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.stopVideo();
                returnToSecretBox();

                // Return true so that onCompletion() not invoked.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                returnToSecretBox();
            }
        });
        // The start sound effect is played alongside the video; touch and pause release that
        // player in case it is still playing.
        LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SECRET_BOX_START);

        RelativeLayout.LayoutParams paramsVideo =
                new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsVideo.addRule(RelativeLayout.CENTER_IN_PARENT);
        layMain.addView(videoView, paramsVideo);
        setContentView(layMain);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch stops the video and returns, and later touches just pass through to
        // super.
        if (!isTouched) {
            isTouched = true;
            videoView.stopVideo();
            LDSoundManager.releaseSoundEffectsPlayer(); // SE may be still playing.
            returnToSecretBox();
        }
        return super.onTouchEvent(event);
    }

    @Override
	public void onBackPressed() {
    	// Over write super method, do nothing.
    }

    @Override
    protected void onPause() {
    	pauseBgm();
        LDSoundManager.releaseSoundEffectsPlayer(); // SE may be still playing.
        // Pausing also returns, so leaving the app ends the video. Because finish() leads to
        // onPause, this can run a second time after a touch, error or completion already returned.
        returnToSecretBox();
        super.onPause();
    }

    /**
     * 秘密箱メイン画面に戻る。
     */
    final void returnToSecretBox() {
        Intent intent = getIntent();
        Intent intentReturn = new Intent();
        // Flags are checked in order and the first match wins, so isGetNewUnit plus isLevelUp
        // gives "isGetNewUnit". With no flag set, no status is added.
        if (intent.getBooleanExtra("isGetNewUnit", false)) {
            intentReturn.putExtra("status", "isGetNewUnit");
        } else if (intent.getBooleanExtra("isAddExp", false) || intent.getBooleanExtra("isLevelUp", false)) {
        	intentReturn.putExtra("status", "isAddExp");
        } else if(intent.getBooleanExtra("isForce", false) || intent.getBooleanExtra("isAddItem", false)){
        	intentReturn.putExtra("status", "isForce");
        } else if(intent.getBooleanExtra("is_unit_evolved", false)){
        	// Check evolved or not.
        	intentReturn.putExtra("status", "is_unit_evolved");
        }
        // All original extras are copied into the result, so the secret box screen sees them
        // alongside the status.
        intentReturn.putExtras(intent);

        if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON){
    		// For AMAZON App store
        	intentReturn.setClass(this, LDTabSecretBox.class);
        	// REORDER_TO_FRONT brings an existing secret box instance forward instead of stacking
        	// a new copy.
        	intentReturn.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	startActivity(intentReturn);
        }
        // The result is set in every market, including Amazon where the screen is also started
        // directly.
        setResult(LDTabSecretBox.RESULT_OPENGACHA, intentReturn);
        finish();
    }
}

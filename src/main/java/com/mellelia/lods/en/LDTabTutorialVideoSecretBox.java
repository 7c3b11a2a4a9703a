/*
 * Plays a bundled full-screen video, then opens LDTabTutorialWarrior2 with this Intent's extras.
 * The hand-off is triggered by playback completion, a playback error, or the activity pausing.
 * mIsNextTutorialStarted makes sure only the first of these starts the next screen and finishes
 * this one. The back key is consumed so the video cannot be dismissed that way.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.views.LDVideoView;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

public class LDTabTutorialVideoSecretBox extends LDActivityFullScreen{

    /**
     * Set once the next screen has been started; later completion, error or pause events find it
     * true and do nothing.
     */
    private boolean mIsNextTutorialStarted;
    LDVideoView videoHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Builds an android.resource URI from the package name and the raw resource id of the
        // video.
        videoHolder = new LDVideoView(this, "android.resource://" + getPackageName() + "/raw/"+ R.raw.ld_video_secretbox);
        RelativeLayout rl = new RelativeLayout(this);
        // Fills the parent and is centred in it.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(videoHolder, rp);
        setContentView(rl);
        
         videoHolder.setOnErrorListener(new OnErrorListener() {
             
             @Override
             public boolean onError(MediaPlayer mp, int what, int extra) {
                 videoHolder.stopVideo();
                 startTutorialWarrior2();
                 // Returning true marks the error as handled, so the default error handling does
                 // not run; the tutorial moves on instead.
                 return true;
             }
         });
         videoHolder.setOnCompletionListener(new OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                startTutorialWarrior2();
            }
        });

        LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_START);
    }
    
    @Override
    protected void onPause() {
        // Leaving the screen also counts as the end of the video: music and sounds stop and the
        // next screen is started.
        pauseBgm();
        videoHolder.stopVideo();
        LDSoundManager.releaseSoundEffectsPlayer();
        startTutorialWarrior2();
        super.onPause();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch(event.getAction()){
            // Only the back key's ACTION_DOWN is consumed; every other event goes to the default
            // dispatch.
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                
                }
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onDestroy() {
        releaseView(videoHolder);
        super.onDestroy();
    }
    
    final void startTutorialWarrior2(){
        if(!mIsNextTutorialStarted){
            mIsNextTutorialStarted = true;
            Intent intent = new Intent(getApplicationContext(), LDTabTutorialWarrior2.class);
            // Forwards the extras unchanged, so the numbered warrior extras read by
            // LDTabTutorialWarrior2 reach it.
            intent.putExtras(getIntent().getExtras());
            startActivityTranslucent(intent);
            finish();
        }
    }
}

/*
 * Plays the closing half of the raid boss intro. On the first resume the two doors and two lids
 * slide apart and a sound plays, and 100 ms later a white light blast starts. When the blast view
 * reports that its animation has ended, the activity returns RESULT_OK to its caller and finishes.
 * The back key is ignored, and onDestroy disposes the blast view.
 */
package com.mellelia.lods.en.raidBoss;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;

import lab.valbevan.custom.views.LDLightBlastView;

public class LDRaidBossOpenDoorAnimation extends Activity {
    
    

    /**
     * Ensures the door and lid animations start once per instance rather than on every resume.
     */
    private boolean isAnimationStarted;
    
    private Handler mHandler;
    
    LDLightBlastView mWhiteGlow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LDUtilities.updateResourceConfiguration(this);
        setContentView(R.layout.layout_anim_raid_boss_start_battle);
        mHandler = new Handler();
        mWhiteGlow = (LDLightBlastView) findViewById(R.id.white_glow_anim);
        mWhiteGlow.setVisibility(View.VISIBLE);
        mWhiteGlow.setDuration(0.2f);
        // Finishing is driven only by this callback, so the screen stays until the light blast
        // completes.
        mWhiteGlow.setAnimCallback(new LDLightBlastView.PostAnimationCallback() {
            
            @Override
            public void onAnimationEnd() {
                mWhiteGlow.setVisibility(View.INVISIBLE);
                setResult(RESULT_OK);
                finish();
            }
        });

    }
    
    @Override
    protected void onDestroy() {
        mWhiteGlow.dispose();
        mWhiteGlow = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // NOT ALLOWED
    }
    
    /**
     * Open Door Animation for Raid Boss
     */
    private void startRaidBossOpenDoorAnimation() {
        // The top door moves 1000 px up and the bottom door 1000 px down over 650 ms, and
        // fill-after keeps them away from their layout spots once done.
        TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -1000); 
        TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, 1000); 

        ImageView topDoor = (ImageView) findViewById(R.id.raid_intro_anim_top_door);
        ImageView bottomDoor = (ImageView) findViewById(R.id.raid_intro_anim_bottom_door);
        
        anim1.setDuration(650);
        anim1.setFillAfter(true);
        anim2.setDuration(650);
        anim2.setFillAfter(true);
        topDoor.startAnimation(anim1);
        bottomDoor.startAnimation(anim2);

        LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_OUT);
        
        // The blast starts 100 ms into the 650 ms slide, so it plays while the doors are still
        // opening.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mWhiteGlow.playAnimation();
            }
        }, 100);
    }
    
    /**
     * Raid boss indicator
     */
    private void startRaidBossTextCutAnimation() {
        ImageView topLid = (ImageView) findViewById(R.id.raid_boss_top_lid);
        ImageView bottomLid = (ImageView) findViewById(R.id.raid_boss_bottom_lid);

    	// The lids use the same 1000 px, 650 ms split as the doors and run at the same time.
    	TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -1000); 
    	Animation anim2 = new TranslateAnimation(0, 0, 0, 1000); 

    	anim1.setDuration(650);
    	anim1.setFillAfter(true);
    	anim2.setDuration(650);
    	anim2.setFillAfter(true);
    	topLid.startAnimation(anim1);
    	bottomLid.startAnimation(anim2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isAnimationStarted) {
            startRaidBossOpenDoorAnimation();
            startRaidBossTextCutAnimation();
            isAnimationStarted = true;
        }
    }
}

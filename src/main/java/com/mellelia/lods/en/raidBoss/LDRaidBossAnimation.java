/*
 * Plays the raid boss intro while downloading the boss image and background whose URLs come in the
 * launching Intent, then opens the battle screen once both downloads have settled and the intro
 * has ended. onResume starts both strands once. The intro is a chain of view animations, each
 * started from the previous one's end listener: shadow fade, doors closing, lightning glow, then
 * lightning fade together with the title fade-in. The two Volley listeners and the title's end
 * listener each set one of three flags and call launchBossBattle, which proceeds only when all
 * three are set. The battle's result is then passed back to this activity's caller.
 */
package com.mellelia.lods.en.raidBoss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.RequestManager;

/**
 * Load required downloads (Boss Background and Icon) needed for raid boss battle 
 * with animation
 *
 */
public class LDRaidBossAnimation extends Activity {
    
    /**
     * Guards onResume so the intro and the downloads start once per activity instance, not again
     * on every later resume.
     */
    private boolean isLoadingStarted;
    
    ImageView mTopDoor;
    
    ImageView mBottomDoor;
    
    ImageView mLightning;
    
    ImageView mClosedDoor;
    
    private ImageView mRaidBossTitle;
    
    ImageView mShadowFrame;
    
    /**
     * Flag to check of the image was loaded
     */
    boolean isBossImgLoaded;
    
    /**
     * Flag to check if if background was loaded
     */
    boolean isBossBgLoaded;
    
    /**
     * Animation flag
     */
    boolean isAnimationFinished;
    
    /**
     * Set only when the battle screen is started, so onStop releases the view backgrounds only
     * when leaving for the battle, not whenever the activity is stopped.
     */
    private boolean isLaunchingRaidBoss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LDUtilities.updateResourceConfiguration(this);
        setContentView(R.layout.layout_anim_raid_boss_open_door);
        mTopDoor = (ImageView) findViewById(R.id.raid_intro_anim_top_door);
        mBottomDoor = (ImageView) findViewById(R.id.raid_intro_anim_bottom_door);
        mLightning = (ImageView) findViewById(R.id.raid_intro_anim_lightning);
        mClosedDoor = (ImageView) findViewById(R.id.raid_intro_anim_closed_door);
        mRaidBossTitle = (ImageView) findViewById(R.id.raid_intro_anim_rbtitle);
        mShadowFrame = (ImageView) findViewById(R.id.raid_intro_anim_frame);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (!isLoadingStarted) {
            startShadowFrameAnimation();
            loadBossImages();
            isLoadingStarted = true;
        }
    }
    
    /**
     * Left empty so the back key cannot interrupt the intro or the pending launch.
     */
    @Override
    public void onBackPressed() {
    }
    
    /**
     * Load Boss Image and Background using the URLs <br>
     * received through Intent.
     */
    private void loadBossImages(){
        Intent intent = getIntent();
        if (intent != null) {
            String bossImgUrl = intent.getStringExtra("boss_img_url");
            String bgUrl = intent.getStringExtra("boss_bg_url");
            new StringBuilder().append("Boss Image: ").append(bossImgUrl);
            new StringBuilder().append("Boss BG: ").append(bgUrl);
            ImageLoader.ImageListener iImageListener = new ImageLoader.ImageListener() {
                
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can call onResponse at once with a null bitmap when the
                    // image is not cached, and again later with the bitmap; only a call that
                    // carries a bitmap counts as loaded.
                    if (response.getBitmap() != null) {
                        new StringBuilder().append("Loaded: ").append(response.getRequestUrl());
                        isBossImgLoaded = true;
                        launchBossBattle();
                    }
                    
                }
                
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed download also counts as settled, so the battle still opens without
                    // this image instead of waiting forever.
                    isBossImgLoaded = true;
                    error.printStackTrace();
                    launchBossBattle();
                }
            };

            // Both requests go out at once, and their listeners may fire in either order, before
            // or after the intro ends.
            ImageLoader iImageLoader = RequestManager.getImageLoader(this);
            iImageLoader.get(bossImgUrl, iImageListener);
            ImageLoader.ImageListener bgImageListener = new ImageLoader.ImageListener() {
                
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        new StringBuilder().append("Loaded: ").append(response.getRequestUrl());
                        isBossBgLoaded = true;
                        launchBossBattle();
                    }
                    
                 }
                
                @Override
                public void onErrorResponse(VolleyError error) {
                    isBossBgLoaded = true;
                    error.printStackTrace();
                    launchBossBattle();
                }
            };

            ImageLoader bgImageLoader = RequestManager.getImageLoader(this);
            bgImageLoader.get(bgUrl, bgImageListener);
        }
    }
    
    /**
     * Launch the Raid Boss Battle if all <br>
     * the required downloads is downloaded.
     */
    final void launchBossBattle(){
        // All three completion points call this, and only the last of them finds every flag set.
        // Example: if both images arrive at 400 ms and the title fade ends at about 1200 ms, the
        // first two calls return without effect and the title's call launches the battle.
        if (isBossImgLoaded && isBossBgLoaded && isAnimationFinished) {
            // Clearing the flags makes any later call, such as a repeated image callback, fail the
            // check, so the battle is not started twice.
            isBossImgLoaded = false;
            isBossBgLoaded = false;
            isAnimationFinished = false;
            
            isLaunchingRaidBoss = true;
            Intent intent = new Intent(this, LDModalRaidBossBattle.class);
            // Copies every extra of the incoming Intent, including both URLs, so the battle screen
            // receives the same data this screen was started with.
            intent.putExtras(getIntent());
            startActivityForResult(intent, 114);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the backgrounds frees the intro's drawables while this activity waits behind
        // the battle. After any other stop, the views keep their backgrounds for when the user
        // returns.
        if (isLaunchingRaidBoss) {
            mTopDoor.setBackgroundDrawable(null);
            mBottomDoor.setBackgroundDrawable(null);
            mLightning.setBackgroundDrawable(null);
            mClosedDoor.setBackgroundDrawable(null);
            mRaidBossTitle.setBackgroundDrawable(null);
            mShadowFrame.setBackgroundDrawable(null);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        
        if(requestCode == 114){
            // Reports RESULT_OK with the battle's data whatever resultCode was, then closes, so
            // the caller receives the battle's outcome directly.
            setResult(RESULT_OK, data);
            finish();
        }
    }
    
    /**
     * Perform shadow frame animation
     */
    private void startShadowFrameAnimation(){
        mShadowFrame.setVisibility(View.VISIBLE);
        AlphaAnimation shadowAnimation = new AlphaAnimation(0, 1);
        shadowAnimation.setDuration(300);
        shadowAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                mTopDoor.setVisibility(View.VISIBLE);
                mBottomDoor.setVisibility(View.VISIBLE);
                startRaidBossCloseDoorAnimation();
            }
        });
        mShadowFrame.startAnimation(shadowAnimation);
    }
    
    /**
     * Perform closed door animation
     */
    final void startRaidBossCloseDoorAnimation() {
        // The arguments are fromX, toX, fromY, toY in pixels. The bottom door starts 1000 px below
        // its layout spot and the top door 1000 px above, and both reach their layout positions
        // after 150 ms.
        TranslateAnimation anim1 = new TranslateAnimation(0, 0, 1000, 0); 
        TranslateAnimation anim2 = new TranslateAnimation(0, 0, -1000, 0); 
        
        anim2.setDuration(150);
        anim1.setDuration(150);
        
        // Only the top door's animation has a listener. Both doors share the 150 ms duration, so
        // its end also marks the bottom door's arrival.
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mClosedDoor.setVisibility(View.VISIBLE);
                mShadowFrame.setVisibility(View.INVISIBLE);
                
                // LIGHT BLAST ANIMATION
                mLightning.setVisibility(View.VISIBLE);
                startGlowLightningAnimation();
                LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.raid_boss_bgm, true);
            }
        });
        
        mTopDoor.startAnimation(anim2);
        mBottomDoor.startAnimation(anim1);
        
        // The entrance sound plays as the doors start moving, 150 ms before the music starts.
        LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_IN);
    }
    
    /**
     * Perform the glowing animation for lightning
     */
    final void startGlowLightningAnimation(){
        AlphaAnimation glowAnimation = new AlphaAnimation(0,1);
        glowAnimation.setDuration(250);
        glowAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The lightning fade (250 ms) and the title fade-in (500 ms) run together, and the
                // title's longer fade is the one that ends the intro.
                startFadeLightningAnimation();
                startRaidBossTitleAnimation();
            }
        });
        mLightning.startAnimation(glowAnimation);
    }
    
    /**
     * Fade out the lightning animation
     */
    final void startFadeLightningAnimation(){
        AlphaAnimation fadeAnimation = new AlphaAnimation(1,0);
        fadeAnimation.setDuration(250);
        // Fill-after keeps the lightning at zero alpha once the fade ends, because the view itself
        // stays VISIBLE.
        fadeAnimation.setFillAfter(true);
        mLightning.startAnimation(fadeAnimation);
    }
    
    /**
     * Perform the raid boss title animation 
     */
    final void startRaidBossTitleAnimation(){
        AlphaAnimation appearanceAnimation = new AlphaAnimation(0,1);
        appearanceAnimation.setDuration(500);
        appearanceAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // End of the intro chain, about 1200 ms after onResume: 300 ms shadow, 150 ms
                // doors, 250 ms glow and 500 ms title.
                isAnimationFinished = true;
                launchBossBattle();
            }
        });
        // Made visible just before it fades in from alpha 0, so it never shows at full opacity
        // before the fade starts.
        mRaidBossTitle.setVisibility(View.VISIBLE);
        mRaidBossTitle.startAnimation(appearanceAnimation);
    }
}

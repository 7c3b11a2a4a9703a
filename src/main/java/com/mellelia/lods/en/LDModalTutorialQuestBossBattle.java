/*
 * Plays a scripted tutorial boss fight from the JSON passed in the "bossBattle" extra, then asks
 * the server to close the fight and opens the tutorial quest main screen with the reply. onCreate
 * fills the names, images and starting boss HP from that JSON and builds the tap-blink, scale,
 * damage-text and HP-bar animations. Each tap on the attack area calls doBattle, which plays the
 * battleOrder entry at pointer and advances pointer. When that entry's slash animation ends, the
 * code either chains the next entry or makes the tap area clickable again. The skip button sets
 * isSkip so each finished step chains straight into the next until the script runs out, and then
 * bossBattleAfter sends the request; a failed request shows an error dialog whose return leads to
 * the tutorial quest list.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationAdapter;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.animation.LDProgressAnimation;
import com.mellelia.lods.en.animation.LDTweenAnimation;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreenTutorial;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

public class LDModalTutorialQuestBossBattle extends LDActivityFullScreenTutorial{
    
    /* Constants */
    private static final int REQUEST_ERROR_POP_UP = 0;
    /**
     * Value both HP bars are filled to at the start in initProgressBarAnim.
     */
    private static final int PROGRESS_MAX_PERCENT = 100;
    
    /* Declared variables */
    private LDTweenAnimation tapBlinkAnimation;
    /**
     * Move the secondary (trailing) progress of the boss and player HP bars down to the new gauge
     * once a slash has finished.
     */
    LDProgressAnimation bossProgressAnimation;
    LDProgressAnimation playerProgressAnimation;
    /**
     * Scales the image of the side being hit when a slash starts.
     */
    Animation scaleImgAnim;
    /**
     * Moves the damage number; its listener shows the text only while this animation runs.
     */
    Animation dmgAnim;
    
    /* Define variables */
    private int pointer;
    /**
     * Remaining boss HP for the number shown under the bar: starts at boss_hp and drops by the
     * damage of each player hit, never below 0.
     */
    private int bossHP = 0;
    /**
     * Set by a tap so the step it starts chains exactly one more step; it is cleared when that
     * second step begins, so one tap plays two consecutive battleOrder entries.
     */
    boolean isAttackOnce;
    /**
     * Once set, every finished step calls doBattle again without waiting for a tap, until the
     * script ends and the closing request is sent.
     */
    boolean isSkip;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContent(R.layout.activity_tutorial_quest_boss_battle);
        
        final RelativeLayout attackButton = (RelativeLayout) findViewById(R.id.boss_battle_attack_screen);
        // The tap disables the attack area so no second tap can start a step while one is playing;
        // the slash end callback or onResume makes it clickable again.
        attackButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                isAttackOnce = true;
                attackButton.setClickable(false);
                doBattle();
            }
        });
        
        final Button skipButton = (Button) findViewById(R.id.boss_battle_skip);
        skipButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // A step that is still running chains the remaining ones itself once isSkip is set.
                boolean isIdle = attackButton.isClickable();
                isSkip = true;
                skipButton.setClickable(false);
                attackButton.setClickable(false);
                if(isIdle){
                    doBattle();
                }
            }
        });
        
        // These must exist before any doBattle call, because the slash callbacks use scaleImgAnim,
        // dmgAnim and both progress animations.
        initAttackAnim();
        initProgressBarAnim();
        
        // false gives the player's image view and true the boss's.
        LDNetworkImageView playerImage = getLoaderImageView(false);
        LDNetworkImageView bossImage = getLoaderImageView(true);
        
        // Parsed here only for display; doBattle parses the same extra again on every step.
        // Jackson's path() returns missing nodes rather than null for absent keys, so absent
        // sections do not throw here.
        final JsonNode result = LDUtilities.getJsonNode(getIntent().getStringExtra("bossBattle"));
        final JsonNode boss = result.path("boss");
        final JsonNode user = result.path("user");
        final JsonNode leaderUnits = result.path("leaderUnits");

        ((LDTextView) findViewById(R.id.boss_battle_name)).setTextMaxLineEllipsesEnd(boss.path("name").asText());
        LDNetworkImageView bgImage = (LDNetworkImageView) findViewById(R.id.boss_battle_bg_image);
        bgImage.setImageUrl(boss.path("boss_bg_image").asText());
        bossImage.setImageUrl(boss.path("boss_alpha_image").asText());
        bossImage.setAdjustViewBounds(true);
        bossImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((TextView) findViewById(R.id.boss_battle_current_hp)).setText(LDUtilities.formatNum(boss.path("boss_hp").getIntValue(), "#,###"));
        // Starting value of the HP counter that doBattle lowers on each player hit.
        bossHP = boss.path("boss_hp").getIntValue();
        playerImage.setImageUrl(user.path("image_thumbnail").asText());
        // The five unit slots take entries 0 to 4 of leaderUnits; with fewer units, path() gives
        // missing nodes for the remaining slots instead of throwing.
        ViewGroup unitSquare = (ViewGroup) findViewById(R.id.boss_battle_bar);
        ((TextView) unitSquare.findViewById(R.id.boss_battle_player_name)).setText(user.path("name").asText());
        ((LDNetworkImageView)unitSquare.findViewById(R.id.boss_battle_player_unit_01)).setImageUrl(leaderUnits.path(0).path("unitCardThumbnailSquare").asText());
        ((LDNetworkImageView)unitSquare.findViewById(R.id.boss_battle_player_unit_02)).setImageUrl(leaderUnits.path(1).path("unitCardThumbnailSquare").asText());
        ((LDNetworkImageView)unitSquare.findViewById(R.id.boss_battle_player_unit_03)).setImageUrl(leaderUnits.path(2).path("unitCardThumbnailSquare").asText());
        ((LDNetworkImageView)unitSquare.findViewById(R.id.boss_battle_player_unit_04)).setImageUrl(leaderUnits.path(3).path("unitCardThumbnailSquare").asText());
        ((LDNetworkImageView)unitSquare.findViewById(R.id.boss_battle_player_unit_05)).setImageUrl(leaderUnits.path(4).path("unitCardThumbnailSquare").asText());
        

        // The script starts at its first entry with skip off.
        pointer = 0;
        isSkip = false;
    }

    @Override
    protected void startBgm() {
        // The background track is chosen by application name; any other name starts no music.
        if(LDGlobals.getApplicationName().equals("Eternal")){
            LDSoundManager.playBackgroundMusic(getApplicationContext(),R.raw.en_ato_4_2_bgm,true);
        }else if(LDGlobals.getApplicationName().equals("Lord of the Dragons")){
            LDSoundManager.playBackgroundMusic(getApplicationContext(),R.raw.en_ld_4_2_bgm,true);
        }
    }
    
    /**
     * Passes the server's closing reply to the tutorial quest main screen as "resultJSON" and
     * finishes so this battle is not left behind it.
     */
    final void toMain(String responseStr){
        Intent intent = new Intent(LDModalTutorialQuestBossBattle.this,LDTabTutorialQuestMain.class);
        intent.putExtra("resultJSON", responseStr);
        startActivityTranslucent(intent);
        finish();
    }
    
    /**
     * Exit taken after the error dialog for a failed closing request returns.
     */
    private void toQuestList(){
        startActivityTranslucent(new Intent(LDModalTutorialQuestBossBattle.this,LDTabTutorialQuest.class));
        finish();
    }

    /**
     * One call plays one battleOrder entry. battleOrderSize is the last valid index: with 3
     * entries it is 2, so pointer values 0, 1 and 2 play steps and the call with pointer 3 sends
     * the closing request. An empty script gives -1, so the first call closes at once.
     */
    final void doBattle(){
        
        JsonNode result = LDUtilities.getJsonNode(getIntent().getStringExtra("bossBattle"));
        JsonNode battleOrderPath = result.path("battleOrder");
        int battleOrderSize = result.path("battleOrder").size() -1;
        
        if(pointer > battleOrderSize){
            bossBattleAfter();
        }else{
            // isPlayerAttack picks which bar falls and which side is struck; bossHpGauge and
            // playerHPGauge are the new bar levels after this entry.
            final boolean isPlayerAttack = battleOrderPath.path(pointer).path("isPlayerAttack").asBoolean();
            boolean isCritical = battleOrderPath.path(pointer).path("isCritical").asBoolean();
            int damage = battleOrderPath.path(pointer).path("damage").asInt();
            final int bossHpGauge = battleOrderPath.path(pointer).path("bossHpGauge").asInt();
            final int playerHpGauge = battleOrderPath.path(pointer).path("playerHPGauge").asInt();
            
            if(isPlayerAttack){
                /* boss hit damage animation */
                ((TextView) findViewById(R.id.boss_battle_dmg)).setText(String.valueOf(damage));
                ProgressBar bar = (ProgressBar) findViewById(R.id.boss_battle_hp_bar_progress);
                // The old level is kept as secondary progress while the primary jumps to the new
                // gauge, so the lost part stays visible until bossProgressAnimation moves the
                // secondary after the slash.
                bar.setSecondaryProgress(bar.getProgress());
                bar.setProgress(bossHpGauge);
                
                // Example: 500 HP left and 700 damage gives -200, which is clamped to 0 before it
                // is displayed.
                bossHP -= damage;
                bossHP = bossHP < 0 ? 0 : bossHP;                
                ((TextView) findViewById(R.id.boss_battle_current_hp)).setText(LDUtilities.formatNum(bossHP, "#,###"));
                
            }else{
                /* player hit damage animation */
                ProgressBar bar = (ProgressBar) findViewById(R.id.boss_battle_ici_bar_progress);
                // The player bar uses the same trailing technique, and playerProgressAnimation
                // closes the gap after the slash.
                bar.setSecondaryProgress(bar.getProgress());
                bar.setProgress(playerHpGauge);
            }
            
            // The slash is drawn over the side being hit.
            LDFrameAnimation slashAnim = getSlashAnimation(isCritical, isPlayerAttack);
            slashAnim.setAnimationListener(new LDAnimationAdapter() {
                @Override
                public void onAnimationStart(LDAnimation animation) {
                    // The image of the struck side pulses while the slash plays.
                    getLoaderImageView(isPlayerAttack).startAnimation(scaleImgAnim);
                };
                
                @Override
                public void onAnimationEnd(LDAnimation animation)
                {
                    // The bar, damage text and chaining run through runOnUiThread because they
                    // touch views and may start the next step.
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run()
                        {
                            // The damage number is animated only for player hits, matching the
                            // text set earlier in this call.
                            if(isPlayerAttack){
                                bossProgressAnimation.setSecondaryProgress(bossHpGauge, 23L);
                                ((TextView) findViewById(R.id.boss_battle_dmg)).startAnimation(dmgAnim);
                            }else{
                                playerProgressAnimation.setSecondaryProgress(playerHpGauge, 23L);
                            }
                            // Without skip, a tap's first step chains one follow-up and the
                            // follow-up makes the area clickable again. With skip, steps keep
                            // chaining, and the call whose pointer is past the end sends the
                            // closing request.
                            if(!isSkip){
                                if(isAttackOnce){
                                    isAttackOnce = false;
                                    doBattle();
                                }else{
                                    findViewById(R.id.boss_battle_attack_screen).setClickable(true);
                                }
                            }else{
                                isAttackOnce = false;
                                doBattle();
                            }
                            
                        }
                    });
                };
                
            });
            
            /* Sound Effect */
            if (isCritical) {
                LDSoundManager.playSoundEffects(SOUND.QUEST_BOSS_ATTACK_CRITICAL);
            } else {
                LDSoundManager.playSoundEffects(SOUND.QUEST_BOSS_ATTACK);
            }
            // pointer advances right after the slash starts, so the end callback's doBattle reads
            // the next entry.
            slashAnim.start();
            pointer++;
        }
    }
    
    /**
     * Critical hits use the critical_slash frames at angle 0; normal hits use the slash frames at
     * a random angle between 0 and 360.
     */
    private LDFrameAnimation getSlashAnimation(boolean isCritical,boolean isPlayerAttack) {
        LDNetworkImageView generationImageView = getImageView(isPlayerAttack);
        generationImageView.setAngle(isCritical ? 0 : LDUtilities.getRandom(0f, 360f));
        return new LDFrameAnimation(isCritical ? R.array.critical_slash : R.array.slash, generationImageView);
    }
    
    @Override
    protected void onPause() {
        // Only when the activity is finishing: listeners, slash backgrounds and animation helpers
        // are cleared and released. A plain pause keeps them so the battle can continue on resume.
        if(isFinishing()){
            scaleImgAnim.setAnimationListener(null);
            scaleImgAnim = null;
            dmgAnim.setAnimationListener(null);
            dmgAnim = null;
            ((LDNetworkImageView)findViewById(R.id.boss_battle_attack_slash_boss)).setBackgroundDrawable(null);
            ((LDNetworkImageView)findViewById(R.id.boss_battle_attack_slash_player)).setBackgroundDrawable(null);
            bossProgressAnimation.release();
            bossProgressAnimation = null;
            playerProgressAnimation.release();
            playerProgressAnimation = null;
            tapBlinkAnimation.release();
            tapBlinkAnimation = null;
        }
        super.onPause();
    }
    
    private void bossBattleAfter(){
        // On success the reply goes to toMain; on error a dialog opens with REQUEST_ERROR_POP_UP,
        // and its return leads to toQuestList.
        RequestManager.sendApiRequest("fullscreenQuest", "tutorialBossBattleAfter", new ApiResponseHandler(this, true) {

            @Override
            public void onSuccess(JsonNode result) {
                toMain(result.toString());
            }
            
            @Override
            public void onError(VolleyError e,JsonNode result,String serverErrorMessage) {
                showErrorDialogForResult(LDModalTutorialQuestBossBattle.this, result, serverErrorMessage, null, REQUEST_ERROR_POP_UP);
            }            
        });
       
    }
    
    /* Init Animation when open screen */
    private void initAttackAnim() {

        /*
         * Tap animation init
         */
        tapBlinkAnimation = new LDTweenAnimation(R.anim.tween_tap_blink, new View[] { (RelativeLayout)findViewById(R.id.boss_battle_attack_screen) });
        // The blink on the attack area starts as soon as the screen opens and runs until it is
        // released.
        tapBlinkAnimation.start();

        // Load scale animation
        scaleImgAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.scale_effect);

        // Load dmg animation
        final TextView damageTextView = (TextView) findViewById(R.id.boss_battle_dmg);
        // The damage text is visible only while this animation runs and is hidden again until the
        // next player hit.
        dmgAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.translate_effects);
        dmgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                damageTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                damageTextView.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Both bars start full, with primary and secondary progress at PROGRESS_MAX_PERCENT, so the
     * first hit's trailing gap is measured from a full bar.
     */
    private void initProgressBarAnim(){
        
        bossProgressAnimation = new LDProgressAnimation((ProgressBar)findViewById(R.id.boss_battle_hp_bar_progress));
        bossProgressAnimation.isMovementAscending(false);
        bossProgressAnimation.setCurrentProgress(PROGRESS_MAX_PERCENT);
        bossProgressAnimation.setSecondaryProgress(PROGRESS_MAX_PERCENT, 0L);

        playerProgressAnimation = new LDProgressAnimation((ProgressBar)findViewById(R.id.boss_battle_ici_bar_progress));
        playerProgressAnimation.isMovementAscending(false);
        playerProgressAnimation.setCurrentProgress(PROGRESS_MAX_PERCENT);
        playerProgressAnimation.setSecondaryProgress(PROGRESS_MAX_PERCENT, 0L);
    }
    
    @Override
    protected void onResume() {
        // Every resume makes the attack area clickable again.
        super.onResume();
        ((RelativeLayout) findViewById(R.id.boss_battle_attack_screen)).setClickable(true);
    }
    
    @Override
    protected void onDestroy() {
        // These fields may already be null here if onPause ran while the activity was finishing.
        releaseTweenAnimation(tapBlinkAnimation);
        releaseProgressAnimation(bossProgressAnimation);
        releaseProgressAnimation(playerProgressAnimation);
        if(scaleImgAnim != null){
            scaleImgAnim = null;
        }
        if(dmgAnim != null){
            dmgAnim = null;
        }
        super.onDestroy();
    }
    
    // TRUE when the player attacks: the slash is shown on the boss
    private LDNetworkImageView getImageView(boolean slashAnim) {
        return (LDNetworkImageView) findViewById(slashAnim ? R.id.boss_battle_attack_slash_boss : R.id.boss_battle_attack_slash_player);
    }
    // if TRUE return boss
    final LDNetworkImageView getLoaderImageView(boolean scaleIn){
        return (LDNetworkImageView) findViewById(scaleIn ? R.id.boss_battle_boss_image : R.id.boss_battle_player_image);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the error dialog's request code is handled; any other code is ignored.
        switch (requestCode) {
        case REQUEST_ERROR_POP_UP:
            toQuestList();
            break;

        default:
            break;
        }
        
    }
}

/*
 * Full-screen modal that replays a boss battle already resolved elsewhere: the outcome arrives as
 * a JSON string in the intent, and the screen steps through its battleOrder list one entry per
 * hit. Each step updates the HP text and bars and plays a hit frame animation and a sound. When
 * that animation ends, the screen waits for the next tap, chains one more step after an attack
 * tap, or keeps chaining to the end after skip. The fields pointer, isClicked, isAttackOnce and
 * isSkip carry this progress between taps and animation callbacks. Once every entry has been
 * played, the activity returns RESULT_CODE_BATTLEAFTER and closes.
 */
package com.mellelia.lods.en.dungeon;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationAdapter;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.animation.LDProgressAnimation;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDModalDungeonBossBattle extends LDActivityFullScreen {

    /**
     * Intent extra key under which the caller passes the battle JSON as a string.
     */
    public static final String INTENT_EXTRA_BOSS_BATTLE = "bossBattle";
    /**
     * Result code, set only after the whole battle order has been played.
     */
    public static final int RESULT_CODE_BATTLEAFTER = 202;
    private static final int PROGRESS_MAX_PERCENT = 100;
    private RelativeLayout attackButton;
    private Button skipButton;
    private JsonNode bossBattleJson;
    /**
     * Boss HP shown as text. It starts from boss_hp and is reduced by each player hit, separately
     * from the percentage bars, whose values come from each entry.
     */
    private int bossHP = 0;
    /**
     * Index of the next battleOrder entry to play.
     */
    private int pointer;
    Animation scaleAnim;
    Animation damageAnim;
    LDProgressAnimation bossProgressAnimation;
    LDProgressAnimation playerProgressAnimation;
    /**
     * isClicked blocks further taps while a step is animating. isAttackOnce asks for exactly one
     * follow-up step after a tap on the attack button. isSkip, once set, stays set so every
     * remaining step plays without waiting.
     */
    boolean isClicked;
    boolean isAttackOnce;
    boolean isSkip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.modal_dungeon_bossbattle);
        /**
         * ボタンタップ処理
         */
        OnControlledClickListener listener = new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Taps on either button are ignored until a step's animation end callback clears
                // the guard.
                if (isClicked) return;
                isClicked = true;
                if (v.getId() == R.id.layout_attackButton) {
                    isAttackOnce = true;
                } else {
                    // Any view other than the attack layout is the skip button.
                    isSkip = true;
                }
                doBattle();
            }
        };

        attackButton = (RelativeLayout) findViewById(R.id.layout_attackButton);
        attackButton.setOnClickListener(listener);
        skipButton = (Button) findViewById(R.id.btn_skipButton);
        skipButton.setOnClickListener(listener);


        // Animations and progress bars are set up right after this, and doBattle later relies on
        // all of these fields being set.
        bossBattleJson = LDUtilities.getJsonNode(getIntent().getStringExtra(INTENT_EXTRA_BOSS_BATTLE));

        /**
         * アニメーション
         */
        initAttackAnim();
        /**
         * プログレスバー初期化
         */
        initProgressBarAnim();

        /**
         * 画像表示
         */
        JsonNode bossInfo = bossBattleJson.path("boss");
        JsonNode userInfo = bossBattleJson.path("user");
        // The path calls return missing nodes rather than null, so an absent boss, user or unit
        // entry does not throw here.
        JsonNode leaderUnitsInfo = bossBattleJson.path("leaderUnits");

        LDTextView bossName = (LDTextView) findViewById(R.id.boss_name);
        bossName.setTextMaxLineEllipsesEnd(bossInfo.path("name").asText());

        LDNetworkImageView bgImage = (LDNetworkImageView) findViewById(R.id.boss_br_image);
        bgImage.setImageUrl(bossInfo.path("boss_bg_image").asText());

        LDNetworkImageView bossImage = (LDNetworkImageView) findViewById(R.id.boss_image);
        bossImage.setImageUrl(bossInfo.path("boss_alpha_image").asText());

        TextView bossHP = (TextView) findViewById(R.id.boss_hp);
        bossHP.setText(LDUtilities.formatNum(bossInfo.path("boss_hp").getIntValue(), "#,###"));
        // The field is shadowed by the local TextView of the same name, hence the explicit this.
        this.bossHP = bossInfo.path("boss_hp").getIntValue();

        LDNetworkImageView userIcon = (LDNetworkImageView) findViewById(R.id.boss_user_icon);
        userIcon.setImageUrl(userInfo.path("image_thumbnail").asText());

        LDNetworkImageView userTitleIcon = (LDNetworkImageView) findViewById(R.id.boss_user_title_icon);
        userTitleIcon.setImageUrl(userInfo.path("title_thumbnail").asText());

        ViewGroup userInfoView = (ViewGroup) findViewById(R.id.boss_user_info);
        TextView userName = (TextView) userInfoView.findViewById(R.id.boss_user_name);
        userName.setText(userInfo.path("name").asText());
        LDNetworkImageView unit0 = (LDNetworkImageView) userInfoView.findViewById(R.id.boss_user_unit_0);
        // Only the first five leader units are shown, one per fixed slot.
        unit0.setImageUrl(leaderUnitsInfo.path(0).path("unitCardThumbnailSquare").asText());
        LDNetworkImageView unit1 = (LDNetworkImageView) userInfoView.findViewById(R.id.boss_user_unit_1);
        unit1.setImageUrl(leaderUnitsInfo.path(1).path("unitCardThumbnailSquare").asText());
        LDNetworkImageView unit2 = (LDNetworkImageView) userInfoView.findViewById(R.id.boss_user_unit_2);
        unit2.setImageUrl(leaderUnitsInfo.path(2).path("unitCardThumbnailSquare").asText());
        LDNetworkImageView unit3 = (LDNetworkImageView) userInfoView.findViewById(R.id.boss_user_unit_3);
        unit3.setImageUrl(leaderUnitsInfo.path(3).path("unitCardThumbnailSquare").asText());
        LDNetworkImageView unit4 = (LDNetworkImageView) userInfoView.findViewById(R.id.boss_user_unit_4);
        unit4.setImageUrl(leaderUnitsInfo.path(4).path("unitCardThumbnailSquare").asText());

        /**
         * レスポンスポインタ初期化
         */
        pointer = 0;
        // Together with the pointer reset above, playback starts at the first entry with skip off.
        isSkip = false;
    }

    @Override
    protected void startBgm() {
        // The music depends on the application name, and any other name plays no music from here.
        if (LDGlobals.getApplicationName().equals("Eternal")) {
            // Eternal用BGM設定
            LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.quest_boss, true);
        } else if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
            // Lord of the Dragons用BGM設定
            LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.btl_boss_raid, true);
        }
    }

    /**
     * バトル処理
     */
    final void doBattle() {
        // Each call plays exactly one battleOrder entry. Once the pointer is past the last index,
        // the result is set and the screen closes instead; with an empty list, last is -1, so the
        // first tap already closes it.
        JsonNode battleOrder = bossBattleJson.path("battleOrder");
        int last = bossBattleJson.path("battleOrder").size() - 1;
        if (pointer > last) {
            this.setResult(RESULT_CODE_BATTLEAFTER);
            back();
            return;
        }
        final boolean isPlayerAttack = battleOrder.path(pointer).path("isPlayerAttack").asBoolean();
        boolean isCritical = battleOrder.path(pointer).path("isCritical").asBoolean();
        final int damage = battleOrder.path(pointer).path("damage").asInt();
        final int bossHPPercent = battleOrder.path(pointer).path("bossHpGauge").asInt();
        final int playerHPPercent = battleOrder.path(pointer).path("playerHPGauge").asInt();

        if (isPlayerAttack) {
            /**
             * プレイヤー
             */
            TextView damageText = (TextView) findViewById(R.id.boss_damage);
            damageText.setText(String.valueOf(damage));
            ProgressBar bar = (ProgressBar) findViewById(R.id.bossHPbar);
            // The old progress is copied into the secondary progress before the new value is set.
            // The lost HP stays visible as a band until the end-of-animation callback moves the
            // secondary progress down to match.
            bar.setSecondaryProgress(bar.getProgress()); //設定値の確定
            bar.setProgress(bossHPPercent);
            bossHP = bossHP - damage;
            // Clamped so the text never goes negative: with 500 left and a 700 hit, it shows 0.
            bossHP = (bossHP < 0) ? 0 : bossHP;
            TextView bossHPView = (TextView) findViewById(R.id.boss_hp);
            bossHPView.setText(LDUtilities.formatNum(bossHP, "#,###"));
        } else {
            /**
             * ボスの反撃
             */
            ProgressBar bar = (ProgressBar) findViewById(R.id.playerHPbar);
            bar.setSecondaryProgress(bar.getProgress()); //設定値の確定
            bar.setProgress(playerHPPercent);
        }
        /**
         * ヒット時エフェクトアニメーション
         */
        LDFrameAnimation animation = getAnimation(isCritical, isPlayerAttack);
        animation.setAnimationListener(new LDAnimationAdapter() {
            @Override
            public void onAnimationStart(final LDAnimation animation) {
                getLoaderImageView(isPlayerAttack).startAnimation(scaleAnim);
            }

            @Override
            public void onAnimationEnd(final LDAnimation animation) {
                // The UI work is posted with runOnUiThread so it runs on the main thread whichever
                // thread delivers the end callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlayerAttack) {
                            /*プログレスバー*/
                            bossProgressAnimation.setSecondaryProgress(bossHPPercent, 23);
                            /*ダメージ数値アニメーション*/
                            TextView damageText = (TextView) findViewById(R.id.boss_damage);
                            damageText.startAnimation(damageAnim);
                        } else {
                            playerProgressAnimation.setSecondaryProgress(playerHPPercent, 23);
                        }
                        // Skip chains straight into the next entry every time. An attack tap
                        // chains exactly one more entry, clearing its flag first so that the
                        // following step stops and re-enables taps. One tap on attack therefore
                        // plays the next two entries, such as a player hit and the boss counter,
                        // and then waits.
                        if (isSkip || isAttackOnce) {
                            isAttackOnce = false;
                            doBattle();
                        } else {
                            isClicked = false;
                        }
                    }
                });
            }
        });
        LDSoundManager.playSoundEffects((isCritical) ? SOUND.QUEST_BOSS_ATTACK_CRITICAL : SOUND.QUEST_BOSS_ATTACK);
        animation.start();
        // Advanced after starting the animation so that the chained call from its end callback
        // reads the following entry.
        pointer++;
    }

    /**
     * 攻撃アニメーションを設定する
     */
    private LDFrameAnimation getAnimation(boolean isCritical, boolean isPlayerAttack) {
        // Critical hits keep a fixed angle of 0, normal hits get a random rotation between 0 and
        // 360, and each kind uses its own frame array.
        LDNetworkImageView imageView = getAimLoaderImageView(isPlayerAttack);
        imageView.setAngle((isCritical) ? 0 : LDUtilities.getRandom(0f, 360f));
        return new LDFrameAnimation((isCritical) ? R.array.bossbattle_critical_animation : R.array.bossbattle_attack_animation, imageView);
    }

    @Override
    protected void onDestroy() {
        // Releases the view animations and both progress animations before the activity is torn
        // down.
        releaseAnimation(scaleAnim);
        releaseAnimation(damageAnim);
        releaseProgressAnimation(bossProgressAnimation);
        releaseProgressAnimation(playerProgressAnimation);
        super.onDestroy();
    }

    /**
     * The back key is ignored, so the screen closes only through doBattle after the last entry.
     */
    @Override
    public void onBackPressed() {
    }

    private void initAttackAnim() {
        View skipLayout = findViewById(R.id.layout_skipButton);
        AnimationUtil.blinkAnim(skipLayout, this);
        //拡大アニメーション
        scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale_anim);
        //バウンドアニメーション
        damageAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.damage_bound_anim);
        //ダメージ数値のテキスト2元設定用の変数セット
        final TextView damageText = (TextView) findViewById(R.id.boss_damage);
        //AnimationListenerを登録
        damageAnim.setAnimationListener(new Animation.AnimationListener() {
            // The damage number is visible only while its bounce animation runs and is hidden
            // again when the animation ends.
            @Override
            public void onAnimationStart(Animation animation) {
                damageText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                damageText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initProgressBarAnim() {
        //ボスHPバー
        bossProgressAnimation = new LDProgressAnimation((ProgressBar) findViewById(R.id.bossHPbar));
        // Both bars start full, with primary and secondary progress at 100, so the first hit shows
        // its drop from a full bar.
        bossProgressAnimation.isMovementAscending(false);
        bossProgressAnimation.setCurrentProgress(PROGRESS_MAX_PERCENT);
        bossProgressAnimation.setSecondaryProgress(PROGRESS_MAX_PERCENT, 0);
        //プレイヤーHPバー
        playerProgressAnimation = new LDProgressAnimation((ProgressBar) findViewById(R.id.playerHPbar));
        playerProgressAnimation.isMovementAscending(false);
        playerProgressAnimation.setCurrentProgress(PROGRESS_MAX_PERCENT);
        playerProgressAnimation.setSecondaryProgress(PROGRESS_MAX_PERCENT, 0);
    }

    private LDNetworkImageView getAimLoaderImageView(boolean isPlayerAttack) {
        // Player attacks and boss counters draw their effect on two different aim views.
        return (LDNetworkImageView) findViewById((isPlayerAttack) ? R.id.boss_attack_aim_id : R.id.boss_attack_aim);
    }

    final LDNetworkImageView getLoaderImageView(boolean isPlayerAttack) {
        // The view that gets the scale animation is the one being hit: the boss image for a player
        // attack, the user icon for a boss counter.
        return (LDNetworkImageView) findViewById((isPlayerAttack) ? R.id.boss_image : R.id.boss_user_icon);
    }
}

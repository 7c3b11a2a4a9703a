/*
 * Replays a boss battle that arrives already resolved as JSON in the launching intent, one turn
 * per entry of its battleOrder array. onCreate fills the boss and player panels, sets both life
 * bars to full and wires two click handlers: a tap on the skip container and the skip button. Both
 * handlers lead to doBattle, which applies the entry at pointer to one life bar and plays a slash
 * animation. When that animation ends, doBattle either makes the tap container clickable again or
 * calls itself for the next entry. Once pointer passes the last entry, the screen sets its result
 * and goes back; the back key does nothing here.
 */
package com.mellelia.lods.en.newQuest;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationAdapter;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.animation.LDProgressAnimation;
import com.mellelia.lods.en.animation.LDTweenAnimation;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDModalQuestBossBattle extends LDActivityFullScreen {

	public static final String INTENT_EXTRA_POINTER = "pointer";
	public static final String INTENT_EXTRA_MISSION_ID = "missionId";
	public static final String INTENT_EXTRA_RESULT_JSON = "resultJSON";
	public static final int RESULT_CODE_STARTQUEST = 301;
	public static final int RESULT_CODE_CLOSE = 302;
	public static final int RESULT_CODE_EVENT = 303;

	private static final int PROGRESS_MAX_PERCENT = 100;

	public static final int REQUEST_CODE_BOSS = 102;
	LDProgressAnimation bossLifeAnimation;
	LDProgressAnimation playerLifeAnimation;
	/**
	 * Remaining boss HP shown in the label; it starts at boss_hp and drops by each player hit's
	 * damage, floored at 0.
	 */
	private int bossHP = 0;
	/**
	 * Index of the last battleOrder entry, not a count; doBattle ends the screen once pointer
	 * exceeds it.
	 */
	private int battleOrderSize = 0;
	private JsonNode battleOrder;
	/**
	 * Index of the next battleOrder entry to play; each doBattle call advances it by one.
	 */
	private int pointer;

	private LDFrameAnimation normalSlashAnimation;
	private LDFrameAnimation criticalSlashAnimation;
	private LDTweenAnimation tapBlinkAnimation;
	Animation scaleAnimation;
	Animation damageAnimation;
	/**
	 * Set by the skip button; while true, every slash end chains straight to the next entry, so
	 * the rest of the battle plays without taps.
	 */
	boolean isSkip;

	/**
	 * Set by a tap so the first animation end chains exactly one more entry before it is cleared;
	 * one tap thus plays two entries in a row, such as entries 0 and 1.
	 */
	boolean isAttackOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.xml_qe_boss_battle);

		// Context
		JsonNode resultJSON = LDUtilities.getJsonNode(getIntent().getStringExtra(INTENT_EXTRA_RESULT_JSON));
		battleOrder = resultJSON.path("battleOrder");
		// size() minus one is the last valid index, so an empty array gives -1 and the first
		// doBattle call finishes at once.
		battleOrderSize = battleOrder.size() - 1;

		JsonNode bossJson = resultJSON.path("boss");
		JsonNode userJson = resultJSON.path("user");
		JsonNode leaderUnitNodes = resultJSON.path("leaderUnits");

		// Boss Info
		LDTextView bossName = (LDTextView) findViewById(R.id.qe_bossName);
		bossName.setTextMaxLineEllipsesEnd(bossJson.path("name").asText());

		LDNetworkImageView unitImage_bg = (LDNetworkImageView) findViewById(R.id.qe_unit_image_bg);
		unitImage_bg.setImageUrl(bossJson.path("boss_bg_image").asText());

		LDNetworkImageView unitImage = (LDNetworkImageView) findViewById(R.id.qe_unit_image);
		unitImage.setImageUrl(bossJson.path("boss_alpha_image").asText());
		unitImage.setAdjustViewBounds(true);
		unitImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		TextView bossLife = (TextView) findViewById(R.id.qe_bossLife);
		bossLife.setText(LDUtilities.formatNum(bossJson.path("boss_hp").getIntValue(), "#,###"));
		bossHP = bossJson.path("boss_hp").getIntValue();

		// Player Info
		LDNetworkImageView user_image_thumbnail = (LDNetworkImageView) findViewById(R.id.user_image_thumbnail);
		user_image_thumbnail.setImageUrl(userJson.path("image_thumbnail").asText());

		LDNetworkImageView user_title_thumbnail = (LDNetworkImageView) findViewById(R.id.user_title_thumbnail);
		user_title_thumbnail.setImageUrl(userJson.path("title_thumbnail").asText());

		ViewGroup userCardContainer = (ViewGroup) findViewById(R.id.userCardContainer);

		// Player UserName
		TextView pName = (TextView) userCardContainer.findViewById(R.id.pName);
		pName.setText(userJson.path("name").asText());

		// Leader Units
		((LDNetworkImageView) userCardContainer.findViewById(R.id.pUnit1Per))
				.setImageUrl(leaderUnitNodes.path(0).path("unitCardThumbnailSquare").asText());
		((LDNetworkImageView) userCardContainer.findViewById(R.id.pUnit2Per))
				.setImageUrl(leaderUnitNodes.path(1).path("unitCardThumbnailSquare").asText());
		((LDNetworkImageView) userCardContainer.findViewById(R.id.pUnit3Per))
				.setImageUrl(leaderUnitNodes.path(2).path("unitCardThumbnailSquare").asText());
		((LDNetworkImageView) userCardContainer.findViewById(R.id.pUnit4Per))
				.setImageUrl(leaderUnitNodes.path(3).path("unitCardThumbnailSquare").asText());
		((LDNetworkImageView) userCardContainer.findViewById(R.id.pUnit5Per))
				.setImageUrl(leaderUnitNodes.path(4).path("unitCardThumbnailSquare").asText());

		// Init
		pointer = 0;
		isSkip = false;

		// Boss and Player Life
		initProgressBarAnim();

		// Animation on click
		initAttackAnim();

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.qe_container_skip);
		// setOnClickListener makes the container clickable, and the tap handler turns it
		// unclickable before playing, so its clickable state doubles as the flag that a turn is
		// running.
		layout.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View view) {
				isAttackOnce = true;
				layout.setClickable(false);
				doBattle();
			}
		});

		final LDButton button = (LDButton) findViewById(R.id.skipButton);

		button.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View view) {
				// An unclickable container means a turn's animation is still running; its end
				// handler will see isSkip and continue the chain, so calling doBattle here as well
				// would start a second, overlapping chain.
				boolean isRunning = !layout.isClickable();
				isSkip = true;
				button.setClickable(false);
				layout.setClickable(false);
				if (!isRunning) {
					doBattle();
				}
			}
		});

	}

	final void doBattle() {

		// pointer above the last index means every entry has been played; result 202 and back()
		// close the screen.
		if (pointer > battleOrderSize) {
			setResult(202);
			back();
			return;
		}

		final boolean isPlayerAttack = battleOrder.path(pointer).path("isPlayerAttack").asBoolean();
		final boolean isCritical = battleOrder.path(pointer).path("isCritical").asBoolean();
		final int damage = battleOrder.path(pointer).path("damage").asInt();
		final int bossHpGauge = battleOrder.path(pointer).path("bossHpGauge").asInt();
		final int playerHpGauge = battleOrder.path(pointer).path("playerHPGauge").asInt();

		if (isPlayerAttack) {

			((TextView) findViewById(R.id.qe_damage)).setText(String.valueOf(damage));

			// The bar jumps straight to the new gauge while the secondary progress keeps the old
			// value, leaving the lost part visible; when the slash ends, bossLifeAnimation moves
			// the secondary down to the gauge. Example: progress 80 and gauge 55 give primary 55
			// and secondary 80, and the 55–80 band then drains away.
			ProgressBar p = (ProgressBar) findViewById(R.id.qe_health);
			int progress = p.getProgress();
			p.setSecondaryProgress(progress);
			p.setProgress(bossHpGauge);

			// Floored at zero so the label never shows a negative figure: 300 HP hit for 450 shows
			// 0.
			bossHP -= damage;
			if (bossHP < 0) {
				bossHP = 0;
			}

			TextView bossLife = (TextView) findViewById(R.id.qe_bossLife);
			bossLife.setText(LDUtilities.formatNum(bossHP, "#,###"));

		} else {

			// Same jump-then-drain pattern for the player's bar, but without a damage number or HP
			// label.
			ProgressBar p = (ProgressBar) findViewById(R.id.qe_my_health);
			int progress = p.getProgress();
			p.setSecondaryProgress(progress);
			p.setProgress(playerHpGauge);
		}

		// A new frame animation is built for each turn, drawn over the image of the side being
		// hit.
		LDFrameAnimation slashAnimation = getAnimation(isCritical, isPlayerAttack);

		slashAnimation.setAnimationListener(new LDAnimationAdapter() {

			@Override
			public void onAnimationStart(LDAnimation animation) {
				// The image of the side being hit pulses with the scale animation as the slash
				// starts.
				getLoaderImageView(isPlayerAttack).startAnimation(scaleAnimation);
			}

			@Override
			public void onAnimationEnd(LDAnimation animation) {
				// The end work goes through runOnUiThread so the view changes happen on the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Both animations are nulled in onPause when the activity finishes, so a
						// late callback then skips the drain.
						if (bossLifeAnimation != null && playerLifeAnimation != null) {
							if (isPlayerAttack) {
								bossLifeAnimation.setSecondaryProgress(bossHpGauge, 23);

								((TextView) findViewById(R.id.qe_damage)).startAnimation(damageAnimation);

							} else {
								playerLifeAnimation.setSecondaryProgress(playerHpGauge, 23);
							}
						}

						// With neither skip nor a pending tap, the turn ends by making the
						// container tappable again; otherwise the next entry plays, and clearing
						// isAttackOnce limits a tap to one extra entry.
						if (!isSkip && !isAttackOnce) {
							findViewById(R.id.qe_container_skip).setClickable(true);
						} else {
							isAttackOnce = false;
							doBattle();
						}
					}
				});
			}
		});
		// The sound depends only on isCritical, whichever side attacks.
		LDSoundManager.SOUND soundEff = isCritical ? LDSoundManager.SOUND.QUEST_BOSS_ATTACK_CRITICAL : LDSoundManager.SOUND.QUEST_BOSS_ATTACK;
		LDSoundManager.playSoundEffects(soundEff);

		slashAnimation.start();
		// pointer advances right after start, so the doBattle called from the end handler reads
		// the following entry.
		pointer++;
	}

	private LDFrameAnimation getAnimation(boolean isCritical, boolean isPlayer) {
		LDNetworkImageView aim = getAimLoaderImageView(isPlayer);
		// Critical slashes always draw at angle 0; normal ones draw at a random angle from 0 to
		// 360, so successive hits look different.
		aim.setAngle(isCritical ? 0 : LDUtilities.getRandom(0.0f, 360.0f));
		return new LDFrameAnimation(isCritical ? R.array.qe_criticalSlashAnimation : R.array.qe_normalSlashAnimation, aim);

	}

	private LDNetworkImageView getAimLoaderImageView(boolean isPlayer) {
		// Player attacks slash over the boss's image part, and boss attacks over the player's.
		return ((LDNetworkImageView) findViewById(isPlayer ? R.id.qe_unit_image_part : R.id.qe_my_image_part));
	}

	final LDNetworkImageView getLoaderImageView(boolean isPlayerAttack) {
		return isPlayerAttack ? (LDNetworkImageView) findViewById(R.id.qe_unit_image) : (LDNetworkImageView) findViewById(R.id.user_image_thumbnail);
	}

	private void initProgressBarAnim() {

		// Boss Life
		bossLifeAnimation = new LDProgressAnimation((ProgressBar) findViewById(R.id.qe_health));
		// Both bars count down from full: current and secondary progress start at
		// PROGRESS_MAX_PERCENT with no secondary band.
		bossLifeAnimation.isMovementAscending(false);
		bossLifeAnimation.setCurrentProgress(PROGRESS_MAX_PERCENT);
		bossLifeAnimation.setSecondaryProgress(PROGRESS_MAX_PERCENT, 0);

		// Player Life
		playerLifeAnimation = new LDProgressAnimation((ProgressBar) findViewById(R.id.qe_my_health));
		playerLifeAnimation.isMovementAscending(false);
		playerLifeAnimation.setCurrentProgress(PROGRESS_MAX_PERCENT);
		playerLifeAnimation.setSecondaryProgress(PROGRESS_MAX_PERCENT, 0);
	}

	private void initAttackAnim() {

		// tap text anim
		tapBlinkAnimation = new LDTweenAnimation(R.anim.xml_qe_tap_blink, new View[] { findViewById(R.id.qe_container_skip) });
		// The tap container blinks from the start to invite the first tap.
		tapBlinkAnimation.start();

		// hit scale anim
		scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.xml_qe_scale);

		final TextView qe_damage = (TextView) findViewById(R.id.qe_damage);

		// damage anim
		damageAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.xml_qe_fade_out_top);
		// The damage label is visible only while it fades upward and is set to GONE when the fade
		// ends, so between hits it takes no layout space.
		damageAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				qe_damage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				qe_damage.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void startBgm() {

		// The track is chosen by application name; any other name starts no music.
		if (LDGlobals.getApplicationName().equals("Eternal")) {
			LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm_ld_battle, true);
		} else if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
			LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm_ml_battle, true);
		}
	}

	/**
	 * Empty so the back key cannot leave mid-battle; the screen closes from doBattle after the
	 * last entry.
	 */
	@Override
	public void onBackPressed() {
		// prevent back button
	}

	@Override
	protected void onPause() {

		// Resources are freed only when finishing; a pause that keeps the activity alive keeps its
		// animations for when it resumes.
		if (isFinishing()) {
			((LDNetworkImageView) findViewById(R.id.qe_unit_image_part)).setBackgroundDrawable(null);
			((LDNetworkImageView) findViewById(R.id.qe_my_image_part)).setBackgroundDrawable(null);

			// Nulling these makes any pending slash end callback skip the bar drains through the
			// null check in doBattle.
			bossLifeAnimation.release();
			bossLifeAnimation = null;

			playerLifeAnimation.release();
			playerLifeAnimation = null;

			tapBlinkAnimation.release();
			tapBlinkAnimation = null;

			if (scaleAnimation != null) {
				scaleAnimation = null;
			}

			if (damageAnimation != null) {
				damageAnimation = null;
			}

			if (normalSlashAnimation != null) {
				normalSlashAnimation.release();
				normalSlashAnimation = null;
			}

			if (criticalSlashAnimation != null) {
				criticalSlashAnimation.release();
				criticalSlashAnimation = null;
			}
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases again through the helper methods; after a finishing onPause these fields are
		// already null.
		releaseProgressAnimation(bossLifeAnimation);
		releaseProgressAnimation(playerLifeAnimation);
		releaseLDAnimation(normalSlashAnimation);
		releaseLDAnimation(criticalSlashAnimation);
		releaseTweenAnimation(tapBlinkAnimation);
		super.onDestroy();
	}

}

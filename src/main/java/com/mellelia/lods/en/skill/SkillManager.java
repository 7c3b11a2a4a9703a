package com.mellelia.lods.en.skill;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

/**
 * Plays the effects of the skills triggered during a boss battle: the cut-in with the skill name,
 * the player flash, healing, binding the boss, the defence shield and the damage cap.
 * Effect views are shown only while their effect plays. The bind status and the defence shield
 * stay shown until they are cleared.
 */
public class SkillManager {

	/**
	 * A flash fades out over this time, in milliseconds. Second stages start after one flash.
	 */
	private static final long FLASH_DURATION = 400;
	/**
	 * The cut-in stays this long before it is hidden again. A new cut-in restarts the time.
	 */
	private static final long CUT_IN_DURATION = 1200;
	/**
	 * Delay between the afterimages of the damage cap effect.
	 */
	private static final long SHADOW_DELAY = 100;

	private ImageView mHealingBg1;
	private ImageView mHealingFlash1;
	private ImageView mHealingBg2;
	private ImageView mHealingFlash2;
	private ImageView mHealingFlash;

	private ImageView mBindEffect1;
	private ImageView mBindEffect2;
	private ImageView mStatusEffect1;
	private View mStatusEffect2;
	private ImageView mStatusEffect3;

	private ImageView[] mRegistEffects;
	private ImageView mAutoRegistEffect;

	private ImageView mEnemyFlash;
	private ImageView mEnemyEffect;
	private ImageView[] mEnemyShadows;

	private ImageView mPlayerBody;
	private View mColorMask;

	private View mCommonLayout;
	private View mCutInPort;
	private View mCutInFlash;
	private ImageView mCutInFlashAbove;
	private TextView mSkillTitle;
	private TextView mSkillName;
	private View mTotalText;

	/**
	 * Set by the defence start effect and cleared by its end, so boss attacks in between show the
	 * defence instead of the hit.
	 */
	private boolean mDefenceActivated;

	private final Runnable mHideCutIn = new Runnable() {
		@Override
		public void run() {
			resetCutInFlash(mCutInFlash, mSkillTitle, mSkillName, mTotalText);
			mCutInFlashAbove.setVisibility(View.INVISIBLE);
			mCutInPort.setVisibility(View.INVISIBLE);
			mCommonLayout.setVisibility(View.INVISIBLE);
		}
	};

	public SkillManager(Context context, ImageView healingBg1, ImageView healingFlash1,
			ImageView healingBg2, ImageView healingFlash2, ImageView bindEffect1,
			ImageView bindEffect2, ImageView registEffect1, ImageView registEffect2,
			ImageView registEffect3, ImageView registEffect4, ImageView autoRegistEffect,
			ImageView statusEffect1, View statusEffect2, ImageView statusEffect3,
			ImageView enemyFlash, ImageView enemyEffect, ImageView enemyShadow1,
			ImageView enemyShadow2, ImageView enemyShadow3, ImageView playerBody,
			View commonLayout, View colorMask, ImageView healingFlash, View cutInFlash,
			ImageView cutInFlashAbove, TextView skillTitle, TextView skillName, View totalText,
			View cutInPort) {
		mHealingBg1 = healingBg1;
		mHealingFlash1 = healingFlash1;
		mHealingBg2 = healingBg2;
		mHealingFlash2 = healingFlash2;
		mHealingFlash = healingFlash;

		mBindEffect1 = bindEffect1;
		mBindEffect2 = bindEffect2;
		mStatusEffect1 = statusEffect1;
		mStatusEffect2 = statusEffect2;
		mStatusEffect3 = statusEffect3;

		mRegistEffects = new ImageView[] { registEffect1, registEffect2, registEffect3, registEffect4 };
		mAutoRegistEffect = autoRegistEffect;

		mEnemyFlash = enemyFlash;
		mEnemyEffect = enemyEffect;
		mEnemyShadows = new ImageView[] { enemyShadow1, enemyShadow2, enemyShadow3 };

		mPlayerBody = playerBody;
		mColorMask = colorMask;

		mCommonLayout = commonLayout;
		mCutInPort = cutInPort;
		mCutInFlash = cutInFlash;
		mCutInFlashAbove = cutInFlashAbove;
		mSkillTitle = skillTitle;
		mSkillName = skillName;
		mTotalText = totalText;
	}

	/**
	 * Shows the cut-in with the skill name. The upper cut-in view is shown by the caller when it
	 * is needed; it is hidden here with the rest of the cut-in.
	 */
	public void activateCutInFlash(String skillName) {
		LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_SE_WORD_CUT_IN);

		mSkillName.setText(skillName);
		mCommonLayout.setVisibility(View.VISIBLE);
		mCutInPort.setVisibility(View.VISIBLE);
		fadeIn(mCutInFlash);
		fadeIn(mSkillTitle);
		fadeIn(mSkillName);
		fadeIn(mTotalText);

		mCutInFlash.removeCallbacks(mHideCutIn);
		mCutInFlash.postDelayed(mHideCutIn, CUT_IN_DURATION);
	}

	public void startSkillPlayerFlashEffect() {
		flash(mPlayerBody);
		flash(mColorMask);
	}

	/**
	 * Plays the healing effect in two stages and sets the HP gauge to the healed value at once.
	 */
	public void activateHealing(int healedHp, ProgressBar hpBar) {
		LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_SE_HEAL);

		hpBar.setProgress(healedHp);

		flash(mHealingBg1);
		flash(mHealingFlash1);
		mHealingBg2.postDelayed(new Runnable() {
			@Override
			public void run() {
				flash(mHealingBg2);
				flash(mHealingFlash2);
				flash(mHealingFlash);
			}
		}, FLASH_DURATION);
	}

	public void activateBindSkillBindEffect() {
		LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_SE_BIND);

		flash(mBindEffect1);
		flash(mBindEffect2);
		mStatusEffect1.setVisibility(View.VISIBLE);
		mStatusEffect2.setVisibility(View.VISIBLE);
		mStatusEffect3.setVisibility(View.VISIBLE);
	}

	public void clearBindSkillBindEffect() {
		mBindEffect1.clearAnimation();
		mBindEffect2.clearAnimation();
		mBindEffect1.setVisibility(View.INVISIBLE);
		mBindEffect2.setVisibility(View.INVISIBLE);
		mStatusEffect1.setVisibility(View.INVISIBLE);
		mStatusEffect2.setVisibility(View.INVISIBLE);
		mStatusEffect3.setVisibility(View.INVISIBLE);
	}

	public boolean isDefenceActivated() {
		return mDefenceActivated;
	}

	public void startDefenseSkillStartEffect() {
		LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_SE_DEFENSE_START);

		mDefenceActivated = true;
		mAutoRegistEffect.setVisibility(View.VISIBLE);
	}

	/**
	 * Shown when the boss attacks while the defence is up.
	 */
	public void startDefenseSkillActiveEffect() {
		LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_SE_DEFENSE_ACTIVE);

		for (ImageView registEffect : mRegistEffects) {
			flash(registEffect);
		}
	}

	public void startDefenseSkillEndEffect() {
		LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_SE_DEFENSE_END);

		clearDefenceSkillEffect();
	}

	public void clearDefenceSkillEffect() {
		mDefenceActivated = false;
		mAutoRegistEffect.setVisibility(View.INVISIBLE);
	}

	/**
	 * Flashes the boss, then its afterimages one after another.
	 */
	public void startDamageCapEffect() {
		LDSoundManager.playSoundEffects(SOUND.RAID_BOSS_SE_DAMAGE_CAP);

		flash(mEnemyFlash);
		flash(mEnemyEffect);
		for (int i = 0; i < mEnemyShadows.length; i++) {
			final ImageView shadow = mEnemyShadows[i];
			shadow.postDelayed(new Runnable() {
				@Override
				public void run() {
					flash(shadow);
				}
			}, SHADOW_DELAY * (i + 1));
		}
	}

	/**
	 * Stops the healing flash and hides it.
	 */
	public static void resetHealing(View healingFlash) {
		healingFlash.clearAnimation();
		healingFlash.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stops the cut-in views and hides them.
	 */
	public static void resetCutInFlash(View cutInFlash, View skillTitle, View skillName, View totalText) {
		View[] views = { cutInFlash, skillTitle, skillName, totalText };
		for (View view : views) {
			view.clearAnimation();
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the view and fades it out; it is hidden again when the fade ends.
	 */
	private static void flash(final View view) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(FLASH_DURATION);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		// An invisible view does not draw, so its animation would never run.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	private static void fadeIn(View view) {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(FLASH_DURATION);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}

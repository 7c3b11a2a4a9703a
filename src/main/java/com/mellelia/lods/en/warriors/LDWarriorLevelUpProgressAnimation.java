package com.mellelia.lods.en.warriors;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

/**
 * 
 * Progress bar animation for warrior level ups. It listens to its own animation events, replaying itself
 * for each level gained, and after the last run moves the old stat views aside and fades in the new ones.
 *
 */
public class LDWarriorLevelUpProgressAnimation extends LDProgressBarAnimation implements
		Animation.AnimationListener
{
	private int mExpGauge;
	private int mDiffLevel;
	private boolean mIsLastAnimation;
	private boolean mIsWarriorLevelUpImage;
	private int mTempDiffLevel;
	
	private ImageView mHeaderImage;
	private LDTextViewBold mOldLvl;
	LDTextViewBold mNewLvl;
	private LDTextViewBold mOldAtk;
	LDTextViewBold mNewAtk;
	private LDTextViewBold mOldDef;
	LDTextViewBold mNewDef;
	private LDActivity mActivity;
	
	
	/**
	 * Constructor
	 * @param progressBar The bar that displays level up progress.
	 * @param levelIndicatorView The text view that displays the level number.
	 * @param from Start experience value.
	 * @param to End experience value.
	 */
	public LDWarriorLevelUpProgressAnimation(ProgressBar progressBar, LDTextViewBold levelIndicatorView, float from, float to)
	{
		super(progressBar, levelIndicatorView, from, to);
		// The animation listens to itself, so each end event decides whether to replay or finish.
		setAnimationListener(this);
	}
	
	
	/**
	 * Plays the level up animation.
	 * @see Animation.AnimationListener#onAnimationEnd(Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{	
		// onAnimationStart counts every run, so there are mDiffLevel + 1 runs before the final
		// step. With mDiffLevel 2: the first end replays (count 1); the second end sets mTo to
		// mExpGauge and replays once more (count 2); the third end finishes. The replay chain
		// stops only when the count equals mDiffLevel, or when setIsLastAnimation(true) was
		// called.
		if(!mIsLastAnimation)
		{
			if(mDiffLevel != mTempDiffLevel)
			{
				if(animation != null)
					mProgressBar.startAnimation(animation);
			}
			else if(mTempDiffLevel != 0)
			{
				mTo = mExpGauge;
				mIsLastAnimation = true;
				if(animation != null)
				{  
					// Only the final replay up to mExpGauge runs for 1000 ms.
					animation.setDuration(1000);
					mProgressBar.startAnimation(animation);
				}
			}
			
			// The header background is swapped only once, but its animation and sound play at
			// every end before the last.
			if(!mIsWarriorLevelUpImage)
			{
				mHeaderImage.setBackgroundResource(R.drawable.warrior_level_up);
				mIsWarriorLevelUpImage =  true;
			}

			Animation imgAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.warrior_header_image);
			mHeaderImage.startAnimation(imgAnimation);

			LDSoundManager.playSoundEffects(SOUND.WARRIOR_LEVEL_UP);
		}
		else
		{
			// The bar's animation is cleared so this listener does not fire again before the stat
			// views move.
			if(mProgressBar != null)
			{
				mProgressBar.clearAnimation();
			}
			doFinalAnimation();
		}
	}
		

	/**
	 * @see Animation.AnimationListener#onAnimationRepeat(Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}


	/**
	 * @see Animation.AnimationListener#onAnimationStart(Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{
		// Counts replays as well as the first run, which is what onAnimationEnd compares against
		// mDiffLevel.
		mTempDiffLevel++;
	}
	
	/**
	 * Slides the old stat views aside, then fades in the new stat views.
	 */
	private void doFinalAnimation()
	{
		// Requires the old and new stat views and mActivity to be set beforehand, since this path
		// uses all of them.
		TranslateAnimation translateAnimation= new TranslateAnimation(0, -getNextAnimationLocation(), 0, 0);
		translateAnimation.setDuration(500);
		// fillAfter keeps the old views at the shifted position once the slide ends.
		translateAnimation.setFillAfter(true);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The new views are made visible and then faded from alpha 0 to 1 over 500 ms. All
				// three share one AlphaAnimation.
				AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
				alphaAnim.setDuration(500);
				mNewLvl.setVisibility(View.VISIBLE);
				mNewDef.setVisibility(View.VISIBLE);
				mNewAtk.setVisibility(View.VISIBLE);
				mNewDef.startAnimation(alphaAnim);
				mNewAtk.startAnimation(alphaAnim);
				mNewLvl.startAnimation(alphaAnim);
			}
		});
		mOldDef.startAnimation(translateAnimation);
		mOldAtk.startAnimation(translateAnimation);
		mOldLvl.startAnimation(translateAnimation);
	}
	
	/**
	 * Gets the move distance when performing the final animation.
	 * @return A the distance to move the animated text view when performing the final level up animation.
	 */
	private int getNextAnimationLocation()
	{
		LDTextViewBold text = (LDTextViewBold) mActivity.findViewById(R.id.warrior_experience);
		int x = 0;
		int x1, x2;
		int[] location1 = new int[2];
		int[] location2 = new int[2];
		
		// If warrior_experience is absent, the distance is 0 and the old views do not move.
		if (text != null)
		{
			text.getLocationInWindow(location1);
			mOldAtk.getLocationInWindow(location2);
			x1 = location1[0];
			x2 = location2[0];
			
			// Example: text at x1 = 100 with width 80 and mOldAtk at x2 = 300 gives x = 300 - 180
			// - 5 = 115. Sliding left by 115 puts mOldAtk 5 px past the text's right edge.
			x = (x2 - (x1 + text.getWidth())) - 5;
		}

		return x;
	}
	
	
	/**
	 * Sets the header image view of the current unit.
	 * @param headerImage The header image view.
	 */
	public void setHeaderImageView(ImageView headerImage)
	{
		this.mHeaderImage = headerImage;
	}
	
	/**
	 * Sets the view that displays the original attack value.
	 * @param oldAttack
	 */
	public void setOldAtkView(LDTextViewBold oldAttack)
	{
		this.mOldAtk = oldAttack;
	}
	
	/**
	 * Sets the view that displays the original defense value.
	 * @param oldDefence
	 */
	public void setOldDefView(LDTextViewBold oldDefence)
	{
		this.mOldDef = oldDefence;
	}
	
	/**
	 * Sets the view that displays the original level value.
	 * @param oldLevel
	 */
	public void setOldLvlView(LDTextViewBold oldLevel)
	{
		this.mOldLvl = oldLevel;
	}
	
	/**
	 * Sets the view that displays the new attack value.
	 * @param newAttack
	 */
	public void setNewAtkView(LDTextViewBold newAttack)
	{
		this.mNewAtk = newAttack;
	}
	
	/**
	 * Sets the view that displays the new defense value.
	 * @param newDefence
	 */
	public void setNewDefView(LDTextViewBold newDefence)
	{
		this.mNewDef = newDefence;
	}
	
	/**
	 * Sets the view that displays the new level value.
	 * @param newLevel
	 */
	public void setNewLvlView(LDTextViewBold newLevel)
	{
		this.mNewLvl = newLevel;
	}
	
	/**
	 * Sets the activity that holds the animated views.
	 * @param activity
	 */
	public void setActivity(LDActivity activity)
	{
		this.mActivity = activity;
	}
	
	
	/**
	 * Sets the end experience value.
	 * @param mExpGauge The end experience value.
	 */
	public void setExpGauge(int mExpGauge)
	{
		this.mExpGauge = mExpGauge;
	}
	
	/**
	 * Sets the number of level ups to play before the final run to the end experience value.
	 * @param mDiffLevel The level difference.
	 */
	public void setDiffLevel(int mDiffLevel)
	{
		this.mDiffLevel = mDiffLevel;
	}
	
	/**
	 * Sets whether this animation is the last animation in the progress bar.
	 * @param mIsLastAnimation {@code true} if it is the last animation, {@code false} otherwise.
	 */
	public void setIsLastAnimation(boolean mIsLastAnimation)
	{
		this.mIsLastAnimation = mIsLastAnimation;
	}
}

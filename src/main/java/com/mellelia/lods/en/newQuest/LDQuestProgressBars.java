/*
 * Drives four progress bars and their percentage labels on an activity's quest screen through
 * LDProgressAnimation wrappers. The constructor looks the bars up with findViewById at once, so
 * the activity's layout must already be set when it runs. updateProgressBars animates the bars to
 * new values, and releaseProgressBars frees the wrappers; mInitialized turns later updates into
 * no-ops and makes a second release do nothing.
 */
package com.mellelia.lods.en.newQuest;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDProgressAnimation;
import com.mellelia.lods.en.objects.LDUser;

public class LDQuestProgressBars {

	/**
	 * True between construction and release; it guards every use of the four animations.
	 */
	private boolean mInitialized;
	private LDProgressAnimation progressAnimation;
	private LDProgressAnimation progressAnimation2;
	private LDProgressAnimation energyAnimation;
	private LDProgressAnimation expAnimation;

	private Activity mActivity;

	public LDQuestProgressBars(Activity activity) {
		mActivity = activity;
		initializeProgressBars();
	}

	private void initializeProgressBars() {

		// Both unit-exp bars receive the same exp value in updateProgressBars.
		progressAnimation = setupProgressBar(R.id.qe_initial_unit_exp, true);
		progressAnimation2 = setupProgressBar(R.id.qe_remaining_unit_exp, true);
		// The energy bar alone moves descending; the other three ascend.
		energyAnimation = setupProgressBar(R.id.qe_pb_ep, false);
		expAnimation = setupProgressBar(R.id.qe_pb_prog_thumbnail, true);
		mInitialized = true;
	}

	private LDProgressAnimation setupProgressBar(int res, boolean isAscending) {
		LDProgressAnimation temp = new LDProgressAnimation((ProgressBar) mActivity.findViewById(res));
		temp.isMovementAscending(isAscending);
		temp.increaseMovementAtGivenTimeLimit(9, 2);
		return temp;
	}

	public void releaseProgressBars() {
		if (mInitialized) {
			progressAnimation.release();
			progressAnimation2.release();
			expAnimation.release();
			energyAnimation.release();
			progressAnimation = null;
			progressAnimation2 = null;
			energyAnimation = null;
			expAnimation = null;
			mInitialized = false;
		}
	}

	/**
	 * From level 10 the player level has a tens digit. The level label then takes the smaller text
	 * size, so both digits fit where one did.
	 */
	public void changeLevelTensDigit() {
		// Below level 10 the size is left as it is; nothing here sets it back.
		if (LDUser.LEVEL >= 10) {
			((TextView) mActivity.findViewById(R.id.text_player_level)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mActivity.getResources().getDimension(R.dimen.quest_player_level_text_size_tens));
		}
	}

	public void updateProgressBars(int exp, int ep, int prog) {
		if (mInitialized) {
			// Each label is the raw number followed by the common percent string; for example, ep
			// 75 gives 75 plus that string.
			String suffix = mActivity.getString(R.string.common_txt_percent);

			progressAnimation.setCurrentProgress(exp, 10);
			progressAnimation2.setCurrentProgress(exp, 10);
			((TextView) mActivity.findViewById(R.id.qe_pb_exp_txt)).setText(exp + suffix);

			energyAnimation.setCurrentProgress(ep, 10);
			((TextView) mActivity.findViewById(R.id.qe_pb_ep_txt)).setText(ep + suffix);

			expAnimation.setCurrentProgress(prog, 10);
			// A prog above 100 still moves the bar, but the label keeps its last value; for
			// example, prog 120 leaves the text unchanged.
			if (prog <= 100) {
				((TextView) mActivity.findViewById(R.id.qe_pb_prog_txt)).setText(prog + suffix);
			}

		}

	}

}

package com.mellelia.lods.en.guildcolosseum;

import com.mellelia.lods.en.R;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guildcolosseum.models.GradeEffect;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * Displays the user's Grade Effect Information
 */
public class LDPopGradeEffectDetails extends LDActivityPop {
	/**
	 * Key for Extra Data for Bundle
	 */
	public static final String KEY_EXTRA_GRADE = "grade";

	/**
	 * Initializes Pop-up Window size and its Content View
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// assign layout
		setContentView(R.layout.l_d_lay_pop_g_colo_my_grade_detail);

		// Must run after setContentView, because the views looked up there exist only once the
		// layout is set. The intent must carry a GradeEffect under KEY_EXTRA_GRADE, since it is
		// read without a null check.
		setUpViews();
	}

	/**
	 * Set up user's particular Grade
	 */
	private void setUpViews() {
		// get grade effect
		GradeEffect gradeEffect = (GradeEffect) getIntent().getSerializableExtra(KEY_EXTRA_GRADE);
		// grade number
		LDGuildColosseumUtils.setGradeNumber(this, gradeEffect.getGradeNumber());
		// Get Default String
		String defaultStr = getString(R.string.LDC_DEFAULT_MESSAGE);
		// grade effect image
		LDNetworkImageView iconImageView = (LDNetworkImageView) findViewById(R.id.manager_detail_situation_rank_effect_icon);
		iconImageView.setImageUrl(gradeEffect.getGradeEffectImg());
		// grade effect descrption
		LDTextView descriptionTextView = (LDTextView) findViewById(R.id.manager_detail_situation_rank_description);
		// Description, bonus and condition each fall back to the shared default message and are
		// cut with an ellipsis when too long.
		descriptionTextView.setTextMaxLineEllipsesEnd(LDUtilities.setDefaultValueIfEmpty(gradeEffect.getGradeEffectDescription(), defaultStr));
		// grade effect bonus
		LDTextView bonusTextView = (LDTextView) findViewById(R.id.manager_detail_situation_rank_effect_bonus);
		bonusTextView.setTextMaxLineEllipsesEnd(LDUtilities.setDefaultValueIfEmpty(gradeEffect.getGradeEffectBonus(), defaultStr));
		// grade effect condition
		LDTextView conditionTextView = (LDTextView) findViewById(R.id.manager_detail_situation_rank_condition_description);
		conditionTextView.setTextMaxLineEllipsesEnd(LDUtilities.setDefaultValueIfEmpty(gradeEffect.getGradeEffectCondition(), defaultStr));
		// grade effect name
		LDTextView nameTextView = (LDTextView) findViewById(R.id.manager_detail_situation_rank_effect_name);
		// The name uses plain setText, unlike the ellipsizing setter used for the three fields
		// above.
		nameTextView.setText(LDUtilities.setDefaultValueIfEmpty(gradeEffect.getGradeEffectName(), defaultStr));

		// Close Button
		findViewById(R.id.pop_guild_message_board_close_button).setOnClickListener(mClickListener);
	}

	/**
	 * Handles the Click event of Pop-up Window Close Button
	 */
	private OnControlledClickListener mClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			switch (v.getId()) {

			case R.id.pop_guild_message_board_close_button:
				// Closing goes through onBackPressed, so it acts the same as the back key.
				onBackPressed();
				break;
			}

		}
	};
}

/*
 * Tutorial pop-up showing one warrior, taken from the "warriorObject" extra. It shows the
 * warrior's unique items, skills, stats, level text, image and rank stars. The back button does
 * nothing, so the tutorial can only be left through the continue button. That button returns the
 * same warrior to the caller with RESULT_OK.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.skill.LDSkillDisplayHelper;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.warriors.LDUniqueItemDisplayHelper;

/**
 * Purposes: Tutorial Pop-up status tutorial of the warriors
 */
public class LDPopTutorialWarriorStatus extends LDActivityPop {
	/**
	 * Warrior rank stars(Star rank)
	 */
	private LinearLayout mLLRankStar;
	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_tutorial_warrior_status);

		// bouncing arrow
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.ld_bouncing_arrow_down);
		anim.setRepeatMode(Animation.REVERSE);
		((ImageView) findViewById(R.id.arrow)).startAnimation(anim);

		//warrior
		final Warrior warrior = (Warrior) getIntent().getSerializableExtra("warriorObject");
		
		// The item and skill helpers are built on this activity and given the warrior's unique
		// items and skills.
		new LDUniqueItemDisplayHelper(this).displayUniqueItem(warrior.getUniqueItems());		
		
		// スキル
		new LDSkillDisplayHelper(this).displayWarriorSkill(warrior.getSkills());

		//avator params
		((LDTextViewBold)this.findViewById(R.id.txtName)).setText(warrior.getName());
		((LDTextViewBold)this.findViewById(R.id.txtAtk)).setText(String.valueOf(warrior.getAttack()));
		((LDTextViewBold)this.findViewById(R.id.txtDef)).setText(String.valueOf(warrior.getDefence()));
		((LDTextViewBold)this.findViewById(R.id.txtWarriorSeriesName)).setText(warrior.getUnitSeriesName());
		((LDTextViewBold)this.findViewById(R.id.txtLevel)).setText(String.format(getResourceString(R.string.string_level_max),warrior.getLevel(),warrior.getNextExp()));
		((LDTextViewBold)this.findViewById(R.id.txtDesc)).setText(warrior.getUnitDetail());
		((LDNetworkImageView) this.findViewById(R.id.imgWarrior)).setImageUrl(warrior.getUnitCardImageRegular());
		// Kept as a field so onDestroy can release the star views created below.
		mLLRankStar = (LinearLayout) this.findViewById(R.id.llRankStar);
		// Stars are generated into the layout from the warrior's rank and its number of
		// evolutions.
		LDAPIAllWarriors.generateStars(this, mLLRankStar, warrior.getRank(),warrior.getNumEvolved());
		
		//tutorial
		findViewById(R.id.btnTutorialContinue).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View view) {
				Intent intent = new Intent(getApplicationContext(),LDTabTutorialWarriorAddForce.class);
				// The warrior is put back into the result so the calling tab gets it without
				// reading it again.
				intent.putExtra("warriorObject", warrior);
				setResult(RESULT_OK, intent);
				LDPopTutorialWarriorStatus.this.finish();
			}
		});
	}
	
	/**
	 * An empty override blocks back, keeping the user in the tutorial step.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onDestroy() {
		// The star layout is released before super.onDestroy runs.
		releaseLinearLayout(mLLRankStar);
		super.onDestroy();
	}
	
}

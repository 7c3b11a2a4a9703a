/*
 * Shows a read-only status card for a warrior passed in as a serialized extra: its unique items,
 * skills, image, level, name, series, profile text, attack, defence and experience line. The
 * SHOW_MAX_LEVEL extra switches between base and effected stats, while the attack and defence
 * colours show whether effects apply. setLayout is the hook that picks the layout and is called
 * before any view lookup. onResume rebuilds the rank stars each time the popup comes to the front.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.skill.LDSkillDisplayHelper;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.warriors.LDUniqueItemDisplayHelper;

public class LDPopTopOtherProfileWarriorStatus extends LDActivityPop {
	
	/**
	 * Extra key read in onCreate; when it is true, the base attack and defence are shown, and
	 * otherwise the effected values.
	 */
	public static String SHOW_MAX_LEVEL = "show max level";
	protected Warrior warrior;
	/**
	 * Filled with star views in onResume and released in onDestroy.
	 */
	protected LinearLayout llRankStar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the view lookups below, so any layout a subclass supplies must contain the
		// same view ids.
		setLayout();
		
		Intent intent = getIntent();
		// The caller must supply this extra, because every following step dereferences warrior.
		warrior = (Warrior)intent.getSerializableExtra("warriorObject");
		
		// REQUIRED DISPLAY UNIQUE ITEMS
		new LDUniqueItemDisplayHelper(this).displayUniqueItem(warrior.getUniqueItems());
		
		new LDSkillDisplayHelper(this).displayWarriorSkill(warrior.getSkills());
		
		llRankStar = (LinearLayout)findViewById(R.id.list_item_my_unit_list_unit_star);
		LDNetworkImageView ivUnitGraphic = (LDNetworkImageView)findViewById(R.id.postPopTopOtherProfileWarriorStatusIvUnit);
		LDTextViewBold tvAtk = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusTvAtk);
		LDTextViewBold tvDef = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusTvDef);
		LDTextViewBold tvExp = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusTvExp);
		
		tvAtk.setTextColor(getResources().getColor(warrior.isAttackEffected() ? R.color.textcolor_blue_ff203f : R.color.textcolor_default));
        tvDef.setTextColor(getResources().getColor(warrior.isDefenceEffected() ? R.color.textcolor_blue_ff203f : R.color.textcolor_default));
		
		ivUnitGraphic.setImageUrl(warrior.getUnitCardImageRegular());
		
		
		LDTextViewBold tvUnitExp = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusUnitExpTv);
		LDTextViewBold tvUnitLevel = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusUnitLvTv);
		LDTextViewBold tvUnitName = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusUnitNameTv);
		LDTextViewBold tvUnitKind = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusUnitKindTv);
		LDTextViewBold tvProfile = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusProfileTv);
		
		tvUnitLevel.setText(LDUtilities.formatNum(warrior.getLevel(), "#,###,###"));
		tvUnitName.setTextMaxLineEllipsesEnd(warrior.getName());
		tvUnitKind.setText(warrior.getUnitSeriesName());
		tvProfile.setText(warrior.getUnitDetail());
		// getBoolean returns false when the key is absent, so callers that omit SHOW_MAX_LEVEL get
		// the effected stats and the next-experience line.
		if (getIntent().getExtras().getBoolean(SHOW_MAX_LEVEL) == true) {
            tvAtk.setText(LDUtilities.formatNum(warrior.getAttack(), "#,###,###"));
            tvDef.setText(LDUtilities.formatNum(warrior.getDefence(), "#,###,###"));
            tvUnitExp.setText(" (" + getResources().getString(R.string.post_ld_lister_space_short_time_lv) + ")");
        } else {
            tvAtk.setText(LDUtilities.formatNum(warrior.getEffectedAttack(), "#,###,###"));
            tvDef.setText(LDUtilities.formatNum(warrior.getEffectedDefence(), "#,###,###"));
            tvUnitExp.setText(" (" + getResources().getString(R.string.post_screen_pop_lover_parameter_01) + " " + LDUtilities.formatNum(warrior.getNextExp(), "#,###,###") + ")");
        }
		
		findViewById(R.id.postActivityPopTopTitleWhiteCloseBtn).setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				back();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, using the rank and evolution count of the warrior read in
		// onCreate.
		LDAPIAllWarriors.generateStars(this, llRankStar, warrior.getRank(), warrior.getNumEvolved());
		super.onResume();
	}
	
	/**
	 * Subclasses override this to swap in their own layout.
	 */
	protected void setLayout() {
        setContent(R.layout.screen_pop_top_other_profile_warrior_status);
    }
    
    @Override
    protected void onDestroy() {
    	// Releases the star container that onResume filled.
    	releaseLinearLayout(llRankStar);
    	super.onDestroy();
    }
}

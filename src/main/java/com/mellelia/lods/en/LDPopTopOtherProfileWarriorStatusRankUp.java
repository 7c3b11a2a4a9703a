/*
 * Reuses the parent warrior status popup with a rank-up layout and banner, and also shows the
 * warrior's evolution count as text.
 */
package com.mellelia.lods.en;

import android.os.Bundle;

import com.mellelia.lods.en.custom.views.LDTextViewBold;

public class LDPopTopOtherProfileWarriorStatusRankUp extends LDPopTopOtherProfileWarriorStatus {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after the parent's onCreate, which has already set the layout and read warrior.
		LDTextViewBold tvLevelString = (LDTextViewBold)findViewById(R.id.postPopTopOtherProfileWarriorStatusRankUpLvString);
		tvLevelString.setText(String.valueOf(warrior.getNumEvolved()));
	}
    
    @Override
    protected void setLayout() {
        setContent(R.layout.screen_pop_top_other_profile_warrior_status_rank_up, R.drawable.chara_banner_ballacchioni);
    }
}

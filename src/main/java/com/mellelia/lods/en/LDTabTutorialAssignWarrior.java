/*
 * First tutorial step for assigning warriors. It sets the tutorial layout, bounces an arrow image,
 * and draws a row of sub tabs that look like tabs but cannot be tapped. It loads the warriors grid
 * through LDAPIAllWarriors once on creation and again each time the available-warriors button is
 * tapped.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LDTabTutorialAssignWarrior extends LDActivityTabTutorial {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lod_ui_tutorial_warrior_set);
		
		Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
		// REVERSE makes each repeat play the bounce backwards, so the arrow moves back and forth
		// instead of jumping back to its start.
		bounce.setRepeatMode(Animation.REVERSE);

		// Start animating the image
		final ImageView slideUpIv = (ImageView) findViewById(R.id.slideupImage);
		slideUpIv.startAnimation(bounce);
		
		List<String> subTabContents = Arrays.asList(this.getResources().getStringArray(R.array.lod_arr_guild_pop_up_tabs));
		List<Integer> subTabIDs = new ArrayList<Integer>();
		// Only the first entry is the select drawable, in line with the selected index 0 passed to
		// LDSubTabs below.
		subTabIDs.add(R.drawable.lod_dashboard_guild_1_select);
		subTabIDs.add(R.drawable.lod_dashboard_guild_1_default);
		subTabIDs.add(R.drawable.lod_dashboard_guild_1_default);
		subTabIDs.add(R.drawable.lod_dashboard_guild_btn_communicate);
		LinearLayout subTab = (LinearLayout) findViewById(R.id.lod_ui_tutorial_warrior_set_sub_tab_container);
		LDSubTabs tabs = new LDSubTabs(LDTabTutorialAssignWarrior.this, subTabContents, subTabIDs, 0);
		tabs.setTextSizeDimensionID(R.dimen.text_size_14);
		tabs.isBold(true);
		tabs.generateTabs(subTab);
		// Remove the onCLick of the sub tabs
		for(int i = 0; i < subTab.getChildCount(); i++)
		{
			// This runs after generateTabs, since the child views exist only once the tabs have
			// been generated. The tabs stay visible but ignore taps.
			subTab.getChildAt(i).setClickable(false);
		}
		
		findViewById(R.id.lod_btn_available_warrior_warriors).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				loadWarriors();
			}
		});
		
		loadWarriors();
	}
	
	final void loadWarriors(){
		// onCreate and the button both call this, so both paths load the grid with the same
		// arguments.
		LDAPIAllWarriors.loadWarriorsGridView(LDTabTutorialAssignWarrior.this, 0, null, 0, null);
	}
}

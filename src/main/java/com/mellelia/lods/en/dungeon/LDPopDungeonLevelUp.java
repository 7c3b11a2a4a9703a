/*
 * Level-up popup. It plays a sound, uses the message extra as its title, and shows level, energy,
 * attack and defence before and after, read from static fields on LDUser. The PRE_ fields must
 * already hold the old stats when the popup opens, because it only reads them. The button returns
 * RESULT_OKAY_LEVELUP and closes.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopDungeonLevelUp extends LDActivityPop {
	
public static final String INTENT_EXTRA_MSG = "message";
	
	public static final String INTENT_EXTRA_POP = "popup";
	/**
	 * Result code 300, which the launching screen can compare against to detect that the level-up
	 * popup was dismissed.
	 */
	public static final int RESULT_OKAY_LEVELUP = 300;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContent(R.layout.pop_lv_up_content);
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.PLAYER_LEVEL_UP);
		
		Intent currentIntent = getIntent();
		String message = 
				currentIntent.getStringExtra(INTENT_EXTRA_MSG);
		
		LDTextViewBold titleTextView = (LDTextViewBold) findViewById(2131231793);
		titleTextView.setText(message);
		
		LDTextViewBold preLevelTextView = (LDTextViewBold) findViewById(R.id.preLevelTextView);
		// The before and after rows are filled in the same order: level, energy, attack, defence.
		preLevelTextView.setText(String.valueOf(LDUser.PRE_LEVEL));
		
		LDTextViewBold preEnergyTextView = (LDTextViewBold) findViewById(R.id.preEnergyTextView);
		preEnergyTextView.setText(String.valueOf(LDUser.PRE_STORY_VITAL));
		
		LDTextViewBold preAttackTextView = (LDTextViewBold) findViewById(R.id.preAttackTextView);
		// Attack and defence go through formatNum with the grouping pattern "#,###,###", while
		// level and energy are shown as plain String.valueOf text.
		preAttackTextView.setText(LDUtilities.formatNum(LDUser.PRE_TOTAL_ATTACK, "#,###,###"));
		
		LDTextViewBold preDefenceTextView = (LDTextViewBold) findViewById(R.id.preDefenceTextView);
		preDefenceTextView.setText(LDUtilities.formatNum(LDUser.PRE_TOTAL_DEFENCE, "#,###,###"));
		
		LDTextViewBold levelTextView = (LDTextViewBold) findViewById(R.id.levelTextView);
		levelTextView.setText(String.valueOf(LDUser.LEVEL));
		
		LDTextViewBold energyTextView = (LDTextViewBold) findViewById(R.id.energyTextView);
		// Energy after the level-up is the new maximum, MAX_STORY_VITAL, while the before value is
		// PRE_STORY_VITAL.
		energyTextView.setText(String.valueOf(LDUser.MAX_STORY_VITAL));		
		
		LDTextViewBold attackTextView = (LDTextViewBold) findViewById(R.id.attackTextView);
		attackTextView.setText(LDUtilities.formatNum(LDUser.TOTAL_ATTACK, "#,###,###"));
		
		LDTextViewBold defenceTextView = (LDTextViewBold) findViewById(R.id.defenceTextView);
		defenceTextView.setText(LDUtilities.formatNum(LDUser.TOTAL_DEFENCE, "#,###,###"));
		
		// The close button sets the level-up result code before finishing, so the caller receives
		// it in its result callback.
		findViewById(2131230724).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setResult(RESULT_OKAY_LEVELUP);
				finish();
			}
		});
		
	}
	
}

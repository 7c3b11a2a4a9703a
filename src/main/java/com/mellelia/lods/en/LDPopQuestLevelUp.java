/*
 * Shows the player level-up popup. It plays the level-up sound, shows the passed message, and
 * lists before-and-after values for level, story vital, attack and defence. It reads these values
 * from static fields on LDUser when the popup is created. The OK button and the back key both go
 * through onBackPressed, which returns RESULT_OKAY_LEVELUP together with the launching intent.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopQuestLevelUp extends LDActivityPop {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_quest_level_up);
		
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.PLAYER_LEVEL_UP);
		
		Intent intent = getIntent();
		
		String message = intent.getStringExtra("messageExtra");

		// The rows below only read LDUser's static fields: the PRE_ values fill the current column
		// and the plain values fill the renewed one. Attack and defence use the #,###,### grouping
		// pattern.
		LDTextViewBold text = (LDTextViewBold) findViewById(R.id.quest_level_up_pop_message_text);
		text.setText(message);
		
		((LDTextViewBold) findViewById(R.id.quest_level_up_item_current_lv_num)).setText(String.valueOf(LDUser.PRE_LEVEL));
		((LDTextViewBold) findViewById(R.id.quest_level_up_item_current_size_num)).setText(String.valueOf(LDUser.PRE_STORY_VITAL));
		((LDTextViewBold) findViewById(R.id.quest_level_up_item_current_attack_num)).setText(LDUtilities.formatNum(LDUser.PRE_TOTAL_ATTACK, "#,###,###"));
		((LDTextViewBold) findViewById(R.id.quest_level_up_item_current_defense_num)).setText(LDUtilities.formatNum(LDUser.PRE_TOTAL_DEFENCE, "#,###,###"));

		((LDTextViewBold) findViewById(R.id.quest_level_up_item_renew_lv_num)).setText(String.valueOf(LDUser.LEVEL));
		((LDTextViewBold) findViewById(R.id.quest_level_up_item_renew_size_num)).setText(String.valueOf(LDUser.MAX_STORY_VITAL));
		((LDTextViewBold) findViewById(R.id.quest_level_up_item_renew_attack_num)).setText(LDUtilities.formatNum(LDUser.TOTAL_ATTACK, "#,###,###"));
		((LDTextViewBold) findViewById(R.id.quest_level_up_item_renew_defense_num)).setText(LDUtilities.formatNum(LDUser.TOTAL_DEFENCE, "#,###,###"));
		
		// OKボタンが押され場合はこの画面を閉じる。
		findViewById(R.id.quest_level_up_button_close).setOnClickListener(new OnControlledClickListener() {
			// Calling onBackPressed lets the button and the back key share one result path.
			@Override
			public void onControlledClick(View v) {
				//パラメータは設定済のため、そのまま返却
				onBackPressed();
			}
		});
		
	}

	/**
	 * The result is set before super.onBackPressed, so it reaches the caller however the popup
	 * closes. The launching intent goes back unchanged, extras included.
	 */
	@Override
	public void onBackPressed() {
		setResult(LDTabTopQuestMain.RESULT_OKAY_LEVELUP, getIntent());
		super.onBackPressed();
	}
}

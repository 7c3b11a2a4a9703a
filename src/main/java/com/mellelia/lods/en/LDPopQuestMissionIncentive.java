/*
 * Shows the mission reward popup. After a sound effect it reads the resultJSON and messageExtra
 * extras, shows the message, and fills in the reward name and image from the item object of the
 * parsed JSON. The OK button returns RESULT_OKAY_POPUP and closes the popup with back().
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopQuestMissionIncentive extends LDActivityPop {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_quest_mission_incentive);
		
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.BATTLE_KILLED);
		
		Intent i = getIntent();
		
		// 報酬を受け取ります。
		String result = i.getStringExtra("resultJSON");
		JsonNode json = LDUtilities.getJsonNode(result);

		String message = i.getStringExtra("messageExtra");
		TextView popupMessage = (TextView) findViewById(R.id.pop_message_text);
		popupMessage.setText(message);
		
		// path never returns null. If item is absent, this is a missing node, so name and
		// itemImage read as null instead of throwing.
		JsonNode rewardItem = json.path("item");
		
		TextView name = (TextView) findViewById(R.id.quest_mission_incentive_item_name);
		name.setText(rewardItem.path("name").getTextValue());
		
		LDNetworkImageView image = (LDNetworkImageView) findViewById(R.id.quest_mission_incentive_item_image);
		image.setImageUrl(rewardItem.path("itemImage").getTextValue());
		
		findViewById(R.id.quest_mission_incentive_button_ok).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// 前ページに遷移のフラグを返却
				setResult(LDTabTopQuestMain.RESULT_OKAY_POPUP);
				back();
			}
		});
	}


}

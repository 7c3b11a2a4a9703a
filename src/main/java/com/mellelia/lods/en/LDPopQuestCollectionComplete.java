/*
 * Shows the popup for a completed quest collection. It plays the completion sound, reads the
 * resultJSON and messageExtra extras, shows the message, and fills up to six reward slots from
 * completeInfo.treasureList. The close button returns RESULT_OKAY_POPUP and the inventory button
 * returns RESULT_COLLECTION_COMPLETE; both then close the popup with back().
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopQuestCollectionComplete extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_quest_collection_complete);

		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COLLECTION_COMPLETED);
		
		Intent i = getIntent();
		
		// 図鑑完成の情報を取り出します。
		String result = i.getStringExtra("resultJSON");
		JsonNode json = LDUtilities.getJsonNode(result);
		
		String message = i.getStringExtra("messageExtra");
		
		ViewGroup popup = (ViewGroup) findViewById(R.id.quest_collection_complete_message_holder);
		TextView popupMessage = (TextView) popup.findViewById(R.id.pop_message_text);
		popupMessage.setText(message);
		
		setItems(json);
		
		findViewById(R.id.quest_collection_complete_button_close).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// RESULT_OKAY_POPUP marks a plain close, unlike the inventory button's
				// RESULT_COLLECTION_COMPLETE.
				setResult(LDTabTopQuestMain.RESULT_OKAY_POPUP);
				back();
			}
		});
		
		findViewById(R.id.quest_collection_complete_button_inventory).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// インベントリに遷移します。
				Intent i = new Intent(LDPopQuestCollectionComplete.this, LDTabMenuInventoryItems.class);
				i.putExtra("sortBy", 3);
				// The inventory screen is started before the result is set and back() is called,
				// so it opens while this popup closes.
				startActivityTranslucent(i);
				
				// 前ページに遷移のフラグを返却
				setResult(LDTabTopQuestMain.RESULT_COLLECTION_COMPLETE);
				back();
			}
		});
	}

	/**
	 * Slot i uses collectionImageIds[i] and collectionNumIds[i]. setItems loops over the length of
	 * the first array, so both arrays must stay the same size.
	 */
	private int []collectionImageIds = {
		R.id.quest_collection_complete_image_1,
		R.id.quest_collection_complete_image_2,
		R.id.quest_collection_complete_image_3,
		R.id.quest_collection_complete_image_4,
		R.id.quest_collection_complete_image_5,
		R.id.quest_collection_complete_image_6,
	}; 
	private int []collectionNumIds = {
			R.id.quest_collection_complete_num_1,
			R.id.quest_collection_complete_num_2,
			R.id.quest_collection_complete_num_3,
			R.id.quest_collection_complete_num_4,
			R.id.quest_collection_complete_num_5,
			R.id.quest_collection_complete_num_6,
		}; 
	
	/**
	 * Fills the slots from treasureList by index. Jackson's path never returns null, so a missing
	 * entry gives a node whose getTextValue is null and getIntValue is 0. For example, with four
	 * treasures, slots 5 and 6 get a null image URL and the text 0.
	 */
	private void setItems(JsonNode root) {
		// 内容を設定します。
		JsonNode rewardItems = root.path("completeInfo").path("treasureList");
		ViewGroup popup = (ViewGroup) findViewById(R.id.quest_collection_complete_item_holder);

		// The bound is the slot count, not the list size, so treasures after the sixth are not
		// shown.
		int l = collectionImageIds.length;
		
		// 報酬を表示します。
		for(int i=0; i<l; i++) {
			JsonNode aItem = rewardItems.path(i);
			
			LDNetworkImageView image = (LDNetworkImageView) findViewById(collectionImageIds[i]);
			image.setImageUrl(aItem.path("thumb_nail").getTextValue());
			
			TextView num = (TextView) popup.findViewById(collectionNumIds[i]);
			num.setText(String.valueOf(aItem.path("num").getIntValue()));
		}
	} 
}

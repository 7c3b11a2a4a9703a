/*
 * Popup shown when a collection is completed. It plays a sound, puts the message extra in the
 * header title, and fills six slots with a thumbnail and count taken from
 * completeInfo.treasureList in the JSON extra. OK returns RESULT_OKAY_POPUP and close returns
 * RESULT_VIEW_COLLECTION; both leave through back().
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopDungeonCollectionComplete extends LDActivityPop {
	public static final String INTENT_EXTRA_RESULT_JSON = "resultJSON";
	public static final String INTENT_MSG_EXTRA = "messageExtra";
	/**
	 * Parallel with collectionNumIds: index i pairs slot i's image with its count, and the length
	 * of this array sets how many slots are filled.
	 */
	private int[] collectionImageIds = {R.id.imageCollectionItem_0, R.id.imageCollectionItem_1, 
			R.id.imageCollectionItem_2, R.id.imageCollectionItem_3,
			R.id.imageCollectionItem_4, R.id.imageCollectionItem_5};

	private int[] collectionNumIds = {R.id.collectionNumTextView_0, R.id.collectionNumTextView_1, 
			R.id.collectionNumTextView_2, R.id.collectionNumTextView_3,
			R.id.collectionNumTextView_4, R.id.collectionNumTextView_5};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContent(R.layout.pop_ld_dungeon_collection_complete);
		
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COLLECTION_COMPLETED);
		
		Intent currentIntent = getIntent();
		String jsonString = currentIntent.getStringExtra(INTENT_EXTRA_RESULT_JSON);
		JsonNode externalData = LDUtilities.getJsonNode(jsonString);
		String messageExtra = currentIntent.getStringExtra(INTENT_MSG_EXTRA);
		ViewGroup popHeader = (ViewGroup) findViewById(R.id.form_header);
		// The title is looked up inside the header group rather than across the whole layout.
		TextView txtTitle = (TextView) popHeader.findViewById(2131232426);
		txtTitle.setText(messageExtra);
		
		setItems(externalData);
		
		findViewById(R.id.buttonOK).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setResult(LDDungeonMain.RESULT_OKAY_POPUP);
				back();
			}
		});
		
		findViewById(R.id.buttonClose).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setResult(LDDungeonMain.RESULT_VIEW_COLLECTION);
				back();
			}
		});
	}

	/**
	 * Always fills all six slots, whatever the list length. With a four-entry list, slots 4 and 5
	 * get a null image URL (getTextValue of a missing node) and the count "0" (getIntValue of a
	 * missing node).
	 */
	private void setItems(JsonNode externalData) {
		JsonNode treasureList = externalData.path("completeInfo").path("treasureList");
		 
		ViewGroup collectionForm = (ViewGroup)findViewById(R.id.collectionInfo); 
		int size = collectionImageIds.length;
		for (int i=0;i<size;i++) {
			JsonNode jsonNode = treasureList.path(i);
			LDNetworkImageView collectionImageView 
			  = (LDNetworkImageView) findViewById(collectionImageIds[i]);
			// The thumbnail key is "thumb_nail"; a non-text value also gives null here.
			collectionImageView.setImageUrl(jsonNode.path("thumb_nail").getTextValue());
			
			TextView collectionNum 
			  = (TextView) collectionForm.findViewById(collectionNumIds[i]);
			collectionNum.setText(String.valueOf(jsonNode.path("num").getIntValue()));
		}
	}
}

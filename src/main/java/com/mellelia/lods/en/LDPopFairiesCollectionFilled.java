/*
 * Shows a completed fairy collection. It plays the completion sound, titles the pop-up with the
 * first completeInfo entry's name, and fills six fixed image and count slots from that entry's
 * treasureList. The back button finishes with result code 2 and an intent for
 * LDPopTopFairiesCollected holding the same JSON. The inventory button opens
 * LDTabMenuInventoryItems with sortBy 3. Each creation also sets the static COLLECTION_COMPLETE to
 * 0.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.top.fairies.LDPopTopFairiesCollected;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopFairiesCollectionFilled extends LDActivityPop {
	
	/**
	 * Static, so it is shared by every instance and outlives the activity; it starts at 1 and each
	 * onCreate sets it to 0.
	 */
	public static int COLLECTION_COMPLETE = 1;
	/**
	 * Parallel arrays where index i pairs an image view with its count view; their length of six
	 * fixes how many treasures are shown.
	 */
	private int collectionImageIds[] = {
			R.id.PopFairiesCompleteImage1, R.id.PopFairiesCompleteImage2, R.id.PopFairiesCompleteImage3, 
			R.id.PopFairiesCompleteImage4, R.id.PopFairiesCompleteImage5, R.id.PopFairiesCompleteImage6};
	private int collectionNumIds[] = {
			R.id.PopFairiesCompleteNum1, R.id.PopFairiesCompleteNum2, R.id.PopFairiesCompleteNum3, 
			R.id.PopFairiesCompleteNum4, R.id.PopFairiesCompleteNum5, R.id.PopFairiesCompleteNum6};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_fairies_collection_complete);
		COLLECTION_COMPLETE = 0;

		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COLLECTION_COMPLETED);
		JsonNode jsonNode = LDUtilities.getJsonNode(getIntent().getStringExtra("resultJSON"));
		
		// get(0) returns null when completeInfo is empty or missing, so the JSON must contain at
		// least one entry.
		setItems(jsonNode.path("completeInfo").get(0).get("treasureList"));
		TextView fairyCollectionTitle = ((TextView) findViewById(R.id.Pop_Fairies_Deposit_Title));
		fairyCollectionTitle.setText((jsonNode.path("completeInfo").get(0).get("name").asText()));

		TextView description = ((TextView) findViewById(R.id.Pop_Fairies_Coin_Description));
		description.setText(R.string.questTreasureSubmitted);

		findViewById(R.id.ButtonBack).setOnClickListener(new OnControlledClickListener(){
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDPopTopFairiesCollected.class);
				intent.putExtra("resultJSON", jsonNode.toString());
				// Result code 2 is used instead of RESULT_OK, so the caller has to check for 2.
				LDPopFairiesCollectionFilled.this.setResult(2, intent);
				LDPopFairiesCollectionFilled.this.finish();
			}
		});
		
		findViewById(R.id.Pop_Fairies_Check_Inventory).setOnClickListener(new OnControlledClickListener(){
			public void onControlledClick(View v) {
				Intent nextActivity = new Intent(LDPopFairiesCollectionFilled.this, LDTabMenuInventoryItems.class);
				nextActivity.putExtra("sortBy", 3);
				startActivityTranslucent(nextActivity);
			}
		});
	}
	
	/**
	 * Fills the slots in order. path(i) past the end of the list gives a missing node, so a
	 * four-item list leaves slots 5 and 6 with a null image URL and the count "0". Items after the
	 * sixth are ignored.
	 */
	private void setItems(JsonNode elm){
		ViewGroup dataLayout = (ViewGroup) findViewById(R.id.PopFairiesCompleteWrapper);
		int length = collectionImageIds.length;
		LDNetworkImageView networkImageViewItem;
		TextView textViewItem;
		for(int i = 0; i < length; i++){
			JsonNode item = elm.path(i);
			
			networkImageViewItem = ((LDNetworkImageView) findViewById(collectionImageIds[i]));
			networkImageViewItem.setImageUrl(item.path("thumb_nail").getTextValue());
			
			// Count views are looked up inside the wrapper, while image views are looked up in the
			// whole layout.
			textViewItem = ((TextView) dataLayout.findViewById(collectionNumIds[i]));
			textViewItem.setText(String.valueOf(item.path("num").getIntValue()));
			
		}
	}
}

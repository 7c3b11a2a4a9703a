/*
 * Shows the tutorial popup for a filled collection. It plays a completion sound, fills six image
 * slots from the "resultJSON" extra and resets the static COLLECTION_COMPLETE to 0. Closing
 * returns RESULT_OK with an intent for LDPopTopFairiesCollected that carries the JSON and a
 * tutorial flag. The arrange button opens the inventory with sort mode 3 and returns result code
 * 6.
 */
package com.mellelia.lods.en.top.fairies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopTutorialFairiesCollectionFilled extends LDActivityPop {
	public static final String INTENT_EXTRA_TUTORIAL = "tutorial";
	/**
	 * A mutable static that starts at 1. onCreate sets it to 0 on every creation, and the value
	 * lasts for the rest of the process.
	 */
	public static int COLLECTION_COMPLETE = 1;
	
	private int collectionImageIds[] = { R.id.imgCollect1, R.id.imgCollect2, R.id.imgCollect3,
			R.id.imgCollect4, R.id.imgCollect5, R.id.imgCollect6 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.fairies_collection_filled);
		
		COLLECTION_COMPLETE = 0;
		LDSoundManager.playSoundEffects(SOUND.COLLECTION_COMPLETED);

		final String resultJSON = getIntent().getStringExtra("resultJSON");
		final JsonNode rootNode = LDUtilities.getJsonNode(resultJSON);

		setItems(rootNode);
		((TextView)findViewById(R.id.textViewRewards)).setText(R.string.string_leader_selected);
		findViewById(R.id.closeCrossImg).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View view) {
				Intent data = new Intent(getApplicationContext(),
						LDPopTopFairiesCollected.class);
					data.putExtra("resultJSON",
							rootNode.toString());
					data.putExtra(INTENT_EXTRA_TUTORIAL, true);
					setResult(RESULT_OK, data);
					finish();
								
			}
		});
		findViewById(R.id.btnArrangeItems).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				Intent i = new Intent(LDPopTutorialFairiesCollectionFilled.this, LDTabMenuInventoryItems.class);
				i.putExtra("sortBy", 3);
				startActivityTranslucent(i);
				setResult(6);
				back();
				
			}
		});
			
	}

	private void setItems(JsonNode rootNode) {

		// Only the first completeInfo entry is read. Treasures past the sixth are not shown. When
		// there are fewer than six, path(i) gives a missing node, so that slot gets a null URL.
		JsonNode treasureList = rootNode.path("completeInfo").get(0).path(
				"treasureList");
		int lengths = collectionImageIds.length;
		for (int i = 0; i < lengths; i++) {
			JsonNode treasure = treasureList.path(i);
			LDNetworkImageView imageView = (LDNetworkImageView) findViewById(collectionImageIds[i]);
			imageView.setImageUrl(
					treasure.path("thumb_nail").getTextValue());
		}
		
	}
}

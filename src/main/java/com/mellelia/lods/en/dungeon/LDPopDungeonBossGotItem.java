/*
 * Popup that announces an item dropped by a boss. It plays a sound, parses the JSON string extra,
 * and shows the name and thumbnail of its "item" object. OK returns RESULT_OKAY_POPUP to the
 * launching screen and closes.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopDungeonBossGotItem extends LDActivityPop {

	public static final String INTENT_EXTRA_POP = "popup";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContent(R.layout.pop_boss_got_item_content);
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);

		Intent currentIntent = getIntent();
		String jsonString = currentIntent.getStringExtra(INTENT_EXTRA_POP);
		// path() is used instead of get(), so a missing "item" object or field gives Jackson's
		// missing node rather than null.
		JsonNode jsonNode = LDUtilities.getJsonNode(jsonString).path("item");
		
		TextView itemNameTextView = (TextView) findViewById(R.id.txtItemName);
		itemNameTextView.setText(jsonNode.path("name").asText());
		
		LDNetworkImageView itemThumbImageView = (LDNetworkImageView) findViewById(R.id.itemImage);
		itemThumbImageView.setImageUrl(jsonNode.path("itemThumbnail").asText());
		
		findViewById(R.id.buttonOK).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// This result code tells the launching screen that the popup was acknowledged.
				setResult(LDDungeonMain.RESULT_OKAY_POPUP);
				finish();
			}
		});
		
	}
	
}

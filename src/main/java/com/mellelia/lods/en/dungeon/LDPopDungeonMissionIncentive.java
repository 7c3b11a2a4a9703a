/*
 * Shows a popup that announces a mission incentive. It plays a sound, parses the JSON string
 * passed in the "popup" extra, and fills the next round number, thumbnail, name and message views
 * from it. Closing returns result 301 to the caller and finishes.
 */
package com.mellelia.lods.en.dungeon;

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

/** ミッション：プリセントゲットポップアップ */
public class LDPopDungeonMissionIncentive extends LDActivityPop {

	/** Intent */
	public static final String INTENT_EXTRA_POP = "popup";
	/** RESULT PRIZE GET OK */
	public static final int RESULT_OKAY_MISSION_INCENTIVE = 301;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.pop_dungeon_mission_incentive);

		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SECRET_BOX_OPEN);

		// Every field is read through path(), so an absent key gives a missing node and the chain
		// does not throw.
		JsonNode jsonNode = LDUtilities.getJsonNode(getIntent().getStringExtra(INTENT_EXTRA_POP));

		((TextView) findViewById(R.id.mission_round)).setText(jsonNode.path("incentiveInfo").path("nextIncentiveRoundNumber").asText());

		// This is the same "incentiveInfo" node read for the round number above; the thumbnail and
		// name come from it, while the message comes from the top level.
		JsonNode node = jsonNode.path("incentiveInfo");
		LDNetworkImageView incentiveImage = (LDNetworkImageView) findViewById(R.id.incentive_image);
		incentiveImage.setImageUrl(node.path("thumbnail").asText());
		((TextView) findViewById(R.id.incentive_name)).setText(node.path("name").asText());
		((TextView) findViewById(R.id.info_text)).setText(jsonNode.path("message").asText());

		findViewById(R.id.close).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				// Code 301 lets the launching screen tell this popup's close apart from other
				// results.
				setResult(RESULT_OKAY_MISSION_INCENTIVE);
				finish();
			}
		});
	}

}

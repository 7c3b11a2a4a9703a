/*
 * Shows the dungeon-entry popup. It plays a sound, shows the "message" field of the JSON passed in
 * the "popup" extra, and on close returns LDDungeonMain's popup result code and finishes.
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

import org.codehaus.jackson.JsonNode;

/** ダンジョン突入ポップアップ */
public class LDPopDungeonRushIn extends LDActivityPop {
	public static String INTENT_EXTRA_POP = "popup";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.pop_dungeon_rush_in);

		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.BATTLE_KILLED);

		JsonNode jsonNode = LDUtilities.getJsonNode(getIntent().getStringExtra(INTENT_EXTRA_POP));

		TextView message = (TextView) findViewById(R.id.message);

		// The message is read with path(), so a missing field does not throw.
		message.setText(jsonNode.path("message").asText());

		findViewById(R.id.close).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// The result code is taken from LDDungeonMain, so it matches that screen's own
				// constant.
				setResult(LDDungeonMain.RESULT_OKAY_POPUP);
				finish();
			}
		});
	}
}

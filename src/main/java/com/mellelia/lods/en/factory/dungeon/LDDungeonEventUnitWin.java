/*
 * Shows the won unit's image and name for the unit-win dungeon event, playing a sound as the view
 * is filled.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUnitWin extends LDDungeonEvent {

	/**
	 * The empty body overrides the inherited sub-view update, so nothing runs for this event at
	 * that step.
	 */
	@Override
	public void updateSubView(LDDungeonMain main, View view, JsonNode root) {
	}

	@Override
	public void updateValue(JsonNode root, LDDungeonMain main, View view) {
		LDNetworkImageView image = (LDNetworkImageView) view.findViewById(2131233596);
		TextView msg = (TextView) view.findViewById(2131233611);

		final JsonNode monster = root.path("unit");

		LDSoundManager.playSoundEffects(SOUND.COMMON_02);

		// An absent image or name field becomes an empty string through asText rather than null.
		image.setImageUrl(monster.path("image").asText());
		msg.setText(monster.path("name").asText());
	}

	public LDDungeonEventUnitWin() {
		super(LDDungeonManager.UNIT_WIN, 2131361990, 2131099753, View.VISIBLE, View.VISIBLE, false,
				false, null, false);
	}

}

/*
 * Handles level-up by opening the LDPopDungeonLevelUp activity rather than filling an inline view,
 * since updateValue does nothing. The popup is taken from popUpList at main's popup pointer, and
 * its result comes back to main under REQUEST_CODE_DUNGEON.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.dungeon.LDPopDungeonLevelUp;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventLevelUp extends LDDungeonEvent {
	public LDDungeonEventLevelUp() {
		super(
				LDDungeonManager.LV_UP, 
				-1, 
				-1, 
				View.VISIBLE, 
				View.VISIBLE, 
				true, 
				false, 
				null,
				false);
	}

	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
	}

	@Override
	public void showDungeonPopUp(final LDDungeonMain main, final JsonNode json) {
		
		// A pointer past the end of popUpList gives a missing node, so the message extra is empty.
		final JsonNode popup = json.path("popUpList").path(main.getPopupPointer());

		Intent intent = new Intent(main, LDPopDungeonLevelUp.class);
		intent.putExtra("popup", popup.toString());
		intent.putExtra("message", popup.path("message").asText());
		main.startActivityForResult(intent, LDDungeonMain.REQUEST_CODE_DUNGEON);
		
	}	
	 
}

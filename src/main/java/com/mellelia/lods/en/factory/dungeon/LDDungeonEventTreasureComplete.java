/*
 * Shows the collection-complete popup activity for the popUpList entry at main's popup pointer.
 * The whole entry is passed as a JSON string and its message separately, and the result returns
 * under REQUEST_CODE_DUNGEON.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.dungeon.LDPopDungeonCollectionComplete;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventTreasureComplete extends LDDungeonEvent {
	public LDDungeonEventTreasureComplete() {
		super(
				LDDungeonManager.TREASURE_COMPLETE, 
				-1, 
				-1, 
				View.VISIBLE, 
				View.VISIBLE, 
				true, 
				false, 
				SOUND.COLLECTION_COMPLETED,
				false);
	}

	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
	}
	@Override
	public void showDungeonPopUp(final LDDungeonMain main, final JsonNode json) {
		final JsonNode popup = json.path("popUpList").path(main.getPopupPointer());
		final Intent intent = new Intent(main, LDPopDungeonCollectionComplete.class);
		// String.valueOf calls the node's toString, giving the same JSON text the other popup
		// events pass. The keys here are resultJSON and messageExtra, not the popup and message
		// keys the level-up event uses.
		intent.putExtra("resultJSON", String.valueOf(popup));
		intent.putExtra("messageExtra", popup.path("message").asText());
		main.startActivityForResult(intent, LDDungeonMain.REQUEST_CODE_DUNGEON);
		
	}	
}

/*
 * Opens the LDPopDungeonRushIn activity for the popUpList entry at main's popup pointer, passing
 * that entry as JSON text and expecting the result back under REQUEST_CODE_DUNGEON. updateValue
 * fills nothing.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.dungeon.LDPopDungeonRushIn;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventRush extends LDDungeonEvent {
	public LDDungeonEventRush() {
		super(
				LDDungeonManager.RUSH, 
				2131362329, 
				2131099750, 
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
		final JsonNode popup = json.path("popUpList").path(main.getPopupPointer());
		
		// The bonus-remaining view is changed through runOnUiThread, so the change runs on the UI
		// thread whichever thread calls showDungeonPopUp.
		main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				main.updateBonusRemainingView(false);
			}
		});
		
		final Intent intent = new Intent(main, LDPopDungeonRushIn.class);
		intent.putExtra(LDPopDungeonRushIn.INTENT_EXTRA_POP, popup.toString());
		
		main.startActivityForResult(intent, LDDungeonMain.REQUEST_CODE_DUNGEON);
	}	
	 
}

/*
 * Handles the unit-reward dungeon event by starting a popup activity rather than filling a view,
 * which is why updateValue is empty.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.dungeon.LDPopDungeonBossGotItem;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUnitReward extends LDDungeonEvent {

	public LDDungeonEventUnitReward() {
		super(LDDungeonManager.UNIT_REWARD, -1, -1, View.VISIBLE, View.VISIBLE, false, false, null, false);
	}

	@Override
	public void showDungeonPopUp(LDDungeonMain main, JsonNode root) {
		// Picks the popup entry at the main screen's current popup pointer and hands it to the
		// activity as JSON text. The result comes back under the dungeon request code.
		final JsonNode popUpNode = root.path("popUpList").path(main.getPopupPointer());
		Intent intent = new Intent(main, LDPopDungeonBossGotItem.class);
		intent.putExtra("popup", popUpNode.toString());
		main.startActivityForResult(intent, LDDungeonMain.REQUEST_CODE_DUNGEON);
	}

	@Override
	public void updateValue(final JsonNode json, final LDDungeonMain main, final View view) {
	}
}

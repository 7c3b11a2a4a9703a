/*
 * Declares the event for the UNDEFINED code with an empty updateValue, so no response data is
 * shown and its behaviour comes only from the constructor arguments.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUndefined extends LDDungeonEvent {
	public LDDungeonEventUndefined() {
		super(
				LDDungeonManager.UNDEFINED,
				-1,
				-1,
				View.VISIBLE,
				View.VISIBLE,
				false,
				false, 
				null,
				false);
	}	
	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
	}

}

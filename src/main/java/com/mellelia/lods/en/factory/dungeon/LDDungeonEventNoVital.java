/*
 * Declares the no-vital event type with an empty updateValue, so it shows no response data and
 * relies only on its base constructor arguments.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventNoVital extends LDDungeonEvent {
	public LDDungeonEventNoVital() {
		super(LDDungeonManager.NO_VITAL,
				-1,
				-1,
				View.VISIBLE,
				View.VISIBLE, 
				true, 
				true,
				null,
				false);
	}	
	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
	}

}

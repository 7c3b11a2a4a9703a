/*
 * Declares the event for the NONE code with an empty updateValue, so nothing from the response is
 * drawn and only the constructor arguments take effect.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventNone extends LDDungeonEvent {
	public LDDungeonEventNone() {
		super(LDDungeonManager.NONE,
				-1,
				2131099750,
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

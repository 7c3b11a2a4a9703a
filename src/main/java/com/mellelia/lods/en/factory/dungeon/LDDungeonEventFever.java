package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;

import org.codehaus.jackson.JsonNode;

/**
 * Overrides only updateValue and leaves it empty, so nothing is written into the view.
 */
public class LDDungeonEventFever extends LDDungeonEvent {
	public LDDungeonEventFever() {
		super(
				9, 
				-1, 
				-1, 
				0, 
				0, 
				true, 
				false, 
				null,
				false);
	}
	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view){
	}

}

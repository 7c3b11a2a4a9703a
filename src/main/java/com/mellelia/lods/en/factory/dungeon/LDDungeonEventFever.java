/*
 * Declares the fever event type with an empty updateValue, so it draws no response data and relies
 * only on the arguments passed to the base constructor.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventFever extends LDDungeonEvent {
	public LDDungeonEventFever() {
		super(
				LDDungeonManager.FEVER, 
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
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view){
	}

}

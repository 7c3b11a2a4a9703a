/*
 * Declares the USER_USE_VITAL event with no layout or background (both -1) and the RECOVER sound;
 * updateValue does nothing because this event has no card content.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUserUseVital extends LDDungeonEvent {
	public LDDungeonEventUserUseVital(){
		super(
				LDDungeonManager.USER_USE_VITAL,
				-1, 
				-1, 
				View.VISIBLE, View.VISIBLE, 
				false, false,
				SOUND.RECOVER, 
				false);
	}

	@Override
	public void updateValue(final JsonNode event, final LDDungeonMain main, View v) {
	}

}

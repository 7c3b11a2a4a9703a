/*
 * Marks the dungeon run as ended: updateValue fills nothing, and updateSubView sets main's end
 * flag.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventMissionEnd extends LDDungeonEvent {
	public LDDungeonEventMissionEnd() {
		super(LDDungeonManager.MISSION_END,
				2131362326,
				2131099750,
				View.VISIBLE,
				View.VISIBLE, 
				true, 
				true,
				SOUND.QUEST_COMPLETED,
				false);
	}
	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
		
	}
	
	@Override
	public void updateSubView(final LDDungeonMain main,View view, final JsonNode json) {
		// super.updateSubView is not called here, so setting the end flag is the whole sub-view
		// step.
		main.setEnd(true);
	}
}

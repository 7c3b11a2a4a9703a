/*
 * When the sub view is updated, starts main's raid boss animation with the response, then lets the
 * base class do its own sub-view work. updateValue fills nothing.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventRaidBoss extends LDDungeonEvent {
	public LDDungeonEventRaidBoss() {
		super(LDDungeonManager.RAID_BOSS,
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
	@Override
	public void updateSubView(final LDDungeonMain main,View view, final JsonNode json) {
		main.showRaidBossAnimation(json);
		super.updateSubView(main, view, json);
	}

}

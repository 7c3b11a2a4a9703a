/*
 * Handles the raid-boss event by starting the raid boss animation for the current entry in
 * eventList. It then lets the base setQuestView continue as usual.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.api.LDAPIQuestFunctions;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventRaidBoss extends LDQuestEvent {

	public LDQuestEventRaidBoss() {
		super(LDQuestManager.RAID_BOSS, -1, -1, View.VISIBLE, View.VISIBLE, true, true, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

	@Override
	public void setQuestView(final LDTabTopQuestMain main, final View v, final JsonNode node) {
		// The current entry is chosen by the screen's event pointer, and the animation is started
		// before the base setQuestView runs.
		LDAPIQuestFunctions.showRaidBossAnimation(main, node.path("eventList").path(main.getEventPointer()));
		super.setQuestView(main, v, node);
	}

}

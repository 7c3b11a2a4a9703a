/*
 * Handles the mission-end event. It plays the quest-completed sound passed to the base class and
 * binds no card values. Its setQuestView replaces the base version without calling it. It only
 * records on the quest screen that the mission has ended and where: mission and stage come from
 * LDUser's current values, and the area comes from this reply.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventMissionEnd extends LDQuestEvent {

	public LDQuestEventMissionEnd() {
		super(LDQuestManager.MISSION_END, 2131361993, 2131099750, View.VISIBLE, View.VISIBLE, true, true, SOUND.QUEST_COMPLETED, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

	@Override
	public void setQuestView(final LDTabTopQuestMain main, final View v, final JsonNode node) {
		// The area id is taken from this event's JSON, not from LDUser like the mission and stage
		// below.
		final int areaId = node.path("area").path("areaInfo").path("id").getIntValue();
		main.setEnd(true);
		main.setMissionNo(LDUser.CURRENT_MISSION_NO);
		main.setStageId(LDUser.CURRENT_STAGE_ID);
		main.setAreaId(areaId);
	}
}

/*
 * Quest event for the MISSION_INCENTIVE type; it carries no card data, so updateValue deliberately
 * does nothing with the view.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventMissionIncentive extends LDQuestEvent {

	public LDQuestEventMissionIncentive() {
		super(LDQuestManager.MISSION_INCENTIVE, -1, -1, View.VISIBLE, View.VISIBLE, true, false, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

}

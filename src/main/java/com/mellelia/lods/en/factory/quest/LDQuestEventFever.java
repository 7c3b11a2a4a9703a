/*
 * Quest event for the FEVER type that has no card content of its own, so updateValue leaves the
 * view as it is.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventFever extends LDQuestEvent {

	public LDQuestEventFever() {
		super(LDQuestManager.FEVER, -1, -1, View.VISIBLE, View.VISIBLE, true, false, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

}

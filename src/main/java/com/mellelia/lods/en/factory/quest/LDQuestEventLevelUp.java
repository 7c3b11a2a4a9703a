package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventLevelUp extends LDQuestEvent {

	public LDQuestEventLevelUp() {
		super(50, -1, -1, 0, 0, true, false, null, false);
	}

	/**
	 * Level-up events put no node data into the view, so the method does nothing.
	 */
	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

}

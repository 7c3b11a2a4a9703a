/*
 * Quest event for the LV_UP type; it binds nothing into the card, so updateValue returns at once.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventLevelUp extends LDQuestEvent {

	public LDQuestEventLevelUp() {
		super(LDQuestManager.LV_UP, -1, -1, View.VISIBLE, View.VISIBLE, true, false, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

}

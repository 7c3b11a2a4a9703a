/*
 * Quest event for the RUSH type; the card needs no values from the JSON, so updateValue returns
 * without touching the view.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventRush extends LDQuestEvent {

	public LDQuestEventRush() {
		super(LDQuestManager.RUSH, 2131362329, 2131099750, View.VISIBLE, View.VISIBLE, true, false, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}
}

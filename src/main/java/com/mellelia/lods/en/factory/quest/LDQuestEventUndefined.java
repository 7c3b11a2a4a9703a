/*
 * Quest event for the UNDEFINED type; it shows nothing specific, and updateValue leaves the
 * supplied view unchanged.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUndefined extends LDQuestEvent {

	public LDQuestEventUndefined() {
		super(LDQuestManager.UNDEFINED, -1, -1, View.VISIBLE, View.VISIBLE, false, false, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

}

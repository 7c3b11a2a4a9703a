/*
 * Quest event for the NO_VITAL type; all of its behaviour comes from the base class, and
 * updateValue binds nothing.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventNoVital extends LDQuestEvent {

	public LDQuestEventNoVital() {
		super(LDQuestManager.NO_VITAL, -1, -1, View.VISIBLE, View.VISIBLE, true, true, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

}

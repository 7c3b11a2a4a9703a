/*
 * Quest event for the NONE type; it binds no values into its card and relies entirely on the base
 * class.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventNone extends LDQuestEvent {

	public LDQuestEventNone() {
		super(LDQuestManager.NONE, -1, 2131099750, View.VISIBLE, View.VISIBLE, true, true, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}

}

/*
 * Quest event for the TREASURE_COMPLETE type; its only distinct setting is the
 * collection-completed sound handed to the base class.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventTreasureComplete extends LDQuestEvent {

	public LDQuestEventTreasureComplete() {
		super(LDQuestManager.TREASURE_COMPLETE, -1, -1, View.VISIBLE, View.VISIBLE, true, false, SOUND.COLLECTION_COMPLETED, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		return;
	}
}

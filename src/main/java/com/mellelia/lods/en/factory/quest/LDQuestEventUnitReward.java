/*
 * Quest event type with nothing to bind: the constructor passes -1 where other event types pass a
 * layout resource, and updateValue leaves the view untouched.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUnitReward extends LDQuestEvent {

	public LDQuestEventUnitReward() {
		super(LDQuestManager.UNIT_REWARD, -1, -1, View.VISIBLE, View.VISIBLE, false, false, null, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain activity, final JsonNode questEvent, final View eventView) {
		
	}
	
}

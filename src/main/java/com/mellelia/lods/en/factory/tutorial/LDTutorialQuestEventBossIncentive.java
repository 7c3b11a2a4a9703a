/*
 * Boss-incentive tutorial event with no layout of its own; it only names LDPopTutorialItemGained
 * as its target class, and its doEvent does nothing.
 */
package com.mellelia.lods.en.factory.tutorial;

import com.mellelia.lods.en.LDPopTutorialItemGained;
import com.mellelia.lods.en.LDTabTutorialQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDTutorialQuestEventBossIncentive extends LDTutorialQuestEvent {
	public LDTutorialQuestEventBossIncentive() {
		super(LDTutorialQuestManager.BOSS_INCENTIVE, LDPopTutorialItemGained.class.getName(),
				LDTutorialQuestManager.NO_RES_ID);
	}

	@Override
	public void doEvent(LDTabTutorialQuestMain main, JsonNode rootNode) {
	}
}

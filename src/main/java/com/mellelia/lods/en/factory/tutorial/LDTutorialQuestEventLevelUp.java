/*
 * Level-up tutorial event with no layout; it only names LDPopQuestLevelUp as its target class, and
 * its doEvent is empty.
 */
package com.mellelia.lods.en.factory.tutorial;

import com.mellelia.lods.en.LDPopQuestLevelUp;
import com.mellelia.lods.en.LDTabTutorialQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDTutorialQuestEventLevelUp extends LDTutorialQuestEvent{
	public LDTutorialQuestEventLevelUp () {
		super (LDTutorialQuestManager.LEVEL_UP, LDPopQuestLevelUp.class.getName() , LDTutorialQuestManager.NO_RES_ID);
	}

	@Override
	public void doEvent(LDTabTutorialQuestMain main, JsonNode rootNode) {
		
	}
	
}

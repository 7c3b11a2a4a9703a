/*
 * Maps tutorial event codes to new event objects. getMoveOrder builds a fresh instance on every
 * call and returns null for any code that is not one of the five listed constants.
 */
package com.mellelia.lods.en.factory.tutorial;

public class LDTutorialQuestManager {
	public static final int BOSS_WIN = 20;
	public static final int BOSS_INVITE = 21;	
	public static final int BOSS_INCENTIVE = 23;
	public static final int LEVEL_UP = 50;
	public static final int BOSS_INVITE_SUCCESS = 32; 

	/**
	 * A sentinel for events without a layout; getView compares against it and returns null.
	 */
	public static final int NO_RES_ID = -1;
	
	public static LDTutorialQuestEvent getMoveOrder(int eventCode) {
		LDTutorialQuestEvent nextEvent = null;
		
		// Unmatched codes, such as 22, fall through the switch and leave nextEvent null, so
		// callers must check the result.
		switch (eventCode) {
		case BOSS_WIN :
			nextEvent = new LDTutorialQuestEventBossWin();
			break;
			
		case BOSS_INVITE :
			nextEvent = new LDTutorialQuestEventBossInvite();
			break;
			
		case BOSS_INVITE_SUCCESS:
			nextEvent = new LDTutorialQuestEventBossInviteSuccess();
			break;
			
		case BOSS_INCENTIVE :
			nextEvent = new LDTutorialQuestEventBossIncentive();
			break;
			
		case LEVEL_UP :
			nextEvent = new LDTutorialQuestEventLevelUp();
			break;
		}
		
		return nextEvent;
	}
}

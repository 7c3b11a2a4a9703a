/*
 * Maps numeric quest event codes to LDQuestEvent subclasses and sorts some codes into a
 * unit-or-boss encounter group. createQuestEvent switches on a code and builds a new event object
 * on each call. isUnitBossEncount answers a yes-or-no question about a code without building
 * anything. The codes are not contiguous, so a value between them, such as 16, matches no case in
 * either method.
 */
package com.mellelia.lods.en.factory.quest;

public class LDQuestManager {
	
	/**
	 * These values are the case labels of both switches below, so each must stay distinct; two
	 * constants with the same value would make the switch fail to compile.
	 */
	public static final int UNDEFINED    = -1;
	public static final int EVENT_USER_ENCOUNT_OTHER = 1;
	public static final int USER_ENCOUNT_GUILD       = 2;
	public static final int TREASURE_DROP     = 3;
	public static final int ITEM_DROP         = 4;
	public static final int UNIT_ENCOUNT      = 5;
	public static final int NO_VITAL          = 6;
	public static final int NONE              = 7;
	public static final int RUSH              = 8;
	public static final int FEVER             = 9;
	public static final int MISSION_END       = 10;
	public static final int BOSS_ENCOUNT      = 11;
	public static final int UNIT_TRAINING     = 12;
	public static final int ENCOUNT_AUTO_ACCEPT_GUILD = 13;
	public static final int USER_ENCOUNT_FRIEND = 14;
	public static final int RAID_BOSS         = 15;
	/**
	 * Numbering jumps here from 15 to 20, and later to 30, 50 and 101; codes in those gaps have no
	 * event class.
	 */
	public static final int BOSS_WIN          = 20;
	public static final int BOSS_INVITE       = 21;
	public static final int BOSS_LOST         = 22;
	public static final int BOSS_INCENTIVE    = 23;
	public static final int BOSS_REWARD       = 24;
	public static final int UNIT_INVITE       = 25;
	public static final int UNIT_WIN          = 26;
	public static final int UNIT_REWARD       = 27;
	public static final int UNIT_INVITE_SUCCESS = 30;
	public static final int UNIT_INVITE_FAILURE = 31;
	public static final int BOSS_INVITE_SUCCESS = 32;
	public static final int BOSS_INVITE_FAILURE = 33;
	public static final int LV_UP             = 50;
	public static final int TREASURE_COMPLETE = 51;
	public static final int MISSION_INCENTIVE = 52;
	public static final int BOSS_PAGE         = 101;
	
	/**
	 * Returns a new instance on each call, so callers never share an event object. The switch has
	 * no default, so an unknown code leaves e null and the method returns null.
	 */
	public static LDQuestEvent createQuestEvent(int type) {		
		LDQuestEvent e = null;
		switch (type) {
			// -1 maps to its own class rather than to null, so only codes absent from this list
			// give null.
			case UNDEFINED : e = new LDQuestEventUndefined(); break;
			case EVENT_USER_ENCOUNT_OTHER : e = new LDQuestEventUserEncountOther(); break;
			case USER_ENCOUNT_GUILD       : e = new LDQuestEventUserEncountGuild(); break;
			case TREASURE_DROP     : e = new LDQuestEventTreasureDrop(); break;
			case ITEM_DROP         : e = new LDQuestEventItemDrop(); break;
			case UNIT_ENCOUNT      : e = new LDQuestEventUnitEncount(); break;
			case NO_VITAL          : e = new LDQuestEventNoVital(); break;
			case NONE              : e = new LDQuestEventNone(); break;
			case RUSH              : e = new LDQuestEventRush(); break;
			case FEVER             : e = new LDQuestEventFever(); break;
			case MISSION_END       : e = new LDQuestEventMissionEnd(); break;
			case BOSS_ENCOUNT      : e = new LDQuestEventBossEncount(); break;
			case UNIT_TRAINING     : e = new LDQuestEventUnitTraining(); break;
			case ENCOUNT_AUTO_ACCEPT_GUILD : e = new LDQuestEventEncountAutoAcceptGuild(); break;
			case USER_ENCOUNT_FRIEND       : e = new LDQuestEventUserEncountFriend(); break;
			case RAID_BOSS         		   : e = new LDQuestEventRaidBoss(); break;
			case BOSS_WIN          : e = new LDQuestEventBossWin(); break;
			case BOSS_INVITE       : e = new LDQuestEventBossInvite(); break;
			case BOSS_LOST         : e = new LDQuestEventBossLost(); break;
			case BOSS_INCENTIVE    : e = new LDQuestEventBossIncentive(); break;
			case BOSS_REWARD       : e = new LDQuestEventBossReward(); break;
			case UNIT_INVITE       : e = new LDQuestEventUnitInvite(); break;
			case UNIT_WIN          : e = new LDQuestEventUnitWin(); break;
			case UNIT_REWARD       : e = new LDQuestEventUnitReward(); break;
			case UNIT_INVITE_SUCCESS : e = new LDQuestEventUnitInviteSuccess(); break;
			case UNIT_INVITE_FAILURE : e = new LDQuestEventUnitInviteFailure(); break;
			case BOSS_INVITE_SUCCESS : e = new LDQuestEventBossInviteSuccess(); break;
			case BOSS_INVITE_FAILURE : e = new LDQuestEventBossInviteFailure(); break;
			case LV_UP             : e = new LDQuestEventLevelUp(); break;
			case TREASURE_COMPLETE : e = new LDQuestEventTreasureComplete(); break;
			case MISSION_INCENTIVE : e = new LDQuestEventMissionIncentive(); break;
			case BOSS_PAGE         : e = new LDQuestEventBossPage(); break;
		}
		return e;
	}
	
	/**
	 * Returns true for exactly eight codes: the unit encounter, both unit invite outcomes, and the
	 * boss encounter, win, loss and both boss invite outcomes. Other codes return false, such as
	 * UNIT_INVITE (25), UNIT_WIN (26), BOSS_INVITE (21), RAID_BOSS (15), and any code not in the
	 * table.
	 */
	public static boolean isUnitBossEncount(int questType) {
		switch (questType) {
			case UNIT_ENCOUNT :
			case UNIT_INVITE_FAILURE :
			case UNIT_INVITE_SUCCESS :
			case BOSS_ENCOUNT :
			case BOSS_WIN :
			case BOSS_LOST :
			case BOSS_INVITE_FAILURE :
			case BOSS_INVITE_SUCCESS :
				// The case labels are stacked with no statements between them, so every listed
				// code falls through to this one return.
				return true;
		}
		return false;
	}
	
}

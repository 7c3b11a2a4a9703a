/*
 * Holds the integer code of every dungeon event type and turns a code into the LDDungeonEvent
 * subclass that renders it. createDungeonEvent is the factory and builds a new instance on each
 * call. isUnitBossEncount groups the codes for unit and boss encounters and their outcomes. A code
 * with no matching case, including UNDEFINED, yields LDDungeonEventUndefined. Adding an event type
 * therefore takes both a constant and a case here.
 */
package com.mellelia.lods.en.factory.dungeon;

public class LDDungeonManager {
	/**予約のない値*/
	public static final int NONE = 7;
	
	/**未定義*/
	public static final int UNDEFINED = 53;
	
	/**ボスページ*/
	public static final int BOSS_PAGE = 101;
	
	
	/** ティーポイントが足りないメッセージ */
	public static final int NO_VITAL = 6;

	/*ミッション以外の各種ミッションイベント*/
	/**宝箱ドロップ*/
	public static final int TREASURE_DROP = 3;
	/**宝箱合成達成*/
	public static final int TREASURE_COMPLETE = 51;
	/**アイテムドロップ*/
	public static final int ITEM_DROP = 4;
	
	/*エンカウントしたユーザー・ユニット系*/
	/**ユーザーと遭遇(他のユーザー)*/
	public static final int USER_ENCOUNT_OTHER = 1;
	/**ユーザーと遭遇(友達)*/
	public static final int USER_ENCOUNT_FRIEND = 14;
	/**ユーザーと遭遇(ギルドメンバー)*/
	public static final int USER_ENCOUNT_GUILD = 2;
	/**ユーザが自動的についてくる*/
	public static final int ENCOUNT_AUTO_ACCEPT_GUILD = 13;

	/**ユニット発見*/
	public static final int UNIT_ENCOUNT = 5;
	/**ユニット招待*/
	public static final int UNIT_INVITE = 25;

	//ミッション
	/**ミッション終了済み*/
	public static final int MISSION_END = 10;
	/**{ミッション臨時報酬}*/
	public static final int MISSION_INCENTIVE = 52;
	
	/*エンカウントしたボス*/
	/**ボスと遭遇*/
	public static final int BOSS_ENCOUNT = 11;
	/**{ボス倒した(精算前)}*/
	public static final int BOSS_WIN = 20;
	/**{ボスにやられた(精算前)}*/
	public static final int BOSS_LOST = 22;
	/**{ボスに(やられたが)貢献(精算前)}*/
	public static final int BOSS_INCENTIVE = 23;
	/**{ボスに報酬(リザルト)}*/
	public static final int BOSS_REWARD = 24;
	
	/**ユニット育成*/
	public static final int UNIT_TRAINING = 12;
	/**フィーバー発動*/
	public static final int FEVER = 9;
	/**トランプ勝負*/
	public static final int RUSH = 8;
	/**ボスに挑む*/
	public static final int BOSS_INVITE = 21;
	/**{レイドボス遭遇}*/
	public static final int RAID_BOSS = 15;
	/**{ユーザレベルアップ}*/
	public static final int LV_UP = 50;
	/**{ユーザがバイタルを消費}*/
	public static final int USER_USE_VITAL = 16;
	/**{ギルドボス招待}*/
	public static final int BOSS_INVITE_SUCCESS = 32;
	/**{ギルドボス招待に失敗}*/
	public static final int BOSS_INVITE_FAILURE = 33;
	/**{ユニット撃破}*/
	public static final int UNIT_WIN = 26;
	/**{ユニット報酬取得}*/
	public static final int UNIT_REWARD = 27;
	/**{ユニット招待成功}*/
	public static final int UNIT_INVITE_SUCCESS = 30;
	/**{ユニット招待失敗}*/
	public static final int UNIT_INVITE_FAILURE = 31;
	
	
	
	/**
	 * The codes must stay distinct, since two constants with the same value would become duplicate
	 * case labels and stop compilation. For example 14 builds an LDDungeonEventUserEncountFriend,
	 * while 53 or 99 reach default.
	 */
	public static LDDungeonEvent createDungeonEvent(int dungeonEventType) {
		LDDungeonEvent v;
		switch (dungeonEventType) {
		case USER_ENCOUNT_OTHER:
			v = new LDDungeonEventUserEncountOther();
			break;
		case USER_ENCOUNT_FRIEND:
			v = new LDDungeonEventUserEncountFriend();
			break;
		case USER_ENCOUNT_GUILD:
			v = new LDDungeonEventUserEncountGuild();
			break;
		case TREASURE_DROP:
			v = new LDDungeonEventTreasureDrop();
			break;
		case ITEM_DROP:
			v = new LDDungeonEventItemDrop();
			break;
		case UNIT_ENCOUNT:
			v = new LDDungeonEventUnitEncount();
			break;
		case NO_VITAL:
			v = new LDDungeonEventNoVital();
			break;
		case RUSH:
			v = new LDDungeonEventRush();
			break;
		case FEVER:
			v = new LDDungeonEventFever();
			break;
		// NONE (7) has its own event class, separate from the Undefined fallback used for unknown
		// codes.
		case NONE:
			v = new LDDungeonEventNone();
			break;
		case MISSION_END:
			v = new LDDungeonEventMissionEnd();
			break;
		// BOSS_PAGE is 101, well away from the other codes.
		case BOSS_PAGE:
			v = new LDDungeonEventBossPage();
			break;
		case BOSS_ENCOUNT:
			v = new LDDungeonEventBossEncount();
			break;
		case BOSS_WIN:
			v = new LDDungeonEventBossWin();
			break;
		case BOSS_INVITE:
			v = new LDDungeonEventBossInvite();
			break;
		case BOSS_LOST:
			v = new LDDungeonEventBossLost();
			break;
		case BOSS_INCENTIVE:
			v = new LDDungeonEventBossIncentive();
			break;
		case BOSS_REWARD:
			v = new LDDungeonEventBossReward();
			break;
		case UNIT_TRAINING:
			v = new LDDungeonEventUnitTraining();
			break;
		case UNIT_INVITE:
			v = new LDDungeonEventUnitInvite();
			break;
		case ENCOUNT_AUTO_ACCEPT_GUILD:
			v = new LDDungeonEventEncountAutoAcceptGuild();
			break;
		case RAID_BOSS:
			v = new LDDungeonEventRaidBoss();
			break;
		case TREASURE_COMPLETE:
			v = new LDDungeonEventTreasureComplete();
			break;
		case LV_UP:
			v = new LDDungeonEventLevelUp();
			break;
		case MISSION_INCENTIVE:
			v = new LDDungeonEventMissionIncentive();
			break;
		// USER_USE_VITAL (16) builds the card that has no layout and only plays its sound.
		case USER_USE_VITAL:
			v = new LDDungeonEventUserUseVital();
			break;
		case BOSS_INVITE_SUCCESS:
			v = new LDDungeonEventBossInviteSuccess();
			break;
		case BOSS_INVITE_FAILURE:
			v = new LDDungeonEventBossInviteFailure();
			break;
		case UNIT_WIN:
			v = new LDDungeonEventUnitWin();
			break;
		case UNIT_REWARD:
			v = new LDDungeonEventUnitReward();
			break;
		case UNIT_INVITE_SUCCESS:
			v = new LDDungeonEventUnitInviteSuccess();
			break;
		case UNIT_INVITE_FAILURE:
			v = new LDDungeonEventUnitInviteFailure();
			break;
			
		// Because of this default the method never returns null, whatever code the caller passes.
		default:
			v = new LDDungeonEventUndefined();
			break;
		}
		return v;
	}
	
	
	/**
	 * Returns true for exactly eight codes: unit encounter (5), unit invite success and failure
	 * (30, 31), boss encounter (11), boss win (20), boss lost (22), and boss invite success and
	 * failure (32, 33). Related codes such as UNIT_INVITE (25), UNIT_WIN (26), BOSS_INVITE (21),
	 * BOSS_INCENTIVE (23) and BOSS_REWARD (24) give false. So 11 returns true and 21 returns
	 * false.
	 */
	public static boolean isUnitBossEncount(int dungeonEventType) {
		boolean result;
		if (dungeonEventType == UNIT_ENCOUNT
				|| dungeonEventType == UNIT_INVITE_FAILURE
				|| dungeonEventType == UNIT_INVITE_SUCCESS
				|| dungeonEventType == BOSS_ENCOUNT
				|| dungeonEventType == BOSS_WIN
				|| dungeonEventType == BOSS_LOST
				|| dungeonEventType == BOSS_INVITE_FAILURE
				|| dungeonEventType == BOSS_INVITE_SUCCESS
				) {
			result = true;
		} else {
			// Every code not in the list above, including undefined values, lands here.
			result = false;
		}
		return result;
	}
	
	

}

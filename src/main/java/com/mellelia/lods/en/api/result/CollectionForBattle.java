/*
 * Holds battle values in static fields, so one copy is shared across the process: whatever any
 * caller sets is what every later get returns, until it is overwritten.
 */
package com.mellelia.lods.en.api.result;

public class CollectionForBattle{
	/**
	 * guildRevengeLogId starts at 0 and sceneDiv at 6, while opponentID and treasureID take the
	 * int default of 0 until set.
	 */
	private static int guildRevengeLogId = 0;
	private static int opponentID;
	private static int treasureID;
	private static int sceneDiv = 6;

	/**
	 * ギルド対戦ログID
	 * @param guildRevengeLogId
	 */
	public static void setGuildRevengeLogId(int guildRevengeLogId){
		CollectionForBattle.guildRevengeLogId = guildRevengeLogId;
	}
	public static int getGuildRevengeLogId(){
		return CollectionForBattle.guildRevengeLogId;
	}

	public static void setSceneDiv(int sceneDiv){
		CollectionForBattle.sceneDiv = sceneDiv;
	}
	public static int getSceneDiv(){
		return CollectionForBattle.sceneDiv;
	}

	public static void setOpponentID(int opponentID){
		CollectionForBattle.opponentID = opponentID;
	}
	public static int getOpponentID(){
		return CollectionForBattle.opponentID;
	}

	public static void setTreasureID(int treasureID){
		CollectionForBattle.treasureID = treasureID;
	}
	public static int getTreasureID(){
		return CollectionForBattle.treasureID;
	}

}

/*
 * Holds a player's and a guild's guild colosseum result parsed from JSON: grade, glory, kills and
 * ranks. It also derives how much more guild glory is needed to reach the grade-up minimum.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GuildColosseumResult implements Serializable {
	
	private static final long serialVersionUID = 1125419593468079858L;
	
	private int gradeStatus;
	private int gradeNumber;
	private int gradeUpMinGlory;
	private int untilNext;
	private int playerGlory;
	private int playerRank;
	private int playerKill;
	private int guildGlory;
	private int guildKill;
	private int guildRank;
	
	public GuildColosseumResult(JsonNode node) {
		this.gradeStatus = node.path("grade_status").asInt();
		this.gradeNumber = node.path("grade_number").asInt();
		this.gradeUpMinGlory = node.path("grade_up_min_glory").asInt();
		this.playerGlory = node.path("player_glory").asInt();
		this.playerKill = node.path("player_kill").asInt();
		this.playerRank = node.path("player_rank").asInt();
		this.guildGlory = node.path("guild_glory").asInt();
		this.guildKill = node.path("guild_kill").asInt();
		// guildRank comes from the grade_rank key; no guild_rank key is read.
		this.guildRank = node.path("grade_rank").asInt();
		// untilNext is gradeUpMinGlory minus guildGlory, floored at 0. For example, a minimum of
		// 500 and glory of 320 give 180, while glory of 600 gives 0 rather than -100. It must come
		// after both inputs are read.
		this.untilNext = Math.max(this.gradeUpMinGlory - this.guildGlory, 0);
	}
	
	public int getGradeStatus() {
		return gradeStatus;
	}
	public int getGradeNumber() {
		return gradeNumber;
	}
	public int getGradeUpMinGlory() {
		return gradeUpMinGlory;
	}
	public int getUntilNext() {
		return untilNext;
	}
	public int getPlayerGlory() {
		return playerGlory;
	}
	public int getPlayerKill() {
		return playerKill;
	}
	public int getPlayerRank() {
		return playerRank;
	}
	public int getGuildGlory() {
		return guildGlory;
	}
	public int getGuildKill() {
		return guildKill;
	}
	public int getGuildRank() {
		return guildRank;
	}
}

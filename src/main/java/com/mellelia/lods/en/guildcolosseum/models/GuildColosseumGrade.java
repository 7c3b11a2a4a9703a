/*
 * Extends the base Grade with the guild colosseum fields: an optional grade effect, a castle
 * image, grade status and rank, the number of guilds, and guild glory and kill totals. The base
 * constructor parses its own part of the same JSON node first.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import com.mellelia.lods.en.model.Grade;

import org.codehaus.jackson.JsonNode;

public class GuildColosseumGrade extends Grade {
	
	private static final long serialVersionUID = -3777940348303439474L;
	
	/**
	 * Named codes for grade movement: 0 stay, 1 down, 2 up.
	 */
	public static final int STAY = 0;
	public static final int GRADE_DOWN = 1;
	public static final int GRADE_UP = 2;
	
	private GradeEffect mGradeEffect;
	private String mCastleImage;
	private int mGradeStatus;
	private int mGradeRank;
	private int mNumGuilds;
	private int mGuildGlory;
	private int mGuildKill;
	
	public GuildColosseumGrade(JsonNode node) {
		super(node);
		
		// grade_effect is optional. When the key is absent, mGradeEffect stays null, so callers of
		// getGradeEffect must check for null. The has check keeps a GradeEffect from being built
		// out of the missing node that path would return.
		if(node.has("grade_effect")) {
			mGradeEffect = new GradeEffect(node.path("grade_effect"));
		}
		mCastleImage = node.path("castle_image").asText();
		mGradeStatus = node.path("grade_status").asInt();
		mGradeRank = node.path("grade_rank").asInt();
		mNumGuilds = node.path("num_guilds").asInt();
		mGuildGlory = node.path("guild_glory").asInt();
		mGuildKill = node.path("guild_kill").asInt();
	}
	
	public GradeEffect getGradeEffect() {
		return mGradeEffect;
	}
	public String getCastleImage() {
		return mCastleImage;
	}
	public int getGradeStatus() {
		return mGradeStatus;
	}
	public int getGradeRank() {
		return mGradeRank;
	}
	public int getNumGuilds() {
		return mNumGuilds;
	}
	public int getGuildGlory() {
		return mGuildGlory;
	}
	public int getGuildKill() {
		return mGuildKill;
	}
}

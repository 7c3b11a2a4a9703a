/*
 * Holds a summary of one guild, read from a JSON node into fields that cannot change after
 * construction.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GuildsEncountered implements Serializable {

	private static final long serialVersionUID = 125918669227455137L;
	
	private int guildID;
	private String guildName;
	private String guildThumbnail;
	private String guildMasterName;
	private int guildLevel;
	private int guildMemberNum;
	
	/**
	 * Uses getIntValue/getTextValue rather than asInt/asText. Missing or wrong-typed values give 0
	 * or null, and numeric text is not parsed: "id":"7" gives 0, and a numeric guild_name gives
	 * null.
	 */
	public GuildsEncountered(JsonNode node) {
		guildID = node.path("id").getIntValue();
		guildName = node.path("guild_name").getTextValue();
		guildThumbnail = node.path("thumbnail").getTextValue();
		guildMasterName = node.path("guild_master_name").getTextValue();
		guildLevel = node.path("guild_level").getIntValue();
		guildMemberNum = node.path("num_guild_member").getIntValue();
	}

	public int getGuildId() {
		return guildID;
	}
	
	public String getGuildName() {
		return guildName;
	}
	
	public String getGuildThumbnail() {
		return guildThumbnail;
	}
	public String getGuildMasterName() {
		return guildMasterName;
	}
	
	public int getGuildLevel() {
		return guildLevel;
	}
	
	public int getGuildMemberNum() {
		return guildMemberNum;
	}
}

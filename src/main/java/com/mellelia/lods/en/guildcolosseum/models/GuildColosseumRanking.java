/*
 * Holds one row of a guild colosseum ranking, parsed from JSON whose shape depends on the ranking
 * mode. The constructor reads only the keys of the given mode and leaves the rest at Java
 * defaults: 0, null or false. It then reads glory, rank, level and kill count for every mode.
 * Glory, rank and kill count are kept as text and level as a number.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import org.codehaus.jackson.JsonNode;

public class GuildColosseumRanking {
	
	/**
	 * Mode values passed to the constructor to choose which JSON keys it reads.
	 */
	public final static int MODE_GUILD = 0;
	public final static int MODE_INDIVIDUAL = 1;
	public final static int MODE_GUILD_MEMBER = 2;
	public final static int MODE_BATTLE_INDIVIDUAL_FROM_SCHEDULE = 3;
	public final static int MODE_BATTLE_INDIVIDUAL_FROM_BATTLE = 4;
		
	private int personId;
	private int guildId;
	private String personName;
	private String guildName;
	private String castleImage;
	private String imageThumbnail;
	private String titleThumbnail;
	private String glory;
	private String rank;
	private int gradeNumber;
	private int gradeStatus;
	private int level;
	private String killCount;	
	private int memberCount;
	private boolean isGuildMate;
	
	public GuildColosseumRanking(int mode, JsonNode node) {
		// MODE_GUILD reads grade, guild, castle and member-count keys. The person modes read name
		// and thumbnails, and some of them read guild keys too. For example, in MODE_GUILD_MEMBER
		// getGuildName returns null because guild_name is never read. A mode outside 0 to 4
		// matches no case, and only the common keys below are read.
		switch(mode) {
		case MODE_GUILD:
			this.gradeNumber = node.path("grade_number").asInt();
			this.gradeStatus = node.path("grade_status").asInt();
			this.guildId = node.path("guild_id").asInt();
			this.guildName = node.path("guild_name").asText();
			this.castleImage = node.path("castle_image").asText();
			this.memberCount = node.path("member_count").asInt();
			break;
		case MODE_INDIVIDUAL:
			this.personId = node.path("person_id").asInt();
			this.personName = node.path("person_name").asText();
			this.imageThumbnail = node.path("image_thumbnail").asText();
			this.titleThumbnail = node.path("title_thumbnail").asText();
			this.guildId = node.path("guild_id").asInt();
			this.guildName = node.path("guild_name").asText();
			this.gradeNumber = node.path("grade_number").asInt();
			break;
		// Member rows read only the person's id, name and two thumbnails, with no guild fields.
		case MODE_GUILD_MEMBER:
			this.personId = node.path("person_id").asInt();
			this.personName = node.path("person_name").asText();
			this.imageThumbnail = node.path("image_thumbnail").asText();
			this.titleThumbnail = node.path("title_thumbnail").asText();
			break;
		// Both battle modes share one parse and are the only modes that read is_guildmate, so
		// isGuildMate is false in every other mode.
		case MODE_BATTLE_INDIVIDUAL_FROM_SCHEDULE:
		case MODE_BATTLE_INDIVIDUAL_FROM_BATTLE:
			this.personId = node.path("person_id").asInt();
			this.personName = node.path("person_name").asText();
			this.imageThumbnail = node.path("image_thumbnail").asText();
			this.titleThumbnail = node.path("title_thumbnail").asText();
			this.guildId = node.path("guild_id").asInt();
			this.guildName = node.path("guild_name").asText();
			this.isGuildMate = node.path("is_guildmate").asBoolean();
			break;
		}
		
		// These four keys are read after the switch, for every mode.
		this.glory = node.path("glory").asText();
		this.rank = node.path("rank").asText();		
		this.level = node.path("level").asInt();
		this.killCount = node.path("kill_count").asText();
	}
	
	public int getPersonId() {
		return personId;
	}
	public int getGuildId() {
		return guildId;
	}
	public String getPersonName() {
		return personName;
	}
	public String getGuildName() {
		return guildName;
	}
	public String getCastleImage() {
		return castleImage;
	}
	public String getImageThumbnail() {
		return imageThumbnail;
	}
	public String getTitleThumbnail() {
		return titleThumbnail;
	}
	public String getGlory() {
		return glory;
	}
	public String getRank() {
		return rank;
	}
	public int getGradeNumber() {
		return gradeNumber;
	}
	public int getGradeStatus() {
		return gradeStatus;
	}
	public int getLevel() {
		return level;
	}
	public String getKillCount() {
		return killCount;
	}	

	public int getMemberCount() {
		return memberCount;
	}

	public boolean isGuildMate() {
		return isGuildMate;
	}	
}

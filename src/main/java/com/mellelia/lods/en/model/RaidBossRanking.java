/*
 * Carries one raid boss ranking row from the parsed reply to the list screen; it holds no logic,
 * and each field is null or 0 until its setter runs.
 */
package com.mellelia.lods.en.model;

/**
 * One row of the raid boss ranking: a guild or a player, its rank (kept as the server's text),
 * level, boss kills and trophies.
 */
public class RaidBossRanking {

	private int id;
	private String guildName;
	private String name;
	private String image;
	private String titleThumbnail;
	/**
	 * Kept exactly as the server's text, so no number conversion happens in this class.
	 */
	private String rank;
	/**
	 * Plain ints, so a row whose level or kill count was never set reads 0 rather than a missing
	 * value.
	 */
	private int level;
	private int bossKill;
	private TrophyData trophyData;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGuildName() {
		return guildName;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitleThumbnail() {
		return titleThumbnail;
	}

	public void setTitleThumbnail(String titleThumbnail) {
		this.titleThumbnail = titleThumbnail;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getBossKill() {
		return bossKill;
	}

	public void setBossKill(int bossKill) {
		this.bossKill = bossKill;
	}

	public TrophyData getTrophyData() {
		return trophyData;
	}

	public void setTrophyData(TrophyData trophyData) {
		this.trophyData = trophyData;
	}
}

package com.mellelia.lods.en.model;

/**
 * One row of the dungeon ranking: a guild or a player, its rank (kept as the server's text),
 * level and the round reached. myId is the viewer's own guild id (guild rows) or person id
 * (player rows), so a row can tell whether it is the viewer's own.
 */
public class DungeonRanking {

	private int myId;
	private int playersId;
	private Integer level;
	private String name;
	private String guildName;
	private String dungeonName;
	private String titleThumbnail;
	private TrophyData trophyData;
	private Integer roundNumber;
	private String rank;
	private String image;

	public int getMyId() {
		return myId;
	}

	public void setMyId(int myId) {
		this.myId = myId;
	}

	public int getPlayersId() {
		return playersId;
	}

	public void setPlayersId(int playersId) {
		this.playersId = playersId;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGuildName() {
		return guildName;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public String getDungeonName() {
		return dungeonName;
	}

	public void setDungeonName(String dungeonName) {
		this.dungeonName = dungeonName;
	}

	public String getTitleThumbnail() {
		return titleThumbnail;
	}

	public void setTitleThumbnail(String titleThumbnail) {
		this.titleThumbnail = titleThumbnail;
	}

	public TrophyData getTrophyData() {
		return trophyData;
	}

	public void setTrophyData(TrophyData trophyData) {
		this.trophyData = trophyData;
	}

	public Integer getRoundNumber() {
		return roundNumber;
	}

	public void setRoundNumber(int roundNumber) {
		this.roundNumber = roundNumber;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

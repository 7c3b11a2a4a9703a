/*
 * Carries one guild war total ranking row from the parsed reply to the ranking list, mixing boxed
 * and plain number fields. Writing it with Java serialization also needs any TrophyData that has
 * been set to be serializable.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

/**
 * One row of the guild war total ranking: a guild, a player, or a player within the viewer's
 * guild. myId is the viewer's own guild id (guild rows) or person id (player rows), so a row can
 * tell whether it is the viewer's own.
 */
public class WarRanking implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed fields read null until their setter runs, which tells an unset id apart from 0.
	 * Unboxing one that is still null throws NullPointerException.
	 */
	private Integer myId;
	private int id;
	private Integer personId;
	private Integer guildId;
	private String image;
	private Integer memberCnt;
	private int maxMemberCnt;
	private String titleThumb;
	private String guildName;
	private TrophyData trophyData;
	private int rank;
	private int point;
	private String name;
	private int level;
	private int exp;
	/**
	 * Plain ints default to 0, so a row never given a rank, point or win count reads 0.
	 */
	private int winCnt;

	/**
	 * Compare the result with equals or intValue. == between two Integer objects compares
	 * references and only happens to work for values the JVM caches, such as -128 to 127.
	 */
	public Integer getMyId() {
		return myId;
	}

	public void setMyId(int myId) {
		this.myId = myId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public Integer getGuildId() {
		return guildId;
	}

	public void setGuildId(int guildId) {
		this.guildId = guildId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getMemberCnt() {
		return memberCnt;
	}

	public void setMemberCnt(int memberCnt) {
		this.memberCnt = memberCnt;
	}

	public void setMaxMemberCnt(int maxMemberCnt) {
		this.maxMemberCnt = maxMemberCnt;
	}

	public String getTitleThumb() {
		return titleThumb;
	}

	public void setTitleThumb(String titleThumb) {
		this.titleThumb = titleThumb;
	}

	public String getGuildName() {
		return guildName;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public TrophyData getTrophyData() {
		return trophyData;
	}

	public void setTrophyData(TrophyData trophyData) {
		this.trophyData = trophyData;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getWinCnt() {
		return winCnt;
	}

	public void setWinCnt(int winCnt) {
		this.winCnt = winCnt;
	}
}

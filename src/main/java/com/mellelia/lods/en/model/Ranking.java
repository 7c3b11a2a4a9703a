/*
 * Carries one player or guild ranking row, with all of its numbers kept as strings except the
 * rank. The viewer's guild id and person id travel on every row, so a single row is enough to tell
 * whether it is the viewer's own.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

/**
 * One row of a ranking: a player or a guild, its rank and points, and whose row is the viewer's.
 */
public class Ranking implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String image;
	private String titleThumb;
	private String level;
	private String exp;
	/**
	 * Points, level and exp are strings, so any arithmetic or ordering on them needs parsing
	 * first. Text order also differs from number order: "9" sorts after "10".
	 */
	private String point;
	private String sort;
	private String guildId;
	private String guildName;
	private String memberCount;
	/**
	 * Compare these with equals against guildId or id; as Strings, == would test identity rather
	 * than the text.
	 */
	private String myGuildId;
	private String myPersonId;
	/**
	 * Boxed so that an unset rank reads null. Unboxing getRank() into an int before setRank has
	 * run throws NullPointerException.
	 */
	private Integer rank;
	private TrophyData trophyData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getTitleThumb() {
		return titleThumb;
	}

	public void setTitleThumb(String titleThumb) {
		this.titleThumb = titleThumb;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getGuildId() {
		return guildId;
	}

	public void setGuildId(String guildId) {
		this.guildId = guildId;
	}

	public String getGuildName() {
		return guildName;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public String getMyGuildId() {
		return myGuildId;
	}

	public void setMyGuildId(String myGuildId) {
		this.myGuildId = myGuildId;
	}

	public String getMyPersonId() {
		return myPersonId;
	}

	public void setMyPersonId(String myPersonId) {
		this.myPersonId = myPersonId;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public TrophyData getTrophyData() {
		return trophyData;
	}

	public void setTrophyData(TrophyData trophyData) {
		this.trophyData = trophyData;
	}
}

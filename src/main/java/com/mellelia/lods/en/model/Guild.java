/*
 * Mutable, serializable holder of guild profile values, filled only through setters with no
 * parsing of its own. Counts, attack, defense, level, exp, rank and kill/death values are stored
 * as strings exactly as given. needPoint2NextLevel, nextLevel, nextEmblemAchievement and
 * isTutorial use boxed types, so every getter returns null until its setter has been called.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

public class Guild implements Serializable {

	private static final long serialVersionUID = 2485107042558019197L;
	private String guildId;
	private String guildName;
	private String masterId;
	private String masterName;
	private String masterComment;
	/**
	 * Kept as a String, like maxMemberCount: any arithmetic or comparison must parse it first.
	 */
	private String memberCount;
	private String thumbnail;
	private String totalAttack;
	private String totalDefense;
	private String maxMemberCount;
	/**
	 * Boxed Integer, so assigning a null value from the getter to an int throws
	 * NullPointerException.
	 */
	private Integer needPoint2NextLevel;
	/**
	 * Boxed Double that stays null until set. Callers must check for null before unboxing.
	 */
	private Double nextLevel;
	/**
	 * Boxed Double like nextLevel, with the same null rule.
	 */
	private Double nextEmblemAchievement;
	private String level;
	private String exp;
	/**
	 * A Boolean rather than a boolean. A test such as if (getIsTutorial()) throws
	 * NullPointerException while this is still unset.
	 */
	private Boolean isTutorial;
	private String rankNum;
	private String killCount;
	private String deathCount;
	/**
	 * Stored as supplied. It is not computed here from killCount and deathCount, so it can
	 * disagree with them.
	 */
	private String killDeathRate;
	
    
	public String getMasterId() {
		return masterId;
	}
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}
	public String getMasterName() {
		return masterName;
	}
	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}
	public String getGuildName() {
		return guildName;
	}
	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMasterComment() {
		return masterComment;
	}
	public void setMasterComment(String masterComment) {
		this.masterComment = masterComment;
	}
	public String getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}
	
	/**
	 * Getter named with "get" because the field is a boxed Boolean; it returns null, not false,
	 * when unset.
	 */
	public Boolean getIsTutorial() {
		return isTutorial;
	}
	public void setIsTutorial(Boolean isTutorial) {
		this.isTutorial = isTutorial;
	}
	public String getGuildId() {
		return guildId;
	}
	public void setGuildId(String guildId) {
		this.guildId = guildId;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getTotalAttack() {
		return totalAttack;
	}
	public void setTotalAttack(String totalAttack) {
		this.totalAttack = totalAttack;
	}
	public String getTotalDefense() {
		return totalDefense;
	}
	public void setTotalDefense(String totalDefense) {
		this.totalDefense = totalDefense;
	}
	public String getMaxMemberCount() {
		return maxMemberCount;
	}
	public void setMaxMemberCount(String maxMemberCount) {
		this.maxMemberCount = maxMemberCount;
	}
	public Integer getNeedPoint2NextLevel() {
		return needPoint2NextLevel;
	}
	public void setNeedPoint2NextLevel(Integer needPoint2NextLevel) {
		this.needPoint2NextLevel = needPoint2NextLevel;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public String getRankNum() {
		return rankNum;
	}
	public void setRankNum(String rankNum) {
		this.rankNum = rankNum;
	}
	public String getKillCount() {
		return killCount;
	}
	public void setKillCount(String killCount) {
		this.killCount = killCount;
	}
	public String getDeathCount() {
		return deathCount;
	}
	public void setDeathCount(String deathCount) {
		this.deathCount = deathCount;
	}
	public String getKillDeathRate() {
		return killDeathRate;
	}
	public void setKillDeathRate(String killDeathRate) {
		this.killDeathRate = killDeathRate;
	}
	public Double getNextEmblemAchievement() {
		return nextEmblemAchievement;
	}
	public void setNextEmblemAchievement(Double nextEmblemAchievement) {
		this.nextEmblemAchievement = nextEmblemAchievement;
	}
	public Double getNextLevel() {
		return nextLevel;
	}
	public void setNextLevel(Double nextLevel) {
		this.nextLevel = nextLevel;
	}


	
	
}

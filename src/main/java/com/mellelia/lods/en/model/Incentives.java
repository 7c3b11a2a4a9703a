/*
 * Holds one reward entry of a ranking or event reply, filled through its setters and read by the
 * screens through its getters. Every field stays null, false or 0 until its setter runs. Each list
 * setter stores the caller's list itself, so later changes to that list show through the getters.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * What the player receives: a reward entry of a ranking or event (rank, name, thumbnail), its
 * rewards and images, and the warriors, last-evolution rewards and titles that taking it brings.
 */
public class Incentives implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String thumbnail;
	private String image;
	private String detail;
	private String atk;
	private String def;
	private String itemDur;
	private boolean isUse;
	private boolean isAtk;
	private boolean isDef;
	private boolean isDur;
	private boolean isStatus;
	private String rank;
	private String rankString;
	private int rewardMode;
	/**
	 * Raw lists accept any element type, and the typed getters below only cast on the caller's
	 * side. A wrong element therefore fails with ClassCastException where it is read, not where it
	 * is set.
	 */
	private List rewards;
	private List imgUrls;
	/**
	 * Writing an Incentives with Java serialization works only if every element in these lists is
	 * itself Serializable, as MaxEvolutionReward is.
	 */
	private LinkedList evolvedUnits;
	private LinkedList maxRewards;
	private ArrayList newTitles;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setAtk(String atk) {
		this.atk = atk;
	}

	public void setDef(String def) {
		this.def = def;
	}

	public void setItemDur(String itemDur) {
		this.itemDur = itemDur;
	}

	public void setIsUse(boolean isUse) {
		this.isUse = isUse;
	}

	public void setIsAtk(boolean isAtk) {
		this.isAtk = isAtk;
	}

	public void setIsDef(boolean isDef) {
		this.isDef = isDef;
	}

	public void setIsDur(boolean isDur) {
		this.isDur = isDur;
	}

	public void setIsStatus(boolean isStatus) {
		this.isStatus = isStatus;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRankString() {
		return rankString;
	}

	public void setRankString(String rankString) {
		this.rankString = rankString;
	}

	public int getRewardMode() {
		return rewardMode;
	}

	public void setRewardMode(int rewardMode) {
		this.rewardMode = rewardMode;
	}

	public List getRewards() {
		return rewards;
	}

	public void setRewards(List rewards) {
		this.rewards = rewards;
	}

	public void setImgUrls(List imgUrls) {
		this.imgUrls = imgUrls;
	}

	/**
	 * Returns the stored list as LinkedList<Warrior> without checking its elements, or null if
	 * setEvolvedUnits was never called.
	 */
	public LinkedList<Warrior> getEvolvedUnits() {
		return evolvedUnits;
	}

	public void setEvolvedUnits(LinkedList evolvedUnits) {
		this.evolvedUnits = evolvedUnits;
	}

	public LinkedList<MaxEvolutionReward> getMaxRewards() {
		return maxRewards;
	}

	public void setMaxRewards(LinkedList maxRewards) {
		this.maxRewards = maxRewards;
	}

	public ArrayList<Title> getNewTitles() {
		return newTitles;
	}

	/**
	 * Sets the whole list of titles, not one title, and replaces any list set before.
	 */
	public void setNewTitle(ArrayList newTitles) {
		this.newTitles = newTitles;
	}
}

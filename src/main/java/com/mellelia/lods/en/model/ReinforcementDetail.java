package com.mellelia.lods.en.model;

import java.io.Serializable;

/**
 * One helper that can be called to a boss: the user shown in the helper lists, where the entry came
 * from (type: 1 recommended, 2 guild member, 3 friend) and whether it is selected.
 * It travels between the popups inside a ReinforcementDetailWrapper, so it is Serializable.
 */
public class ReinforcementDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String userName;
	private String userThumbnail;
	private String userTitleThumbnail;
	private int level;
	private int attack;
	private int defense;
	private int type;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserThumbnail() {
		return userThumbnail;
	}

	public void setUserThumbnail(String userThumbnail) {
		this.userThumbnail = userThumbnail;
	}

	public String getUserTitleThumbnail() {
		return userTitleThumbnail;
	}

	public void setUserTitleThumbnail(String userTitleThumbnail) {
		this.userTitleThumbnail = userTitleThumbnail;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getDefense() {
		return defense;
	}

	public void setDefense(int defense) {
		this.defense = defense;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Reads one incentive entry of an exchange from a JSON node, copying display text, counts and unit
 * stats into fields and building a skill model and a unique-item model from the same node.
 */
package com.mellelia.lods.en.model;

import com.mellelia.lods.en.skill.LDWarriorSkillModel;
import com.mellelia.lods.en.warriors.LDUniqueItemModel;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class ExchangeIncentive implements Serializable {

	private static final long serialVersionUID = 5218887271986809688L;
	private String mName;
	private String mDescription;
	private String mDetail;
	private String mImage;
	private String mBigImage;
	private int mCount;
	private int mRarity;
	private String mCategory;
	private String mLevel;
	private String mAttack;
	private String mDefense;
	private String mRace;
	private String mExpireDate;
	private LDWarriorSkillModel mWarriorSkill;
	private LDUniqueItemModel mUniqueItems;

	/**
	 * Several fields are stored under keys other than their names: mImage from "thumbnail",
	 * mBigImage from "item_image", mDefense from "max_defence", mRace from "unit_series_name" and
	 * mExpireDate from "available_date".
	 */
	public ExchangeIncentive(JsonNode obj) {
		mName = obj.path("name").asText();
		mDescription = obj.path("description").asText();
		mDetail = obj.path("detail").asText();
		mImage = obj.path("thumbnail").asText();
		mBigImage = obj.path("item_image").asText();
		// Count and rarity use getIntValue, so a missing or non-numeric value becomes 0, while the
		// text fields use asText and become an empty string.
		mCount = obj.path("count").getIntValue();
		mRarity = obj.path("rarity").getIntValue();
		mCategory = obj.path("category").asText();
		mLevel = obj.path("max_level").asText();
		mAttack = obj.path("max_attack").asText();
		mDefense = obj.path("max_defence").asText();
		mRace = obj.path("unit_series_name").asText();
		mExpireDate = obj.path("available_date").asText();

		// The skill model gets only the two skill sub-nodes, whereas the unique-item model
		// receives the whole entry node.
		JsonNode leaderSkills = obj.path("leader_skills");
		JsonNode skills = obj.path("skills");
		mWarriorSkill = new LDWarriorSkillModel(leaderSkills, skills);
		mUniqueItems = new LDUniqueItemModel(obj);
	}

	public LDWarriorSkillModel getWarriorSkills(){
		return this.mWarriorSkill;
	}

	public LDUniqueItemModel getUniqueItems(){
		return this.mUniqueItems;
	}

	public String getRace() {
		return mRace;
	}

	public String getAttack() {
		return mAttack;
	}

	public String getDefense() {
		return mDefense;
	}
	public String getLevel() {
		return mLevel;
	}

	public String getDetail() {
		return mDetail;
	}

	public String getCategory() {
		return mCategory;
	}

	public String getBigImage() {
		return mBigImage;
	}

	public String getName() {
		return mName;
	}

	public int getCount() {
		return mCount;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getImage() {
		return mImage;
	}

	public int getRarity() {
		return mRarity;
	}

	public String getExpireDate() {
		return mExpireDate;
	}

}

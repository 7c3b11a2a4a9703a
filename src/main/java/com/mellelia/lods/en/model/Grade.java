/*
 * Parses one colosseum grade tier from JSON: numeric thresholds and texts through path lookups,
 * plus nested reward objects. A nested reward object is built only when its key is present, so
 * those getters return null when the key is absent. Grades are ordered by grade number through the
 * raw Comparable interface.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class Grade implements Serializable, Comparable {

	private static final long serialVersionUID = -6547550432184222993L;

	private int mNumber;
	private String mName;
	private String mImage;
	private String mDetail;
	private int mGradeUpRequirement;
	private int mSurvivalRequirement;
	private int mSurvivalLine;
	private ColosseumReward mGradeUpReward;
	private ColosseumReward mStayReward;
	private Title mTitleReward;
	private String mGradeUpMessage;
	
	public Grade(JsonNode node) {
		mNumber = node.path("grade_number").asInt();
		mName = node.path("name").asText();
		mImage = node.path("image").asText();
		mDetail = node.path("detail").asText();
		mGradeUpRequirement = node.path("grade_up_min_glory").asInt();
		mSurvivalRequirement = node.path("stay_min_glory").asInt();
		mSurvivalLine = node.path("cut_off_rank").asInt();
		// has() checks whether the key exists. An absent reward stays null, unlike the scalar
		// fields, which fall back to defaults.
		if(node.has("grade_up_reward")) {
			mGradeUpReward = new ColosseumReward(node.path("grade_up_reward"));
		}
		if(node.has("stay_reward")) {
			mStayReward = new ColosseumReward(node.path("stay_reward"));
		}
		if(node.has("title_reward")) {
			mTitleReward = new Title(node.path("title_reward"));
		}
		// Read from the "next_reward_date" key.
		mGradeUpMessage = node.path("next_reward_date").asText();
	}

	public ColosseumReward getGradeUpReward() {
		return mGradeUpReward;
	}

	public ColosseumReward getStayReward() {
		return mStayReward;
	}

	
	public Title getTitleReward() {
		return mTitleReward;
	}

	
	public int getNumber() {
		return mNumber;
	}

	
	public String getName() {
		return mName;
	}

	
	public String getImage() {
		return mImage;
	}

	
	public String getDetail() {
		return mDetail;
	}

	
	public int getGradeUpRequirement() {
		return mGradeUpRequirement;
	}

	
	public int getSurvivalRequirement() {
		return mSurvivalRequirement;
	}

	
	public int getSurvivalLine() {
		return mSurvivalLine;
	}

	public String getGradeUpMessage() {
		return mGradeUpMessage;
	}

	/**
	 * Raw Comparable entry point. It casts to Grade, so a non-Grade argument throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareTo((Grade)another);
	}
	
	/**
	 * Returns only -1, 0 or 1, found by direct comparison rather than subtraction, so extreme
	 * values cannot overflow. Example: grade 3 against grade 5 gives -1. A null argument throws
	 * NullPointerException.
	 */
	public int compareTo(Grade grade){

		int c = getNumber();
		int d = grade.getNumber();
		if (c == d) {
			return 0;
		} else if (c > d) {
			return 1;
		} else {
			return -1;
		}
	}
}

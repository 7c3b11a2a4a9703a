/*
 * Holds one grade effect read from a JSON object: its id, name, image and thumbnail links, grade
 * number, description, condition and bonus text. The constructor copies the fields one by one, and
 * getters expose them read-only.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GradeEffect implements Serializable {

	private static final long serialVersionUID = 3885781449618308538L;

	private int    gradeEffectId;
	private String gradeEffectImg;
	private String gradeEffectName;
	private String gradeEffectThumb;
	private int	   gradeNumber;
	private String gradeEffectBonus;
	private String gradeEffectDescription;
	private String gradeEffectCondition;
	
	/**
	 * Reads each key with path, so a missing key gives asInt's or asText's default instead of
	 * throwing. Note that grade_condition fills gradeEffectCondition and guild_bonus fills
	 * gradeEffectBonus.
	 */
	public GradeEffect(JsonNode node) {
		this.gradeEffectId = node.path("id").asInt();
		this.gradeEffectName = node.path("name").asText();
		this.gradeEffectImg = node.path("image").asText();
		this.gradeEffectThumb = node.path("thumbnail").asText();
		this.gradeEffectDescription = node.path("description").asText();
		this.gradeNumber = node.path("grade_number").asInt();
		this.gradeEffectCondition = node.path("grade_condition").asText();
		this.gradeEffectBonus = node.path("guild_bonus").asText();
	}
	
	public int getGradeEffectId() {
		return gradeEffectId;
	}
	public String getGradeEffectImg() {
		return gradeEffectImg;
	}
	public String getGradeEffectName() {
		return gradeEffectName;
	}
	public String getGradeEffectThumb() {
		return gradeEffectThumb;
	}
	public int getGradeNumber() {
		return gradeNumber;
	}
	public String getGradeEffectBonus() {
		return gradeEffectBonus;
	}
	public String getGradeEffectDescription() {
		return gradeEffectDescription;
	}
	public String getGradeEffectCondition() {
		return gradeEffectCondition;
	}
}

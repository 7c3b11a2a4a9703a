/*
 * Flattens the "gatyaInfo" object of one gacha result into flags and numbers that GachaResult uses
 * to choose which intent extras to fill. Values are read once in the constructor and never change.
 * Jackson's path lookups turn any absent key into 0 or false instead of throwing.
 */
package com.mellelia.lods.en.model.gacha;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GachaInfo implements Serializable {
	
	private static final long serialVersionUID = 2633269613682945446L;
	
	private int hitObjectType;
	private boolean isGetNewUnit;
	private boolean isForce;
	private boolean isAddExp;
	private int addExp;
	private boolean isLevelUp;
	private int diffLevel;
	private boolean isUnitEvolved;
	private int unitId;
	
	/**
	 * Keys mix camelCase and snake_case ("is_unit_evolved", "unit_id"), so each must match the
	 * server's spelling exactly, or the field silently stays 0 or false.
	 */
	public GachaInfo(JsonNode gatyaInfoJson) {
		hitObjectType = gatyaInfoJson.path("hitObjectType").asInt();
		isGetNewUnit = gatyaInfoJson.path("isGetNewUnit").asBoolean();
		isForce = gatyaInfoJson.path("isForce").asBoolean();
		isAddExp = gatyaInfoJson.path("isAddExp").asBoolean();
		addExp = gatyaInfoJson.path("addExp").asInt();
		isLevelUp = gatyaInfoJson.path("isLevelUp").asBoolean();
		diffLevel = gatyaInfoJson.path("diffLevel").asInt();
		isUnitEvolved = gatyaInfoJson.path("is_unit_evolved").asBoolean();
		unitId = gatyaInfoJson.path("unit_id").asInt();
	}
	
	public int getHitObjectType() {
		return hitObjectType;
	}

	public boolean isGetNewUnit() {
		return isGetNewUnit;
	}

	public boolean isForce() {
		return isForce;
	}

	public boolean isAddExp() {
		return isAddExp;
	}

	public int getAddExp() {
		return addExp;
	}

	public boolean isLevelUp() {
		return isLevelUp;
	}

	public int getDiffLevel() {
		return diffLevel;
	}

	public boolean isUnitEvolved() {
		return isUnitEvolved;
	}

	public int getUnitId() {
		return unitId;
	}

}

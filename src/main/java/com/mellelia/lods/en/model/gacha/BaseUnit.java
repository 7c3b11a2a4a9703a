/*
 * Holds a unit's level, experience, attack, defence and name, read once from a JSON object.
 * GachaResult builds it from the "baseUnit" node and sends its attack, defence and level as the
 * "old" values in its intent. Missing numeric keys read as 0.
 */
package com.mellelia.lods.en.model.gacha;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class BaseUnit implements Serializable {
	private static final long serialVersionUID = -7872867075067403879L;

	private int baseLevel;
	private int baseExp;
	private int baseAttack;
	private int baseDefence;
	private String name;

	public BaseUnit(JsonNode expJson) {
		this.baseLevel = expJson.path("Level").asInt();
		this.baseExp = expJson.path("Exp").asInt();
		this.baseAttack = expJson.path("Attack").asInt();
		this.baseDefence = expJson.path("Defence").asInt();
		this.name = expJson.path("name").asText();
	}

	public int getBaseAttack() {
		return baseAttack;
	}

	public int getBaseLevel() {
		return baseLevel;
	}

	public int getBaseExp() {
		return baseExp;
	}

	public int getBaseDefence() {
		return baseDefence;
	}

	public String getName() {
		return name;
	}

}

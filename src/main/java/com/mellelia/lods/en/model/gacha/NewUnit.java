/*
 * Extends Warrior with the extra fields the gacha "hitUnit" object carries, so one parsed unit
 * serves both as a Warrior and as the source of GachaResult's intent extras. Warrior's constructor
 * parses its fields from the same node first, then this constructor adds its own. After
 * construction the object is not modified.
 */
package com.mellelia.lods.en.model.gacha;

import com.mellelia.lods.en.model.Warrior;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class NewUnit extends Warrior implements Serializable {
	private static final long serialVersionUID = -1381163326873337200L;
	
	private int id;
	private int personId;
	private String exp;
	private int isActive;
	private int isLevelEnhanced;
	private int sort;
	private String detail;
	private String race;
	private String unitCardPathName;
	private String unitCardThumbnailSquare;
	private int isGiveSocialBonus;
	private int levelCap;
	private String unitShareInfoName;
	private String unitShareInfoLink;
	private String unitShareInfoCaption;
	private String unitShareInfoImage;
	
	public NewUnit(JsonNode newUnitJson) {
		super(newUnitJson);
		this.id = newUnitJson.path("id").asInt();
		this.personId = newUnitJson.path("person_id").asInt();
		// exp is kept as text, unlike BaseUnit's integer Exp, so callers must parse it before
		// doing arithmetic.
		this.exp = newUnitJson.path("exp").asText();
		// Flags such as is_active and is_level_enhanced stay as ints rather than booleans, and an
		// absent key gives 0.
		this.isActive = newUnitJson.path("is_active").asInt();
		this.isLevelEnhanced = newUnitJson.path("is_level_enhanced").asInt();
		this.sort = newUnitJson.path("sort").asInt();
		this.detail = newUnitJson.path("detail").asText();
		this.race = newUnitJson.path("race").asText();
		this.unitCardPathName = newUnitJson.path("unitCardPathName").asText();
		this.unitCardThumbnailSquare = newUnitJson.path("unitCardThumbnailSquare").asText();
		this.isGiveSocialBonus = newUnitJson.path("is_give_social_bonus").asInt();
		this.levelCap = newUnitJson.path("level_cap").asInt();
		
		// If unitShareInfo is absent, path returns a missing node whose own lookups are also
		// missing, so the four share fields get default text instead of failing. The image comes
		// from the "picture" key.
		JsonNode unitShareInfo = newUnitJson.path("unitShareInfo");
		this.unitShareInfoName = unitShareInfo.path("name").asText();
		this.unitShareInfoLink = unitShareInfo.path("link").asText();
		this.unitShareInfoCaption = unitShareInfo.path("caption").asText();
		this.unitShareInfoImage = unitShareInfo.path("picture").asText();
		
	}
	
	public String getUnitShareInfoName() {
		return unitShareInfoName;
	}

	public String getUnitShareInfoLink() {
		return unitShareInfoLink;
	}
	
	public String getUnitShareInfoCaption() {
		return unitShareInfoCaption;
	}
	
	public String getUnitShareInfoImage() {
		return unitShareInfoImage;
	}

	public int getId() {
		return id;
	}
	
	public int getPersonId() {
		return personId;
	}
	
	public String getExp() {
		return exp;
	}
	
	public int getIsActive() {
		return isActive;
	}
	
	public int getIsLevelEnhanced() {
		return isLevelEnhanced;
	}
	
	public int getSort() {
		return sort;
	}
	
	public String getDetail() {
		return detail;
	}
	
	public String getRace() {
		return race;
	}
	
	public String getUnitCardPathName() {
		return unitCardPathName;
	}
	
	public String getUnitCardThumbnailSquare() {
		return unitCardThumbnailSquare;
	}
	
	public int getIsGiveSocialBonus() {
		return isGiveSocialBonus;
	}
	
	/**
	 * Replaces Warrior's level cap with the level_cap value from this unit's own JSON.
	 */
	@Override
	public int getLevelCap() {
		return levelCap;
	}
	
	
}

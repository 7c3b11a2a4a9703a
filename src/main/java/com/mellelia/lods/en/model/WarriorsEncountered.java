/*
 * Holds one encountered unit's id, name, thumbnail, rarity, starting attack and defence, and an
 * outcome status, all read from a JSON node. Fields are set once in the constructor and only read
 * afterwards.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class WarriorsEncountered implements Serializable {

	public static final int STATUS_FAILED = 0;
	public static final int STATUS_GAINED = 1;
	public static final int STATUS_ENCOUNTERED_WON = 2;
	public static final int STATUS_ENCOUNTERED_LOST = 3;

	private static final long serialVersionUID = 832199739211899317L;
	private int unitID;
	private String unitName;
	private String unitThumbnail;
	private int unitRarity;
	private int unitAttack;
	private int unitDefense;
	private int unitStatus;

	/**
	 * Absent keys read as 0 or false through path(), so a missing status equals STATUS_FAILED.
	 */
	public WarriorsEncountered(JsonNode responseObj) {
		unitID = responseObj.path("id").asInt();
		unitName = responseObj.path("name").asText();
		unitThumbnail = responseObj.path("thumbnail").asText();
		unitRarity = responseObj.path("rarity").asInt();
		// Attack and defence come from the init_ keys, not from current stats.
		unitAttack = responseObj.path("init_attack").asInt();
		unitDefense = responseObj.path("init_defense").asInt();
		unitStatus = responseObj.path("status").asInt();
	}

	public int getUnitId() {
		return unitID;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getUnitThumbnail() {
		return unitThumbnail;
	}

	public int getUnitRarity() {
		return unitRarity;
	}

	public int getUnitAttack() {
		return unitAttack;
	}

	public int getUnitDefense() {
		return unitDefense;
	}
	
	/**
	 *  Value is expected to be one of the following:
	 *  0: STATUS_FAILED
	 *  1: STATUS_GAINED
	 *  2: STATUS_ENCOUNTERED_WON
	 *  3: STATUS_ENCOUNTERED_LOST
	 */
	public int getStatus() {
		// Returned exactly as read, with no check against the four constants, so other numbers
		// pass through.
		return unitStatus;
	}

}

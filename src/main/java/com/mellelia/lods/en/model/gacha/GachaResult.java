/*
 * Parses one gacha result slot and turns it into an Android Intent for the result screen. The
 * constructor builds an Item, GachaInfo, NewUnit and BaseUnit only for the sub-objects present in
 * the JSON and leaves the rest null. getOldGachaIntent then reads them according to GachaInfo's
 * flags, so call it only on results whose JSON carried every sub-object its chosen branch reads.
 */
package com.mellelia.lods.en.model.gacha;

import android.content.Intent;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GachaResult implements Serializable {
	private static final long serialVersionUID = -6974441983932611619L;
	
	//types of gacha results
	public static final int TYPE_WARRIOR_EVOLVED = 1;
	public static final int TYPE_WARRIOR_EXP_LEVEL_UP = 2;
	public static final int TYPE_EXP_ITEM_GAINED = 3;
	public static final int TYPE_WARRIOR_GAINED = 4;
	
	private String slotNum;
	private int type;
	private NewUnit newUnit;
	private GachaInfo gachaInfo;
	private Item item;
	
	/**
	 * isMissingNode separates an absent key from one that is present with a null value. Only an
	 * absent key leaves the matching field null; a JSON null still gets an object built from it.
	 */
	public GachaResult(JsonNode resultJson) {
		this.slotNum = resultJson.path("slot_num").asText();
		this.type = resultJson.path("type").asInt();
		if (!resultJson.path("item").isMissingNode()) {
			this.item = new Item(resultJson.path("item"));
		}
		if (!resultJson.path("gatyaInfo").isMissingNode()) {
			this.gachaInfo = new GachaInfo(resultJson.path("gatyaInfo"));
		}
		if (!resultJson.path("hitUnit").isMissingNode()) {
			this.newUnit = new NewUnit(resultJson.path("hitUnit"));
		}
		if (!resultJson.path("baseUnit").isMissingNode()) {
			this.baseUnit = new BaseUnit(resultJson.path("baseUnit"));
		}
	}
	
	private BaseUnit baseUnit;

	public BaseUnit getBaseUnit() {
		return baseUnit;
	}

	public String getSlotNum() {
		return slotNum;
	}
	
	public int getType() {
		return type;
	}
	
	public NewUnit getNewUnit() {
		return newUnit;
	}
	
	public GachaInfo getGachaInfo() {
		return gachaInfo;
	}
	
	public Item getItem() {
		return item;
	}
	
	/**
	 * Picks the "status" extra by precedence: isForce first, then isAddExp, then isGetNewUnit,
	 * then isUnitEvolved. If none holds, status stays the initial value, but the unit extras are
	 * still filled. For example, isForce=false and isAddExp=true give status "isAddExp" with stats
	 * but without skills or unique items.
	 */
	public Intent getOldGachaIntent() {	
		
		Intent intent = new Intent();
		String stStatus = "";
		
		// A forced result needs only gachaInfo and item. Every other branch dereferences newUnit
		// and baseUnit, which throws if their nodes were absent.
		if(gachaInfo.isForce()) {
			stStatus = "isForce";
			intent.putExtra("itemName", item.getName());
			intent.putExtra("itemImage", item.getItemImage());
			intent.putExtra("itemDetail", item.getDetail());
		} else {
			if (gachaInfo.isAddExp()) {
				stStatus = "isAddExp";
			} else {
				if (gachaInfo.isGetNewUnit()) {
					stStatus = "isGetNewUnit";
				} else if (gachaInfo.isUnitEvolved()) {
					stStatus = "is_unit_evolved";
				}
				intent.putExtra("warriorSkills", newUnit.getSkills());
				intent.putExtra("uniqueItems", newUnit.getUniqueItems());
			}
			
			intent.putExtra("newAtk", newUnit.getAttack());
			intent.putExtra("newDef", newUnit.getDefence());
			intent.putExtra("newLvl", newUnit.getLevel());
			intent.putExtra("unit_id", newUnit.getUnitId());
			
			intent.putExtra("unit_series_name", newUnit.getUnitSeriesName());
			intent.putExtra("unitDetail", newUnit.getUnitDetail());
			
			intent.putExtra("name",newUnit.getName());
			// Rank, exp gauge, evolution count, increases, diffLevel and addExp are sent as
			// strings, while attack, defence and level stay ints. The receiver must read each key
			// with the matching typed getter.
			intent.putExtra("rank", String.valueOf(newUnit.getRank()));
			intent.putExtra("unitCardImageRegular",newUnit.getUnitCardImageRegular());
			
			intent.putExtra("unitShareInfoNodeName", newUnit.getUnitShareInfoName());
			intent.putExtra("caption", newUnit.getUnitShareInfoCaption());
			intent.putExtra("picture",newUnit.getUnitShareInfoImage());
			intent.putExtra("link", newUnit.getUnitShareInfoLink());
			intent.putExtra("expGauge", String.valueOf(newUnit.getExpGauge()));
			intent.putExtra("num_evolved", String.valueOf(newUnit.getNumEvolved()));
			intent.putExtra("increase_attack", String.valueOf(newUnit.getIncreaseAttack()));
			intent.putExtra("increase_defence", String.valueOf(newUnit.getIncreaseDefence()));
			intent.putExtra("unit_series_name", String.valueOf(newUnit.getUnitSeriesName()));
			intent.putExtra("isRare", newUnit.isRare());
			
			intent.putExtra("oldAtk", baseUnit.getBaseAttack());
			intent.putExtra("oldDef", baseUnit.getBaseDefence());
			intent.putExtra("oldLvl", baseUnit.getBaseLevel());
			intent.putExtra("diffLevel", String.valueOf(gachaInfo.getDiffLevel()));
			intent.putExtra("addExp", String.valueOf(gachaInfo.getAddExp()));
			intent.putExtra("isLevelUp", gachaInfo.isLevelUp());
		}
		
		// Added after both branches, so every intent carries a status, including a forced one.
		intent.putExtra("status", stStatus);
		return intent;		
	}

}

/*
 * Holds one inventory item read from a JSON node with asInt/asText/asBoolean path lookups, so
 * absent keys give 0, false or default text instead of throwing. Most JSON keys match the field
 * names, but qty comes from "storage_num", canDelete from "can_delete" and available_date from
 * "available_date". The USE_TYPE_ constants name integer codes; this class does not compare them
 * with any field.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class InventoryItems implements Serializable {

	private static final long serialVersionUID = 1518751837663164489L;
		
	private int itemId;
    private String name;   
    private String itemThumbnail;
    private String itemImage;
    private String detail;
    private String available_date;
    private int atk;
    private int def;
    private boolean isUse;
    private String itemDurStr;
    private boolean isAtk;
    private boolean isDef;
    private boolean isDur;
    private boolean isStatus;
    private String itemStackId;
    /**
     * Stored as text read with asText, so a numeric JSON value comes back in string form, for
     * example 3 becomes "3".
     */
    private String have;
    private boolean using;
    private int useItemType;
    /**
     * An int read with asInt, not a boolean flag, so callers compare it as a number.
     */
    private int canUse;
    private String effect;
    private int qty;
    private boolean canDelete;
    
    /**
     * Public code values for callers; nothing in this class reads them.
     */
    public final static int USE_TYPE_CHANGE_ALIAS = 1;
    public final static int USE_TYPE_EVOLVE = 2;
    public final static int USE_TYPE_REVERGE = 3;
    public final static int USE_TYPE_ADD_EXP = 4;
    public final static int USE_TYPE_LIMIT_BREAK = 5;

    public InventoryItems(JsonNode node) {
    	itemId = node.path("itemId").asInt();
        name = node.path("name").asText();  
        itemThumbnail = node.path("itemThumbnail").asText();
        itemImage = node.path("itemImage").asText();
        detail = node.path("detail").asText();
        available_date = node.path("available_date").asText();
        atk = node.path("atk").asInt();
    	def = node.path("def").asInt();
    	// asBoolean gives false when the key is absent, so a missing flag reads the same as an
    	// explicit false.
    	isUse = node.path("isUse").asBoolean();
    	itemDurStr = node.path("itemDurStr").asText();
    	isAtk = node.path("isAtk").asBoolean();
    	isDef = node.path("isDef").asBoolean();
    	isDur = node.path("isDur").asBoolean();
    	isStatus = node.path("isStatus").asBoolean(); 
    	itemStackId = node.path("itemStackId").asText();
    	have = node.path("have").asText();
    	using = node.path("using").asBoolean();
    	useItemType = node.path("useItemType").asInt();
    	canUse = node.path("canUse").asInt();
    	effect = node.path("effect").asText();
    	// The JSON key is "storage_num", not "qty".
    	qty = node.path("storage_num").asInt();
    	canDelete = node.path("can_delete").asBoolean();
    }

	public int getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getItemThumbnail() {
		return itemThumbnail;
	}

	public String getItemImage() {
		return itemImage;
	}

	public String getDetail() {
		return detail;
	}

	public String getAvailableDate() {
		return available_date;
	}

	public int getAtk() {
		return atk;
	}

	public int getDef() {
		return def;
	}

	public boolean isUse() {
		return isUse;
	}

	public String getItemDurStr() {
		return itemDurStr;
	}

	public boolean isAtk() {
		return isAtk;
	}

	public boolean isDef() {
		return isDef;
	}

	public boolean isDur() {
		return isDur;
	}

	public boolean isStatus() {
		return isStatus;
	}

	public String getItemStackId() {
		return itemStackId;
	}

	public String getHave() {
		return have;
	}

	public boolean isUsing() {
		return using;
	}

	public int getUseItemType() {
		return useItemType;
	}

	public int getCanUse() {
		return canUse;
	}

	public String getEffect() {
		return effect;
	}

	public int getQty() {
		return qty;
	}

	/**
	 * Uses a "get" prefix although it returns a primitive boolean.
	 */
	public boolean getCanDelete() {
		return canDelete;
	}
}

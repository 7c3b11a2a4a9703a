/*
 * Holds one item's id, name, thumbnail, count, effect, sub-category and option texts, read from a
 * Jackson JSON node. The no-argument constructor instead makes an empty placeholder that isItem
 * reports as false.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class WarriorItem implements Serializable {

	private static final long serialVersionUID = 1279373426392828972L;
	public static final String ITEM_CATEGORY_LIMIT_BREAK = "limit_break";
	private ArrayList mOptionList;
	private String mItemName;
	private String mItemThumbnail;
	private int mItemId;
	private int mItemCount;
	private int mUseEffect;
	private String mItemSubCategory;
	
	// true when built from item data, false for an empty placeholder
	private boolean mItem;
	

	/**
	 * Each element of the options array becomes a string in mOptionList, in array order. An absent
	 * options key gives an empty list, and absent numeric keys read as 0.
	 */
	public WarriorItem(JsonNode responseObj) {
		Iterator elements = responseObj.path("options").getElements();
		mOptionList = new ArrayList();
		while (elements.hasNext()) {
			JsonNode element = (JsonNode) elements.next();
			mOptionList.add(element.asText());

		}
		mItemName = responseObj.path("item_name").asText();
		mItemThumbnail = responseObj.path("item_thumb_nail").asText();
		mItemId = responseObj.path("item_id").asInt();
		mItemCount = responseObj.path("item_count").asInt();
		mUseEffect = responseObj.path("use_effect").asInt();
		mItemSubCategory = responseObj.path("item_sub_category").asText();
		mItem = true;

	}

	/**
	 * In a placeholder the option list and every string stay null, and the numbers stay 0.
	 */
	public WarriorItem() {
		mItem = false;
	}

	public int getItemId() {
		return mItemId;
	}

	public int getItemCount() {
		return mItemCount;
	}

	public int getUseEffect() {
		return mUseEffect;
	}

	public String getItemName() {
		return mItemName;
	}

	public String getItemThumbnail() {
		return mItemThumbnail;
	}

	public String getItemSubCategory() {
		return mItemSubCategory;
	}

	public boolean isItem() {
		return mItem;
	}

	/**
	 * Returns the internal list itself, so a caller's changes show in this item. A placeholder
	 * returns null.
	 */
	public ArrayList getOptionList() {
		return mOptionList;
	}

}

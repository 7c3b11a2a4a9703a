/*
 * Holds one item parsed from a JSON node: id, name, image links, detail text, owned count,
 * required count and a list built from its "routes" subnode. Every field is set once in the
 * constructor and then only read through getters, so the sufficiency flag always matches the two
 * counts it was derived from.
 */
package com.mellelia.lods.en.model;

import com.mellelia.lods.en.reverge.RevergeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class RevergeItem implements Serializable {

	private static final long serialVersionUID = -728201393836264468L;
	private int  mItemID;
	private String mItemName;
	private String mItemThumbNail;
	private String mItemImage;
	private String mItemDetail;
	private int mItemCount;
	private int mRequiredItemCount;
	private ArrayList mDropRoutes;
	private boolean	mIsSufficient;
	
	public RevergeItem(JsonNode root) {
		
		// path never returns null: an absent key yields a missing node whose asInt gives 0 and
		// asText gives empty text.
		mItemID = root.path("itemId").asInt();
		mItemName = root.path("name").asText();
		mItemThumbNail = root.path("itemThumbnail").asText();
		mItemImage = root.path("itemImage").asText();
		mItemDetail = root.path("detail").asText();
		mItemCount = root.path("have").asInt();
		
		mRequiredItemCount = root.path("required_item_count").asInt();
		mDropRoutes = RevergeUtils.createRevergeDropLocations(root.path("routes"));
		// Equal counts are sufficient: have 5 and required 5 gives true, have 3 and required 5
		// gives false, and an item missing both keys compares 0 to 0 and is sufficient.
		mIsSufficient = mItemCount >= mRequiredItemCount;
	}

	public ArrayList getDropRoutes() {
		return mDropRoutes;
	}

	public String getItemDetail() {
		return mItemDetail;
	}

	public String getItemThumbNail() {
		return mItemThumbNail;
	}

	public String getItemName() {
		return mItemName;
	}

	public String getItemImage() {
		return mItemImage;
	}

	public int getRequiredItemCount() {
		return mRequiredItemCount;
	}

	public int getItemCount() {
		return mItemCount;
	}

	public int getItemID() {
		return mItemID;
	}

	public boolean isSufficient() {
		return mIsSufficient;
	}
	
}

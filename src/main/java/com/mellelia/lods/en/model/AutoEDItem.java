/*
 * Holds one item entry read from a server JSON node or rebuilt from an Android Parcel. The JSON
 * constructor sets the starting quantity from the item's effect, and setQuantity lets the caller
 * change it afterwards. writeToParcel and the Parcel constructor carry all seven fields across a
 * Parcel, including a quantity changed through setQuantity.
 */
package com.mellelia.lods.en.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.JsonNode;

/**
 * Model class to hold item details for Auto ED
 *
 */
public class AutoEDItem implements Parcelable {
	public static final String ITEM_EFFECT_PACIFY = "PACIFY";
	public static final String ITEM_EFFECT_ENERGY = "ENERGY";
	public static final String ITEM_EFFECT_TOTAL = "TOTAL";

	private int itemId;
	private String itemName;
	private String itemThumbnail;
	private String itemImage;
	private String itemEffect;
	private int itemNum;
	/**
	 * Starts at itemNum, or at 0 for PACIFY items, as set by the JSON constructor; after that only
	 * setQuantity changes it.
	 */
	private int quantity; // number of items to use.

	public AutoEDItem(JsonNode itemNode) {
		itemId = itemNode.path("itemId").asInt();
		itemName = itemNode.path("name").asText();
		itemThumbnail = itemNode.path("itemThumbnail").asText();
		itemImage = itemNode.path("itemImage").asText();
		itemEffect = itemNode.path("effect").asText();
		itemNum = itemNode.path("canUse").asInt();

		// Non-PACIFY items start at their full usable count and PACIFY items start at 0. With
		// canUse 5, an ENERGY item gets quantity 5 and a PACIFY item gets 0.
		if(!itemEffect.equals(AutoEDItem.ITEM_EFFECT_PACIFY)) quantity = itemNum;
		else quantity = 0; // If pacify item, default quantity should be set to 0.
	}

	public String getItemThumbnail() {
		return itemThumbnail;
	}
	public String getItemEffect() {
		return itemEffect;
	}
	public int getItemId() {
		return itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public String getItemImage() {
		return itemImage;
	}
	public int getItemNum() {
		return itemNum;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in the Parcel constructor exactly; a new field
		// has to go in at the same position in both.
		out.writeInt(itemId);
		out.writeString(itemName);
		out.writeString(itemThumbnail);
		out.writeString(itemImage);
		out.writeString(itemEffect);
		out.writeInt(itemNum);
		out.writeInt(quantity);

	}
	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		public AutoEDItem createFromParcel(Parcel in) {
			return new AutoEDItem(in);
		}

		public AutoEDItem[] newArray(int size) {
			return new AutoEDItem[size];
		}
	};
	/**
	 * Reads quantity back as stored instead of deriving it again from the effect, so a value set
	 * through setQuantity survives the trip.
	 */
	public AutoEDItem(Parcel in) {
		itemId = in.readInt();
		itemName = in.readString();
		itemThumbnail = in.readString();
		itemImage = in.readString();
		itemEffect = in.readString();
		itemNum = in.readInt();
		quantity = in.readInt();
	}
}

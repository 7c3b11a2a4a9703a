/*
 * Exchange requirement backed by an inventory item built from the same JSON node that supplies the
 * shared requirement fields.
 */
package com.mellelia.lods.en.model;

import android.content.Context;
import android.content.Intent;

import com.mellelia.lods.en.medalExchange.LDPopMedalDescription;

import org.codehaus.jackson.JsonNode;

public class ExchangeItemRequirement extends ExchangeRequirement {
	private static final long serialVersionUID = 4216784021221772355L;
	private InventoryItems itemEquipment;

	public ExchangeItemRequirement(JsonNode obj) {
		super(obj);
		itemEquipment = new InventoryItems(obj);
	}

	@Override
	public String getThumbnail() {
		return itemEquipment.getItemThumbnail();
	}

	/**
	 * The context is not used; the detail comes straight from the wrapped item.
	 */
	public String getDetail(Context ctx) {
		return itemEquipment.getDetail();
	}

	@Override
	public Intent getPopupIntent(Context ctx) {
		// The popup gets the item under "model" and marks its source as "requirements".
		Intent intent = new Intent(ctx, LDPopMedalDescription.class);
		intent.putExtra("model", itemEquipment);
		intent.putExtra("from", "requirements");
		return intent;
	}

}

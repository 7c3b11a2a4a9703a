/*
 * Adds one integer to the InventoryItems parsing, read from "success_rate" after the parent
 * constructor has read the same node; an absent key gives 0.
 */
package com.mellelia.lods.en.model;

import org.codehaus.jackson.JsonNode;

public class SuccessRateItem extends InventoryItems {

	private static final long serialVersionUID = -7203469096042685479L;
	private int successRate;
	
	public SuccessRateItem(JsonNode root) {
		super(root);
		successRate = root.path("success_rate").asInt();
	}

	public int getSuccessRate() {
		return successRate;
	}
	
}

package com.mellelia.lods.en.model;

import java.io.Serializable;

/**
 * The item a warrior brings when it reaches its last evolution.
 */
public class MaxEvolutionReward implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	private String unitName;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}

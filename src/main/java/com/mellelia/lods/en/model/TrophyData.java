/*
 * Holds gold, silver and bronze trophy counts built from ints, digit strings or a JSON node, each
 * path ending in the same private setter. Integer.MIN_VALUE marks an unknown count, and isValid
 * reports whether at least one count is zero or more.
 */
package com.mellelia.lods.en.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class TrophyData implements Serializable {

	private static final long serialVersionUID = -1844496958958283878L;
	/**
	 * These initial MIN_VALUE values remain when the JSON constructor gets null or skips setting.
	 */
	private int mGoldValue = Integer.MIN_VALUE;
	private int mSilverValue = Integer.MIN_VALUE;
	private int mBronzeValue = Integer.MIN_VALUE;

	public TrophyData(int goldValue, int silverValue, int bronzeValue) {
		createTrophyValue(goldValue, silverValue, bronzeValue);
	}

	public TrophyData(String gold, String silver, String bronze) {
		int goldTrophy = convertData(gold);
		int silverTrophy = convertData(silver);
		int bronzeTrophy = convertData(bronze);
		createTrophyValue(goldTrophy, silverTrophy, bronzeTrophy);
	}

	public TrophyData(final JsonNode root) {
		if (root != null) {
			JsonNode gold = root.path("gold_trophy_counter");
			JsonNode silver = root.path("silver_trophy_counter");
			JsonNode bronze = root.path("bronze_trophy_counter");
			// All three keys must be present; if any is missing none is set, and every count stays
			// MIN_VALUE.
			if (!gold.isMissingNode() && !silver.isMissingNode() && !bronze.isMissingNode()) {
				createTrophyValue(gold.asInt(),silver.asInt(),bronze.asInt());
			}
		}
	}

	private int convertData(String data) {
		int value = Integer.MIN_VALUE;
		// Empty text and text with any non-digit, such as a sign, are rejected, so "-3" and ""
		// both give MIN_VALUE.
		if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
			value = Integer.parseInt(data);
		}

		return value;
	}

	/**
	 * Valid when any count is zero or more: gold 0 with the others unset is valid, while all three
	 * negative is not.
	 */
	public boolean isValid() {
		return !(mGoldValue < 0 && mSilverValue < 0 && mBronzeValue < 0);
	}

	private void createTrophyValue(int gold, int silver, int bronze) {
		mGoldValue = gold;
		mSilverValue = silver;
		mBronzeValue = bronze;
	}

	public int getTrophyCountGold() {
		return mGoldValue;
	}
	
	public int getTrophyCountSilver() {
		return mSilverValue;
	}
	
	public int getTrophyCountBronze() {
		return mBronzeValue;
	}
}

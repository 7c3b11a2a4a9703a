/*
 * Holds the selected main tab and the sub-tab chosen under each of four sections in static fields,
 * so every caller in the process reads and writes the same values through the static getters and
 * setters. All indices start at 0 and are stored exactly as given, with no range check, so callers
 * must pass indices that their own tab views accept.
 */
package com.mellelia.lods.en.objects;

public class LDNews {

	/**
	 * Shared by every caller. setTab and getTab go through this same field, which is also public
	 * and can be written directly.
	 */
	public static int tab = 0;

	public static int subTabGen = 0;
	public static int subtabReq = 0;
	public static int subtabInc = 0;
	private static int subTabGift = 0;

	//--------------------------------------------------------------------------------------------------
	public static void setTab(int tab) {
		LDNews.tab = tab;
	}

	//--------------------------------------------------------------------------------------------------
	public static int getTab() {
		return tab;
	}

	public static int getSubTabGen() {
		return subTabGen;
	}
	//--------------------------------------------------------------------------------------------------
	public static void setSubTabGen(int subTab) {
		subTabGen = subTab;
	}

	//--------------------------------------------------------------------------------------------------
	public static void setSubTabReq(int subTab) {
		subtabReq = subTab;
	}

	//--------------------------------------------------------------------------------------------------
	public static int getSubTabReq() {
		return subtabReq;
	}

	//--------------------------------------------------------------------------------------------------
	public static void setSubTabInc(int subTab) {
		subtabInc = subTab;
	}

	//--------------------------------------------------------------------------------------------------
	public static int getSubTabInc() {
		return subtabInc;
	}

	//--------------------------------------------------------------------------------------------------
	public static void setSubTabGift(int subTab) { subTabGift = subTab; }

	//--------------------------------------------------------------------------------------------------
	public static int getSubTabGift() { return subTabGift; }
}

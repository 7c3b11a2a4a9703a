/*
 * Forwards broadcasts to a callback: each received intent calls updateGold on the listener given
 * at construction.
 */
package com.mellelia.lods.en.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LDGoldUpdateReceiver extends BroadcastReceiver {

	public static final String GOLD_UPDATE_INTENT_FILTER = "com.mellelia.lods.en.UPDATE_GOLD";

	private GoldUpdateListener mListener;

	public LDGoldUpdateReceiver(GoldUpdateListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intent and context are ignored; a null listener would throw a NullPointerException here.
		mListener.updateGold();
	}

	public interface GoldUpdateListener {
		public void updateGold();
	}
}

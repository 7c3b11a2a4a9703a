package com.mellelia.lods.en.dungeon;

import android.view.View;
import android.view.ViewGroup;

class LDDungeonMain$10 implements Runnable {
	LDDungeonMain$10(LDDungeonMain dungeonMain, View subView) {
		this.dungeonMain = dungeonMain;
		this.subView = subView;
	}

	final LDDungeonMain dungeonMain;
	final View subView;

	@Override
	public void run() {
		ViewGroup subViewBase = (ViewGroup) this.dungeonMain.findViewById(2131231382);

		// Clearing first leaves the container with this one child only, even when the same view is
		// added again.
		subViewBase.removeAllViews();
		subViewBase.addView(this.subView);

		return;
	}
}

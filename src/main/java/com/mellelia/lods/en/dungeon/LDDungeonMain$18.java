package com.mellelia.lods.en.dungeon;

import android.view.ViewGroup;

class LDDungeonMain$18 implements Runnable {
	LDDungeonMain$18(LDDungeonMain dungeonMain, ViewGroup stageBase) {
		this.dungeonMain = dungeonMain;
		this.stageBase = stageBase;
	}

	final LDDungeonMain dungeonMain;
	final ViewGroup stageBase;

	@Override
	public void run() {
		// Starts the activity's shared fadeOutAnimation instance on the stage container.
		this.stageBase.startAnimation(this.dungeonMain.fadeOutAnimation);

		return;
	}
}

package com.mellelia.lods.en.dungeon;

import android.view.ViewGroup;

class LDDungeonMain$17 implements Runnable {
	LDDungeonMain$17(LDDungeonMain dungeonMain, ViewGroup stageBase) {
		this.dungeonMain = dungeonMain;
		this.stageBase = stageBase;
	}

	final LDDungeonMain dungeonMain;
	final ViewGroup stageBase;

	@Override
	public void run() {
		// Starts the activity's shared fadeIn2Animation instance on the stage container.
		this.stageBase.startAnimation(this.dungeonMain.fadeIn2Animation);
		
		return;
	}
}

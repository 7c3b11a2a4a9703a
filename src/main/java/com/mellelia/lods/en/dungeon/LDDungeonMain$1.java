package com.mellelia.lods.en.dungeon;

import android.view.View;

import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
 * Makes the on-screen back control act like the hardware back key.
 */
class LDDungeonMain$1 extends OnControlledClickListener {
	LDDungeonMain$1(LDDungeonMain dungeonMain) {
		this.dungeonMain = dungeonMain;
	}

	final LDDungeonMain dungeonMain;

	@Override
	public void onControlledClick(View view) {
		dungeonMain.onBackPressed();

		return;
	}
}

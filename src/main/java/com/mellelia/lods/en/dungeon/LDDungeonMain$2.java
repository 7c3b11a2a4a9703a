package com.mellelia.lods.en.dungeon;

import android.view.View;

import com.mellelia.lods.en.utils.OnControlledClickListener;

class LDDungeonMain$2 extends OnControlledClickListener {
	LDDungeonMain$2(LDDungeonMain dungeonMain) {
		this.dungeonMain = dungeonMain;
	}

	final LDDungeonMain dungeonMain;

	@Override
	public void onControlledClick(View view) {
		// Auto mode requests the auto potion without checking isCanPress. Manual mode starts the
		// boss battle, or advances unless isWarriorEncounter is set.
		if (this.dungeonMain.isAutoDungeon) {
			this.dungeonMain.mApiRequestManager.requestGetAutoPotion();
		} else {
			if (this.dungeonMain.isCanPress()) {
				if (this.dungeonMain.isBoss) {
					this.dungeonMain.isFirst = false;
					this.dungeonMain.mApiRequestManager.requestBossBattle();
				} else {
					if (!this.dungeonMain.isWarriorEncounter) {
						this.dungeonMain.doDungeon();
					}
				}
			}
		}

		return;
	}
}

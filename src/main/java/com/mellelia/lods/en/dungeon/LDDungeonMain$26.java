package com.mellelia.lods.en.dungeon;

import android.view.animation.Animation;

class LDDungeonMain$26 implements Animation.AnimationListener {
	LDDungeonMain$26(LDDungeonMain dungeonMain) {
		this.dungeonMain = dungeonMain;
	}

	final LDDungeonMain dungeonMain;

	@Override
	public void onAnimationEnd(Animation animation) {
		// Auto mode schedules the next step 500 ms later through the delay handler. Otherwise the
		// sub-view is updated.
		if(this.dungeonMain.isAutoDungeon) {
			this.dungeonMain.autoDungeonDelayHandler.sendEmptyMessageDelayed(0, 500);
		} else {
			this.dungeonMain.updateSubView();
		}

		return;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		this.dungeonMain.startCoinAnimation();

		// Clicks are disabled when this animation starts. The end handler does not re-enable them.
		this.dungeonMain.setClickEnabled(false);

		return;
	}
}

package com.mellelia.lods.en.dungeon;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Keeps the coin and exp holder visible only while its animation runs. It is hidden when the
 * animation ends.
 */
class LDDungeonMain$25 implements Animation.AnimationListener {
	LDDungeonMain$25(LDDungeonMain dungeonMain, LinearLayout coinExpHolder) {
		this.dungeonMain = dungeonMain;
		this.coinExpHolder = coinExpHolder;
	}

	final LDDungeonMain dungeonMain;
	final LinearLayout coinExpHolder;

	@Override
	public void onAnimationEnd(Animation animation) {
		this.coinExpHolder.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		this.coinExpHolder.setVisibility(View.VISIBLE);
	}
}

package com.mellelia.lods.en.dungeon;

import android.view.animation.Animation;

class LDDungeonMain$15$1 implements Animation.AnimationListener {
	LDDungeonMain$15$1(LDDungeonMain$15 owner) {
		this.owner = owner;
	}

	final LDDungeonMain$15 owner;

	/**
	 * Runs when the portrait reaches the gauge end. Auto mode flags a gauge reset and goes
	 * straight to the next step. Otherwise the stage fades out and the sub-view is filled and
	 * faded in.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (this.owner.dungeonMain.isAutoDungeon) {
			this.owner.dungeonMain.shouldResetGauge = true;

			this.owner.dungeonMain.doDungeon();
		} else {
			this.owner.dungeonMain.startStageFadeOutAnimation();

			LDDungeonMain.event.updateValue(this.owner.eventList, this.owner.dungeonMain, this.owner.subView);

			this.owner.dungeonMain.addSubView(this.owner.subView);
			
			// Cancelling the shared fade-in first lets it restart from the beginning.
			this.owner.dungeonMain.fadeInAnimation.cancel();
			this.owner.subView.setAnimation(this.owner.dungeonMain.fadeInAnimation);
			this.owner.subView.startAnimation(this.owner.dungeonMain.fadeInAnimation);
		}

		return;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		return;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		return;
	}
}

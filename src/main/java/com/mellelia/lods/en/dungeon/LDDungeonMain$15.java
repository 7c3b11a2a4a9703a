package com.mellelia.lods.en.dungeon;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import org.codehaus.jackson.JsonNode;

/**
 * Runs the gauge from the last saved fraction to full over 1.5 s. The portrait's end listener
 * continues the flow.
 */
class LDDungeonMain$15 implements Runnable {
	LDDungeonMain$15(LDDungeonMain dungeonMain, JsonNode eventList, View subView) {
		this.dungeonMain = dungeonMain;
		this.eventList = eventList;
		this.subView = subView;
	}

	final LDDungeonMain dungeonMain;
	final JsonNode eventList;
	final View subView;

	@Override
	public void run() {
		final ImageView spineMarker = (ImageView) this.dungeonMain.findViewById(2131231696);
		final int spineMarkerWidthHalf = spineMarker.getWidth() / 2;
		int paddingOffset = 52;
		int spineMargin = 8;
		int gaugeWidth = ((ImageView) this.dungeonMain.findViewById(2131231695)).getWidth() - paddingOffset - spineMargin;

		// The end point is paddingOffset + gaugeWidth, which is fraction 1.0. The start uses
		// lastGaugePercentage from the previous gauge update.
		TranslateAnimation spineMarkerAnim = new TranslateAnimation(paddingOffset + this.dungeonMain.lastGaugePercentage * gaugeWidth - spineMarkerWidthHalf, paddingOffset + gaugeWidth - spineMarkerWidthHalf, 0, 0);
		spineMarkerAnim.setDuration(1500L);
		spineMarkerAnim.setFillEnabled(true);
		spineMarkerAnim.setFillBefore(true);
		spineMarkerAnim.setFillAfter(true);
		spineMarkerAnim.setInterpolator(new AccelerateInterpolator());
		
		ImageView characterPortraitImage = (ImageView) this.dungeonMain.findViewById(2131231692);
		TranslateAnimation characterPortraitAnim = new TranslateAnimation((paddingOffset - gaugeWidth) + this.dungeonMain.lastGaugePercentage * gaugeWidth - spineMarkerWidthHalf - 70, (paddingOffset - gaugeWidth) + gaugeWidth - spineMarkerWidthHalf - 70, 0, 0);
		characterPortraitAnim.setDuration(1500L);
		characterPortraitAnim.setFillEnabled(true);
		spineMarkerAnim.setFillBefore(true);
		characterPortraitAnim.setFillAfter(true);
		characterPortraitAnim.setInterpolator(new AccelerateInterpolator());

		// Only the portrait animation has a listener, so the follow-up waits for the portrait.
		// Both animations last 1500 ms.
		characterPortraitAnim.setAnimationListener(new LDDungeonMain$15$1(this));

		spineMarker.startAnimation(spineMarkerAnim);
		characterPortraitImage.startAnimation(characterPortraitAnim);

		return;
	}
}

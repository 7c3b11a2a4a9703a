package com.mellelia.lods.en.dungeon;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Places the gauge marker and the portrait at the current round's fraction of the way from the
 * previous incentive round to the next.
 */
class LDDungeonMain$14 implements Runnable {
	LDDungeonMain$14(LDDungeonMain dungeonMain, boolean animation) {
		this.dungeonMain = dungeonMain;
		this.animation = animation;
	}

	final LDDungeonMain dungeonMain;
	final boolean animation;

	@Override
	public void run() {
		int currentRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("roundNumber").asInt();
		int nextIncentiveRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("nextIncentiveRoundNumber").asInt();
		int lastIncentiveRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("prevIncentiveRoundNumber").asInt();

		// fromX is the fraction one round back and toX is the fraction now. With prev 10, next 20
		// and current 13 they are 0.2 and 0.3. Equal prev and next makes this float division
		// Infinity or NaN.
		float fromX = (currentRound - lastIncentiveRound) - 1.0F;
		fromX /= (nextIncentiveRound - lastIncentiveRound);

		float toX = (currentRound - lastIncentiveRound) * 1.0F;
		toX /= (nextIncentiveRound - lastIncentiveRound);

		final ImageView spineMarker = (ImageView) this.dungeonMain.findViewById(2131231696);
		final int spineMarkerWidthHalf = spineMarker.getWidth() / 2;
		int paddingOffset = 52;
		int spineMargin = 8;
		// The usable track is the image width minus 52 px of left padding and 8 px of right
		// margin. Widths read 0 before layout.
		int gaugeWidth = ((ImageView) this.dungeonMain.findViewById(2131231695)).getWidth() - paddingOffset - spineMargin;

		ImageView characterPortraitImage = (ImageView) this.dungeonMain.findViewById(2131231692);

		// Animates only when at least one round is past the previous incentive. Otherwise the
		// views jump to the end position.
		if((currentRound - lastIncentiveRound) > 0 && this.animation) {
			// Subtracting half the marker width centres the marker on the gauge point.
			TranslateAnimation spineMarkerAnim = new TranslateAnimation(paddingOffset + gaugeWidth * fromX - spineMarkerWidthHalf, paddingOffset + gaugeWidth * toX - spineMarkerWidthHalf, 0, 0);
			spineMarkerAnim.setDuration(1500L);
			spineMarkerAnim.setFillEnabled(true);
			spineMarkerAnim.setFillAfter(true);
			spineMarkerAnim.setInterpolator(new AccelerateInterpolator());

			// The portrait follows the same path, shifted left by the gauge width and a further 70
			// px.
			TranslateAnimation characterPortraitAnim = new TranslateAnimation((paddingOffset - gaugeWidth) + gaugeWidth * fromX - spineMarkerWidthHalf - 70, gaugeWidth * toX + (paddingOffset - gaugeWidth) - spineMarkerWidthHalf - 70, 0, 0);
			characterPortraitAnim.setDuration(1500L);
			characterPortraitAnim.setFillEnabled(true);
			characterPortraitAnim.setFillAfter(true);
			characterPortraitAnim.setInterpolator(new AccelerateInterpolator());

			spineMarker.startAnimation(spineMarkerAnim);
			characterPortraitImage.startAnimation(characterPortraitAnim);
		} else {
			TranslateAnimation spineMarkerAnim = new TranslateAnimation(paddingOffset + gaugeWidth * fromX - spineMarkerWidthHalf, paddingOffset + gaugeWidth * toX - spineMarkerWidthHalf, 0, 0);
			// A 1 ms run with fill-after snaps both views to their final position.
			spineMarkerAnim.setDuration(1);
			spineMarkerAnim.setFillEnabled(true);
			spineMarkerAnim.setFillAfter(true);
			spineMarkerAnim.setInterpolator(new LinearInterpolator());

			TranslateAnimation characterPortraitAnim = new TranslateAnimation((paddingOffset - gaugeWidth) + gaugeWidth * fromX - spineMarkerWidthHalf - 70, gaugeWidth * toX + (paddingOffset - gaugeWidth) - spineMarkerWidthHalf - 70, 0, 0);
			characterPortraitAnim.setDuration(1);
			characterPortraitAnim.setFillEnabled(true);
			characterPortraitAnim.setFillAfter(true);
			spineMarkerAnim.setInterpolator(new LinearInterpolator());

			spineMarker.startAnimation(spineMarkerAnim);
			characterPortraitImage.startAnimation(characterPortraitAnim);
		}

		// Saved as the start fraction for the fill-to-full animation.
		this.dungeonMain.lastGaugePercentage = toX;

		return;
	}
}

package com.mellelia.lods.en.dungeon;

import android.widget.TextView;

import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

class LDDungeonMain$13 implements Runnable {
	LDDungeonMain$13(LDDungeonMain dungeonMain) {
		this.dungeonMain = dungeonMain;
	}

	final LDDungeonMain dungeonMain;

	@Override
	public void run() {
		// path(...).asInt() gives 0 for absent fields, so missing data shows as zeros instead of
		// failing.
		int currentRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("roundNumber").asInt();
		int nextIncentiveRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("nextIncentiveRoundNumber").asInt();
		((TextView) this.dungeonMain.findViewById(2131232547)).setText(String.valueOf(nextIncentiveRound - currentRound));

		TextView roundNumTextView = (TextView) this.dungeonMain.findViewById(2131233097);
		// Round numbers above 999 use a different text-size dimension.
		if(nextIncentiveRound > 999) {
			// Unit 0 is pixels, which matches the pixel value from getDimension.
			roundNumTextView.setTextSize(0, this.dungeonMain.getResources().getDimension(2131099907));
		} else {
			roundNumTextView.setTextSize(0, this.dungeonMain.getResources().getDimension(2131099804));
		}
		roundNumTextView.setText(String.valueOf(nextIncentiveRound));

		((LDNetworkImageView) this.dungeonMain.findViewById(2131232923)).setImageUrl(this.dungeonMain.eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("thumbnail").asText());

		return;
	}
}

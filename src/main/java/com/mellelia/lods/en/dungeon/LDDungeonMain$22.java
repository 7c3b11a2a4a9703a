package com.mellelia.lods.en.dungeon;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.codehaus.jackson.JsonNode;

class LDDungeonMain$22 extends ApiResponseHandler {
	LDDungeonMain$22(LDDungeonMain dungeonMain, Context context) {
		super(context);
		this.dungeonMain = dungeonMain;
	}

	final LDDungeonMain dungeonMain;

	/**
	 * Dims the guild member button to alpha 125 of 255 and disables it, if the layout has one,
	 * then shows an acknowledgement.
	 */
	@Override
	public void onSuccess(JsonNode jnode) {
		KCSSelectorButton guildMemberBtn = (KCSSelectorButton) this.dungeonMain.findViewById(2131230843);
		if (guildMemberBtn != null) {
			guildMemberBtn.setTextColor(guildMemberBtn.getTextColors().withAlpha(125).getDefaultColor());
			guildMemberBtn.getBackground().setAlpha(125);
			guildMemberBtn.setEnabled(false);
		}

		Intent intent = new Intent(this.dungeonMain.getApplicationContext(), LDPopAcknowledgement.class);

		intent.putExtra("msg", this.dungeonMain.getString(2131494005));

		this.dungeonMain.startActivity(intent);

		return;
	}

	@Override
	public void onError(VolleyError error, JsonNode json, String message) {
		this.dungeonMain.showErrorDialog(message, json);
		return;
	}
}

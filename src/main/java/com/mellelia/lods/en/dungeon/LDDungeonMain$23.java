package com.mellelia.lods.en.dungeon;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import org.codehaus.jackson.JsonNode;

class LDDungeonMain$23 extends ApiResponseHandler {
	LDDungeonMain$23(LDDungeonMain dungeonMain, Context context, boolean isDialog) {
		super(context, isDialog);
		this.dungeonMain = dungeonMain;
	}

	final LDDungeonMain dungeonMain;

	@Override
	public void onSuccess(JsonNode jnode) {
		// Dims and disables the enter button when the layout has one.
		View enterBtn = this.dungeonMain.findViewById(2131231102);
		if(enterBtn!=null){
			enterBtn.getBackground().setAlpha(125);
			enterBtn.setEnabled(false);
		}

		Intent intent = new Intent(this.dungeonMain.getApplicationContext(), LDPopAcknowledgement.class);

		String resp = "";
		// A null reply shows a fixed message. Otherwise the guild name is formatted into the
		// message, and a missing name prints as null.
		if (jnode == null) {
			resp = this.dungeonMain.getString(2131493171);
		} else {
			String guildName = jnode.path("guild").path("name").getTextValue();
			resp = String.format(this.dungeonMain.getResourceString(2131493984), guildName);
		}

		intent.putExtra("msg", resp);
		this.dungeonMain.startActivity(intent);

		return;
	}

	@Override
	public void onError(VolleyError error, JsonNode json, String message) {
		this.dungeonMain.showErrorDialog(message, json);
		return;
	}
}

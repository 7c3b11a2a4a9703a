package com.mellelia.lods.en.dungeon;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation2;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager$SOUND;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import org.codehaus.jackson.JsonNode;

/**
 * Handles the wall-post reply. tokenToAdd 0 shows a plain acknowledgement. Any other value plays a
 * sound and shows the addedToken value from the reply.
 */
class LDDungeonMain$21$1 extends ApiResponseHandler {
	LDDungeonMain$21$1(LDDungeonMain$21 owner, Context context, boolean isDialog, int tokenToAdd, LDDungeonMain$WriteMessageHelper helper) {
		super(context, isDialog);

		this.owner = owner;
		this.tokenToAdd = tokenToAdd;
		this.helper = helper;
	}

	final LDDungeonMain$21 owner;
	final int tokenToAdd;
	final LDDungeonMain$WriteMessageHelper helper;

	@Override
	public void onSuccess(JsonNode jnode) {
		if(tokenToAdd == 0) {
			Intent intent = new Intent(this.owner.dungeonMain.getApplicationContext(), LDPopAcknowledgement.class);

			intent.putExtra("msg", this.owner.dungeonMain.getString(2131494021));

			this.owner.dungeonMain.startActivityTranslucent(intent);
		} else {
			LDSoundManager.playSoundEffects(LDSoundManager$SOUND.COMMON_02);

			Intent intent = new Intent(this.owner.dungeonMain.getApplicationContext(), LDPopConfirmation2.class);

			intent.putExtra("title", this.owner.dungeonMain.getString(2131493941));
			intent.putExtra("addedToken", jnode.path("addedToken").asText());
			intent.putExtra("isClose", true);
			this.owner.dungeonMain.startActivity(intent);

			// helper may be null. It runs only after a successful post that adds a token.
			if (this.helper != null) {
				this.helper.exec();
			}
		}

		return;
	}

	@Override
	public void onError(VolleyError error, JsonNode json, String message) {
		this.owner.dungeonMain.showErrorDialog(message, json);
		return;
	}
}

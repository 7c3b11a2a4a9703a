package com.mellelia.lods.en.dungeon;

import android.content.Context;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager$SOUND;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import org.codehaus.jackson.JsonNode;

class LDDungeonMain$24 extends ApiResponseHandler {
	LDDungeonMain$24(LDDungeonMain dungeonMain, Context context, boolean isDialog, int requestCode) {
		super(context, isDialog);

		this.dungeonMain = dungeonMain;
		this.requestCode = requestCode;
	}

	final LDDungeonMain dungeonMain;
	final int requestCode;

	@Override
	public void onSuccess(JsonNode jnode) {
		// The server's quantity replaces the royal seal count, with 0 if the field is missing. The
		// flow then moves on to confirmation with the original request code.
		this.dungeonMain.setRoyalSealCnt(jnode.path("quantity").getIntValue());
		LDSoundManager.playSoundEffects(LDSoundManager$SOUND.SHOP_BUY);
		this.dungeonMain.toConfirmation(this.requestCode);
	}

	@Override
	public void onError(VolleyError error, JsonNode json, String message) {
		this.dungeonMain.showErrorDialog(message, json);

		return;
	}
}

package com.mellelia.lods.en.dungeon;

import android.app.Activity;

import com.mellelia.lods.en.custom.activities.LDAlertDialog$DialogCallback;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class LDDungeonMain$21 implements LDAlertDialog$DialogCallback {
	LDDungeonMain$21(LDDungeonMain dungeonMain) {
		this.dungeonMain = dungeonMain;
	}

	final LDDungeonMain dungeonMain;

	/**
	 * Ignores results other than RESULT_OK and every event id except 109.
	 */
	@Override
	public void onResult(int resultCode, int dialogEventId, HashMap data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (dialogEventId) {
				case 109: {
					// The data must hold message, encountUserId and tokenToAdd as an Integer, with
					// helper optional. A missing message or tokenToAdd throws.
					String message = data.get("message").toString();
					String userId = (String) data.get("encountUserId");
					int tokenAdd = (Integer) data.get("tokenToAdd");
					LDDungeonMain$WriteMessageHelper helper = (LDDungeonMain$WriteMessageHelper) data.get("helper");

					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("comment", message));
					params.add(new BasicNameValuePair("person_id", userId));
					params.add(new BasicNameValuePair("is_add_token", String.valueOf(tokenAdd)));

					// Posts to the wall API. The handler gets the token flag and the helper for
					// use after success.
					RequestManager.sendApiRequest("wall", "post", params, new LDDungeonMain$21$1(this, this.dungeonMain, true, tokenAdd, helper));
					break;
				}
				default:
					break;
			}
		}
	}
}

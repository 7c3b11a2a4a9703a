/*
 * Looks up a player by friend code through the "viral" API group's searchFriend call and opens
 * that player's profile. Request failures are dropped by the empty onError.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPISearchFriendFunction {

	public static void search(final LDActivity activity, String codeID)
	{
		new StringBuilder().append("code ID --- ").append(codeID);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("searchFriendId", codeID));
		RequestManager.sendApiRequest("viral", "searchFriend", param, new ApiResponseHandler(activity) {
			@Override
			public void onSuccess(JsonNode resultData) {
				new StringBuilder().append("ID --- ").append(resultData.path ("personId").getIntValue());
				Intent intent = new Intent(activity, LDModalProfile.class);
				// The profile screen receives the person id as a string extra "id"; a missing
				// personId gives getIntValue 0, so "0" is sent.
				intent.putExtra("id", String.valueOf(resultData.path ("personId").getIntValue()));
				activity.startActivityTranslucent(intent);
			}

			@Override
			public void onError(VolleyError error, JsonNode jsonError, String errorMessage) {

			}
		});
	}

}

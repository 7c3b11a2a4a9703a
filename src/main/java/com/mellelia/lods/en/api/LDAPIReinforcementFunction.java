/*
 * Runs the helper ("reinforcement") requests of an event boss battle, whose endpoint group and
 * mission id key both come from EventBossType. The selection call turns three response arrays into
 * one list of ReinforcementDetail and passes it to ReinforcementCallBack. The call request joins
 * the chosen helpers' ids into a single parameter and reports whether the server accepted them.
 */
package com.mellelia.lods.en.api;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.guildboss.EventBossType;
import com.mellelia.lods.en.model.ReinforcementDetail;
import com.mellelia.lods.en.raidBoss.ReinforcementCallBack;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIReinforcementFunction {

	/**
	 * Activity request codes; REQUEST_HELPER_FAILED is handed to the error dialog when loading the
	 * helper list fails.
	 */
	public static final int REQUEST_SELECT_HELPER = 101;
	public static final int REQUEST_CALL_HELPER = 102;
	public static final int REQUEST_HELPER_FAILED = 103;

	/**
	 * Sends the selected helpers to "call_helper" and passes can_call and message to
	 * onHelperCalled; failures are ignored by the empty onError.
	 */
	public static void callReinforcement(final LDActivity activity,
			final ReinforcementCallBack callback, int missionId,
			List<ReinforcementDetail> supportList,final EventBossType type) {

		// change list to string
		String id = "";
		// Joins ids with "-": ids 5, 12 and 9 become "5-12-9"; an empty list sends an empty
		// string.
		for (int i = 0, count = supportList.size(); i < count; i++) {
			ReinforcementDetail data = supportList.get(i);
			if (i > 0)
				id = id + "-";
			id = id + String.valueOf(data.getId());
		}

		// param
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The key name for the mission id depends on the boss type, as does the endpoint group
		// below.
		params.add(new BasicNameValuePair(type.getDiscoverIdNode(), String.valueOf(missionId)));
		params.add(new BasicNameValuePair("helper_id", id));

		// call API
		RequestManager.sendApiRequest(type.getEventTypeNode(), "call_helper", params,
				new ApiResponseHandler(activity) {

					@Override
					public void onSuccess(JsonNode resultData) {
						boolean result = resultData.path("can_call").asBoolean();
						String message = resultData.path("message").asText();

						callback.onHelperCalled(result, message);
					}

					@Override
					public void onError(VolleyError error,
							JsonNode jsonError, String errorMessage) {

					}
				});
	}

	public static void getReinforcementList(final LDActivity activity,
			final ReinforcementCallBack callback, final int missionId ,final EventBossType type) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(type.getDiscoverIdNode(), String.valueOf(missionId)));

		RequestManager.sendApiRequest(type.getEventTypeNode(), "select_helper", params,
				new ApiResponseHandler(activity, true) {

					@Override
					public void onSuccess(JsonNode resultData) {

						// num_helper_slot of 0, or a missing value, reports the helper slots as
						// full and builds no list.
						int displayCount = resultData.path("num_helper_slot").asInt();

						if (displayCount == 0) {
							callback.onHelperFull();
						} else {
							List<ReinforcementDetail> userList = new ArrayList<ReinforcementDetail>();

							// Order is friends, then guild members, then recommended players,
							// tagged as types 3, 2 and 1.
							getReinforcementListFromJson(userList, resultData
									.path("friends"), 3,type);
							getReinforcementListFromJson(userList, resultData
									.path("guild_members"),
									2,type);
							getReinforcementListFromJson(userList, resultData
									.path("recommends"),
									1,type);

							callback.onObtainSupportList(missionId, displayCount,
									userList);
						}
					}

					@Override
					public void onError(VolleyError error,
							JsonNode jsonError, String errorMessage) {

						showErrorDialogForResult(activity, jsonError, errorMessage, null, REQUEST_HELPER_FAILED);
					}
				});

	}

	/**
	 * Appends one ReinforcementDetail per array element to userList. A missing array from path()
	 * has no elements, so nothing is added.
	 */
	static void getReinforcementListFromJson(
			List<ReinforcementDetail> userList, final JsonNode dataList,
			int type, EventBossType bossType) {
		if (dataList != null) {
			Iterator<JsonNode> iter = dataList.getElements();
			while (iter.hasNext()) {
				JsonNode data = iter.next();
				// Raid boss entries nest the player under "user"; other boss types have the fields
				// at the element's top level.
				if (bossType == EventBossType.RAID_BOSS) {
					data = data.path("user");
				}

				ReinforcementDetail userData = new ReinforcementDetail();
				userData.setUserName(data.path("name").getTextValue());
				userData.setUserThumbnail(data.path("image_thumbnail")
						.getTextValue());
				// Only raid boss entries read a title thumbnail; the others get an empty string.
				userData.setUserTitleThumbnail(bossType == EventBossType.RAID_BOSS ? data.path("title_thumbnail")
						.getTextValue() : "");
				userData.setLevel(data.path("level").getIntValue());
				userData.setAttack(data.path("total_attack").getIntValue());
				// The defense value is filled from defence_unit_count.
				userData.setDefense(data.path("defence_unit_count")
						.getIntValue());

				userData.setId(data.path("id").getIntValue());
				userData.setType(type);

				userList.add(userData);
			}
		}
	}
}

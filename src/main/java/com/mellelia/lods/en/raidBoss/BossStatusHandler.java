/*
 * Turns a successful boss_status response into the incentives popup, with the title and list items
 * built by the shared helper from its display type and request source. Failures open an error
 * dialog tagged REQUEST_SHOW_ERROR.
 */
package com.mellelia.lods.en.raidBoss;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import org.codehaus.jackson.JsonNode;

/**
 * Handler class to pass on Raid Boss member/incentive/player data, to LDPopRaidBossIncentives.class
 */
class BossStatusHandler extends ApiResponseHandler {
	final LDRaidBossRewardsHelper helper;

	BossStatusHandler(final LDRaidBossRewardsHelper helper, Context context, boolean withProgress) {
		super(context, withProgress);
		this.helper = helper;
	}

	@Override
	public void onSuccess(JsonNode response) {
		Intent intent = new Intent(helper.activity, LDPopRaidBossIncentives.class);
		intent.putExtra("title", helper.createTitle());
		intent.putExtra("list_object", helper.createListItems(response));
		// This popup is launched with a plain startActivity, so no result code comes back from it.
		helper.activity.startActivity(intent);
	}

	@Override
	public void onError(final VolleyError error, JsonNode jsonError, String clientError) {
		showErrorDialogForResult(helper.activity, jsonError, clientError, null, LDRaidBossRewardsHelper.REQUEST_SHOW_ERROR);
	}
	
}

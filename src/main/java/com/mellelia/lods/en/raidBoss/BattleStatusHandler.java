/*
 * Turns a successful battle_status response into the incentives popup. The shared helper builds
 * the title and list items from its current display settings. The popup is started for a result
 * under REQUEST_SHOW_INCENTIVES, and failures open an error dialog tagged REQUEST_SHOW_ERROR.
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
class BattleStatusHandler extends ApiResponseHandler {
	final LDRaidBossRewardsHelper helper;

	BattleStatusHandler(final LDRaidBossRewardsHelper helper, Context context, boolean withProgress) {
		super(context, withProgress);
		this.helper = helper;
	}

	@Override
	public void onSuccess(JsonNode response) {
		Intent intent = new Intent(helper.activity, LDPopRaidBossIncentives.class);
		intent.putExtra("title", helper.createTitle());
		intent.putExtra("list_object", helper.createListItems(response));
		// Unlike BossStatusHandler, this popup is launched with a request code, so the launching
		// activity receives REQUEST_SHOW_INCENTIVES back when the popup closes.
		helper.activity.startActivityForResultTranslucent(intent, LDRaidBossRewardsHelper.REQUEST_SHOW_INCENTIVES);
	}

	@Override
	public void onError(final VolleyError error, JsonNode jsonError, String clientError) {
		showErrorDialogForResult(helper.activity, jsonError, clientError, null, LDRaidBossRewardsHelper.REQUEST_SHOW_ERROR);
	}
	
}

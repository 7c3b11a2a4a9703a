/*
 * Raid-boss form of the boss list screen, supplying the raid adapters, list item model, battle
 * activity and event type to the shared base activity. The event id and auto-loop flag read from
 * the starting intent are added to every boss-list request and passed on to the helper selection
 * popup. An OK escape result calls the escape API and reloads the active list. The list timer runs
 * only while the active list is shown.
 */
package com.mellelia.lods.en.raidBoss;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIReinforcementFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.guildboss.AbsBossList;
import com.mellelia.lods.en.guildboss.EventBossType;
import com.mellelia.lods.en.guildboss.LDAbsBossListActivity;
import com.mellelia.lods.en.guildboss.LDAbsBossListAdapter;
import com.mellelia.lods.en.listview.LDListViewBossListActive;
import com.mellelia.lods.en.listview.LDListViewBossListResult;
import com.mellelia.lods.en.model.RaidBossList;
import com.mellelia.lods.en.model.ReinforcementDetailWrapper;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabBossList extends LDAbsBossListActivity {
	
	private int raidBossEventId;
	private boolean fromAutoLoopQuest;
	
	@Override
	public void onInitialize() {
		Intent intent = getIntent();
		
		// The event id defaults to 0 and the auto-loop flag to false when the starting intent
		// lacks them.
		raidBossEventId = intent.getIntExtra("raid_event_id", 0);
		fromAutoLoopQuest = intent.getBooleanExtra("from_auto_loop_quest", false);
	}
	
	private void escapeRaidBoss(Intent data) {
		List params = new ArrayList<BasicNameValuePair>();
		// The boss is identified by the bossID extra of the intent returned with the escape
		// result.
		params.add(new BasicNameValuePair("raid_boss_discover_id", data.getStringExtra("bossID")));
		RequestManager.sendApiRequest("raid_event", "escape", params, new ApiResponseHandler(this, true){
			@Override
			public void onSuccess(JsonNode node) {
				// Actions are enabled again and the active list is fetched anew.
				isActionEnabled = true;
				getBossList("active");
			}
			
			@Override
			public void onError(VolleyError error, JsonNode node, String apiResult) {
				showErrorDialogForResult(LDTabBossList.this, node, apiResult, null, 4);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the superclass first; this class acts only on an OK escape result,
		// so a cancelled escape sends nothing.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_BOSS_ESCAPE:
				escapeRaidBoss(data);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected void updateListAdapter(String key, LDListView listView, LDAbsBossListAdapter adapter, int code, JsonNode node) {
		// The timer runs only for the active list; for any other key it is stopped before the
		// adapter is swapped.
		if (key.equals("active")) {
			listView.setAdapter(adapter);
			startBossListTimer();
		} else {
			stopBossListTimer();
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onErrorUpdateList(String key, LDListView listView, JsonNode node) {
		
	}

	@Override
	protected List createApiBossListParams(String key) {
		// Extends the base parameters; the flag is sent as the text true or false.
		List params = super.createApiBossListParams(key);
		
		params.add(new BasicNameValuePair("raid_event_id", String.valueOf(raidBossEventId)));
		params.add(new BasicNameValuePair("from_auto_loop_quest", String.valueOf(fromAutoLoopQuest)));
		
		return params;
	}
	
	@Override
	public void onObtainSupportList(int raidBossDiscoverId, int reinforcementMaxCount, List helpers) {
		// Opens the helper selection popup for this discovered boss with the event id, the maximum
		// helper count and the wrapped helper list.
		Intent intent = new Intent(LDTabBossList.this, LDPopRaidBossSelectReinforcement.class);
		intent.putExtra("reinforcement_max_count", reinforcementMaxCount);
		intent.putExtra("raid_event_id", raidBossEventId);
		intent.putExtra("raid_boss_discover_id", raidBossDiscoverId);
		intent.putExtra("helpers", new ReinforcementDetailWrapper(helpers));
		
		startActivityForResult(intent, LDAPIReinforcementFunction.REQUEST_SELECT_HELPER);
	}
	
	@Override
	protected LDListViewBossListActive createBossListActiveAdapter(LDActivity activity, View.OnClickListener supportBtnClick) {
		return new LDListViewBossListActive(activity, supportBtnClick);
	}
	
	@Override
	protected LDListViewBossListResult createBossListResultAdapter(LDActivity activity, View.OnClickListener supportBtnClick) {
		return new LDListViewBossListResult(activity, supportBtnClick);
	}
	
	@Override
	protected EventBossType getEventBossType() {
		return EventBossType.RAID_BOSS;
	}

	@Override
	protected AbsBossList createBossListItem(JsonNode node) {
		return new RaidBossList(node);
	}
	
	@Override
	protected Class getModalBattleActivity() {
		return LDModalRaidBossBattle.class;
	}
}

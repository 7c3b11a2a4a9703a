/*
 * Shows a paged guild battle history list. Each resume reloads page 1 from the
 * event/guildBattleHistory API, and the list's more button asks for later pages through
 * onMoreButtonClicked. A page 1 reply clears the adapter and attaches it again before
 * LDAPIGuildBattleLogFunction fills it. Later pages skip the clear, so the rows already shown are
 * kept.
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIGuildBattleLogFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewGuildBattleLog;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabGuildBattle extends LDActivityTabChild implements MoreButtonListener {

	LDListViewGuildBattleLog logListAdapter;
	LDListView logListView;
	/**
	 * Read from the launching intent's fromGuildLog extra, false when the extra is absent, and
	 * handed to the adapter.
	 */
	boolean fromGuildLog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lo_tab_perform_history);
		fromGuildLog = getIntent().getBooleanExtra("fromGuildLog", false);
		logListAdapter = new LDListViewGuildBattleLog(this, fromGuildLog);
		logListView = (LDListView)findViewById(R.id.listView);
		logListView.addEmptyView();
		logListView.setUpperLineVisible(true);
		logListView.setMoreButtonListener(this);
		logListView.setAdapter(logListAdapter);
	}

	@Override
	protected void onResume() {
		// Every resume reloads from page 1, including the first one after onCreate, so returning
		// to this tab replaces the list instead of appending to it.
		refreshData(1);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		logListAdapter = null;
		releaseListView(logListView);
		super.onDestroy();
	}

	public void refreshData(int page) {
		getList(page);
	}

	private void getList(final int page) {

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		RequestManager.sendApiRequest("event", "guildBattleHistory", params, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode json) {
				// path gives a missing node rather than null, so a reply without is_all_record
				// reads as false for the more button.
				logListView.updateMoreButton(json.path("is_all_record").getBooleanValue());
				// Only the first page resets the list; setAdapter runs again after clear so the
				// view binds to the emptied adapter before new rows arrive.
				if (page == 1) {
					logListAdapter.clear();
					logListView.setAdapter(logListAdapter);
				}
				LDAPIGuildBattleLogFunction.getLog(LDTabGuildBattle.this, logListAdapter, json);
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String message) {
			}
		});
	}

	@Override
	public void onMoreButtonClicked(final int nextPage) {
		refreshData(nextPage);
	}

}

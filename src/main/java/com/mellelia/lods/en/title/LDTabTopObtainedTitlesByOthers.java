/*
 * Read-only tab that shows the titles another player has obtained. The player id from the intent
 * is sent as "player_id" to "obtained_list". Each returned title node becomes a Title in a new
 * list, which is padded for the four-column grid before it goes to the adapter. On error nothing
 * is set, so the grid stays empty and shows the empty layout.
 */
package com.mellelia.lods.en.title;

import android.os.Bundle;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopObtainedTitlesByOthers extends LDActivityTabChild {

	public static final String EXTRA_PLAYER_ID = "LDTabTopObtainedTitlesByOthers.playerId";
	
	LDGridViewTitles mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lu_tab_titles);
		
		String playerId = getIntent().getStringExtra(EXTRA_PLAYER_ID);
		
		mAdapter = new LDGridViewTitles(LDTabTopObtainedTitlesByOthers.this,3);
		GridView list = (GridView)findViewById(R.id.grd_obtainables);
		list.setEmptyView(findViewById(R.id.emptyLayout));
		list.setAdapter(mAdapter);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("player_id", playerId));
		RequestManager.sendApiRequest("title", "obtained_list", params,new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode json) {
				List<Title> titleList = new ArrayList<Title>();
				for (JsonNode title : json.get("titles")) {
					titleList.add(new Title(title));
				}
				// Padding fills the last grid row. For example, 6 titles get 2 empty entries to
				// make 8.
				TitleSortHelper.addEmptyTitle(titleList);
				mAdapter.setTitleList(titleList);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(VolleyError error, JsonNode errorNode,
					String errorResponse) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The grid is made clickable again whenever this tab comes back to the foreground.
		mAdapter.setClickable(true);
	}
}

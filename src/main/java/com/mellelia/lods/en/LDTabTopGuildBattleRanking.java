/*
 * Shows a paged guild battle ranking for the event whose id arrives in the "eventId" intent extra.
 * onCreate adds a non-selectable header and requests page 1; each press of the list's more button
 * requests the page the list reports. The response for page 1 builds the adapter, and later pages
 * are appended to it.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIGuildBattleRankingFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewGuildBattleRanking;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopGuildBattleRanking extends LDActivityTabChild implements MoreButtonListener {
	View headerView;
	LDListView listview;
	LDListViewGuildBattleRanking rankList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.tab_top_guild_battle_ranking);
		
		// Inflated with no parent, so its layout params come from the list once it is added as a
		// header.
		headerView = getLayoutInflater().inflate(R.layout.tab_top_guild_battle_ranking_header, null);
		listview = (LDListView) findViewById(R.id.ldguild_battle_ranking_listview);
		listview.setMoreButtonListener(this);
		// Passing false makes the header row unselectable.
		listview.addHeaderView(headerView, null, false);
		getRankingList(1);
	}
	
	@Override
	protected void onDestroy() {
		releaseListView(listview);
		super.onDestroy();
	}
	
	public void getRankingList(final int page){	
		try {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair("event_battle_id",getIntent().getStringExtra("eventId")));
			qparams.add(new BasicNameValuePair("page",String.valueOf(page)));
			
			RequestManager.sendApiRequest("event", "guildBattleRanking", qparams, new ApiResponseHandler(this) {
				@Override
				public void onSuccess(JsonNode rootNode) {
					// The response's "is_all_record" flag tells the list whether to keep offering
					// more pages.
					listview.updateMoreButton(rootNode.path("is_all_record").getBooleanValue());
					if(page == 1){
						// rankList is assigned only here, so appending a later page depends on
						// page 1 having loaded first.
						rankList = LDAPIGuildBattleRankingFunction.getRanking(LDTabTopGuildBattleRanking.this, rootNode, listview, headerView);
					}else{
						ArrayList<HashMap<Object, Object>> list = new ArrayList<HashMap<Object, Object>>();
						// Later pages are collected into a temporary list, added row by row, and
						// the adapter is then notified once.
						LDAPIGuildBattleRankingFunction.getOthersRank(rootNode, (ArrayList) list);
						for(HashMap<Object, Object> rank : list){
							rankList.add(rank);
						}
						rankList.notifyDataSetChanged();
					}
				}
				
				// Failures are ignored, so the list keeps whatever it already shows.
				@Override
				public void onError(VolleyError error, JsonNode rootNode, String errorJson) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMoreButtonClicked(int currentPage) {
		getRankingList(currentPage);
	}

}

/*
 * Shows a dungeon ranking screen with three sub-tabs: guild, individual and guild member. Each tab
 * maps to one of the type flags. Selecting a tab sets the static type and calls updateData(1).
 * That request posts the sub story id, type and page to the ranking API, and the reply fills the
 * player's own row through setMyRankingLayout and fills the list adapter with the other entries.
 * The request builder, the reply parsing and the layout helpers all read the shared type field, so
 * type must be set before a request starts. Load More continues paging from mNextPage.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.listview.LDListViewDungeonRanking;
import com.mellelia.lods.en.model.DungeonRanking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopDungeonRankings extends LDActivityTabChild implements
		MoreButtonListener {

	/**
	 * These values are sent as the type request parameter and are also passed to the list adapter
	 * and to setCommonValues.
	 */
	public static final int FLAG_INDIVIDUAL = 1;
	public static final int FLAG_GUILD = 2;
	public static final int FLAG_GUILDMEM = 3;
	/**
	 * Static, so it is shared by every instance of this class; onCreate, the tab handler and each
	 * reply all read or write it.
	 */
	public static int type;

	LDListViewDungeonRanking rankAdapter;
	LDListView rankListView;
	View emptyView;
	private String subStoryId;
	private String[] rankingCategory;
	Integer myAcctId;
	Integer myGuildId;
	/**
	 * Page to request on the next Load More click; it is set only after a successful reply.
	 */
	int mNextPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lod_dungeon_rank);

		// Sent unchanged as sub_story_id in every request from this screen.
		subStoryId = this.getIntent().getStringExtra("subStoryId");
		rankingCategory = getResources().getStringArray(
				R.array.dungeon_indv_guild_rankings);
		ArrayList<String> tabNameList = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(
						R.array.dungeon_indv_guild_name)));
		// An extra of 0 starts on the guild type; any other value, including 2, starts on the
		// individual type until a tab is clicked.
		int tab = this.getIntent().getIntExtra("sortDungeonRank", 0);
		if (tab == 0) {
			type = FLAG_GUILD;
		} else {
			type = FLAG_INDIVIDUAL;
		}
		// Drawables are listed in tab order, matching index 0 guild, 1 individual and 2 guild
		// member in onClickMenu.
		List<Integer> viewBarIds = new ArrayList<Integer>();
		viewBarIds.add(R.drawable.tab_guild_rank);
		viewBarIds.add(R.drawable.tab_indv_rank);
		viewBarIds.add(R.drawable.tab_guildmem_rank);

		LDSubTabs dungeonRankingList = new LDSubTabs(LDTabTopDungeonRankings.this,
				tabNameList, viewBarIds, tab) {

			@Override
			protected void onClickMenu(int in_index) {

				// An index outside 0 to 2 leaves type unchanged but still reloads page 1.
				if (in_index == 0) {
					type = FLAG_GUILD;
				} else if (in_index == 1) {
					type = FLAG_INDIVIDUAL;
				} else if (in_index == 2) {
					type = FLAG_GUILDMEM;
				}
				
				// Restarting at page 1 makes the reply replace the adapter contents instead of
				// appending to them.
				updateData(1);
			}
		};
		
		//display the subTabs differently for the Global release
		if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
			dungeonRankingList.setTextSizeDimensionID(R.dimen.generic_subtab_text_size_small);
		} else {
			
			dungeonRankingList.setTextSizeDimensionID(R.dimen.generic_subtab_text_size);
			dungeonRankingList
					.setLastTabMarginDimensionId(R.dimen.large_margin);
		}

		dungeonRankingList.isBold(true);
		dungeonRankingList
				.generateTabs((LinearLayout) findViewById(R.id.rank_subtabs_container));

		rankAdapter = new LDListViewDungeonRanking(this);

		rankListView = (LDListView) findViewById(R.id.ld_dungeon_rank_list_view);

		// Passing the list as parent with attachToRoot false gives the header the list's layout
		// params without attaching it; isSelectable false makes taps on the header ignored.
		LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.lod_dungeon_rank_header, rankListView, false);
		rankListView.addHeaderView(headerView, null, false);

		// for the Load More button
		rankListView.setMoreButtonListener(this);

		// The empty-state view lives inside the header, so it shows above the list even when the
		// adapter has no rows.
		emptyView = getLayoutInflater().inflate(
				R.layout.lod_quest_str_memo_empty, null);
		headerView.addView(emptyView);

		// The adapter is set after addHeaderView, which older ListView versions require.
		rankListView.setAdapter(rankAdapter);

		updateData(1);
	}

	@Override
	protected void onDestroy() {
		rankAdapter = null;
		super.onDestroy();
	}

	@Override
	protected void back() {
		this.setResult(RESULT_OK);

		super.back();
	}

	final void updateData(final int page) {
		// Captures the type at send time so the reply can be checked against the tab shown when it
		// arrives.
		final int requestType = type;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sub_story_id", subStoryId));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		RequestManager.sendApiRequest("subStoryExtra",
				"ranking", params,
				new ApiResponseHandler(this) {

					@Override
					public void onSuccess(JsonNode in_root) {
						// Example: a guild request (2) is sent, then the user taps the individual
						// tab (1). When the guild reply arrives, 2 differs from 1, so it is
						// dropped instead of being parsed with the wrong field names.
						if (requestType != type) {
							return;
						}

						List<DungeonRanking> rankList = new ArrayList<DungeonRanking>();

						JsonNode rankingNode = in_root.path("rankingInfo");

						// my ranking
						JsonNode myRankingNode = rankingNode.path("myRanking");

						if (type == FLAG_GUILD) {
							// The id is stored before getDungeonRanking runs because that method
							// copies myGuildId, or myAcctId below, into each ranking as the
							// player's own id. asInt gives 0 when the field is absent.
							myGuildId = myRankingNode.path("guild_id")
									.asInt();
							// set my ranking
							setMyRankingLayout(
									(LinearLayout) findViewById(R.id.in_rank_my_ranking),
									getDungeonRanking(rankingNode
											.path("myRanking")));
						} else {
							myAcctId = myRankingNode.path("id").asInt();
							// set my ranking
							setMyRankingLayout(
									(LinearLayout) findViewById(R.id.in_rank_my_ranking),
									getDungeonRanking(rankingNode
											.path("myRanking")));
						}

						// other rankings
						if (rankingNode.has("otherRanking")) {
							// Rows are added in the order the server returns them. Without an
							// otherRanking array the list stays empty, which on page 1 shows the
							// empty view.
							Iterator<JsonNode> rankingIter = rankingNode.get(
									"otherRanking").getElements();
							while (rankingIter.hasNext()) {
								JsonNode curRank = rankingIter.next();
								rankList.add(getDungeonRanking(curRank));
							}
						}

						// is_all_record reads as false when absent; its value is handed to the
						// list to drive the Load More button.
						rankListView.updateMoreButton(in_root.path(
								"is_all_record").getBooleanValue());

						// Page 1 replaces the data and toggles the empty view; later pages only
						// append and notify.
						if (page == 1) {
							rankAdapter.setRanking(rankList, type);
							emptyView.setVisibility((rankAdapter.isEmpty() ? View.VISIBLE
									: View.GONE));
							rankListView.setAdapter(rankAdapter);
						} else {
							rankAdapter.addRanking(rankList, type);
							rankAdapter.notifyDataSetChanged();
						}

						// Example: after page 1 succeeds, mNextPage is 2, so Load More asks for
						// page 2. A failed request leaves it unchanged, so the same page is asked
						// for again.
						mNextPage = page + 1;
					}

					@Override
					public void onError(VolleyError in_error,
							JsonNode in_root, String in_errorMessage) {
					}
				});
	}

	final void setMyRankingLayout(LinearLayout in_layout,
			DungeonRanking in_ranking) {
		// Clears the previous row so that only one own-ranking entry is shown after a tab switch.
		in_layout.removeAllViews();
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = null;

		// Guild uses the guild row layout; individual and guild member share the individual
		// layout.
		if (type == FLAG_GUILD) {
			content = li.inflate(
					R.layout.lod_dungeon_rank_list_item_layout_guild, null);
		} else {
			content = li.inflate(
					R.layout.lod_dungeon_rank_list_item_layout_indv, null);
		}
		setCategoryInTextfield();
		setMyCategoryInTextfield();
		LDNetworkImageView titleThumbnailImageView = (LDNetworkImageView) content.findViewById(R.id.in_rank_title_thumbnail);
		LDNetworkImageView imageView = (LDNetworkImageView) content.findViewById(R.id.in_dungeon_rank_boss_icon);
		titleThumbnailImageView.setImageUrl(in_ranking.getTitleThumbnail());
		imageView.setImageUrl(in_ranking.getImage());
		
		LDListViewDungeonRanking.setCommonValues(content, in_ranking, type, this);

		View in_player_ranking_view = content.findViewById(R.id.in_player_ranking_container);
		View in_player_info_view = content.findViewById(R.id.in_player_rank_info_container);
		
		TrophyData trophyData = in_ranking.getTrophyData();

		// The trophy view is looked up only in the individual layout, so guild rows skip it.
		if (type != FLAG_GUILD) {
			LDTrophy trophy = (LDTrophy) content
					.findViewById(R.id.in_bottom_rank_trophy);
			trophy.setTrophyCount(trophyData, 0);
		}
		// Gold panel backgrounds, chosen by rank, apply only to individual rows whose trophy data
		// is valid.
		if (type == FLAG_INDIVIDUAL && trophyData.isValid()) {
			LDRankingUtil.changeBackground(in_ranking.getRank(), 
					R.drawable.lod_panel_rankings_teams_gold_info_oright, 
					R.drawable.lod_panel_rankings_teams_gold,
					in_player_ranking_view, 
					in_player_info_view);
		}

		in_layout.addView(content);
	}
	
	/**
	 * Relies on dungeon_indv_guild_rankings holding at least three entries, indexed 0 guild, 1
	 * individual, 2 guild member.
	 */
	private void setCategoryInTextfield() {
		TextView textView = (TextView) findViewById(R.id.in_rank_category);
		if (type == FLAG_GUILD) {
			textView.setText(rankingCategory[0]);
		} else if (type == FLAG_INDIVIDUAL) {
			textView.setText(rankingCategory[1]);
		} else {
			textView.setText(rankingCategory[2]);
		}
	}
	
	/**
	 * Guild shows the my-guild label; individual and guild member both show the my-character
	 * label.
	 */
	private void setMyCategoryInTextfield() {
		TextView textView = (TextView) findViewById(R.id.in_rank_my_rank_category);
		if (type == FLAG_GUILD) {
			textView.setText(R.string.dungeon_rank_type_myguild_value);
		} else {
			textView.setText(R.string.dungeon_rank_type_mychar_value);
		}
	}

	/**
	 * Builds one DungeonRanking from a JSON row, choosing the keys by the current type. Through
	 * Jackson's getIntValue and getTextValue, missing numbers read as 0 and missing text reads as
	 * null.
	 */
	final DungeonRanking getDungeonRanking(JsonNode in_rawData) {
		DungeonRanking ranking = new DungeonRanking();
		if (type == FLAG_GUILD) {
			ranking.setMyId(myGuildId);
			ranking.setPlayersId(in_rawData.path("guild_id").getIntValue());
			ranking.setLevel(in_rawData.path("guild_level").getIntValue());
			ranking.setName(in_rawData.path("guild_name").getTextValue());
		} else {
			// guild_name is copied only when present, so individual rows without it keep the
			// model's default.
			if (!in_rawData.path("guild_name").isMissingNode()) {
				ranking.setGuildName(in_rawData.path("guild_name")
						.getTextValue());
			}
			ranking.setMyId(myAcctId);
			ranking.setPlayersId(in_rawData.path("id").getIntValue());
			ranking.setLevel(in_rawData.path("level").getIntValue());
			ranking.setName(in_rawData.path("name").getTextValue());
			ranking.setTitleThumbnail(in_rawData.path("title_thumbnail")
					.getTextValue());
			ranking.setTrophyData(new TrophyData(in_rawData));
		}
		// These keys are read the same way for every type; rank is read as text, not as a number.
		ranking.setRoundNumber(in_rawData.path("roundNumber").getIntValue());
		ranking.setRank(in_rawData.path("rank").getTextValue());
		ranking.setImage(in_rawData.path("image_thumbnail").getTextValue());
		return ranking;
	}

	/**
	 * The page number passed in is ignored; paging follows mNextPage, which only a successful
	 * reply advances.
	 */
	@Override
	public void onMoreButtonClicked(int curPageNo) {
		updateData(mNextPage);
	}

}

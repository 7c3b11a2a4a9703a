/*
 * Shows dungeon rankings behind five tabs: a guild tab, three individual door tabs whose labels
 * and sub story ids come from the server, and a guild member tab. A tab click sets subStoryId and
 * the static type, leaves only that tab checked and calls updateData(1). Each reply relabels the
 * door tabs, fills the player's own ranking row and loads the other entries into the list adapter.
 * A sequence counter drops replies to superseded requests. isFirstLoad, hasEntered and
 * indicatorAdded carry tab state from one reply to the next.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.listview.LDListViewDungeonRanking;
import com.mellelia.lods.en.model.DungeonRanking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopDungeonRankings2 extends LDActivityTabChild implements
		MoreButtonListener {

	public static final int FLAG_INDIVIDUAL = 1;
	public static final int FLAG_GUILD = 2;
	public static final int FLAG_GUILDMEM = 3;
	public static int type;

	/**
	 * The sub story currently requested; it switches between mySubStoryId and the door ids held in
	 * tabSubStoryId.
	 */
	String subStoryId;
	/**
	 * Sub story id from the launching intent. The guild and guild member tabs always request it,
	 * and an individual tab shows the player's own row only when its id equals this one.
	 */
	String mySubStoryId;

	/**
	 * Door sub story ids in tab order, filled from each reply; an entry stays null until a reply
	 * has listed that door.
	 */
	String[] tabSubStoryId;

	LDListViewDungeonRanking rankAdapter;
	LDListView rankListView;
	View emptyView;
	private String[] rankingCategory;
	Integer myAcctId;
	Integer myGuildId;
	int mNextPage;
	/** Incremented for each request, so only the latest request's response is applied. */
	private int mRequestSeq;
	/** Whether the joined indicator was already added to door tab 1 to 3. */
	private boolean[] indicatorAdded = new boolean[3];
	/**
	 * Stays true until the first reply whose tab list contains mySubStoryId, so the matching door
	 * is auto-selected only once.
	 */
	boolean isFirstLoad = false;
	/**
	 * Set when any listed door is joined and never cleared here; it gates the individual
	 * own-ranking row and its label.
	 */
	boolean hasEntered;

	/**
	 * One listener serves all five tabs; the clicked view's id picks both the sub story and the
	 * type.
	 */
	private OnControlledClickListener onClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			switch (v.getId()) {
			case R.id.tab_guild_door_rank:
				subStoryId = mySubStoryId;
				type = FLAG_GUILD;
				break;
			case R.id.tab_guild_indv_door1_rank:
				// Door ids are copied from the tabs listed in a reply and stored by position.
				subStoryId = tabSubStoryId[0];
				type = FLAG_INDIVIDUAL;
				break;
			case R.id.tab_guild_indv_door2_rank:
				subStoryId = tabSubStoryId[1];
				type = FLAG_INDIVIDUAL;
				break;
			case R.id.tab_guild_indv_door3_rank:
				subStoryId = tabSubStoryId[2];
				type = FLAG_INDIVIDUAL;
				break;
			case R.id.tab_guild_indv_door_rank:
				subStoryId = mySubStoryId;
				type = FLAG_GUILDMEM;
				break;
			default:
				break;
			}

			// All five toggles are unchecked first and the clicked one is checked after, so the
			// clicked tab ends up as the only checked one.
			refreshTabs();
			// Each tab layout holds its own menuBtn, so the lookup is scoped to the clicked view.
			ToggleButton selectedTab = (ToggleButton) v.findViewById(R.id.menuBtn);
			selectedTab.setChecked(true);
			updateData(1);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first request so that its reply can pre-select the door matching the
		// intent's sub story.
		isFirstLoad = true;
		setContent(R.layout.lod_dungeon_rank_v2);

		tabSubStoryId = new String[3];
		mySubStoryId = this.getIntent().getStringExtra("subStoryId");
		subStoryId = mySubStoryId;
		rankingCategory = getResources().getStringArray(
				R.array.dungeon_indv_guild_rankings);
		
		// Default to Individual tab
		type = FLAG_INDIVIDUAL;

		// set click listeners
		findViewById(R.id.tab_guild_door_rank).setOnClickListener(onClickListener);

		findViewById(R.id.tab_guild_indv_door1_rank).setOnClickListener(onClickListener);

		findViewById(R.id.tab_guild_indv_door2_rank).setOnClickListener(onClickListener);

		findViewById(R.id.tab_guild_indv_door3_rank).setOnClickListener(onClickListener);

		findViewById(R.id.tab_guild_indv_door_rank).setOnClickListener(onClickListener);
		
		rankAdapter = new LDListViewDungeonRanking(this);

		rankListView = (LDListView) findViewById(R.id.ld_dungeon_rank_list_view);

		// Inflated with no parent; addHeaderView with isSelectable false makes taps on the header
		// ignored.
		LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.lod_dungeon_rank_header, null, false);
		rankListView.addHeaderView(headerView, null, false);

		// for the Load More button
		rankListView.setMoreButtonListener(this);

		// The empty-state view lives inside the header, so it shows above the list when the
		// adapter has no rows.
		emptyView = getLayoutInflater().inflate(
				R.layout.lod_quest_str_memo_empty, null);
		headerView.addView(emptyView);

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

	/**
	 * Routes the back key through back() so that RESULT_OK is also set on this path.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	final void updateData(final int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sub_story_id", subStoryId));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		// Pre-increment, so the first request uses 1 and each new request, Load More included,
		// supersedes every earlier one still pending.
		final int requestSeq = ++mRequestSeq;

		RequestManager.sendApiRequest("subStoryExtra",
				"ranking", params,
				new ApiResponseHandler(this) {

					@Override
					public void onSuccess(JsonNode in_root) {
						// Example: page 1 for door 1 goes out as sequence 4, then tapping door 2
						// sends sequence 5. When the door 1 reply arrives, 4 differs from 5, so it
						// is ignored.
						if (requestSeq != mRequestSeq) {
							return;
						}
						
						// The tab row is made visible only after a successful reply.
						findViewById(R.id.tab_layout_container).setVisibility(View.VISIBLE);

						// load tabs
						JsonNode tabsNode = in_root.path("subStoryRankingTabs");
						Iterator<JsonNode> tabsIter = tabsNode.getElements();
						// i is 1-based to build the ids tab_guild_indv_door1_rank to door3_rank;
						// server tabs beyond the third are not read.
						int i = 1;

						while (tabsIter.hasNext() && i <= 3) {
							JsonNode curTab = tabsIter.next();
							// Resolves the tab view by resource name at run time, so the built
							// name must match a declared id.
							View tabView = findViewById(getResources().getIdentifier("tab_guild_indv_door" + i + "_rank", "id", getApplicationContext().getPackageName()));
							tabView.setVisibility(View.VISIBLE);
							ToggleButton tabBtn = (ToggleButton) tabView.findViewById(R.id.menuBtn);
							// The same label is set for the on, off and current states so the text
							// stays the same when the toggle is checked.
							tabBtn.setTextOff(curTab.path("tab_name").asText());
							tabBtn.setTextOn(curTab.path("tab_name").asText());
							tabBtn.setText(curTab.path("tab_name").asText());
							// check if this tab is joined
							if (curTab.path("is_joined").asBoolean()) {
								// The indicator is inflated into the tab's own layout; the flag
								// keeps later replies from adding another copy.
								if (!indicatorAdded[i - 1]) {
									getLayoutInflater().inflate(R.layout.lod_dungeon_tab_subtab_indicator, (ViewGroup) tabView);
									indicatorAdded[i - 1] = true;
								}
								hasEntered = true;
							}

							// on first load, select the tab of the current sub story
							if (mySubStoryId.equals(curTab.path("sub_story_id")
									.asText()) && isFirstLoad) {
								tabBtn.setChecked(true);
								isFirstLoad = false;
							}

							tabBtn.invalidate();

							// Stored by position so that the door 1 click handler reads index 0.
							tabSubStoryId[i - 1] = curTab.path("sub_story_id")
									.asText();
							i++;
						}
						
						findViewById(R.id.rank_subtabs_container).invalidate();

						List<DungeonRanking> guildRankList = new ArrayList<DungeonRanking>();

						JsonNode rankingNode = in_root.path("rankingInfo");

						// my ranking
						JsonNode myRankingNode = rankingNode.path("myRanking");

						if (type == FLAG_GUILD) {
							// Stored before getDungeonRanking runs because that method copies
							// myGuildId or myAcctId into each ranking as the player's own id.
							myGuildId = myRankingNode.path("guild_id").asInt();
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
							// Rows are added in server order; without otherRanking the list stays
							// empty.
							Iterator<JsonNode> guildRankingIter = rankingNode
									.get("otherRanking").getElements();
							while (guildRankingIter.hasNext()) {
								JsonNode curRank = guildRankingIter.next();
								guildRankList.add(getDungeonRanking(curRank));
							}
						}

						// is_all_record reads as false when absent and drives the Load More
						// button.
						rankListView.updateMoreButton(in_root.path(
								"is_all_record").getBooleanValue());

						// Page 1 replaces the data and toggles the empty view; later pages only
						// append and notify.
						if (page == 1) {
							rankAdapter.setRanking(guildRankList, type);
							emptyView.setVisibility((rankAdapter.isEmpty() ? View.VISIBLE
									: View.GONE));
							rankListView.setAdapter(rankAdapter);
						} else {
							rankAdapter.addRanking(guildRankList, type);
							rankAdapter.notifyDataSetChanged();
						}

						// Example: after page 1 succeeds, Load More asks for page 2; a failed
						// request leaves mNextPage unchanged.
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
		// Cleared first, so the area stays empty when no layout is chosen below.
		in_layout.removeAllViews();

		setCategoryInTextfield();
		setMyCategoryInTextfield();

		View content = null;

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The own row is shown only for guild, for guild member, or for an individual door that is
		// the player's own sub story once a joined tab was seen. Example: door 2 of another sub
		// story leaves content null.
		if (type == FLAG_GUILD) {
			content = li.inflate(
					R.layout.lod_dungeon_rank_list_item_layout_guild, null);
		} else if (type == FLAG_INDIVIDUAL && mySubStoryId.equals(subStoryId) && hasEntered) {
			content = li.inflate(
					R.layout.lod_dungeon_rank_list_item_layout_indv, null);
		} else if (type == FLAG_GUILDMEM) {
			content = li.inflate(
					R.layout.lod_dungeon_rank_list_item_layout_indv, null);
		}

		if (content != null) {
			((LDNetworkImageView) content
					.findViewById(R.id.in_dungeon_rank_boss_icon))
					.setImageUrl(in_ranking.getImage());
			((LDNetworkImageView) content
					.findViewById(R.id.in_rank_title_thumbnail))
					.setImageUrl(in_ranking.getTitleThumbnail());

			// Shared binding with the list rows, so the own row matches their format.
			LDListViewDungeonRanking.setCommonValues(content, in_ranking, type,
					this);

			// initialise the Views for Individual rankings
			View in_player_ranking_view = content.findViewById(R.id.in_player_ranking_container);
			View in_player_info_view = content.findViewById(R.id.in_player_rank_info_container);
			
			TrophyData trophyData = in_ranking.getTrophyData();

			// The trophy view exists only in the individual layout, so guild rows skip it.
			if (type != FLAG_GUILD) {
				LDTrophy trophy = (LDTrophy) content
						.findViewById(R.id.in_bottom_rank_trophy);
				trophy.setTrophyCount(trophyData, 0);
			}

			// Gold panel backgrounds, chosen by rank, apply only to individual rows with valid
			// trophy data.
			if (type == FLAG_INDIVIDUAL && trophyData.isValid()) {

				//set background based on rank
				LDRankingUtil.changeBackground(in_ranking.getRank(), 
						R.drawable.lod_panel_rankings_teams_gold_info_oright, 
						R.drawable.lod_panel_rankings_teams_gold,
						in_player_ranking_view, 
						in_player_info_view);
				
			}
			in_layout.addView(content);
		}

	}

	/**
	 * Relies on the category array holding at least three entries, indexed 0 guild, 1 individual,
	 * 2 guild member.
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

	private void setMyCategoryInTextfield() {
		TextView textView = (TextView) findViewById(R.id.in_rank_my_rank_category);
		View dungeonSelectedIndicator;
		// On the Amazon market a separate indicator view is shown or hidden; elsewhere the label
		// itself is.
		if(LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
			dungeonSelectedIndicator = findViewById(R.id.in_dungeon_selected_indicator);
		} else {
			dungeonSelectedIndicator = textView;
		}
		dungeonSelectedIndicator.setVisibility(View.VISIBLE);
		if (type == FLAG_GUILD) {
			textView.setText(R.string.dungeon_rank_type_myguild_value);
		} else if (type == FLAG_INDIVIDUAL && mySubStoryId.equals(subStoryId) && hasEntered) {
			textView.setText(R.string.dungeon_rank_type_mychar_value);
		} else if (type == FLAG_GUILDMEM) {
			textView.setText(R.string.dungeon_rank_type_mychar_value);
		} else {
			// Matches the null-content case in setMyRankingLayout, hiding the label when no own
			// row is shown.
			dungeonSelectedIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one DungeonRanking from a JSON row, choosing the keys by type; missing numbers read
	 * as 0 and missing text reads as null.
	 */
	final DungeonRanking getDungeonRanking(JsonNode in_rawData) {
		DungeonRanking ranking = new DungeonRanking();
		if (type == FLAG_GUILD) {
			ranking.setMyId(myGuildId);
			ranking.setPlayersId(in_rawData.path("guild_id").getIntValue());
			ranking.setLevel(in_rawData.path("guild_level").getIntValue());
			ranking.setName(in_rawData.path("guild_name").getTextValue());
		} else {
			if (!in_rawData.path("guild_name").isMissingNode()) {
				ranking.setGuildName(in_rawData.path("guild_name")
						.getTextValue());
			}
			ranking.setMyId(myAcctId);
			ranking.setPlayersId(in_rawData.path("id").getIntValue());
			ranking.setLevel(in_rawData.path("level").getIntValue());
			ranking.setName(in_rawData.path("name").getTextValue());
			// Individual rows carry the dungeon name; title_thumbnail below is read for every
			// type.
			ranking.setDungeonName(in_rawData.path("dungeon_name")
					.getTextValue());
			ranking.setTrophyData(new TrophyData(in_rawData));
		}
		ranking.setRoundNumber(in_rawData.path("roundNumber").getIntValue());
		ranking.setRank(in_rawData.path("rank").getTextValue());
		ranking.setImage(in_rawData.path("image_thumbnail").getTextValue());
		ranking.setTitleThumbnail(in_rawData.path("title_thumbnail").getTextValue());
		return ranking;
	}

	/**
	 * Unchecks all five tab toggles; callers check the selected tab afterwards.
	 */
	final void refreshTabs() {
		View tabLayout = findViewById(R.id.tab_guild_door_rank);
		((ToggleButton) tabLayout.findViewById(R.id.menuBtn)).setChecked(false);

		tabLayout = findViewById(R.id.tab_guild_indv_door1_rank);
		((ToggleButton) tabLayout.findViewById(R.id.menuBtn)).setChecked(false);

		tabLayout = findViewById(R.id.tab_guild_indv_door2_rank);
		((ToggleButton) tabLayout.findViewById(R.id.menuBtn)).setChecked(false);

		tabLayout = findViewById(R.id.tab_guild_indv_door3_rank);
		((ToggleButton) tabLayout.findViewById(R.id.menuBtn)).setChecked(false);

		tabLayout = findViewById(R.id.tab_guild_indv_door_rank);
		((ToggleButton) tabLayout.findViewById(R.id.menuBtn)).setChecked(false);
	}

	/**
	 * The page number passed in is ignored; paging follows mNextPage.
	 */
	@Override
	public void onMoreButtonClicked(int curPageNo) {
		updateData(mNextPage);
	}

}

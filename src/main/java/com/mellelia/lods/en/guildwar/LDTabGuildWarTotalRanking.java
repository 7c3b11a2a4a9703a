/*
 * Shows a paged guild-war ranking with three sub-tabs: all guilds, all players, and players within
 * the viewer's guild. Each tab click sets the static type, bumps mRequestGeneration and reloads
 * page 1 through updateData, while the More button loads mNextPage. The response handler drops
 * results from an older generation, fills the viewer's own ranking row through setMyRankingLayout,
 * and builds list rows with getWarRanking. It then either replaces the list on page 1 or appends
 * later pages. type is read at almost every step, so it decides which JSON keys, layouts and
 * labels are used.
 */
package com.mellelia.lods.en.guildwar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.listview.LDListViewWarTotalRanking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.model.WarRanking;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabGuildWarTotalRanking extends LDActivityTabChild implements MoreButtonListener {

	LDListViewWarTotalRanking rankAdapter;
	LDListView rankListView;
	View guide;
	View empty;
	/**
	 * Static, so its value is shared by every instance of this class. It holds one of the three
	 * TYPE_ constants and is read when each response is parsed and drawn.
	 */
	public static String type;
	/**
	 * Taken from the league_id intent extra, or -1 when the extra is absent, and sent as
	 * league_event_id.
	 */
	private int leagueId;
	/**
	 * Labels indexed 0, 1 and 2 for the guild, person and in-guild tabs, so the array needs at
	 * least three entries.
	 */
	private String[] rankingCategory;
	/**
	 * The viewer's guild and account ids are read from each response before rows are built, so
	 * getWarRanking can stamp them into every row as myId.
	 */
	Integer myGuildId;
	Integer myAcctId;

	private static final int FIRST_PAGE = 1;
	/**
	 * The page the More button asks for next; it advances only after a successful response.
	 */
	int mNextPage;
	// Bumped on every tab switch so responses to earlier requests are ignored.
	int mRequestGeneration;

	public static final String TYPE_GUILD = "guild";
	public static final String TYPE_PERSON = "person";
	public static final String TYPE_IN_GUILD = "in_guild";

	//
	// SYSTEM METHODS
	//

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_tab_guild_war_ranking);

		leagueId = getIntent().getIntExtra("league_id", -1);
		rankingCategory = getResources().getStringArray(R.array.guild_war_rank_rank);

		// subtab menu
		ArrayList<String> chainStats = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.rank_guild_vs_personal)));
		// The initially selected sub-tab, 0 when the extra is absent.
		int tabIndex = getIntent().getIntExtra("tabIndex", 0);
		List subtabIds = new ArrayList<Integer>();
		subtabIds.add(R.drawable.ld_tab_guildwar_all);
		subtabIds.add(R.drawable.ld_tab_guildwar_personal);
		subtabIds.add(R.drawable.ld_tab_guildwar_inGuild);
		LDSubTabs menu = new LDSubTabs(LDTabGuildWarTotalRanking.this, chainStats, subtabIds, tabIndex) {
			
			protected void onClickMenu(int id) {
				if (id == 0) {
					type = TYPE_GUILD;
				} else if (id == 1) {
					type = TYPE_PERSON;
				} else if (id == 2) {
					type = TYPE_IN_GUILD;
				}
				// Example: generation 2 becomes 3 and page 1 is requested. A response still
				// pending from generation 2 then returns early instead of overwriting the new
				// tab's list.
				mRequestGeneration++;
				mNextPage = FIRST_PAGE;
				updateData(FIRST_PAGE);
			}
		};

		/* Reduce the font size and set the last tab margin */
		menu.setTextSizeDimensionID(R.dimen.global_font_size8);
		menu.setLastTabMarginDimensionId(R.dimen.global_margin_right1);
		menu.isBold(true);
		menu.generateTabs((LinearLayout)findViewById(R.id.guild_war_rank_tab_menu));

		// ranking list
		rankAdapter = new LDListViewWarTotalRanking(this);
		View rankHeader = getLayoutInflater().inflate(R.layout.ld_listitem_ranking_header, rankListView, false);
		// The shared header layout hides its guild-name column on this screen.
		rankHeader.findViewById(R.id.ld_listitem_ranking_guildname).setVisibility(View.GONE);
		rankListView = (LDListView)findViewById(R.id.guild_war_rank_tab_ranking_list);
		// The header is added as not selectable, so it does not react like a list item.
		rankListView.addHeaderView(rankHeader, null, false);
		rankListView.setMoreButtonListener(this);

		// The first request below starts on the guild tab.
		type = TYPE_GUILD;
		guide = getLayoutInflater().inflate(R.layout.ld_listview_guide, null);
		empty = getLayoutInflater().inflate(R.layout.ld_listview_empty, null);
		((TextView)guide.findViewById(R.id.list_guide)).setText(R.string.event_guide_listview_max_percent_cut);

		// get data from server
		mNextPage = FIRST_PAGE;
		// This is the first load; updateData is also called from tab clicks and from the More
		// button.
		updateData(FIRST_PAGE);
	}

	@Override
	protected void onDestroy() {
		rankAdapter = null;
		super.onDestroy();
	}

	//
	// USER METHODS
	//

	final void updateData(final int page) {
		List reqParams = new ArrayList<BasicNameValuePair>();
		reqParams.add(new BasicNameValuePair("type", type));
		reqParams.add(new BasicNameValuePair("league_event_id", String.valueOf(leagueId)));
		reqParams.add(new BasicNameValuePair("page", String.valueOf(page)));
		// The generation is captured when the request is sent, and the response handler compares
		// it with the current value.
		final int generation = mRequestGeneration;

		RequestManager.sendApiRequest("event", "eventRanking", reqParams, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode data) {
				// Only tab clicks bump the generation, so pages fetched by the More button pass
				// this check.
				if (generation != mRequestGeneration) {
					return;
				}
				List listdata = new ArrayList();
				ViewGroup layout = (ViewGroup)findViewById(R.id.guild_war_rank_tab_myRankingData);
				Iterator<JsonNode> it;
				if (type.equals(TYPE_GUILD)) {
					// myGuildId is set before getWarRanking runs, so the viewer's row and every
					// list row receive the new id.
					myGuildId = data.path("belongGuildRank").path("guild_id").asInt();
					setMyRankingLayout(layout, getWarRanking(data.path("belongGuildRank")));
					it = data.path("listG").getElements();
				} else {
					// The same ordering applies on both player tabs: myAcctId is set before any
					// row is built.
					myAcctId = data.path("myRank").path("person_id").asInt();
					setMyRankingLayout(layout, getWarRanking(data.path("myRank")));
					if (type.equals(TYPE_PERSON)) {
						it = data.path("listP").getElements();
					} else {
						it = data.path("listIG").getElements();
					}
				}
				
				List<String> imgUrls = new ArrayList();
				while (it.hasNext()) {
					WarRanking rank = getWarRanking(it.next());
					
					// set request data
					listdata.add(rank);
					
					// set image URLs
					if (!imgUrls.contains(rank.getImage())) {
						imgUrls.add(rank.getImage());
					}
				}

				// Update More Button.
				rankListView.updateMoreButton(data.path("is_all_record").getBooleanValue());
				
				// Page 1 rebuilds the footers. On a reload the adapter is already set, so the old
				// guide and empty footers are removed first. The empty footer is added back only
				// when no rows came, and setAdapter is called again. Later pages only append rows
				// and notify the adapter.
				if (page == FIRST_PAGE) {
					//set list data 
					rankAdapter.setRanking(listdata, type);
					if (rankListView.getAdapter() != null) {
						rankListView.removeFooterView(guide);
						rankListView.removeFooterView(empty);
					}
					if (listdata.size() == 0) {
						rankListView.addFooterView(empty);
					}
					rankListView.addFooterView(guide);
					rankListView.setAdapter(rankAdapter);
				} else {
					//notify updating more list 
					rankAdapter.addRanking(listdata, type);
					rankAdapter.notifyDataSetChanged();
				}

				// Example: after page 1 succeeds, mNextPage becomes 2, so the next More click asks
				// for page 2. A failed request leaves mNextPage unchanged, so the same page is
				// asked for again.
				mNextPage = page + 1;
			}

			@Override
			public void onError(VolleyError volleyError, JsonNode errorData, String errorMessage) {}
		});
	}

	/** 
	 * Set my ranking data
	 */
	final void setMyRankingLayout(ViewGroup viewgroup, WarRanking rank) {
		// Clears the previous row, so only the current tab's own ranking is shown.
		viewgroup.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		if (type.equals(TYPE_GUILD)) {
			view = inflater.inflate(R.layout.ld_tab_guild_war_ranking_guild, null);
			((TextView)view.findViewById(R.id.ld_listitem_ranking_member_count)).setText(LDUtilities.formatNumThousands(rank.getMemberCnt().intValue()));
		} else if (type.equals(TYPE_PERSON)) {
			view = inflater.inflate(R.layout.ld_tab_guild_war_ranking_personal, null);
			((TextView)view.findViewById(R.id.ld_listitem_guild_war_ranking_personal_guild_name)).setText(rank.getGuildName());
			((LDNetworkImageView)view.findViewById(R.id.guild_war_ranking_personal_title)).setImageUrl(rank.getTitleThumb());
		} else {
			view = inflater.inflate(R.layout.ld_tab_guild_war_ranking_in_guild, null);
			((LDNetworkImageView)view.findViewById(R.id.guild_war_ranking_personal_title)).setImageUrl(rank.getTitleThumb());
		}

		// The headers are relabelled here, so they change when a response arrives rather than when
		// the tab is clicked.
		setCategoryInTextfield();
		setMyCategoryInTextfield();
		((LDNetworkImageView)view.findViewById(R.id.ld_listitem_ranking_image)).setImageUrl(rank.getImage());
		// Cell filling is shared with the list adapter, so the own-ranking row matches the list
		// rows.
		LDListViewWarTotalRanking.setCommonValues(view, rank, type, this);
		
		View bgHighlight = view.findViewById(R.id.ld_tab_guild_war_ranking_bg_highlight);
		View frameHighlight = view.findViewById(R.id.ld_tab_guild_war_ranking_guild_frame_highlight);
		TrophyData trophyData = rank.getTrophyData();
		
		// getWarRanking sets trophy data only outside the guild branch, so only person and
		// in-guild rows read it here.
		if (!type.equals(TYPE_GUILD)) {
			// Trophy
			((LDTrophy) view.findViewById(R.id.personal_trophy)).setTrophyCount(trophyData, 0);
		}
		
		if (type.equals(TYPE_PERSON)) {
			// Change background
			if (trophyData.isValid()) {
				// Only the players tab highlights the own row, and only when its trophy data is
				// valid. changeBackground receives the rank along with the champion drawables and
				// both highlight views.
				LDRankingUtil.changeBackground(rank.getRank(), R.drawable.ld_listitem_ranking_bg_highlighted_champion, R.drawable.battle_win_highlighted_bar_champion, bgHighlight, frameHighlight);
			}
		}

		viewgroup.addView(view);
	}

	/** 
	 * Set ranking category type in text field
	 */
	private void setCategoryInTextfield () {
		// Chooses index 0, 1 or 2 of rankingCategory by type; any type other than guild or person
		// falls through to index 2.
		if (type.equals(TYPE_GUILD)) {
			((TextView)findViewById(R.id.guild_war_rank_tab_rankingTypeName)).setText(rankingCategory[0]);
		} else if (type.equals(TYPE_PERSON)) {
			((TextView)findViewById(R.id.guild_war_rank_tab_rankingTypeName)).setText(rankingCategory[1]);
		} else {
			((TextView)findViewById(R.id.guild_war_rank_tab_rankingTypeName)).setText(rankingCategory[2]);
		}
	}

	private void setMyCategoryInTextfield () {
		// The guild tab shows the my-guild label, and both player tabs show the my-player label.
		if (type.equals(TYPE_GUILD)) {
			((TextView)findViewById(R.id.gvgranking_header_myranking_text)).setText(R.string.guild_war_rank_myguild);
		} else {
			((TextView)findViewById(R.id.gvgranking_header_myranking_text)).setText(R.string.guild_war_rank_myplayer);
		}
	}

	/**
	 * Builds a ranking entry from a guild or person ranking node.
	 */
	final WarRanking getWarRanking(JsonNode dataNode) {
		// Guild entries keep their details under guild and person entries under person, while rank
		// and point are read from the outer node in both cases. Example: a guild entry with
		// guild_id 7 gets id 7 and takes its name from guild.name.
		WarRanking data = new WarRanking();
		JsonNode node = null;

		if (type.equals(TYPE_GUILD)) {
			data.setMyId(myGuildId);
			data.setId(dataNode.path("guild_id").getIntValue());

			node = dataNode.path("guild");
			data.setPersonId(node.path("master_person_id").getIntValue());
			data.setGuildId(node.path("id").getIntValue());
			data.setImage(node.path("castleImage").getTextValue());
			data.setMemberCnt(node.path("member_count").getIntValue());
			
			// max_member_count is optional; without it the WarRanking keeps its own default.
			if (node.has("max_member_count")) data.setMaxMemberCnt(node.path("max_member_count").getIntValue());
		} else {
			data.setMyId(myAcctId);
			data.setId(dataNode.path("person_id").getIntValue());

			node = dataNode.path("person");
			data.setPersonId(node.path("id").getIntValue());
			data.setGuildId(node.path("guild_id").getIntValue());
			data.setImage(node.path("image_thumbnail").getTextValue());
			data.setTitleThumb(node.path("title_thumbnail").getTextValue());
			data.setGuildName(node.path("guild_name").getTextValue());
			// TrophyData is built from the whole outer node, not from the person sub-node.
			data.setTrophyData(new TrophyData(dataNode));
		}
		data.setRank(dataNode.path("rank").getIntValue());
		data.setPoint(dataNode.path("point").getIntValue());

		// These four fields come from whichever inner node the branch above picked.
		data.setName(node.path("name").getTextValue());
		data.setLevel(node.path("level").getIntValue());
		data.setExp(node.path("exp").getIntValue());
		// asInt returns 0 when win_count is missing or not numeric.
		data.setWinCnt(node.path("win_count").asInt());

		return data;
	}

	@Override
	public void onMoreButtonClicked(int buttonId) {
		// Requests the page after the last one loaded, using the current type and generation, so
		// its rows are appended to the list on screen.
		updateData(mNextPage);
	}
}

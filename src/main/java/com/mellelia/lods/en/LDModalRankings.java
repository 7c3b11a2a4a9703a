/*
 * Shows ranking lists under two rows of tabs: the outer tabs choose players or guilds, and the
 * inner tabs in the list header choose daily, weekly or total. getList combines outerIndex and
 * innerIndex to pick one of six "ranking" API calls. refreshData restarts at page 1 and runs on
 * every resume and on every tab change, while the more button asks for mNextPage. Each successful
 * response fills the viewer's own rank row from "myRank" or "belongGuildRank", and turns the
 * "listP" or "listG" entries into Ranking rows. Page 1 replaces the adapter's data and later pages
 * append to it. myGuildId and myPersonId are read from the viewer's own entry before that
 * response's rows are built, and each row stores them.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.listview.LDListViewRanking;
import com.mellelia.lods.en.model.Ranking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController;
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

public class LDModalRankings extends LDActivityTabChild implements MoreButtonController.MoreButtonListener {

	/**
	 * Initial outer tab, taken from the "tabIndex" extra; index 0 gives the player rankings and
	 * any other index gives the guild rankings.
	 */
	private int selectedTabIndex = 0;
	/**
	 * Initial inner tab, taken from the "innerIndex" extra; 0 is daily, 1 weekly and any other
	 * value total.
	 */
	private int selectedSubTabIndex = 0;
	LDSubTabs innerMenu;
	private List innerMenuOption;
	LDListView listview;
	LDListViewRanking listviewRanking;
	/**
	 * The page the more button will request next; refreshData sets it to 1 and each success sets
	 * it to currentPage + 1, so a failed request leaves it unchanged.
	 */
	int mNextPage;
	/**
	 * The current tab selections; the response handler reads them when the response arrives, not
	 * when the request was sent.
	 */
	int innerIndex, outerIndex;
	View emptyView;
	/**
	 * The viewer's own guild and person ids from the last response; they are stamped into each
	 * Ranking that setDetailedValues builds.
	 */
	int myGuildId;
	int myPersonId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.tab_modal_rankings);

		// Outer tab labels; their order must match the player-then-guild icons added below.
		ArrayList<String> outerMenuOption = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.ranking_mode)));
		innerMenuOption = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.ranking_menu)));

		if (getIntent().hasExtra("tabIndex")) {
			selectedTabIndex = getIntent().getIntExtra("tabIndex", 0);
		}
		if (getIntent().hasExtra("innerIndex")) {
			selectedSubTabIndex = getIntent().getIntExtra("innerIndex", 0);
		}

		outerIndex = selectedTabIndex;
		List<Integer> icons = new ArrayList<Integer>();
		icons.add(Integer.valueOf(R.drawable.main_btn_ranking_player));
		icons.add(Integer.valueOf(R.drawable.main_btn_ranking_guild));

		LDSubTabs subTabs = new LDSubTabs(this, outerMenuOption, icons, selectedTabIndex) {
			@Override
			protected void onClickMenu(int which) {
				// Only a real change of outer tab resets the inner tab to daily and reloads;
				// tapping the current tab again does nothing.
				if (outerIndex != which) {
					innerIndex = 0;

					outerIndex = which;
					refreshData();
				}
			}
		};
		if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
			subTabs.setTextSizeDimensionID(R.dimen.generic_text_size_large);
		} else {
			subTabs.setTextSizeDimensionID(R.dimen.generic_text_size);
		}
		subTabs.isBold(true);
		subTabs.generateTabs((LinearLayout) findViewById(R.id.ld_tab));

		listviewRanking = new LDListViewRanking(this);
		listview = ((LDListView) findViewById(R.id.ld_listview));

		// Inflated with the list as its layout parent but not attached; it is added later as the
		// list's header.
		LinearLayout ll = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ranking_header, listview, false);
		List<Integer> icons_ = new ArrayList<Integer>();
		icons_.add(Integer.valueOf(R.drawable.control_rank_day));
		icons_.add(Integer.valueOf(R.drawable.control_rank_week));
		icons_.add(Integer.valueOf(R.drawable.control_rank_all));

		// innerIndex must match the initially selected inner tab, because onClickMenu compares
		// against it.
		innerIndex = selectedSubTabIndex;
		innerMenu = new LDSubTabs(this, innerMenuOption, icons_, selectedSubTabIndex) {
			@Override
			protected void onClickMenu(int which) {
				if (innerIndex != which) {
					innerIndex = which;
					refreshData();
				}
			}
		};

		innerMenu.setTextColor(getResources().getColor(R.color.green_8828));
		innerMenu.setTextDefaultColor(getResources().getColor(R.color.brown_3872));

		if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
			innerMenu.setTextSizeDimensionID(R.dimen.generic_text_size_small);
		} else {
			innerMenu.setTextSizeDimensionID(R.dimen.generic_text_size_smaller);
		}
		innerMenu.isBold(true);
		innerMenu.setFirstTabMarginDimensionId(R.dimen.ld3tabs_edge_margin_between);
		innerMenu.setLastTabMarginDimensionId(R.dimen.ld3tabs_edge_margin_between);
		innerMenu.generateTabs((LinearLayout) ll.findViewById(R.id.ranking_tab));

		// Added as a non-selectable header, so the inner tabs scroll with the rows and cannot be
		// picked as a row.
		listview.addHeaderView(ll, null, false);
		listview.setMoreButtonListener(this);
		// The empty-state view lives inside the header, which stays shown when the adapter has no
		// rows; page-1 loads toggle its visibility.
		emptyView = getLayoutInflater().inflate(R.layout.list_empty_content, null);
		ll.addView(emptyView);
	}

	@Override
	protected void onResume() {
		// Reloads page 1 on every resume, including the first one after onCreate, so the initial
		// load happens here.
		refreshData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		releaseList(innerMenuOption);
		innerMenuOption = null;
		listviewRanking = null;
		super.onDestroy();
	}

	public void refreshData() {
		mNextPage = 1;
		getList(mNextPage);
	}

	private void getList(final int currentPage) {
		// The API name is chosen from the two indices; for example, outer 1 with inner 2 gives
		// "guildTotal", and outer 0 with inner 1 gives "personWeekly".
		String api = "";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
		final LDTextViewBold rank = (LDTextViewBold) findViewById(R.id.ranking_manage);
		if (outerIndex == 0) {
			if (innerIndex == 0) {
				api = "personDaily";
			} else if (innerIndex == 1) {
				api = "personWeekly";
			} else {
				api = "personTotal";
			}
			rank.setText(getResources().getString(R.string.ranking_top_ranking_lord));
		} else {
			if (innerIndex == 0) {
				api = "guildDaily";
			} else if (innerIndex == 1) {
				api = "guildWeekly";
			} else {
				api = "guildTotal";
			}
			rank.setText(getResources().getString(R.string.ranking_manage_with_your_guild));
		}

		RequestManager.sendApiRequest("ranking", api, params, new ApiResponseHandler(LDModalRankings.this) {
			@Override
			public void onError(VolleyError error, JsonNode json, String errorMessage) {
			}

			@Override
			public void onSuccess(JsonNode json) {
				// update sub tabs icon if necessary
				if (innerIndex == 0) {
					// An outer tab change sets innerIndex to 0 without changing the inner tab bar,
					// so the bar is moved back to its first tab here.
					innerMenu.refreshSelectedTab(0);
				}

				((LDTextViewBold) findViewById(R.id.ranking_header_rank_type)).setText(getResources().getStringArray(R.array.ranking_rank_type)[innerIndex]);
				ArrayList<String> imageUrls = new ArrayList<String>();
				List<Ranking> ranking = new ArrayList<Ranking>();
				// Creating jsonNode variables
				JsonNode myRank;
				if (outerIndex == 0) {
					myRank = json.path("myRank");
					JsonNode jsonList = myRank.path("person");
					// The viewer's ids are read before buildMyRank and the list rows are built, so
					// every Ranking in this response gets the current values.
					myGuildId = jsonList.path("guild_id").getIntValue();
					myPersonId = jsonList.path("id").getIntValue();

					buildMyRank(json.path("myRank"));
					final JsonNode jList = json.path("listP");
					final Iterator<JsonNode> list = jList.getElements();
					// Adds data if the list size is not equal 0
					if (json.path("listP").size() != 0) {
						while (list.hasNext()) {
							Ranking ran = setValues(list.next(), imageUrls);
							ranking.add(ran);
						}
					}
				} else {
					// Getting info for Guild
					myRank = json.path("belongGuildRank");
					JsonNode jsonList = myRank.path("guild_id");
					// Only myGuildId is refreshed for guild rankings; myPersonId keeps whatever
					// the last player response set.
					myGuildId = jsonList.getIntValue();

					buildMyRank(json.path("belongGuildRank"));
					final JsonNode jList = json.path("listG");
					final Iterator<JsonNode> list = jList.getElements();
					// Adds data if the list size is not equal 0
					if (json.path("listG").size() != 0) {
						while (list.hasNext()) {
							Ranking ran = setValues(list.next(), imageUrls);
							ranking.add(ran);
						}
					}
				}

				// Hands is_all_record to the list, which decides whether the more button stays.
				listview.updateMoreButton(json.path("is_all_record").getBooleanValue());

				// Page 1 replaces the data and sets the adapter again; later pages append to it
				// and notify the adapter.
				if (currentPage == 1) {
					listviewRanking.setRanking(ranking);
					emptyView.setVisibility(listviewRanking.isEmpty() ? View.VISIBLE : View.GONE);
					listview.setAdapter(listviewRanking);
				} else {
					listviewRanking.addRanking(ranking);
					listviewRanking.notifyDataSetChanged();
				}
				// For example, a successful page 1 sets this to 2, the next more tap requests page
				// 2, and its success sets 3.
				mNextPage = currentPage + 1;
			}

			/*
			 * Method will create and fill up all user ranking views
			 */
			private void buildMyRank(JsonNode json) {
				final View myRanking = findViewById(R.id.ranking_my_ranking);
				String rank;
				// The rank may arrive as an int or as text; both become a string, which is parsed
				// below, and a value of 0 or less shows "--".
				if (json.path("rank").isInt()) {
					rank = String.valueOf(json.path("rank").getIntValue());

				} else {
					rank = json.path("rank").getTextValue();
				}

				// A null list keeps the viewer's own image out of any URL list.
				Ranking ranking = setValues(json, null);
				listviewRanking.setCommonFields(myRanking, ranking);

				if (Integer.valueOf(rank) > 0) {
					((LDTextViewBold) findViewById(R.id.ld_user_ranking_rank)).setText(LDUtilities.formatNumThousands(rank));
				} else {
					((LDTextViewBold) findViewById(R.id.ld_user_ranking_rank)).setText("--");

				}

				// Image size depends on whether a player or a guild is shown
				float width = getResources().getDimension(R.dimen.ranking_crest_width);
				float height = getResources().getDimension(R.dimen.ranking_crest_height);

				// The size defaults to the guild crest; player rows switch to the avatar size.
				if (ranking.getSort().equals("player")) {
					width = getResources().getDimension(R.dimen.ranking_avatar_width);
					height = getResources().getDimension(R.dimen.ranking_avatar_height);
				}
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);

				LDNetworkImageView image = (LDNetworkImageView) myRanking.findViewById(R.id.ranking_my_ranking_image);
				LDNetworkImageView title = (LDNetworkImageView) myRanking.findViewById(R.id.ld_user_ranking_title);
				RelativeLayout imageWrapper = (RelativeLayout) myRanking.findViewById(R.id.ranking_my_ranking_image_wrapper);
				imageWrapper.setLayoutParams(layoutParams);
				image.setImageUrl(ranking.getImage());
				title.setImageUrl(ranking.getTitleThumb());

				// Trophy view and special-rank background
				View hBackground = myRanking.findViewById(R.id.ranking_my_ranking_leftbackground);
				View vBackground = myRanking.findViewById(R.id.ranking_my_ranking_background);
				TrophyData data = ranking.getTrophyData();
				LDTrophy trophy = (LDTrophy) myRanking.findViewById(R.id.ranking_my_ranking_trophy);
				trophy.setTrophyCount(data, 0);
				// Only players with valid trophy data pass their rank to the special background;
				// every other case passes 0.
				int special_rank = (ranking.getSort().equals("player") && data.isValid()) ? ranking.getRank().intValue() : 0;
				LDRankingUtil.changeBackground(special_rank, R.drawable.ranking_topranking_background_vertical, R.drawable.ranking_topranking_background_horizontal, hBackground,
						vBackground);
			}

			/*
			 * Builds a Ranking from a ranking entry
			 */
			private Ranking setValues(JsonNode json, List<String> imageUrls) {
				Ranking ranking = new Ranking();
				// Missing numeric fields read as 0 through getIntValue and getLongValue.
				ranking.setRank(json.path("rank").getIntValue());
				ranking.setPoint(String.valueOf(json.path("point").getLongValue()));
				ranking.setTrophyData(new TrophyData(json));

				// Sets the id according to if we have a guild or player selected
				JsonNode fullData;
				// Each entry keeps its id at the top level and its details under "person" or
				// "guild", depending on the outer tab.
				if (outerIndex == 0) {
					ranking.setId(String.valueOf(json.path("person_id").getIntValue()));
					fullData = json.path("person");
				} else {
					ranking.setId(String.valueOf(json.path("guild_id").getIntValue()));
					fullData = json.path("guild");
				}
				// sets the rest of the information
				setDetailedValues(fullData, ranking, imageUrls);
				return ranking;
			}

			/*
			 * set data of user or guild
			 */
			private void setDetailedValues(JsonNode json, Ranking ranking, List<String> imageUrls) {
				ranking.setName(json.path("name").getTextValue());
				ranking.setLevel(String.valueOf(json.path("level").getIntValue()));

				// Player and guild entries carry different fields; player exp is read as an int,
				// while guild exp is read as text.
				if (outerIndex == 0) {
					ranking.setTitleThumb(json.path("title_thumbnail").getTextValue());
					ranking.setImage(json.path("image_thumbnail").getTextValue());
					if (imageUrls != null)
						imageUrls.add(json.path("image_thumbnail").getTextValue());
					ranking.setGuildId(String.valueOf(json.path("guild_id").getIntValue()));
					ranking.setGuildName(json.path("guild_name").getTextValue());
					ranking.setExp(String.valueOf(json.path("exp").getIntValue()));
					ranking.setSort("player");
					ranking.setMyGuildId(String.valueOf(myGuildId));
					ranking.setMyPersonId(String.valueOf(myPersonId));
				} else {
					// A guild's image comes from castleImage, and its own name is also stored as
					// the guild name.
					ranking.setImage(json.path("castleImage").getTextValue());
					if (imageUrls != null)
						imageUrls.add(json.path("castleImage").getTextValue());
					ranking.setMemberCount(String.valueOf(json.path("member_count").getIntValue()));
					ranking.setExp(json.path("exp").getTextValue());
					ranking.setGuildName(json.path("name").getTextValue());
					ranking.setSort("guild");
					ranking.setMyGuildId(String.valueOf(myGuildId));
				}

			}

		});
	}

	@Override
	public void onMoreButtonClicked(int tabIndex) {
		// Continues from mNextPage, which only successful loads advance.
		getList(mNextPage);
	}

}

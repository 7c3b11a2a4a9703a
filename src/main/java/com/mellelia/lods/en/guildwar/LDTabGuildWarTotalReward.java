/*
 * Shows a league's guild war rewards under three sub-tabs and fetches the list from the server
 * each time a tab is chosen. onCreate builds the tabs, adds a two-part footer (event banner pager,
 * then guide text) to the list and loads the starting tab. updateData turns the tab index into a
 * type string, sends a leagueRewardList request, and its success handler parses incentives into
 * the adapter and updates the footer. The current type is shared state, read by getType and by the
 * footer text choice, and onDestroy stops any running banner pager.
 */
package com.mellelia.lods.en.guildwar;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.listview.LDListViewGuildWarTotalRewards;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabGuildWarTotalReward extends LDActivityTabChild{
	/**
	 * These values are sent as the request's type parameter; only TYPE_G_WIN is public.
	 */
	private static final String TYPE_GUILD = "guild";
	public static final String TYPE_G_WIN = "g_win";
	private static final String TYPE_PERSON = "person";
	String type;
	LDListViewGuildWarTotalRewards rewardsAdapter;
	private Integer leagueId;
	LinearLayout footerView;
	/**
	 * Footer children are looked up by position, so these indices must match the order in which
	 * onCreate adds the two views.
	 */
	private static final int FOOTER_EVENT_INDEX = 0;
	private static final int FOOTER_GUIDE_INDEX = 1;
	/**
	 * Keeps the guide text from the inflated layout so it can be put back after the g_win tab has
	 * replaced it.
	 */
	String defaultGuideMsg;
	LDAutoSlideViewPager autoPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_guild_war_reward_layout);
		// With no league_id extra this stays -1, and "-1" is then sent as league_event_id.
		leagueId = getIntent().getIntExtra("league_id", -1);
		ArrayList<String> subtitle = new ArrayList<String>(Arrays.asList(getResourceStringArray(R.array.ld_quest_sub_title)));
		int tabIndex = getIntent().getIntExtra("tabIndex", 0);
		List<Integer> textIds = new ArrayList<Integer>();
		textIds.add(R.string.ld_total_guild_war_ranking_tab);
		textIds.add(R.string.ld_total_person_war_ranking_tab);
		textIds.add(R.string.ld_total_total_ranking_tab);
		// The label order (guild, person, total) matches updateData's cases 0, 1 and 2, so a
		// tapped tab reloads its own type.
		LDSubTabs subTabs = new LDSubTabs(LDTabGuildWarTotalReward.this, subtitle, textIds, tabIndex) {
			@Override
			protected void onClickMenu(int tabIndex) {
				updateData(tabIndex);
			}
		};
		subTabs.setTextSizeDimensionID(R.dimen.ld_quest_item_text_size);
		subTabs.isBold(true);
		subTabs.generateTabs((LinearLayout) findViewById(R.id.ld_guild_war_reward_head_tab));

		rewardsAdapter = new LDListViewGuildWarTotalRewards((LDTabGuildWarTotalReward) this);
		ListView lv = (ListView) findViewById(R.id.ld_guild_war_layout_list);
		footerView = new LinearLayout(this);
		footerView.setOrientation(LinearLayout.VERTICAL);
		View eventFooterView = getLayoutInflater().inflate(R.layout.ld_auto_view_pager, null);
		footerView.addView(eventFooterView, FOOTER_EVENT_INDEX);

		View footView = getLayoutInflater().inflate(R.layout.ld_guild_war_reward_footer, null);
		defaultGuideMsg = ((LDTextViewBold) footView.findViewById(R.id.ld_guild_war_reward_footer_text)).getText()
				.toString();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, (int) getResources().getDimension(R.dimen.ld_common_margin_normal), 0, 0);
		footerView.addView(footView, FOOTER_GUIDE_INDEX, param);

		// The footer is added before setAdapter is called on the list.
		lv.addFooterView(footerView);
		lv.setAdapter(rewardsAdapter);
		// Loads the tab given by the tabIndex extra, 0 when the extra is absent.
		updateData(tabIndex);
	}

	@Override
	protected void onDestroy() {
		// Stopping the pager here stops banners started by an earlier success handler.
		rewardsAdapter = null;
		if (autoPager != null) {
			autoPager.stop();
			autoPager = null;
		}
		super.onDestroy();
	}

	public String getType() {
		return type;
	}

	/**
	 * An index other than 0, 1 or 2 leaves type unchanged, so the previous tab's type is requested
	 * again.
	 */
	final void updateData(int tabIndex) {
		switch (tabIndex) {
			case 0:
				type = TYPE_GUILD;
				break;
			case 1:
				type = TYPE_PERSON;
				break;
			case 2:
				type = TYPE_G_WIN;
				break;
		}

		List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
		apiParams.add(new BasicNameValuePair("league_event_id", String.valueOf(leagueId)));
		apiParams.add(new BasicNameValuePair("type", type));

		RequestManager.sendApiRequest("event", "leagueRewardList", apiParams, new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode response) {
				List<Incentives> incentives = new ArrayList<Incentives>();
				// path returns a missing node rather than null, so a response without
				// incentiveInfo yields an empty list.
				Iterator<JsonNode> incentiveIte = response.path("incentiveInfo").getElements();
				List<String> url_images = new ArrayList<String>();
				Incentives inc;
				List<Rewards> rewardList;
				while (incentiveIte.hasNext()) {
					JsonNode node = incentiveIte.next();
					inc = new Incentives();
					inc.setId(node.path("id").asText());
					inc.setImage(node.path("image").getTextValue());
					inc.setThumbnail(node.path("thumbnail").getTextValue());

					// A thumbnail is added for every incentive node, including nodes skipped below
					// for having no detail, so url_images can be longer than incentives.
					url_images.add(node.path("thumbnail").getTextValue());
					inc.setName(node.path("description").getTextValue());
					inc.setRank(node.path("rank").asText());
					inc.setRankString(node.path("rankString").getTextValue());

					// only incentives with a reward detail list are shown
					if (node.has("detail")) {
						// Each reward's thumbnail is also collected into url_subs, which becomes
						// the incentive's image URL list.
						Rewards reward;
						rewardList = new ArrayList<Rewards>();
						List<String> url_subs = new ArrayList<String>();
						Iterator<JsonNode> rewardIte = node.path("detail").getElements();
						while (rewardIte.hasNext()) {
							JsonNode rewardNode = rewardIte.next();
							url_subs.add(rewardNode.path("thumbnail").getTextValue());
							reward = new Rewards();
							// getIntValue gives 0 when id is missing or not numeric, whereas count
							// and type use asText and become strings.
							reward.setId(rewardNode.path("id").getIntValue());
							reward.setName(rewardNode.path("name").getTextValue());
							reward.setDetail(rewardNode.path("detail").getTextValue());
							reward.setThumbnail(rewardNode.path("thumbnail").getTextValue());
							reward.setCount(rewardNode.path("count").asText());
							reward.setType(rewardNode.path("type").asText());

							rewardList.add(reward);
						}
						inc.setRewards(rewardList);
						inc.setImgUrls(url_subs);
						incentives.add(inc);
					}
				}

				// With one or more banners the event child is shown, for example a three-element
				// eventArray; an empty or missing array hides it.
				if (response.path("eventArray").size() > 0) {
					autoPager = GuildWarHelper.showEventBanners((LDTabGuildWarTotalReward) LDTabGuildWarTotalReward.this,
							response.path("eventArray"));
					footerView.getChildAt(FOOTER_EVENT_INDEX).setVisibility(View.VISIBLE);
				} else {
					footerView.getChildAt(FOOTER_EVENT_INDEX).setVisibility(View.GONE);
				}

				// The adapter gets the freshly parsed lists, and notifyDataSetChanged then redraws
				// the rows.
				rewardsAdapter.setIncentives(
						(ListView) findViewById(R.id.ld_guild_war_layout_list),
						incentives,
						url_images);
				rewardsAdapter.notifyDataSetChanged();

				LDTextViewBold tv = (LDTextViewBold) footerView.getChildAt(FOOTER_GUIDE_INDEX).findViewById(
						R.id.ld_guild_war_reward_footer_text);
				// The constant is the same literal assigned in updateData, so this identity check
				// is true only on the total ranking tab.
				if (type == TYPE_G_WIN) {
					tv.setText(getResources().getString(R.string.ld_guild_war_win_guide_tips));
				} else {
					tv.setText(defaultGuideMsg);
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode errorResponse, String errMsg) {
			}
		});
	}
}

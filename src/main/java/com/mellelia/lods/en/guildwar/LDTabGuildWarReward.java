/*
 * Shows the guild-war rewards for one event in a list with two sub-tabs, one for guild rewards and
 * one for individual rewards. onCreate builds the tab menu and a reusable guide footer, then
 * updateValue requests the reward list for the event id passed in the intent. setGuildIncentives
 * and setIndividualIncentives turn the response into Incentives objects, both filling shared
 * fields through setCommonValues. The two resulting lists are kept in fields, and the tab click
 * handler swaps them into the same adapter. An optional event banner pager is started from the
 * same response and stopped in onDestroy.
 */
package com.mellelia.lods.en.guildwar;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.listview.LDListViewGuildWarRewards;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabGuildWarReward extends LDActivityTabChild {

	LDAutoSlideViewPager autoPager;
	LDListViewGuildWarRewards rewardsAdapter;
	/**
	 * Footer holding the guide text; it is inflated once and reused, and its text changes with the
	 * selected tab.
	 */
	View guide;
	/**
	 * Holds exactly one Incentives entry built from incentiveInfoOfGuild; it stays null until a
	 * response containing that key arrives.
	 */
	List guildIncentive;
	/**
	 * One Incentives per element of incentiveInfoOfMember, in response order; it stays null until
	 * loaded.
	 */
	List individualIncentives;
	/**
	 * Collects the top-level thumbnail of every incentive parsed by setCommonValues; it is handed
	 * to releaseList in onDestroy.
	 */
	private List imgUrls;

	//
	// SYSTEM METHODS
	//

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_tab_guildwar_reward);

		imgUrls = new ArrayList();
		guide = getLayoutInflater().inflate(R.layout.ld_listview_guide, null);
		rewardsAdapter = new LDListViewGuildWarRewards(LDTabGuildWarReward.this);

		// subtab menu
		ArrayList<String> tabs = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.guild_war_reward)));
		List subtabIds = new ArrayList<Integer>();
		subtabIds.add(R.drawable.guildwar_tab_reward_guild);
		subtabIds.add(R.drawable.guildwar_tab_reward_individual);
		LDSubTabs menu = new LDSubTabs(LDTabGuildWarReward.this, tabs, subtabIds, 0) {
			protected void onClickMenu(int id) {
				// Tab 0 is guild rewards and any other id is individual rewards. Before the
				// response arrives both lists are null, so a click then leaves the list as it is.
				if (id == 0) {
					 // guild rewards
					if (guildIncentive != null) {
						rewardsAdapter.setIncentives(guildIncentive);
						rewardsAdapter.notifyDataSetChanged();
						((TextView)guide.findViewById(R.id.list_guide)).setText(getResourceString(R.string.guild_war_reward_guide2));
					}
				} else {
					// individual rewards
					if (individualIncentives != null) {
						rewardsAdapter.setIncentives(individualIncentives);
						rewardsAdapter.notifyDataSetChanged();
						((TextView)guide.findViewById(R.id.list_guide)).setText(getResourceString(R.string.guild_war_reward_guide1));
					}
				}
			}
		};
		menu.setTextSizeDimensionID(R.dimen.global_font_size6);
		menu.isBold(true);
		menu.generateTabs((LinearLayout)findViewById(R.id.activity_guild_rank_rankingTypeMenu));


		// get data
		updateValue();
	}

	final ListView getRewardListView() {
		return (ListView)findViewById(R.id.activity_guild_war_reward_list);
	}


	@Override
	protected void onDestroy() {
		releaseList(guildIncentive);
		releaseList(individualIncentives);
		releaseList(imgUrls);
		releaseListView(getRewardListView());
		// The pager exists only when the response carried banners, hence the null check.
		if (autoPager != null) {
			autoPager.stop();
			autoPager = null;
		}
		rewardsAdapter = null;
		super.onDestroy();
	}

	//
	// USER METHODS
	//

	/**
	 * Updates reward list.
	 */
	private void updateValue() {
		//get incentive name list and set to listview
		List reqParams = new ArrayList<BasicNameValuePair>();
		// The event id comes from the eventId intent extra of the intent that opened this tab.
		reqParams.add(new BasicNameValuePair("event_battle_id", getIntent().getStringExtra("eventId")));

		RequestManager.sendApiRequest("event", "eventRewardList", reqParams, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode data) {
				//Guild Rewards
				if (data.has("incentiveInfoOfGuild")) setGuildIncentives(data.path("incentiveInfoOfGuild"));

				//Individual Rewards
				if (data.has("incentiveInfoOfMember")) setIndividualIncentives(data.path("incentiveInfoOfMember"));

				//Banner
				if (data.path("eventArray").size() > 0) {
					// inflate gap layout for banner
					View bannerGapLayout = getLayoutInflater().inflate(R.layout.guildwar_reward_banner_header, null);
					// add to footer view
					getRewardListView().addFooterView(bannerGapLayout);
					// The pager is kept so onDestroy can stop it; it stays null when eventArray is
					// empty.
					autoPager = GuildWarHelper.showEventBanners(LDTabGuildWarReward.this, data.path("eventArray"));
				}

				((TextView)guide.findViewById(R.id.list_guide)).setText(getResourceString(R.string.guild_war_reward_guide2));
				// The banner gap footer, when present, and the guide footer are added before
				// setAdapter, which older ListView versions require, so the guide sits below the
				// banner gap.
				getRewardListView().addFooterView(guide);
				getRewardListView().setAdapter(rewardsAdapter);

				//default Guild Rewards
				rewardsAdapter.setIncentives(guildIncentive);
				// Guild rewards are shown first, matching the initially selected tab 0 and the
				// guide2 text set above.
				rewardsAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(VolleyError volleyError, JsonNode errorData, String errorMessage) {}
		});
	}

	/**
	 * Set Guild Incentive.
	 */
	final void setGuildIncentives(JsonNode node) {
		// Each call replaces any previous list. The guild node is a single object, so the list
		// holds one entry with reward mode 1.
		guildIncentive = new ArrayList();

		Incentives rewards = new Incentives();
		rewards.setRewardMode(1);
		setCommonValues(node, rewards);

		guildIncentive.add(rewards);
	}

	/**
	 * Set Individual Incentives.
	 */
	final void setIndividualIncentives(JsonNode node) {
		// Each call starts a fresh list. Example: an array of three rank entries yields three
		// Incentives with mode 2, each carrying its rank as text.
		individualIncentives = new ArrayList();

		Iterator<JsonNode> it = node.getElements();
		while (it.hasNext()) {
			JsonNode datum = it.next();

			Incentives rewards1 = new Incentives();
			rewards1.setRewardMode(2);
			rewards1.setRank(datum.path("rank").asText());
			setCommonValues(datum, rewards1);

			individualIncentives.add(rewards1);
		}
	}

	/**
	 * Set common values to an incentive.
	 */
	private void setCommonValues(JsonNode data, Incentives rewards) {
		// Missing or non-text fields come back as null, because getTextValue returns null for
		// non-text nodes.
		rewards.setName(data.path("description").getTextValue());
		rewards.setRankString(data.path("rankString").getTextValue());
		rewards.setThumbnail(data.path("thumbnail").getTextValue());
		// The thumbnail is also appended to the activity-wide imgUrls, so that list grows by one
		// entry per incentive parsed.
		imgUrls.add(data.path("thumbnail").getTextValue());

		if (data.has("detail")) {
			List ls = new ArrayList();
			// This local list shadows the field, so detail thumbnails stay with this incentive and
			// never reach the activity-wide imgUrls.
			List imgUrls = new ArrayList();

			// Each detail element becomes one Rewards, appended in step with its thumbnail, so
			// index i of ls and of the local imgUrls describe the same item.
			Iterator<JsonNode> it = data.path("detail").getElements();
			while(it.hasNext()) {
				JsonNode imgs = it.next();
				imgUrls.add(imgs.path("thumbnail").getTextValue());

				Rewards reward = new Rewards();
				reward.setId(imgs.path("id").getIntValue());
				reward.setName(imgs.path("name").getTextValue());
				reward.setDetail(imgs.path("detail").getTextValue());
				reward.setThumbnail(imgs.path("thumbnail").getTextValue());
				reward.setCount(imgs.path("count").getTextValue());
				reward.setType(imgs.path("type").getTextValue());
				ls.add(reward);
			}
			// Without a detail key, the incentive's rewards and image lists are left unset.
			rewards.setRewards(ls);
			rewards.setImgUrls(imgUrls);
		}
	}
}

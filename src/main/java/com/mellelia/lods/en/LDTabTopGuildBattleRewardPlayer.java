/*
 * Shows guild battle rewards under two sub-tabs, guild and individual, with the starting tab taken
 * from an intent extra and defaulting to guild. onCreate sends one "event/eventRewardList" request
 * for the event in the "eventId" extra and caches the JSON in rewards. Both the response and every
 * tab click go through updateRewardList, which renders the cached data for the current tabPosition
 * and swaps the footer's guide text; a tab switch never sends a new request.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPIGuildBattleRewardFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Screen that shows the guild battle rewards.
 */
public class LDTabTopGuildBattleRewardPlayer extends LDActivityTabChild {
	/**
	 * Lives inside the list footer rather than the main layout, so it is looked up on the footer
	 * view.
	 */
	private TextView guideText;
	private ListView rewardListView;
	
	/** Intent extra key for the tab that will be preselected. */
	public static final String KEY_GUILD_BATTLE_REWARD_TAB = LDTabTopGuildBattleRewardPlayer.class.getName()+".reward.tab";
	
	public static final int TAB_GUILD = 0; // Guild reward tab.
	public static final int TAB_INDIVIDUAL = 1; // Individual reward tab.
	
	/** Keeps track of which tab is active. */
	int tabPosition;
	/** The reward data. */
	JsonNode rewards;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.tab_top_guild_battle_reward);
        // If the extra is missing, the guild tab is preselected.
        tabPosition = getIntent().getIntExtra(KEY_GUILD_BATTLE_REWARD_TAB, TAB_GUILD);
        
        View footerView = getLayoutInflater().inflate(R.layout.tab_top_guild_battle_rewards_player_footer, null);
        guideText = (TextView)footerView.findViewById(R.id.how_to_receive_rewards_guide);
        
        rewardListView = (ListView)findViewById(R.id.ldtab_top_guild_battle_refresh_list_view);
        rewardListView.addFooterView(footerView);
        ArrayList<String> subTabNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.text_guild_battle_reward_tabs)));
        List<Integer> iconIdList = new ArrayList<Integer>();
        // The icons are listed in the same order as the tab names, guild first, then individual.
        iconIdList.add(R.drawable.assets2_com_nar012);
        iconIdList.add(R.drawable.assets2_com_nar013);
        LDSubTabs stabs = new LDSubTabs(this, subTabNames, iconIdList, tabPosition) {
			@Override
			protected void onClickMenu(int pos) {
				// A tab click before the response arrives renders with rewards still null.
				tabPosition = pos;
				updateRewardList();
			}			
        };
        stabs.setTextSizeDimensionID(R.dimen.text_size_guild_battle_subtab);
        stabs.isBold(true);
        stabs.generateTabs((LinearLayout)findViewById(R.id.sub_tabs_holder));
        requestRewardList();
	}
	
	/** Update the reward information as well as the long press dialog guide. */
	final void updateRewardList() {
		LDAPIGuildBattleRewardFunction.getReward(this, rewards, rewardListView, tabPosition);
		// Any position other than TAB_GUILD selects the individual guide text.
		int guideText_id = tabPosition == TAB_GUILD ? R.string.guild_ranking_long_press_guide_guild : R.string.guild_ranking_long_press_guide_individual;
		guideText.setText(getResources().getString(guideText_id));
	}
	
	/** Request reward data from the server. */
	private void requestRewardList() {
		List<NameValuePair> qparams= new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("event_battle_id",getIntent().getStringExtra("eventId")));
		RequestManager.sendApiRequest("event", "eventRewardList", qparams , new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode rootNode) {
				// Cached so later tab switches can re-render without another request.
				rewards = rootNode;
				updateRewardList();
			}
			
			// Errors are ignored, leaving rewards unset.
			@Override
			public void onError(com.android.volley.VolleyError error,
				JsonNode rootNode, String errorJson) {
				
			}
		});
	}
}

/*
 * Shows the guild colosseum reward list for one section, in one of two modes read from the
 * launching intent. onCreate stores the section id and mode, then setUpViews wires the list
 * adapter and, depending on the mode, shows tabs and asks LDAPIGuildColosseum for the first reward
 * list. Every request first empties the adapter. The success callback later parses the "rewards"
 * array into GuildColosseumReward items, appends them and refreshes the list. Tapping a reward
 * image opens LDPopIncentives with that reward's incentives.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.guildcolosseum.listview.LDListViewGuildColosseumRewards;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumReward;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Implements the API listener itself, so the same instance is handed to LDAPIGuildColosseum in
 * onCreate and receives its success and error callbacks.
 */
public class LDTabGuildColosseumTotalReward extends LDActivityTabChild implements
        LDAPIGuildColosseum.APIRequestListener {

    /**
     * Intent extra keys read in onCreate; when an extra is absent, getIntExtra falls back to 0.
     */
    public static final String EXTRA_MODE_REWARDS = "mode";
    public static final String EXTRA_GUILD_COLO_SECTION_ID = "guild_colosseum_section_id";

    /**
     * Only MODE_TOTAL_REWARDS is tested for. Any other value, including MODE_INDIVIDUAL_REWARDS or
     * a missing extra (0), takes the individual-rewards path in setUpViews.
     */
    public static final int MODE_TOTAL_REWARDS = 1;
    public static final int MODE_INDIVIDUAL_REWARDS = 2;

    /**
     * List types sent to getRewardList. TYPE_GUILD and TYPE_INDIVIDUAL must keep the values 0 and
     * 1, because onClickMenu passes the tapped tab index straight through as the type.
     */
    private static final int TYPE_GUILD = 0;
    private static final int TYPE_INDIVIDUAL = 1;
    private static final int TYPE_INDIVIDUAL_SECTION = 2;
    
    private int mSectionId;
    private int mMode;

    private LDListViewGuildColosseumRewards mRewardAdapter;
    private LDAPIGuildColosseum mAPIRequestManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.g_colosseum_total_reward);
        
        Intent i = getIntent();
        mSectionId = i.getIntExtra(EXTRA_GUILD_COLO_SECTION_ID, 0);
        mMode = i.getIntExtra(EXTRA_MODE_REWARDS, 0);
        
        // The activity is passed twice, once as the context and once as the callback listener.
        mAPIRequestManager = new LDAPIGuildColosseum(this, this);

        // Must run after mSectionId and mMode are read, since setUpViews branches on the mode and
        // immediately sends the first request with the section id.
        setUpViews();
    }
    
    final void requestList(int type) {
        // The adapter is emptied before each request so that the new response replaces the old
        // rows instead of being appended after them.
        mRewardAdapter.clearData();
        mAPIRequestManager.getRewardList(mSectionId, type);
    }

    // ---------------- setUpViews
    private void setUpViews() {
        LDListView list = (LDListView) findViewById(R.id.reward_list);
        // mClickListener is a field initialiser, so it is already assigned by the time onCreate
        // reaches this point.
        mRewardAdapter = new LDListViewGuildColosseumRewards(this,
                mClickListener);
        list.setAdapter(mRewardAdapter);
        // The empty view shows whenever the adapter has no rows, for example right after
        // requestList clears it and before the response arrives.
        list.setEmptyView(findViewById(R.id.empty));
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        // Total mode shows the two tabs and starts on the guild list (tab 0). Every other mode has
        // no tabs and loads only the per-section individual list.
        if (mMode == MODE_TOTAL_REWARDS) {
            titleText.setText(getString(R.string.g_colo_total_reward));
            createTabs();
            requestList(TYPE_GUILD);
        } else {
            titleText.setText(getString(R.string.g_colo_individual_rewards));
            requestList(TYPE_INDIVIDUAL_SECTION);
        }
    }

    /**
     * Create tabs in the View
     */
    @SuppressWarnings("rawtypes")
    private void createTabs() {
        findViewById(R.id.tabs).setVisibility(View.VISIBLE);
        // Tab titles come from a string array; the two icon drawables are added in the same order,
        // so index 0 is the guild tab and index 1 the individual tab.
        List<String> titles = Arrays.asList(getResourceStringArray(R.array.g_colo_total_reward));
        List<Integer> resourceIDs = new ArrayList<Integer>();
        resourceIDs.add(R.drawable.g_tab_my_guild);
        resourceIDs.add(R.drawable.g_tab_individual);

        LDSubTabs tabs = new LDSubTabs(this, titles, resourceIDs, 0) {

            @Override
            protected void onClickMenu(int menuNum) {
                // The tab index is used directly as the list type: tab 0 requests TYPE_GUILD (0)
                // and tab 1 requests TYPE_INDIVIDUAL (1).
                requestList(menuNum);
            }

        };
        tabs.setTextSizeDimensionID(R.dimen.g_text_size_tabs);
        tabs.isBold(true);
        tabs.generateTabs((LinearLayout) findViewById(R.id.tabs));
    }

    // ---------------- Listeners

    /**
     * Buttons listener
     */
    private OnControlledClickListener mClickListener = new OnControlledClickListener() {

        @Override
        public void onControlledClick(View v) {
            // The clicked view's tag is cast to GuildColosseumReward, so any view routed to this
            // listener must carry such a reward as its tag.
            GuildColosseumReward data = (GuildColosseumReward) v.getTag();
            switch (v.getId()) {
                case R.id.ITEM_IMG:
                    // Opens the incentives popup, passing the title string and the reward's
                    // incentives as extras, and starts it through startActivityTranslucent.
                    Intent i = new Intent(LDTabGuildColosseumTotalReward.this, LDPopIncentives.class);
                    i.putExtra("title", getResources().getString(R.string.title_team));
                    i.putExtra("incentives", data.getIncentives());
                    startActivityTranslucent(i);
                    break;

            }
        }
    };

    // ---------------- API Listener

    @Override
    public void onAPIRequestSuccess(LDAPIGuildColosseum.APIRequestType type, JsonNode res) {
        switch (type) {
            case API_GET_REWARDS_LIST:
                // In Jackson, path() returns a missing node rather than null, and its element
                // iterator is empty. A response without "rewards" therefore just leaves the list
                // empty.
                Iterator<JsonNode> it = res.path("rewards").getElements();
                while (it.hasNext()) {
                    JsonNode n = it.next();
                    GuildColosseumReward r = new GuildColosseumReward(n);
                    mRewardAdapter.addReward(r);
                }
                // A single refresh is done after all rewards are appended, rather than one per
                // item.
                mRewardAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onAPIRequestError(LDAPIGuildColosseum.APIRequestType reqtyppe, JsonNode error, String errorcode) {
        // Error display is delegated to the API manager's default dialog; the adapter stays as
        // requestList left it, which is empty.
        mAPIRequestManager.showDefaultErrorDialog(errorcode, error);
    }

}

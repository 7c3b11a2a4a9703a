/*
 * Shows the raid event rewards for one of three sub tabs (guild, individual, kills). onCreate
 * reads the event ID and starting tab from the intent, sends the first request, builds the sub
 * tabs and inflates the event and guide views. Every tab change calls requestRewardsList, which
 * turns the tab index into an API tab name and posts to raid_event/reward. On success it rebuilds
 * the event pager, re-attaches the event and guide views as list footers, sets the guide text and
 * passes the whole response to LDAPIRaidBossRewards.list. The auto-slide pager and the two footer
 * views are kept in fields so onDestroy can stop the slider and release the views.
 */
package com.mellelia.lods.en.raidBoss;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.top.LDEventFragment.EventCallback;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * This class is activity ground of boss rewards
 */
public class LDTabTopRaidBossRewards extends LDActivityTabChild {
    /**
     * Sort depending on selected tabs
     */
    public static final String KEY_RAID_BOSS_SORT = LDTabTopRaidBossRewards.class.getName() + ".reward.sort";
    /**
     * Guild tab
     */
    public static final int TAB_GUILD = 0;
    /**
     * Individual tab
     */
    public static final int TAB_INDIVIDUAL = 1;
    /**
     * Kills tab
     */
    public static final int TAB_KILLS = 2;
    /**
     * Index of the selected sub tab (TAB_GUILD, TAB_INDIVIDUAL or TAB_KILLS), defaulting to 0.
     * onClickMenu compares against it to skip reselecting the same tab.
     */
    int sortRaidBoss = 0;
    /**
     * Set ID event
     */
    private int raidEventId;
    /**
     * Add event
     */
    View event;
    /**
     * Add guide text
     */
    View guide;
    /**
     * Contains event size
     */
    int eventSize;
    /**
     * Add view pager between event
     */
    ViewPager pager;
    /**
     * Start auto sliding pager
     */
    LDAutoSlideViewPager autoEventPager;
    /**
     * Store sort raid boss reward tabs
     */
    private String sortRaidBossRewards;
    /**
     * Add event fragments to activity
     */
    private List<LDEventFragment> eventFragments = new ArrayList<LDEventFragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_tab_top_raid_bossrewards);

        // get raid event ID
        raidEventId = getIntent().getIntExtra("raid_event_id", 0);
        // The same extra also picks the sub tab highlighted when the tabs are built, so the first
        // request and the visible tab match.
        sortRaidBoss = getIntent().getIntExtra(KEY_RAID_BOSS_SORT, 0);
        // onClickMenu only requests when the tab changes, so this call is the only request for the
        // starting tab.
        requestRewardsList(sortRaidBoss);

        // Setup sub tabs
        List<String> tabsString = Arrays.asList(getResources().getStringArray(R.array.activity_tab_top_raid_boss_rewards_subtabs));
        List<Integer> tabIds = new ArrayList<Integer>();
        tabIds.add(R.drawable.sub_tab_1);
        tabIds.add(R.drawable.sub_tab_2);
        tabIds.add(R.drawable.sub_tab_3);
        LDSubTabs subTabs = new LDSubTabs(this, tabsString, tabIds, sortRaidBoss) {

            @Override
            protected void onClickMenu(int tabNumber) {
                // Store the new index before requesting, so a later click on the same tab is seen
                // as a reselect and ignored.
                if(sortRaidBoss != tabNumber) {
                    sortRaidBoss = tabNumber;
                    requestRewardsList(sortRaidBoss);
                }
            }
        };
        subTabs.setTextSizeDimensionID(R.dimen.rate_sub_tab_text_size);
        subTabs.isBold(true);
        subTabs.generateTabs((LinearLayout) findViewById(R.id.layout_guest_character_help));

        // Declare event and guide layout
        event = getLayoutInflater().inflate(R.layout.include_gacha_event, null);
        // Both views are inflated without a parent; they are not on screen until onSuccess adds
        // them as list footers.
        guide = getLayoutInflater().inflate(R.layout.include_guide_raid, null);
    }

    @Override
    protected void onDestroy() {
        // The auto slider drives the pager inside the event view, so it is stopped before that
        // view is released.
        if (autoEventPager != null) {
            autoEventPager.stop();
        }
        // The fields are nulled after release so nothing keeps the released views.
        releaseView(event);
        event = null;
        releaseView(guide);
        guide = null;
        super.onDestroy();
    }

    @Override
    protected void back() {
        // Setting RESULT_OK here means the activity that started this one gets a success result on
        // every back navigation.
        setResult(RESULT_OK);
        super.back();
    }

    @Override
    public void onBackPressed() {
        // System back goes through back() so the result is set the same way.
        back();
    }

    /**
     * request the list of Rewards API
     */
    final void requestRewardsList(int sortRaidBoss) {
        // Any index other than 0, 1 or 2 matches no case and keeps the previous tab name, which is
        // null if none was set yet.
        switch (sortRaidBoss) {
            case TAB_GUILD:
                sortRaidBossRewards = "guild_reward";
                break;
            case TAB_INDIVIDUAL:
                sortRaidBossRewards = "player_reward";
                break;
            case TAB_KILLS:
                sortRaidBossRewards = "kills_reward";
                break;
        }
        // URL name value pairs for boss rewards
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("raid_event_id", String.valueOf(raidEventId)));
        params.add(new BasicNameValuePair("tab", sortRaidBossRewards));

        // Request rewards list
        RequestManager.sendApiRequest("raid_event", "reward", params, new ApiResponseHandler(this) {
            @Override
            public void onError(VolleyError error, JsonNode response, String errorMessage) {
                // Errors are ignored; the footers, pager and list keep whatever the last
                // successful response put there.
                return;
            }

            @Override
            public void onSuccess(JsonNode response) {
                // This local shadows the field of the same name, so the footer view is reached
                // through LDTabTopRaidBossRewards.this.event.
                JsonNode event = response.path("eventArray");
                final LinearLayout linearLayoutEvent = (LinearLayout) LDTabTopRaidBossRewards.this.event.findViewById(R.id.layout_event);
                final RelativeLayout layoutNoEvent = (RelativeLayout) LDTabTopRaidBossRewards.this.event.findViewById(R.id.layout_no_event);

                // Show the event layout if there are events to display, otherwise hide it
                eventSize = event.size();
                // When there are no events, the event layout is hidden, the no-event layout is shown
                // and the pager is not rebuilt.
                if (eventSize > 0) {
                    linearLayoutEvent.setVisibility(View.VISIBLE);
                    layoutNoEvent.setVisibility(View.GONE);
                    updateEvents(response.path("eventArray"));
                } else {
                    linearLayoutEvent.setVisibility(View.GONE);
                    layoutNoEvent.setVisibility(View.VISIBLE);
                }

                ListView listView = (ListView) findViewById(R.id.raid_boss_rewards_list_view);
                // The first response adds both footers; later responses remove and add them again,
                // so each view is attached only once and the event view stays above the guide.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(LDTabTopRaidBossRewards.this.event, null, false);
                    listView.addFooterView(guide, null, false);
                } else {
                    listView.removeFooterView(LDTabTopRaidBossRewards.this.event);
                    listView.removeFooterView(guide);
                    listView.addFooterView(LDTabTopRaidBossRewards.this.event, null, false);
                    listView.addFooterView(guide, null, false);
                }
                // Set guide text
                LDTextViewBold text = (LDTextViewBold) guide.findViewById(R.id.text_description_preferred_target);
                // getTextValue gives null when guideText is missing or is not a text node.
                text.setText(response.path("guideText").getTextValue());

                // The reward rows themselves are filled by LDAPIRaidBossRewards.list from the full
                // response.
                LDAPIRaidBossRewards.list(LDTabTopRaidBossRewards.this, response);
            }
        });
    }

    /**
     * Update events
     *
     * @param event JSON array of event
     */
    final void updateEvents(JsonNode event) {

        // The previous event fragments are handed to the fragment manager helper before the list
        // is cleared and refilled from this array.
        LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
        eventFragments.clear();
        pager = (ViewPager) this.event.findViewById(R.id.event_pager);
        // Kept as a final local so the indicator click listener can use it for wrap-around.
        final int size = event.size();
        if (event.size() > 0) {
            Iterator<JsonNode> it = event.getElements();
            while (it.hasNext()) {
                JsonNode adOptions = it.next();

                // One fragment per array element, each given its element's JSON; the finish
                // callback does nothing.
                LDEventFragment eventFragment = LDEventFragment.instantiate(
                    this,
                    LDEventFragment.class.getName(),
                    adOptions,
                    new EventCallback() {

                        @Override
                        public void onFinish(LDEventFragment fragment) {
                        }
                    });
                eventFragments.add(eventFragment);
            }

            // make views visible
            pager.setVisibility(View.VISIBLE);

            // Init adapter
            LDEventAdapter adapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);
            // If setAdapter throws IllegalStateException the method returns early, so no slider is
            // started and the indicators are left as they were.
            try {
                pager.setAdapter(adapter);
            } catch (IllegalStateException e) {
                e.getMessage();
                return;
            }

            // make pager auto slide
            if (autoEventPager != null) {
                autoEventPager.stop();
            }
            autoEventPager = new LDAutoSlideViewPager(pager);
            autoEventPager.setViewPagerSize(size);
            autoEventPager.start();

            // Initialize indicators
            final ViewGroup indicators = (ViewGroup) this.event.findViewById(R.id.event_indicator);
            // Indicators show only for two or more events: one dot per event, with the first dot
            // selected.
            if (event.size() > 1) {
                indicators.setVisibility(View.VISIBLE);

                indicators.removeAllViews();
                for (int i = 0; i < event.size(); i++) {
                    indicators.addView(getLayoutInflater().inflate(R.layout.view_pager_indicator, null));
                }
                indicators.getChildAt(0).setSelected(true);

                pager.setOnPageChangeListener(new SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // All dots are cleared and the dot at the new position is selected, then
                        // auto sliding resumes.
                        for (int i = 0; i < indicators.getChildCount(); i++) {
                            indicators.getChildAt(i).setSelected(false);
                        }
                        final View selectedIndicator = indicators.getChildAt(position);
                        selectedIndicator.setSelected(true);

                        // make pager auto slide
                        autoEventPager.start();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        // Only non-automatic scrolling changes the slider: a user drag stops it,
                        // any other state starts it again.
                        if (!autoEventPager.isPaging()) {
                            // If false then is user scroll so no auto slide
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                autoEventPager.stop();
                            } else {
                                // make pager auto slide
                                autoEventPager.start();
                            }
                        }
                    }
                });

                indicators.setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        for (int i = 0; i < indicators.getChildCount(); i++) {
                            if (indicators.getChildAt(i).isSelected()) {
                                indicators.getChildAt(i).setSelected(false);
                                // Moves both the selected dot and the pager one step forward with
                                // wrap-around, e.g. with size 3 and dot 2 selected, (2 + 1) % 3 =
                                // 0 selects the first dot again.
                                indicators.getChildAt((i + 1) % size).setSelected(true);
                                pager.setCurrentItem((pager.getCurrentItem() + 1) % size);
                                break;
                            }
                        }
                    }
                });
            } else {
                // With a single event there is nothing to page between, so the dots are hidden.
                indicators.setVisibility(View.GONE);
            }
        } else {
            // An empty event array hides the pager itself.
            pager.setVisibility(View.GONE);
        }
    }
}

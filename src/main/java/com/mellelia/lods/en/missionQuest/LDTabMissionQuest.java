/*
 * Shows a paged list of missions, filtered by type (special or normal) and status (active or
 * closed), and handles the reward popups that follow collecting them. Every load goes through
 * requestMissionList, which keeps the requested type and status in the mTemp fields. The initData
 * success handler then commits them and fills the counters, banner, attention link and list. For
 * active special missions it also starts a one-second countdown. onActivityResult chains reward
 * popups one at a time, and shouldRefresh decides whether the next onResume reloads the first
 * page.
 */
package com.mellelia.lods.en.missionQuest;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIMissionFunction;
import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.constants.LDTransferPage.TransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityTab;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.listview.LDListViewMissionQuest;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.MaxEvolutionReward;
import com.mellelia.lods.en.model.MissionQuest;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.title.TitleDisplayPopUpHelper;
import com.mellelia.lods.en.utils.LDPullableListView;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.PullToRefreshController.OnRefreshListListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

public class LDTabMissionQuest extends LDActivityTab implements AdapterView.OnItemClickListener,
                                                                MissionUtils.UnitNumberCallback,
                                                                MoreButtonListener,
                                                                OnRefreshListListener {
    /**
     * Page numbers start at 1; onRefresh, sub-tab switches and timer expiry all reload from this
     * page.
     */
    private static final int FIRST_PAGE = 1;

    public enum MISSION_TYPE { SPECIAL, NORMAL }
    /**
     * Separate from MissionQuest.MISSION_STATUS, which the countdown checks per row; this one only
     * picks the active or closed list.
     */
    public enum MISSION_STATUS { ACTIVE, CLOSE }

    private LDSubTabs missionSubTabs;
    private ToggleButton btnSpecial;
    private ToggleButton btnNormal;

    Button btnCollectAll;
    TextView tvSpecialMissionCount;
    TextView tvNormalMissionCount;
    LDNetworkImageView missionBanner;
    Button attentionDetail;
    LDPullableListView lvMissions;

    /**
     * Sub-tab index of the committed status, 0 for active and 1 for closed; onClickMenu compares
     * against it so tapping the current tab sends no request.
     */
    int mLastPosition = 0;

    LDListViewMissionQuest missionAdapter;
    View noDataHeader;

    /**
     * Committed type and status; after onCreate they change only in initData's onSuccess, and the
     * intent extra "type" can preset the type.
     */
    MISSION_TYPE missionType = MISSION_TYPE.SPECIAL;
    MISSION_STATUS missionStatus = MISSION_STATUS.ACTIVE;

    /**
     * Uptime in milliseconds when the countdown last started; elapsedTime is whole seconds since
     * then, e.g. 10,500 ms later it is 10.
     */
    long startTime;
    int elapsedTime;
    /**
     * Set true by onCreate, onStop, a reward collect and collect all; onResume reloads the first
     * page when it is set, then clears it. The rank-up branches set it false.
     */
    private boolean shouldRefresh;

    /**
     * Filled from the response's attention_mission node and read by displayAttentionMission.
     */
    int attentionMissionParams;
    int transferPageParams;
    int transferPageID;

    /**
     * Counts come from the MissionUtils callbacks; the "Shown" fields index the next unit or
     * reward to show in the popup chain.
     */
    private int rankUpCount;
    private int maxRankUpCount;
    private int rankUpPopupShown;
    private int maxRankUpShown;

    // for refreshing
    MISSION_TYPE mTempMissionType;
    /**
     * Requested type and status wait here until a response succeeds, so on error the committed
     * values and the toggles stay as they were.
     */
    MISSION_STATUS mTempMissionStatus;

    /**
     * Page after the one in the last response, used by the more button.
     */
    int mNextPage;

    /**
     * Created on the UI thread in onCreate, so the countdown runnable can touch views directly.
     */
    Handler timerHandler;

    private OnControlledClickListener listener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            int id = v.getId();

            switch (id) {
            case R.id.id_btn_mission_type_special:
                selectMissionType(MISSION_TYPE.SPECIAL);
                break;
            case R.id.id_btn_mission_type_normal:
                selectMissionType(MISSION_TYPE.NORMAL);
                break;
            case R.id.id_btn_collect_all:
                // Collects for the committed type, not one still being requested.
                LDAPIMissionFunction.collectAll(missionType, collectAllCallback());
                break;
            case R.id.id_btn_mission_detail:
                displayAttentionMission();
                break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.fragment_mission_quest);

        attentionDetail = (Button) findViewById(R.id.id_btn_mission_detail);

        // TOP TAB LEVEL
        if (getIntent().hasExtra("type")) {
            // The extra must hold a MISSION_TYPE, or the cast fails.
            missionType = (MISSION_TYPE)getIntent().getSerializableExtra("type");
        }

        timerHandler = new Handler();
        btnSpecial = (ToggleButton) findViewById(R.id.id_btn_mission_type_special);
        btnNormal = (ToggleButton) findViewById(R.id.id_btn_mission_type_normal);
        btnCollectAll = (Button) findViewById(R.id.id_btn_collect_all);

        // Labels and icons pair up by index; the sub-tab handler maps index 0 to active and any
        // other index to closed.
        ArrayList<String> missionListMenu = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mission_list_menu)));
        List<Integer> menuIconResIds = new ArrayList<Integer>();
        menuIconResIds.add(R.drawable.quest_player_ico);
        menuIconResIds.add(R.drawable.quest_unit_ico);

        btnCollectAll.setOnClickListener(listener);
        btnSpecial.setOnClickListener(listener);
        btnNormal.setOnClickListener(listener);
        attentionDetail.setOnClickListener(listener);

        tvSpecialMissionCount = (TextView) findViewById(R.id.id_tv_num_special_mission);
        tvNormalMissionCount = (TextView) findViewById(R.id.id_tv_num_normal_mission);

        // Adapter and ListView setup
        noDataHeader = createEmptyViewHeader();
        missionAdapter = new LDListViewMissionQuest(this, this);

        // Shows or hides the "no mission" message each time the adapter reports a data change.
        missionAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (missionAdapter.isEmpty()) {
                    noDataHeader.findViewById(R.id.id_tv_no_mission_message).setVisibility(View.VISIBLE);
                } else {
                    noDataHeader.findViewById(R.id.id_tv_no_mission_message).setVisibility(View.GONE);
                }
            }
        });

        lvMissions = (LDPullableListView) findViewById(R.id.id_lv_missions);
        // Added as non-selectable; the countdown counts it among visible headers when mapping list
        // positions to child views.
        lvMissions.addHeaderView(noDataHeader, null, false);
        lvMissions.setUpperLineVisible(true);
        lvMissions.setAdapter(missionAdapter);
        lvMissions.setOnItemClickListener(this);
        // Pull-to-refresh calls onRefresh, and the more button calls onMoreButtonClicked.
        lvMissions.setOnRefreshListener(this, findViewById(R.id.id_ll_pull_to_refresh));
        lvMissions.setMoreButtonListener(this);

        missionBanner = (LDNetworkImageView) findViewById(R.id.id_iv_mission_banner);

        missionSubTabs = new LDSubTabs(this, missionListMenu, menuIconResIds, 0) {
            @Override
            protected void onClickMenu(int curPosition) {
                if(mLastPosition != curPosition) {
                    if (curPosition == 0)
                        selectMissionStatus(MISSION_STATUS.ACTIVE);
                    else
                        selectMissionStatus(MISSION_STATUS.CLOSE);
                }
            }
        };

        missionSubTabs.setFirstTabMarginDimensionId(R.dimen.main_menu_icon_size);
        missionSubTabs.setLastTabMarginDimensionId(R.dimen.main_menu_icon_size);
        missionSubTabs.setTextSizeDimensionID(R.dimen.font_size_large2);
        missionSubTabs.setTextColor(getResources().getColor(R.color.WhitePrimary));
        missionSubTabs.setTextDefaultColor(getResources().getColor(R.color.AN_MN_Rank_B));
        missionSubTabs.isBold(true);
        missionSubTabs.generateTabs((LinearLayout) findViewById(R.id.id_sub_tabs));

        // Syncs the toggles with a type from the intent; shouldRefresh makes the first onResume
        // load page 1.
        updateMissionToggleButton();
        shouldRefresh = true;
    }

    /**
     * Inflates the helper layout and takes its no-mission message view, shows the not-found icon
     * inside it, and returns it inside a new LinearLayout. View.findViewById also matches the view
     * itself, so the observer's lookup on this wrapper finds the same view.
     */
    private View createEmptyViewHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.fragment_list_view_helper, null).findViewById(R.id.id_tv_no_mission_message);
        header.setBackgroundDrawable(null);
        header.findViewById(R.id.id_iv_icon_not_found).setVisibility(View.VISIBLE);
        // to add custom background, you will need to wrap around another layout.
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.addView(header);
        return wrapper;
    }

    @Override
    public void onRefresh(){
        this.requestMissionList(LDTabMissionQuest.FIRST_PAGE);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(this.shouldRefresh){
            onRefresh();
        }
        this.shouldRefresh= false;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Passes the row id the adapter reports as the mission ID.
        this.displayMissionDetails((int) id);
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Pending callbacks are removed first, so repeated calls never queue two ticks; startTime
     * resets so elapsed time counts from the latest load.
     */
    final void startQuestTimer() {
        timerHandler.removeCallbacks(updateTimerThread);
        startTime = SystemClock.uptimeMillis();
        timerHandler.post(updateTimerThread);
    }

    final void stopQuestTimer() {
        timerHandler.removeCallbacks(updateTimerThread);
    }

    /**
     * Uses the committed type and status.
     */
    final void requestMissionList(int currentPage) {
        this.requestMissionList(this.missionType, this.missionStatus, currentPage);
    }

    private void requestMissionList(MISSION_STATUS status, int currentPage) {
        this.requestMissionList(this.missionType, status, currentPage);
    }

    /**
     * Only the mTemp fields change here; the committed ones wait for the response.
     */
    private void requestMissionList(MISSION_TYPE missionType, MISSION_STATUS missionStatus, int currentPage) {
        this.mTempMissionType = missionType;
        this.mTempMissionStatus = missionStatus;
        // The boolean asks for closed missions; setPage tells the list which page is loading.
        LDAPIMissionFunction.getMainMissions(missionType, missionStatus == MISSION_STATUS.CLOSE, currentPage, this.initData());
        this.lvMissions.setPage(currentPage);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle rewardsBundle = null;

        if (data != null) {
            rewardsBundle = data.getBundleExtra("rewardsBundle");
        }

        switch (requestCode) {
            // Marks the adapter collectible and reloads on the next resume.
            case MissionUtils.REQUEST_REWARD_COLLECT:
                missionAdapter.setCollectible(true);
                shouldRefresh = true;
                return;
            // Popups run in this order: evolved units, max-evolved rewards, titles, then
            // experience.
            case MissionUtils.REQUEST_LEVEL_UP:
                if (rewardsBundle.containsKey("evolvedUnits")) {
                    MissionUtils.showWarriorRankUp(this, rewardsBundle);
                    return;
                } else if (rewardsBundle.containsKey("maxEvolved")) {
                    MissionUtils.showWarriorMaxRankUp(this, rewardsBundle);
                    return;
                } else if (rewardsBundle.containsKey("titles")) {
                	TitleDisplayPopUpHelper.showGetTitleForMission(this, rewardsBundle);
                	return;
                }

                MissionUtils.showRewardsExp(this, rewardsBundle);
                break;
            case MissionUtils.REQUEST_COLLECT_ALL:
                shouldRefresh = true;
                break;
            case TitleDisplayPopUpHelper.REQUESTCODE_GET_TITLE:
                if (rewardsBundle.containsKey("titles")) {
                    TitleDisplayPopUpHelper.showGetTitleForMission(this, rewardsBundle);
                    return;
                }
                MissionUtils.showRewardsExp(this, rewardsBundle);
                break;
            // Shows the evolved unit at rankUpPopupShown and moves the index on. With rankUpCount
            // 1, results show indexes 0 and 1, and the third result resets both counters and moves
            // on to max-evolved, titles or experience.
            case MissionUtils.REQUEST_RANK_UP:

                if (rankUpPopupShown <= rankUpCount) {
                    Warrior warrior;
                    Incentives incentives = (Incentives)rewardsBundle.getSerializable("evolvedUnits");
                    warrior = incentives.getEvolvedUnits().get(rankUpPopupShown);
                    MissionUtils.showWarriorRankUpModular(this, rewardsBundle, warrior);
                    rankUpPopupShown++;
                } else {
                    rankUpCount = 0;
                    rankUpPopupShown = 0;
                    if (rewardsBundle.containsKey("maxEvolved")) {
                        MissionUtils.showWarriorMaxRankUp(this, rewardsBundle);
                    } else if (rewardsBundle.containsKey("titles")) {
                    	TitleDisplayPopUpHelper.showGetTitleForMission(this, rewardsBundle);
					} else {
                        MissionUtils.showRewardsExp(this, rewardsBundle);
                    }
                }
                // onActivityResult runs before onResume, so clearing the flag keeps the next
                // resume from reloading while the chain is open.
                shouldRefresh = false;
                break;
            case MissionUtils.REQUEST_MAX_RANK_UP:
                // Same stepping as rank-up, over getMaxRewards, then titles or experience.
                if (maxRankUpShown <= maxRankUpCount) {
                    MaxEvolutionReward maxEvolvedReward;
                    Incentives incentives = (Incentives)rewardsBundle.getSerializable("maxEvolved");
                    maxEvolvedReward = incentives.getMaxRewards().get(maxRankUpShown);
                    MissionUtils.showWarriorMaxRankUpModular(this, rewardsBundle, maxEvolvedReward);
                    maxRankUpShown++;
                } else {
                    maxRankUpCount = 0;
                    maxRankUpShown = 0;
                    if (rewardsBundle.containsKey("titles")) {
                        TitleDisplayPopUpHelper.showGetTitleForMission(this, rewardsBundle);
                    } else {
                        MissionUtils.showRewardsExp(this, rewardsBundle);
                    }
                }
                shouldRefresh = false;
                break;
        }
    }



    /**
     * The toggles are redrawn from the still-committed type here and again in onSuccess once the
     * new type is committed. A type switch always starts at active status, page 1.
     */
    final void selectMissionType(MISSION_TYPE missionType) {
        updateMissionToggleButton();
        requestMissionList(missionType, MISSION_STATUS.ACTIVE, 1);
    }

    final void selectMissionStatus(MISSION_STATUS missionStatus) {
        updateMissionSubtabs();
        requestMissionList(missionStatus, FIRST_PAGE);
    }

    /**
     * The selected type's button is checked and not clickable; only the other one can be tapped.
     */
    final void updateMissionToggleButton() {
        boolean specialMission = (missionType == MISSION_TYPE.SPECIAL);
        btnNormal.setChecked(!specialMission);
        btnSpecial.setChecked( specialMission);
        btnNormal.setClickable(specialMission);
        btnSpecial.setClickable(!specialMission);
    }


    final void updateMissionSubtabs() {
        // Index 0 is active; anything else is closed.
        mLastPosition = missionStatus == MISSION_STATUS.ACTIVE? 0 : 1;
        missionSubTabs.refreshSelectedTab(mLastPosition);
    }


    private void displayMissionDetails(int missionId) {
        Intent i = new Intent(this, LDTabTopParentMission.class);
        i.putExtra("missionID", missionId);
        this.startActivity(i);
    }


    final void displayAttentionMission() {
        // A mission-detail transfer opens that mission's details with mission_group_id; other ids
        // go through LDTransferPage with the transfer parameter.
        if (transferPageID == TransferPage.MISSION_QUEST_DETAIL.getTransferId())
            displayMissionDetails(attentionMissionParams);
        else {
            Intent intent = LDTransferPage.getIntent(this, transferPageID, transferPageParams);
            this.startActivity(intent);
        }
    }

    // update interface with data
    private ApiResponseHandler initData() {
        return new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode jsonNode) {
                JsonNode node;
                // Commits the requested type and status before anything reads them below.
                missionType = mTempMissionType;
                missionStatus = mTempMissionStatus;
                updateMissionToggleButton();
                updateMissionSubtabs();

                // Jackson's path returns a missing node instead of null, so an absent key gives 0
                // from getIntValue and null from getTextValue.
                String bannerImageUrl = jsonNode.path("attention_mission").path("banner_image").getTextValue();

                int specialMissionCount = jsonNode.path("mission_count").path("special").getIntValue();
                int normalMissionCount = jsonNode.path("mission_count").path("normal").getIntValue();
                boolean hasCompletedMissions = jsonNode.path("has_completed_missions").asBoolean();

                // Count badges are hidden at zero.
                tvSpecialMissionCount.setVisibility(specialMissionCount > 0 ? View.VISIBLE : View.GONE);
                tvNormalMissionCount.setVisibility(normalMissionCount > 0 ? View.VISIBLE : View.GONE);
                btnCollectAll.setVisibility(hasCompletedMissions? View.VISIBLE : View.GONE);

                tvNormalMissionCount.setText(normalMissionCount + "");
                tvSpecialMissionCount.setText(specialMissionCount + "");

                missionBanner.setImageUrl(bannerImageUrl);

                transferPageID = jsonNode.path("attention_mission").path("transfer_page_id").getIntValue();
                transferPageParams = jsonNode.path("attention_mission").path("transfer_page_parameter").getIntValue();
                attentionMissionParams = jsonNode.path("attention_mission").path("mission_group_id").getIntValue();

                // The attention button shows only for a transfer id LDTransferPage accepts.
                attentionDetail.setVisibility(LDTransferPage.isTransferPageValid(transferPageID) ? View.VISIBLE: View.GONE);

                List<MissionQuest> missionQuests = new ArrayList<MissionQuest>();
                Iterator<JsonNode> iter = jsonNode.path("missions").getElements();
                while (iter.hasNext()) {
                    node = iter.next();
                    ((ObjectNode)node).put("isExpirable", missionType == MISSION_TYPE.SPECIAL);
                    missionQuests.add(new MissionQuest(node));
                }

                // is_all_record tells the list whether to offer a more button.
                lvMissions.updateMoreButton(jsonNode.path("is_all_record").getBooleanValue());

                // The list decides whether this page is appended or replaces the current rows.
                if (lvMissions.shouldAppendData()) {
                    missionAdapter.addMissionQuests(missionQuests);
                } else {
                    missionAdapter.setMissionQuests(missionQuests);
                }

                // Only active special missions count down; any other view stops the timer.
                if (missionType == MISSION_TYPE.SPECIAL && missionStatus == MISSION_STATUS.ACTIVE) {
                    startQuestTimer();
                } else {
                    stopQuestTimer();
                }
                // Opens the failed-missions popup if the response lists any.
                checkFailedMissions(jsonNode.path("failed_missions"));
                // Example: page 2 gives 3; a missing page gives 0 from asInt, so the next page is
                // 1.
                mNextPage = jsonNode.path("page").asInt()+1;
            }

            @Override
            public void onError(VolleyError error, JsonNode jsonNode, String returnCode) {

            }
        };
    }

    final ApiResponseHandler collectAllCallback() {
        return new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode jsonNode) {
                // Shows the server's accept_message as the confirmation.
                MissionUtils.showCollectAllConfirmation(LDTabMissionQuest.this, jsonNode.path("accept_message").asText());
            }

            @Override
            public void onError(VolleyError error, JsonNode jsonNode, String returnCode) {

            }
        };
    }

    /**
     * Returns without a popup on an empty or missing array. Otherwise it builds a MissionQuest per
     * entry and passes them as parcelables, with type "mission".
     */
    final void checkFailedMissions(JsonNode jsonNode) {
        Iterator<JsonNode> iter = jsonNode.getElements();

        if (!iter.hasNext()) {
            return;
        }

        ArrayList<Parcelable> missionQuests = new ArrayList<Parcelable>();
        JsonNode node;
        while (iter.hasNext()){
            node = iter.next();
            missionQuests.add(new MissionQuest(node));
        }

        Intent intent = new Intent(this, LDPopFailedMissions.class);
        intent.putParcelableArrayListExtra("failedMissions", missionQuests);
        intent.putExtra("type", "mission");
        startActivity(intent);
    }

    /**
     * Each tick recomputes elapsed seconds and rewrites the time-left text of visible rows.
     */
    private Runnable updateTimerThread = new Runnable() {
        // Kept across ticks, set by any expired row and cleared once the reload is sent.
        private boolean hasExpired;
        public void run() {
            if (missionAdapter.isEmpty()) { stopQuestTimer(); }
            elapsedTime = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);

            int questTimeLeft;

            MissionQuest mq;
            // The loop is inclusive. With one header, list positions 0 to 5 and one footer, first
            // is 1 and last is 4, so i runs 0 to 3 over positions 1 to 4.
            int numberOfVisibleItems = getLastVisiblePosition() - getFirstVisiblePosition();

            for (int i = 0; i <= numberOfVisibleItems; i++) {
                mq = (MissionQuest)lvMissions.getItemAtPosition(getFirstVisiblePosition() + i);
                if (mq != null) {
                    questTimeLeft = mq.getTimeLeft() - elapsedTime;

                    LDListViewMissionQuest.ViewHolder h = (LDListViewMissionQuest.ViewHolder)
                                                          lvMissions.getChildAt(i + lvMissions.getVisibleHeaderCount()).getTag();

                    // Uncollected missions keep the text their row already shows.
                    if (mq.getMissionStatus() != MissionQuest.MISSION_STATUS.UNCOLLECTED) {
                        // Example: 120 seconds left and 30 elapsed shows 90 formatted; 20 left and
                        // 25 elapsed gives -5, which marks the row expired.
                        if (questTimeLeft <= 0) {
                            h.getMissionDuration().setText(R.string.mission_time_expired);
                            h.getMissionDuration().setTextColor(getResources().getColor(R.color.ExpiredQuest));
                            hasExpired = true;
                        } else {
                            h.getMissionDuration().setText(LDUtilities.formatTime(questTimeLeft, true));
                        }
                    }

                }
            }

            // On expiry it reloads the first page instead of scheduling another tick; that load's
            // success restarts the timer for active special missions.
            if (hasExpired) {
                stopQuestTimer();
                requestMissionList(FIRST_PAGE);
                hasExpired = false;
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onMoreButtonClicked(int page) {
        stopQuestTimer();
        requestMissionList(mNextPage);
    }

    @Override
    protected void onDestroy() {
        // Drops the countdown runnable.
        updateTimerThread = null;

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops the countdown while hidden and flags a reload for the next resume.
        super.onStop();
        stopQuestTimer();
        this.shouldRefresh = true;
    }

    final int getFirstVisiblePosition() {
        // Skips headers so the first position is the first mission row.
        return lvMissions.getVisibleHeaderCount() + lvMissions.getFirstVisiblePosition();
    }

    final int getLastVisiblePosition() {
        // Drops footers so the last position is the last mission row.
        return lvMissions.getLastVisiblePosition() - lvMissions.getVisibleFooterCount();
    }

    @Override
    public void onRankUpCount(int rankUps) {
        rankUpCount = rankUps;
    }

    @Override
    public void onMaxRankUpCount(int maxRankUps) {
        maxRankUpCount = maxRankUps;
    }
}

/*
 * Runs the guild colosseum top screen: onCreate inflates the layout, caches the buttons and
 * warrior icon slots, and creates two API helpers that both report back to this activity. Every
 * onStart requests the colosseum index; its success callback reads the event info, guild grade,
 * warrior totals and campaign banners, then shows or hides whole panels according to the event
 * state. One shared click listener starts the sub-screens or requests the battle status, whose
 * result opens a translucent popup. A battle-status error shows a dialog for result with request
 * code 0, and closing it re-requests the index through onActivityResult. The banner auto-slider is
 * stopped on pause and restarted on resume.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.colosseum.LDColosseumLeaderTop;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.guildcolosseum.models.EventState;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumGrade;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumResult;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestListener;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.top.LDCampaignAdapter;
import com.mellelia.lods.en.top.LDCampaignFragment;
import com.mellelia.lods.en.constants.LDTransferPage.TransferPage;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Implements both listener interfaces, so onAPIRequestSuccess and onAPIRequestError each exist
 * twice; Java picks the overload by the parameter type, LDAPIGuildColosseum.APIRequestType or the
 * imported APIRequestType.
 */
public class LDTabTopGuildColosseum extends LDActivityTabChild implements LDAPIGuildColosseum.APIRequestListener, APIRequestListener {

    /**
     * Request code passed to showDefaultErrorDialogForResult; onActivityResult matches on it alone
     * and ignores the result code, so any return under code 0 re-requests the index.
     */
    private static final int REQUEST_ERROR = 0;
    private LDButton btnEntrance;
    private LDButton btnEntranceGrading;
    private LDButton btnStatus;
    private LDButton btnRanking;
    private TextView lblEntrance;
    private TextView mLblRanking;
    LDKLabIDFunctions klabIdAPIs;
    LDAPIGuildColosseum mAPIRequestManager;
    /**
     * Set from event_section_id in setUpEventInfo and passed to the battle top, reward and ranking
     * screens; before the first index response it holds the int default 0.
     */
    private int mGuildColosseumSectionId;
    /**
     * Null until the first index response. setUpEventInfo assigns it before setUpGuildProfileData
     * reads it, so that order in onAPIRequestSuccess must stay.
     */
    private EventState mEventState;
    /**
     * Null until the index arrives; showSchedulePage passes it as it stands.
     */
    private String mEventId;
    private TextView mBattleSchedule;
    private View mBattleStatusContainer;
    private View mEventOverContainer;
    private View mGrpBtnEntrance;
    private View mRankingBtnLock;
    private View mFramePanel;
    private View mWarriorDeco;
    private View mWarriorPlateContainer;
    private View mLeaderHolder;
    /**
     * Filled from rule_template_id; showRulePage does nothing while it is null or empty.
     */
    private String mGuildColosseumRuleId;
    /**
     * Created on the first banner list that reaches the adapter step and reused afterwards, which
     * is why onResume and onPause check it for null.
     */
    LDAutoSlideViewPager mCampaignPager;
    /**
     * Fragments of the current banner set, shared by updateCampaign, which rebuilds it, and
     * onDestroy, which releases it.
     */
    private List mCampaignFragments = new ArrayList<>();
    /**
     * Attack and defence icon slots in their container's child order; setWarriorThumb fills them
     * by index in the order of the response's unit arrays.
     */
    private ArrayList mAtkWarViews;
    private ArrayList mDefWarViews;

    /**
     * A single listener serves every button on the screen and also the grade button set up through
     * setUpGuildProfileData, dispatching on the view id. Only btnStatus triggers a network call;
     * all other cases start an activity straight away.
     */
    private OnControlledClickListener mClickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {

            switch (v.getId()) {
                case R.id.btnEntrance:
                    showBattleTop();
                    break;
                case R.id.btnStatus:
                    // The answer arrives in onAPIRequestSuccess under API_GET_BATTLE_STATUS, which
                    // opens the status popup.
                    mAPIRequestManager.requestBattleStatus();
                    break;
                case R.id.btnRanking:
                    showRankingPage();
                    break;
                case R.id.btnSch:
                    showSchedulePage();
                    break;
                case R.id.btnAllocation:
                    showChangeLeaderTop();
                    break;
                case R.id.btnPop:
                    showGradeInfo();
                    break;
                case R.id.rule:
                    showRulePage();
                    break;
                case R.id.btnTotalReward:
                    showRewardPage();
                    break;
                case R.id.lod_guild_colo_grade_button:
                    // The grade button must carry a GuildColosseumGrade as its tag, since this
                    // listener is handed to setUpGuildProfileData and the tag is cast without a
                    // check.
                    GuildColosseumGrade gradeGColoInfo = (GuildColosseumGrade) v.getTag();
                    showGradePop(gradeGColoInfo);
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before setUpViews, since every lookup there uses
        // findViewById.
        setContent(R.layout.guild_colosseum_top);
        // BGMを一度停止しておく。
        LDSoundManager.stopBackgroundMusic(this);
        // Views are cached before the API helpers exist, so no response can reach code that uses
        // null view fields.
        setUpViews();
        klabIdAPIs = new LDKLabIDFunctions(this, this);
        // The index itself is requested in onStart rather than here, so the screen data is fetched
        // again each time the activity is started.
        mAPIRequestManager = new LDAPIGuildColosseum(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Call API to guild colosseum index.
        mAPIRequestManager.requestGuildColosseumIndex();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCampaignPager != null) {
            // Restarts the banner auto-slide that onPause stopped.
            mCampaignPager.start();
        }
    }

    @Override
    protected void onPause() {
        if (mCampaignPager != null) {
            // Stops the auto-slide before the activity loses focus.
            mCampaignPager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner fragments before the superclass teardown.
        releaseList(mCampaignFragments);
        super.onDestroy();
    }

    private void setUpViews() {
        setUpButtons();
        setupWarriorLeaderViews();
    }

    private void setUpButtons() {
        btnEntrance = (LDButton) findViewById(R.id.btnEntrance);
        btnEntranceGrading = (LDButton) findViewById(R.id.btnEntranceGrading);
        btnStatus = (LDButton) findViewById(R.id.btnStatus);
        btnRanking = (LDButton) findViewById(R.id.btnRanking);

        btnEntrance.setOnClickListener(mClickListener);
        btnStatus.setOnClickListener(mClickListener);
        btnRanking.setOnClickListener(mClickListener);
        LDButton schedule = (LDButton) findViewById(R.id.btnSch);
        schedule.setOnClickListener(mClickListener);
        LDButton allocation = (LDButton) findViewById(R.id.btnAllocation);
        allocation.setOnClickListener(mClickListener);
        LDButton guildgrade = (LDButton) findViewById(R.id.rule);
        guildgrade.setOnClickListener(mClickListener);
        LDButton btnPop = (LDButton) findViewById(R.id.btnPop);
        btnPop.setOnClickListener(mClickListener);
        LDButton btnTotalReward = (LDButton) findViewById(R.id.btnTotalReward);
        btnTotalReward.setOnClickListener(mClickListener);
    }

    /**
     * ギルドコロシアムの攻撃の一覧や防衛リーダーのパーツのレイアウトの初期化
     */
    private void setupWarriorLeaderViews() {
        // Every child of both panels must be an LDNetworkImageView, because addViewContentsToList
        // casts each one without a check and a different child throws ClassCastException.
        final ViewGroup atkWarriorContainer = (ViewGroup) findViewById(R.id.guild_colosseum_atk_warrior_icon_panel);
        final ViewGroup defWarriorContainer = (ViewGroup) findViewById(R.id.new_guild_colosseum_def_warrior_icon_panel);
        mAtkWarViews = new ArrayList();
        mDefWarViews = new ArrayList();

        addViewContentsToList(atkWarriorContainer, mAtkWarViews);
        addViewContentsToList(defWarriorContainer, mDefWarViews);
    }

    private void addViewContentsToList(ViewGroup vg, ArrayList container) {
        // Clearing first means a repeated call replaces the slots instead of appending duplicates.
        container.clear();
        for (int i = 0; i < vg.getChildCount(); i++) {
            LDNetworkImageView image = (LDNetworkImageView) vg.getChildAt(i);
            container.add(image);
        }
    }

    /**
     * Reads one event_info node: it stores the state, id and section id in fields, sets the BGM
     * and date labels, applies the state's layout, and sets up bonus time only while a battle is
     * running.
     */
    private void setUpEventInfo(JsonNode eventInfo) {
        // set up event info sections.
        mEventState = EventState.valueOfNode(eventInfo.path("event_state").asInt());
        mEventId = eventInfo.path("event_id").asText();
        mGuildColosseumSectionId = eventInfo.path("event_section_id").asInt();
        // Picks the music for the current state; onCreate stopped the background music beforehand.
        LDGuildColosseumUtils.setEventBgm(this, mEventState);
        String dateStart = eventInfo.path("date_start").asText();
        String dateEnd = eventInfo.path("date_end").asText();
        // The title joins name and description with one space, so name "Spring" and description
        // "Cup" give "Spring Cup"; only BATTLE_ONGOING shows it.
        String eventTitle = eventInfo.path("name").asText()+" "+ eventInfo.path("description").asText();
        String eventImageUrl = eventInfo.path("banner_image").asText();

        TextView value_start = (TextView) findViewById(R.id.value_start);
        value_start.setText(dateStart);

        TextView value_end = (TextView) findViewById(R.id.value_end);
        value_end.setText(dateEnd);

        setDisplayConfiguration(mEventState, eventTitle, eventImageUrl);

        if (mEventState.equals(EventState.BATTLE_ONGOING)) {

            LDGuildColosseumUtils.setUpBonusTime(eventInfo, this);
        }
    }

    /**
     * The views are looked up again and stored on every call. The switch covers four states; a
     * state not listed leaves every view as the previous call set it.
     */
    private void setDisplayConfiguration(EventState eventState, String eventTitle, String eventImageUrl) {
        mBattleStatusContainer = findViewById(R.id.guild_colosseum_battle_status_contents);
        mGrpBtnEntrance = findViewById(R.id.grp_btn_entrance);
        mFramePanel = findViewById(R.id.panel_event_timer);
        mWarriorPlateContainer = findViewById(R.id.warrior);
        mLeaderHolder = findViewById(R.id.sBtnNext);
        mEventOverContainer = findViewById(R.id.event_end_panel);
        mRankingBtnLock = findViewById(R.id.imgBtnLockRanking);
        mWarriorDeco = findViewById(R.id.footer_ranking_area);

        mBattleSchedule = (TextView) findViewById(R.id.gc_battle_schedule);
        mLblRanking = (TextView) findViewById(R.id.ranking);
        lblEntrance = (TextView) findViewById(R.id.leadTime);

        switch (eventState) {
            // BEFORE_START and BATTLE_CALCULATING apply the same locked layout and differ only in
            // the entrance label text; configureEventView writes the gc_before_start schedule text
            // in both.
            case BEFORE_START:
                // disable Ranking and entrance buttons.
                configureEventView();
                setCommonViewVisibility();
                lblEntrance.setText(getString(R.string.gc_next_battle));
                break;

            case BATTLE_ONGOING:
                // show entrance button, ranking button and status button,
                // hide end event layout.
                setCommonViewVisibility();
                // This branch undoes everything configureEventView sets. The views persist between
                // index refreshes, so a layout left over from BEFORE_START would otherwise stay
                // locked once the battle starts.
                lblEntrance.setVisibility(View.VISIBLE);

                btnEntrance.setVisibility(View.VISIBLE);
                btnStatus.setVisibility(View.VISIBLE);
                btnEntranceGrading.setVisibility(View.GONE);
                mRankingBtnLock.setVisibility(View.GONE);
                int colorOnGoing = getResources().getColor(R.color.org_uiparts_white);
                lblEntrance.setTextColor(colorOnGoing);
                lblEntrance.setText(getString(R.string.gc_next_battle));
                
                LDUtilities.setTextColorEnabled(lblEntrance, true);
                LDUtilities.setTextColorEnabled(mLblRanking, true);
                btnRanking.setEnabled(true);

                mBattleSchedule.setText(eventTitle);
                break;
            case BATTLE_CALCULATING:
                // disable Ranking and entrance button.
                configureEventView();
                setCommonViewVisibility();
                lblEntrance.setText(getString(R.string.gc_calculating));
                break;

            case BATTLE_ENDED:
                // hide entrance buttons and status button.
                // enable ranking button and hide its lock.
                // hide battle status and show end event layout and banner.
                mGrpBtnEntrance.setVisibility(View.GONE);
                mBattleStatusContainer.setVisibility(View.GONE);
                mFramePanel.setVisibility(View.GONE);
                mWarriorDeco.setVisibility(View.GONE);
                mWarriorPlateContainer.setVisibility(View.GONE);
                mLeaderHolder.setVisibility(View.GONE);
                btnStatus.setVisibility(View.GONE);
                mRankingBtnLock.setVisibility(View.GONE);
                mEventOverContainer.setVisibility(View.VISIBLE);

                btnRanking.setEnabled(true);
                LDUtilities.setTextColorEnabled(mLblRanking, true);
                LDNetworkImageView netImg = (LDNetworkImageView) findViewById(R.id.event_end_banner_img);
                netImg.setImageUrl(eventImageUrl);
                break;
        }
    }

    /**
     * Locked layout: it shows the ranking lock and a disabled grading button in place of the
     * entrance and status buttons, disables ranking, and greys the labels.
     */
    private void configureEventView() {
        mRankingBtnLock.setVisibility(View.VISIBLE);
        btnEntranceGrading.setVisibility(View.VISIBLE);
        btnEntrance.setVisibility(View.GONE);
        btnStatus.setVisibility(View.GONE);
        btnEntranceGrading.setEnabled(false);
        btnRanking.setEnabled(false);
        int colorBeforeStart = getResources().getColor(R.color.org_uiparts_gray);
        lblEntrance.setTextColor(colorBeforeStart);
        LDUtilities.setTextColorEnabled(lblEntrance, false);
        LDUtilities.setTextColorEnabled(mLblRanking, false);
        mBattleSchedule.setText(getString(R.string.gc_before_start));
    }

    /**
     * Shows the groups that BATTLE_ENDED hides and hides the end panel; individual button states
     * are left to the caller's branch.
     */
    private void setCommonViewVisibility() {
        mGrpBtnEntrance.setVisibility(View.VISIBLE);
        mBattleStatusContainer.setVisibility(View.VISIBLE);
        mFramePanel.setVisibility(View.VISIBLE);
        mWarriorDeco.setVisibility(View.VISIBLE);
        mWarriorPlateContainer.setVisibility(View.VISIBLE);
        mLeaderHolder.setVisibility(View.VISIBLE);
        mEventOverContainer.setVisibility(View.GONE);
    }

    /**
     * Takes the whole response root, so total_attack, total_defence and both unit arrays are read
     * from the top level of the index response, not from event_info.
     */
    private void updateWarriors(JsonNode warriors) {
        // set atk and def points.
        String points = warriors.path("total_attack").asText();
        TextView pointsTxt = (TextView) findViewById(R.id.gc_atk_war_anchor);
        pointsTxt.setText(LDUtilities.getHyphenIfZero(points));
        points = warriors.path("total_defence").asText();
        pointsTxt = (TextView) findViewById(R.id.gc_def_war_anchor);
        pointsTxt.setText(LDUtilities.getHyphenIfZero(points));

        // update attack warriors
        setWarriorThumb(warriors.path("attack_units"),mAtkWarViews);

        // update defense warriors
        setWarriorThumb(warriors.path("defence_units"), mDefWarViews);
    }

    /**
     * Fills icon slots from a unit array in iterator order, so the iterator is advanced exactly
     * imageCount times and never past its end.
     */
    private void setWarriorThumb(JsonNode warriors, ArrayList warViews) {
        // Only min(units, slots) thumbnails are written. With 3 attack units and 5 slots, slots 0
        // to 2 get new images and slots 3 and 4 are cleared. A missing unit array has size 0 and
        // clears every slot.
        int imageCount = Math.min(warriors.size(), warViews.size());
        Iterator<JsonNode> warriorIterator = warriors.getElements();
        for (int i = 0; i < imageCount; i++) {
            JsonNode warrior = warriorIterator.next();
            String warriorImageUrl = warrior.path("unitCardThumbnail").asText();
            LDNetworkImageView image = (LDNetworkImageView) warViews.get(i);
            // Each slot is reset with a null URL before its new URL is set, the same reset the
            // trailing loop applies to unused slots.
            image.setImageUrl(null);
            image.setImageUrl(warriorImageUrl);
        }
        for (int i = imageCount; i < warViews.size(); i++) {
            ((LDNetworkImageView) warViews.get(i)).setImageUrl(null);
        }
    }

    /**
     * Rebuilds the banner pager from the campaign_banner array. Old fragments are removed with an
     * immediate commit and the list is cleared before any new fragment is made, so the new adapter
     * sees only the current set. An empty array hides the container and returns before the pager
     * is touched.
     */
    private void updateCampaign(JsonNode campaignBanners) {
        View campaignContainerView = findViewById(R.id.layBanner);
        LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), mCampaignFragments);
        mCampaignFragments.clear();
        final int size = campaignBanners.size();
        if (size > 0) {
            campaignContainerView.setVisibility(View.VISIBLE);
        } else {
            campaignContainerView.setVisibility(View.GONE);
            return;
        }
        final ViewPager pager = (ViewPager) campaignContainerView.findViewById(R.id.banner_pager);
        Iterator<JsonNode> bannerIterator = campaignBanners.getElements();
        while (bannerIterator.hasNext()) {
            JsonNode bannerDataNode = bannerIterator.next();
            // The finish callback does nothing; only the click callback acts.
            LDCampaignFragment.CampaignCallback bannerCallback = new LDCampaignFragment.CampaignCallback() {

                @Override
                public void onFinish(LDCampaignFragment f) {
                }
            };
            LDCampaignFragment.ClickCallback clickCallback = new LDCampaignFragment.ClickCallback() {
                @Override
                public void onCampaignClicked(Intent nextIntent) {
                    // Only an intent whose transferPageId extra equals the KLAB_ID_TRANSFER_PAGE
                    // id triggers klabIdAPIs.indexRequest; its response arrives in the
                    // APIRequestType overload of onAPIRequestSuccess.
                    if (nextIntent.hasExtra("transferPageId") && nextIntent.getIntExtra("transferPageId", Integer.MIN_VALUE) == TransferPage.KLAB_ID_TRANSFER_PAGE.getTransferId()) {
                        klabIdAPIs.indexRequest();
                    }
                }
            };
            LDCampaignFragment fragment = LDCampaignFragment.instantiateWithClickCallback(this, LDCampaignFragment.class.getName(), bannerDataNode, bannerCallback, clickCallback);
            // One fragment per banner, in the order of the response array.
            mCampaignFragments.add(fragment);
        }

        LDCampaignAdapter campaignAdapter = new LDCampaignAdapter(getSupportFragmentManager(), mCampaignFragments);
        try {
            // If setAdapter throws IllegalStateException, the method returns before the
            // auto-slider and the indicators are set up, and the new fragments stay in the list.
            pager.setAdapter(campaignAdapter);
        } catch (IllegalStateException e) {
            e.getMessage();
            return;
        }

        if (mCampaignPager == null) {
            mCampaignPager = new LDAutoSlideViewPager(pager);
        }
        // The slider is told the new page count on every rebuild, since the same wrapper is
        // reused.
        mCampaignPager.setViewPagerSize(size);
        mCampaignPager.start();

        final ViewGroup group = (ViewGroup) campaignContainerView.findViewById(R.id.campaignIndicatorGroup);
        // Indicators appear only for two or more banners; three banners give three indicator views
        // with the first one selected.
        if (size > 1) {
            group.setVisibility(View.VISIBLE);
            group.removeAllViews();
            for (int i = 0; i < size; i++) {
                LayoutInflater inflater = getLayoutInflater();
                View indicator = inflater.inflate(R.layout.banner_indicator_layout, null);
                group.addView(indicator);
            }
            View topIndicator = group.getChildAt(0);
            topIndicator.setSelected(true);
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Select only the indicator of the current page.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View indicator = group.getChildAt(i);
                        if (indicator != null) {
                            indicator.setSelected(i == position);
                        }
                    }
                    // Each page change restarts the auto-slide timer.
                    mCampaignPager.start();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Only acts while isPaging reports false: a drag by the user stops the
                    // auto-slide, and any other scroll state restarts it.
                    if (!mCampaignPager.isPaging()) {
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            // stop automatic moving by touching viewpager
                            mCampaignPager.stop();
                        } else {
                            // set automatic moving of viewpager
                            mCampaignPager.start();
                        }
                    }
                }
            });
            group.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    // Tapping the indicator row moves the selection and the pager one step forward
                    // with wraparound; with 3 banners and page 2 showing, (2 + 1) % 3 gives page
                    // 0.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View view = group.getChildAt(i);
                        if (view.isSelected()) {
                            view.setSelected(false);
                            group.getChildAt((i + 1) % size).setSelected(true);
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % size);
                            break;
                        }
                    }
                }
            });
            pager.setCurrentItem(pager.getCurrentItem());
        } else {
            group.setVisibility(View.GONE);
        }
    }

    /**
     * Show rule page.
     */
    final void showRulePage() {
        // Opens the web view only when a rule template id was received; the id goes in its own
        // extra next to the fixed URL path.
        if (!TextUtils.isEmpty(mGuildColosseumRuleId)) {
            Intent intent = new Intent(this, LDTabWebView.class);
            intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
            intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, mGuildColosseumRuleId);
            startActivity(intent);
        }
    }

    final void showChangeLeaderTop() {
        Intent intent = new Intent(this, LDColosseumLeaderTop.class);
        // Opens the leader screen with isColosseum set to false.
        intent.putExtra("isColosseum", false);
        startActivity(intent);
    }

    final void showSchedulePage() {
        Intent intent = new Intent(this, LDTabGuildColosseumSchedule.class);
        // mEventId is null here if the index has not arrived yet.
        intent.putExtra("event_id", mEventId);
        startActivity(intent);
    }

    final void showBattleTop() {
        Intent intent = new Intent(this, LDGuildColosseumBattleTop.class);
        intent.putExtra("sectionID", mGuildColosseumSectionId);
        startActivity(intent);
    }

    final void showGradeInfo() {
        Intent intent = new Intent(this, LDGuildColosseumGradeList.class);
        startActivity(intent);
    }

    final void showRewardPage() {
        Intent intent = new Intent(this, LDTabGuildColosseumTotalReward.class);
        intent.putExtra("guild_colosseum_section_id", mGuildColosseumSectionId);
        intent.putExtra("mode", 1);
        startActivity(intent);
    }

    final void showRankingPage() {
        Intent intent = new Intent(this, LDGuildColosseumTotalRanking.class);
        intent.putExtra("g_colo_event_section_id", mGuildColosseumSectionId);
        startActivity(intent);
    }

    final void showGradePop(GuildColosseumGrade data) {
        Intent intent = new Intent(this, LDGuildColosseumGradePop.class);
        // The grade comes from the tag of the clicked grade button.
        intent.putExtra("grade", data);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode is checked; data and resultCode are ignored.
        switch (requestCode) {
            case REQUEST_ERROR:
                // refresh index after the error dialog.
                mAPIRequestManager.requestGuildColosseumIndex();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAPIRequestError(LDAPIGuildColosseum.APIRequestType requestType, JsonNode errorDetailNode, String defaultErrorMessage) {
        // A battle-status error uses the for-result dialog, so closing it leads to the index
        // refresh in onActivityResult. An index error stops the BGM and then falls through to the
        // plain dialog that every other type gets.
        switch (requestType) {
            case API_GET_BATTLE_STATUS:
                mAPIRequestManager.showDefaultErrorDialogForResult(defaultErrorMessage,errorDetailNode,REQUEST_ERROR);
                break;
            case API_GUILD_COLOSSEUM_INDEX:
                LDSoundManager.stopBackgroundMusic(this);
            default:
                mAPIRequestManager.showDefaultErrorDialog(defaultErrorMessage,errorDetailNode);
                break;
        }

    }

    @Override
    public void onAPIRequestSuccess(LDAPIGuildColosseum.APIRequestType requestType, JsonNode responseRoot) {

        switch (requestType) {
            case API_GET_BATTLE_STATUS:
                // The battle_status node is wrapped in a GuildColosseumResult and sent to the
                // popup as an extra.
                GuildColosseumResult entriesWarriorData = new GuildColosseumResult(responseRoot.path("battle_status"));

                Intent intent = new Intent(this, LDPopGuildColosseumStatus.class);
                intent.putExtra("g_colo_result", entriesWarriorData);
                startActivityTranslucent(intent);
                break;

            case API_GUILD_COLOSSEUM_INDEX:
                // show navi bar
                findViewById(R.id.battle_statics_navbar).setVisibility(View.VISIBLE);

                // The grade is built first but applied only after setUpEventInfo, because
                // setUpGuildProfileData needs the mEventState that call sets.
                GuildColosseumGrade grade = new GuildColosseumGrade(responseRoot.path("guild_colosseum_status"));
                mGuildColosseumRuleId = responseRoot.path("rule_template_id").asText();
                setUpEventInfo(responseRoot.path("event_info"));
                LDGuildColosseumUtils.setUpGuildProfileData(grade, this, mEventState,mClickListener);

                // Passes the root node, which holds the warrior fields that updateWarriors reads.
                updateWarriors(responseRoot);

                JsonNode campaignNode = responseRoot.path("campaign_banner");
                updateCampaign(campaignNode);
                break;
        }
    }

    @Override
    public void onAPIRequestSuccess(APIRequestType type, JsonNode jsonNode) {
        switch (type) {
            // Only the index response of the ID API is handled; it is passed to
            // selectScreenByResponse with false, and every other type is ignored.
            case API_KLAB_ID_INDEX:
                klabIdAPIs.selectScreenByResponse(jsonNode, this, false);
                break;
        }
    }

    @Override
    public void onAPIRequestError(APIRequestType type, JsonNode jsonNode, String defaultMessage) {
        // Every error from the ID API, whatever its type, goes to one result-based dialog.
        klabIdAPIs.showResultBasedErrorDialog(jsonNode, defaultMessage);
    }
}

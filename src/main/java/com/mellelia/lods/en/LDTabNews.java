/*
 * Runs a news screen with five top tabs (general, incentive, gift log, message board, request)
 * that all share one list view, whose header carries the empty placeholder, the request sub tab
 * bar and token widgets. The selected tab and each sub tab are kept through the static LDNews
 * accessors, seeded from intent extras in onCreate. switchTab shows the sections for a tab,
 * attaches its adapter and asks the matching API helper to load page one, while the more button
 * reloads the current tab at a later page. Popups started for a result come back through
 * onActivityResult, which reloads the tab, runs a friend, guild or blacklist call, or shows the
 * next incentive popup.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellelia.lods.en.api.LDAPIBlacklist;
import com.mellelia.lods.en.api.LDAPINewsGeneral;
import com.mellelia.lods.en.api.LDAPINewsGiftLogFunction;
import com.mellelia.lods.en.api.LDAPINewsIncentivesFunction;
import com.mellelia.lods.en.api.LDAPINewsMessageBoardFunction;
import com.mellelia.lods.en.api.LDAPINewsRequestFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabTop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.listview.LDListViewMessageBoardTemp;
import com.mellelia.lods.en.listview.LDListViewNewsIncentives;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.MaxEvolutionReward;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.objects.LDNews;
import com.mellelia.lods.en.title.LDPopTitleDetails;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.warriors.LDPopTopWarriorRankUp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements MoreButtonListener so the shared list view's more button calls onMoreButtonClicked
 * with the page to load.
 */
public class LDTabNews extends LDActivityTabTop implements
        MoreButtonListener {

    /**
     * Handled in onActivityResult like the gift codes: the current tab is reloaded from page one.
     */
    public static final int REQUEST_CODE_ERROR = 20;
    /**
     * This class only resets it, to false, at the end of every onActivityResult; nothing shown
     * here sets it to true.
     */
    public static boolean REFRESH = false;
    /**
     * The one list view used by every tab; switchTab swaps its adapter and resets its page, and
     * every API helper is built with it.
     */
    LDListView NewsGeneralView; // view of a tab
    /**
     * Inflated header added to the list view; holds the empty placeholder, the request sub tab
     * bar, the team layout, the secret box button and the token widgets.
     */
    private LinearLayout headerView; // container for tabs

    private Button btnCollectAll;
    private Button btnCollectAllGift;

    /**
     * Loader for the general tab; each of the five helpers below gets the shared list view and its
     * own adapter in onCreate.
     */
    private LDAPINewsGeneral newsGeneral;
    LDAPINewsIncentivesFunction newsIncentives;
    LDAPINewsGiftLogFunction newsGiftLog;
    LDAPINewsMessageBoardFunction newsMessageBoard;
    LDAPINewsRequestFunction newsRequest;

    LDListViewNewsGeneral newsGeneralList;
    private LDListViewNewsIncentives newsIncentivesAdapter;
    /**
     * The gift log tab has two adapters; switchTab attaches giftList when the gift sub tab is
     * GIFT_LOG_TOKEN and giftSent otherwise, and both go to newsGiftLog.
     */
    private LDListViewGiftLog giftList;
    private LDListViewGiftSent giftSent;
    private LDListViewMessageBoardTemp wallList;
    private LDListViewFriendRequest adapterFriendRequest;

    /**
     * Set through setIncentives and read by showIncentivePopUp, which takes one item from its
     * lists per popup; onActivityResult continues the popup chain only while it is non-null.
     */
    private Incentives incentives; // for storing incentives
    /**
     * Shown by switchTab when the adapter being attached is empty, otherwise GONE; because it
     * lives in the header it sits above any rows.
     */
    private View emptyView; // for empty lists
    public static final int INCENTIVE_PENDING = 0;
    public static final int INCENTIVE_COLLECTED = 1;

    /**
     * Compared with LDNews.getSubTabGift() in switchTab to choose between the two gift adapters.
     */
    public static final int GIFT_LOG_TOKEN = 0;
    public static final int GIFT_LOG_GIFTS = 1;

    // the number that is seen in the page tabs.
    public static final int NEWS_GENERAL = 0;
    /**
     * Indexes follow the order of the news_menu_items labels and the icons list built in onCreate,
     * so index 4 is the last tab.
     */
    public static final int NEWS_INCENTIVE = 1;
    public static final int NEWS_GIFT_LOG = 2;
    public static final int NEWS_MESSAGE_BOARD = 3;
    public static final int NEWS_REQUEST = 4;
    // these are the request codes.
    public static final int REQUEST_CODE_CANCEL_FRIEND_INVITE = 2;
    public static final int REQUEST_CODE_SUCCESSFULLY_CANCEL_INVITE = 3;
    public static final int REQUEST_CODE_FRIEND_REQUEST_REFUSE = 4;
    public static final int REQUEST_CODE_FRIEND_REQUEST_ACCEPT = 5;
    public static final int REQUEST_CODE_GUILD_REQUEST_REFUCE = 6;
    public static final int REQUEST_CODE_GUILD_REQUEST_ACCEPT = 7;
    public static final int REQUEST_CODE_CANCEL_GUILD_INVITE = 8;
    public static final int REQUEST_CODE_OPEN_SECRET_BOX = 9;
    public static final int REQUEST_CODE_ACCEPT_WARRIOR_RANKUP = 10;
    public static final int REQUEST_CODE_ACCEPT_WARRIOR_MAX_EVOLVED = 11;
    public static final int REQUEST_CODE_ACCEPT_INCENTIVE = 12;
    public static final int REQUEST_CODE_ACCEPT_ALL_INCENTIVE = 13;
    public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 14;
    public static final int REQUEST_CODE_ADD_CONFIRM_BLACKLIST = 15;
    /**
     * Passed to deletePost as the code for the follow-up step; when it comes back,
     * onActivityResult reloads the current tab.
     */
    private static final int REQUEST_CODE_DELETE_MESSAGE_DONE = 16;
    public static final int REQUEST_CODE_SHOW_NEWS = 17;
    public static final int REQUEST_CODE_ACCEPT_GIFT = 18;
    public static final int REQUEST_CODE_ACCEPT_ALL_GIFT = 19;

    // request sub tab constants
    public static final int REQUEST_FRIEND = 0;
    /**
     * Indexes of the four request sub tabs, in the order of news_request_page_tabs and its four
     * icons.
     */
    public static final int REQUEST_GUILD = 1;
    public static final int REQUEST_FRIEND_INVITE = 2;
    public static final int REQUEST_GUILD_INVITE = 3;

    // universal gen sub tab constants
    public static final int GENERAL_CAMPAIGN = 0;
    /**
     * Passed to setBadgeCount so a badge stays hidden while its own general sub tab is the
     * selected one.
     */
    public static final int GENERAL_NOTICE = 1;

    // badge for general button streck
    LDTextView campaignBadge;
    /**
     * Badges over the two general sub tabs, found by id after setupGeneralSubTabs builds them and
     * updated by updateBadge.
     */
    LDTextView noticeBadge;

    // the first page of every paginated list.
    private final int FIRST_PAGE = 1;
    /**
     * Last index passed to switchTab; onMoreButtonClicked reads it rather than LDNews.getTab() to
     * decide which helper loads the next page.
     */
    private int position = 0; // current tab shown

    /**
     * Returns the placeholder held in the list header.
     */
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Order matters: the header and list view come first, then every tab bar, then the adapters
     * and helpers, and switchTab comes last because it calls cleanup on the adapters and a load on
     * a helper, so calling it earlier would dereference null fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.layout_tab_news);

        // Inflated with no parent and placed inside the header, so it scrolls with the list and
        // can be toggled without touching the list rows.
        emptyView = getLayoutInflater().inflate(R.layout.list_empty, null);
        headerView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_news_subtabs_placeholder, null);
        headerView.addView(emptyView);
        // The list view is found in the layout set by setContent above, and gets the header and
        // the more button listener before any adapter is attached.
        NewsGeneralView = (LDListView) findViewById(R.id.NewsGeneralView); // get
                                                                              // reference
        NewsGeneralView.addHeaderView(headerView);
        NewsGeneralView.setMoreButtonListener(this);

        // Labels for the five top tabs; the icons list below has one entry per label in the same
        // order.
        List<String> lst = new ArrayList<String>(Arrays.asList(getResources()
                .getStringArray(R.array.news_menu_items)));
        List<Integer> icons = new ArrayList<Integer>();

        icons.add(R.drawable.news_tab_icon_x);
        icons.add(2131165656);
        icons.add(2131165656);
        icons.add(2131165656);
        icons.add(R.drawable.news_tab_icon_r);

        // Each extra, when present, overwrites the stored LDNews selection before the tab bars are
        // built, so a bar opens on the requested index; with no extra, the value already held by
        // LDNews is kept.
        if (getIntent().hasExtra("sortBy")) {
            LDNews.setTab(getIntent().getIntExtra("sortBy", 0));
        }
        if (getIntent().hasExtra("incentiveTab")) {
            LDNews.setSubTabInc(
                    getIntent().getIntExtra("incentiveTab", 0));
        }
        if (getIntent().hasExtra("giftLogTab")) {
            LDNews.setSubTabGift(
                    getIntent().getIntExtra("giftLogTab", 0));
        }
        if (getIntent().hasExtra("requestTab")) {
            LDNews.setSubTabReq(
                    getIntent().getIntExtra("requestTab", 0));
        }

        // Tapping the tab that is already selected does nothing; any other tab is stored and then
        // shown through switchTab, which reloads from page one.
        LDSubTabs newsTabs = new LDSubTabs(this, lst, icons,
                LDNews.getTab()) {
            protected void onClickMenu(int index) {

                if (LDNews.getTab() != index) {
                    LDNews.setTab(index);
                    switchTab(index);
                }
            }
        };
        newsTabs.setFirstTabMarginDimensionId(R.dimen.activity_news_d_tab_canvas_margin);
        newsTabs.setLastTabMarginDimensionId(R.dimen.activity_news_d_tab_canvas_margin);
        newsTabs.isBold(true);
        newsTabs.setTextSizeDimensionID(R.dimen.news_tab_text_size);
        newsTabs.generateTabs((LinearLayout) findViewById(R.id.LinearLayout_menuNews));
        setupGeneralSubTabs();

        campaignBadge = (LDTextView) findViewById(R.id.news_sub_tab_markings_id_0);
        noticeBadge = (LDTextView) findViewById(R.id.news_sub_tab_markings_id_1);

        lst = new ArrayList<String>(Arrays.asList(getResources()
                .getStringArray(R.array.news_message_page_tabs)));
        icons = new ArrayList<Integer>();

        icons.add(2131165873);
        icons.add(2131165875);

        // Collect-all asks the incentive helper to collect every pending incentive; its results
        // return through onActivityResult.
        btnCollectAll = (Button) findViewById(R.id.
                btnCollectAllIncentives);
        btnCollectAll.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                newsIncentives.collectAll();
            }
        });
        
        
        // A new incentive sub tab is stored, the list is reset to page one and the helper reloads
        // in that mode; the null check skips the reload if the helper is not built yet or was
        // cleared in onDestroy.
        LDSubTabs incentiveSubTabs = new LDSubTabs(this, lst, icons,
                LDNews.getSubTabInc()) {
            protected void onClickMenu(int index) {
                if (LDNews.getSubTabInc() != index) {
                    LDNews.setSubTabInc(index);
                    if (newsIncentives != null) {
                        NewsGeneralView.setPage(FIRST_PAGE);
                        newsIncentives.setIncentiveMode(index);
                    }
                }
            }
        };
        incentiveSubTabs.setFirstTabMarginDimensionId(R.dimen.news_sub_tab_recv_gift_margin_init);
        incentiveSubTabs.setLastTabMarginDimensionId(R.dimen.news_sub_tab_recv_gift_margin_init);
        incentiveSubTabs.setTextSizeDimensionID(R.dimen.news_sub_menu_tab_font);
        incentiveSubTabs.setTextDefaultColor(getResources().getColor(R.color.news_subtab_color_enabled));
        incentiveSubTabs.isBold(true);
        incentiveSubTabs.generateTabs((LinearLayout) findViewById(2131232046));

        // create the gift log tab page
        lst = new ArrayList<String>(Arrays.asList(getResources()
                .getStringArray(R.array.news_gift_page_tabs)));
        icons = new ArrayList<Integer>();

        icons.add(2131165873);
        icons.add(2131165875);
        
        btnCollectAllGift = (Button) findViewById(R.id.btnCollectAllGift);
        btnCollectAllGift.setOnClickListener(new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View v) {
                newsGiftLog.collectAll();
            }
        });
        
        // Same pattern as the incentive sub tabs, but the index goes to
        // newsGiftLog.setRequestMode.
        LDSubTabs giftSubTabs = new LDSubTabs(this, lst, icons,
                LDNews.getSubTabGift()) {
            protected void onClickMenu(int index) {

                if (LDNews.getSubTabGift() != index) {
                    LDNews.setSubTabGift(index);
                    if (newsGiftLog != null) {
                        NewsGeneralView.setPage(FIRST_PAGE);
                        newsGiftLog.setRequestMode(index);
                    }
                }
            }
        };
        giftSubTabs.setFirstTabMarginDimensionId(R.dimen.news_sub_tab_recv_gift_margin_init);
        giftSubTabs.setLastTabMarginDimensionId(R.dimen.news_sub_tab_recv_gift_margin_init);
        giftSubTabs.setTextSizeDimensionID(R.dimen.news_sub_menu_tab_font);
        giftSubTabs.setTextDefaultColor(getResources().getColor(R.color.news_subtab_color_enabled));
        giftSubTabs.isBold(true);
        giftSubTabs.generateTabs((LinearLayout) findViewById(2131231709));

        lst = new ArrayList<String>(Arrays.asList(getResources()
                .getStringArray(R.array.news_request_page_tabs)));
        icons = new ArrayList<Integer>();

        // One icon per request sub tab, REQUEST_FRIEND through REQUEST_GUILD_INVITE.
        icons.add(2131165873);
        icons.add(2131165872);
        icons.add(2131165872);
        icons.add(2131165875);
        
        LDSubTabs requestSubTabs = new LDSubTabs(this, lst, icons,
                LDNews.getSubTabReq()) {
            protected void onClickMenu(int index) {
                if (LDNews.getSubTabReq() != index) {
                    LDNews.setSubTabReq(index);
                    if (newsRequest != null) {
                        NewsGeneralView.setPage(FIRST_PAGE);
                        newsRequest.setRequestMode(index);
                    }
                }
            }
        };
        requestSubTabs.isBold(true);
        requestSubTabs.setTextDefaultColor(getResources().getColor(R.color.news_subtab_color_enabled));
        requestSubTabs.setLastTabMarginDimensionId(R.dimen.news_sub_tab_recv_gift_margin_init);
        requestSubTabs.setFirstTabMarginDimensionId(R.dimen.news_sub_tab_recv_gift_margin_init);

        // The request sub tab font size depends on the release target; every other setting is
        // shared.
        if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL) {
            requestSubTabs.setTextSizeDimensionID(R.dimen.activity_news_sub_m_request_sub_font_size_g);
        } else {
            requestSubTabs.setTextSizeDimensionID(R.dimen.activity_news_sub_m_request_sub_font_size_tw);
        }

        // This bar sits inside the header view, so it is looked up through headerView rather than
        // the activity layout like the other bars.
        requestSubTabs.generateTabs((LinearLayout) headerView.findViewById(R.id.
                LinearLayout_subTabBar_request));

        // Opens the secret box screen with a sortBy extra; its return under
        // REQUEST_CODE_OPEN_SECRET_BOX rebuilds the gift log helper.
        headerView.findViewById(R.id.Button_tokens_openSecretBox).setOnClickListener(new OnControlledClickListener() {
            public void onControlledClick(View view) {
                Intent intent = new Intent(LDTabNews.this, LDTabSecretBox.class);
                intent.putExtra("sortBy", "normalSecretBox");
                startActivityForResult(intent, REQUEST_CODE_OPEN_SECRET_BOX);
            }
        });

        // Forwards the tapped view to the message board helper to add a post, only while that
        // helper exists.
        findViewById(R.id.button_messageWall_purchaseCredits).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                if (newsMessageBoard != null) {
                    newsMessageBoard.addPost(view);
                }
            }
        });
        // Each adapter is handed to exactly one helper below, except the gift log helper, which
        // receives both gift adapters.
        newsGeneralList = new LDListViewNewsGeneral(this);
        newsIncentivesAdapter = new LDListViewNewsIncentives(this);
        giftList = new LDListViewGiftLog(this);
        giftSent = new LDListViewGiftSent(this);
        wallList = new LDListViewMessageBoardTemp(this);
        adapterFriendRequest = new LDListViewFriendRequest(this);

        newsGeneral = new LDAPINewsGeneral(LDTabNews.this,
                NewsGeneralView, newsGeneralList);
        newsIncentives = new LDAPINewsIncentivesFunction(LDTabNews.this,
                NewsGeneralView, newsIncentivesAdapter);
        newsGiftLog = new LDAPINewsGiftLogFunction(LDTabNews.this,
                NewsGeneralView, giftList, giftSent);
        newsMessageBoard = new LDAPINewsMessageBoardFunction(LDTabNews.this,
                NewsGeneralView, wallList);
        newsRequest = new LDAPINewsRequestFunction(LDTabNews.this,
                NewsGeneralView, adapterFriendRequest);

        // First load, using the tab chosen from the intent or kept in LDNews; the sub tab
        // selections take effect through the helper calls in switchTab.
        switchTab(LDNews.getTab());
    }

    @Override
    protected void startBgm() {
        // Plays the stage background music resource with the application context when the base
        // class starts the music.
        LDSoundManager.playBackgroundMusic(
                getApplicationContext(), R.raw.bgm_stage, true);
    }

    @Override
    protected void onDestroy() {
        // The header and list view go through the base class release helpers before the fields are
        // cleared; tab handlers check helpers for null, so a late tap skips the reload instead of
        // calling a cleared helper.
        releaseView(headerView);
        headerView = null;

        releaseListView(NewsGeneralView);
        NewsGeneralView = null;

        newsGeneralList = null;
        newsIncentivesAdapter = null;
        giftList = null;
        wallList = null;
        adapterFriendRequest = null;

        newsGeneral = null;
        newsIncentives = null;
        newsGiftLog = null;
        newsMessageBoard = null;
        newsRequest = null;
        super.onDestroy();
    }

    /**
     * Dispatches on the request code of the popup or screen that returned; codes without a case
     * fall through, and REFRESH is reset after every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 is a confirmed message board delete: the popup returns wallId and index (both
            // default to 0), and deletePost is given REQUEST_CODE_DELETE_MESSAGE_DONE so the tab
            // reloads once deletion finishes.
            case 1:
                // delete a message board post
                if (resultCode == RESULT_OK) {
                    newsMessageBoard.deletePost(data.getIntExtra("wallId", 0), 1,
                            data.getIntExtra("index", 0), REQUEST_CODE_DELETE_MESSAGE_DONE);
                }
                break;
            case REQUEST_CODE_CANCEL_FRIEND_INVITE:
                // Friend calls need RESULT_OK and a non-null id extra; a fresh
                // LDFriendAPIFunctions is built for each call.
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("id") != null) {
                    LDFriendAPIFunctions f = new LDFriendAPIFunctions(LDTabNews.this);
                    f.cancelRequest(data.getStringExtra("id"));
                }
                break;
            case REQUEST_CODE_SUCCESSFULLY_CANCEL_INVITE:
                // Runs for any result code and reloads the request list for the stored request sub
                // tab.
                newsRequest.setRequestMode(LDNews.getSubTabReq());
                break;
            case REQUEST_CODE_FRIEND_REQUEST_REFUSE:
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("id") != null) {
                    LDFriendAPIFunctions f = new LDFriendAPIFunctions(LDTabNews.this);
                    f.refuseFriendRequest(data.getStringExtra("id"));
                }
                break;
            case REQUEST_CODE_FRIEND_REQUEST_ACCEPT:
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("id") != null) {
                    LDFriendAPIFunctions f = new LDFriendAPIFunctions(LDTabNews.this);
                    f.approveFriend(data.getStringExtra("id"));
                }
                break;
            case REQUEST_CODE_GUILD_REQUEST_REFUCE:
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("id") != null) {
                    // Guild request calls go through the request helper instead of
                    // LDFriendAPIFunctions.
                    newsRequest.refuseGuildRequest(data.getStringExtra("id"));
                }
                break;
            case REQUEST_CODE_GUILD_REQUEST_ACCEPT:
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("id") != null) {
                    newsRequest.acceptGuildRequest(data.getStringExtra("id"));
                }
                break;
            case REQUEST_CODE_CANCEL_GUILD_INVITE:
                if (resultCode == RESULT_OK && data.getStringExtra("id") != null) {
                    newsRequest.cancelGuildInvite(data.getStringExtra("id"));
                }
                break;
            case REQUEST_CODE_OPEN_SECRET_BOX:
                // Replaces the gift log helper with a new one built on the same list view and gift
                // adapters, only while those references are still set.
                if (newsGiftLog != null && NewsGeneralView != null && giftList != null) {
                    newsGiftLog = new LDAPINewsGiftLogFunction(LDTabNews.this,
                            NewsGeneralView, giftList, giftSent);
                }
                break;
            case REQUEST_CODE_ACCEPT_GIFT:
            case REQUEST_CODE_ACCEPT_ALL_GIFT:
            // Accepting one gift, accepting all gifts and the error code all reload the current
            // tab from page one.
            case REQUEST_CODE_ERROR:
                // collect all or choose single gift will do the same thing.
                switchTab(LDNews.getTab());
                break;
            case REQUEST_CODE_ACCEPT_WARRIOR_RANKUP:
            case REQUEST_CODE_ACCEPT_WARRIOR_MAX_EVOLVED:
            // Rank-up, max-evolution and title popups (title uses 12011) each lead to the next
            // incentive popup; the chain ends when showIncentivePopUp starts the rewards or
            // acknowledgement popup, whose codes 12 and 13 are handled below.
            case 12011:
                // continue with the next incentive popup.
                if (incentives != null) {
                    showIncentivePopUp();
                }
                break;
            case REQUEST_CODE_ACCEPT_ALL_INCENTIVE:
            case REQUEST_CODE_ACCEPT_INCENTIVE:
                // Reset collectible to true
                newsIncentivesAdapter.setCollectible(true);
                btnCollectAll.setClickable(true);

                switchTab(LDNews.getTab());
                break;

            case REQUEST_CODE_ADD_CONFIRM_BLACKLIST:
                switchTab(LDNews.getTab());
                break;
            case REQUEST_CODE_ADD_TO_BLACKLIST:
                // Adds the returned id to the blacklist only on RESULT_OK; the blacklist
                // confirmation code reloads the tab above.
                if (resultCode == RESULT_OK) {
                    LDAPIBlacklist.addToBlacklist(this, data.getStringExtra("id"));
                }
                break;
            case REQUEST_CODE_DELETE_MESSAGE_DONE:
                switchTab(LDNews.getTab());
                break;

            case REQUEST_CODE_SHOW_NEWS:
                switchTab(LDNews.getTab());
                break;
        }
        REFRESH = false;

    }

    // Toggle collect all button visibility.
    public void toggleCollectAllButton(boolean visibility) {
        // INVISIBLE keeps the button's layout space, so the rows around it do not shift when it is
        // toggled.
        btnCollectAll.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }
    
    /**
     * Hides the three token widgets in the header with GONE, freeing their space; the request
     * branch of switchTab sets them one by one instead, showing two and hiding the list button.
     */
    public void toggleTokenHeader(boolean visibility) {
        int visibilityFlag = visibility ? View.VISIBLE : View.GONE;
        headerView.findViewById(R.id.Button_tokensList).setVisibility(visibilityFlag);
        headerView.findViewById(R.id.TextView_tokens).setVisibility(visibilityFlag);
        headerView.findViewById(2131232313).setVisibility(visibilityFlag);
    }
    
    public void toggleCollectAllGiftButton(boolean visibility) {
        // Same INVISIBLE rule as the incentive collect-all button.
        btnCollectAllGift.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Requires incentives to be set first; it locks collecting, then starts one popup, in priority
     * order: an evolved unit, a max-evolution reward, a new title, the rewards list, or, when all
     * are empty or null, an acknowledgement. Each popup returns through onActivityResult, which
     * calls this again for the first three kinds.
     */
    public void showIncentivePopUp() {
        newsIncentivesAdapter.setCollectible(false);
        btnCollectAll.setClickable(false);

        ArrayList<Title> newTitles = incentives.getNewTitles();
        LinkedList<Warrior> evolvedUnits = incentives.getEvolvedUnits();
        LinkedList<MaxEvolutionReward> maxRewards = incentives
                .getMaxRewards();
        List<?> rewards = incentives.getRewards();

        // Play the sound for incentive popup
        LDSoundManager
                .playSoundEffects(SOUND.INCENTIVE_ACCEPT);
        // Takes the head of the evolved unit list; if the getters return the lists held by
        // incentives, two evolved units, one title and some rewards give four popups: rank-up,
        // rank-up, title, then the rewards popup under REQUEST_CODE_ACCEPT_INCENTIVE.
        if (evolvedUnits != null && evolvedUnits.size() != 0) {
            Warrior currentUnit = evolvedUnits.remove();
            Intent intent = new Intent(getApplicationContext(),
                    LDPopTopWarriorRankUp.class);
            intent.putExtra("warriorObject", currentUnit);
            startActivityForResult(intent, REQUEST_CODE_ACCEPT_WARRIOR_RANKUP);
        } else if (maxRewards != null && maxRewards.size() != 0) {
            MaxEvolutionReward currentEvolved = maxRewards
                    .remove();
            Intent intent = new Intent(getApplicationContext(),
                    LDPopMaxRewards.class);
            intent.putExtra("max_rewards", currentEvolved);
            startActivityForResult(intent,
                    REQUEST_CODE_ACCEPT_WARRIOR_MAX_EVOLVED);
        } else if (newTitles != null && !newTitles.isEmpty()) {
            // Titles are taken from index 0 of the ArrayList; popType 2 and code 12011 are what
            // the title popup and onActivityResult are given.
            Title newTitle = newTitles.remove(0);
            Intent intent = new Intent(LDTabNews.this, LDPopTitleDetails.class);
            intent.putExtra("LDPopTitleDetails.popType", 2);
            intent.putExtra("LDPopTitleDetails.title", newTitle);
            startActivityForResult(intent, 12011);
        } else if (rewards != null && rewards.size() != 0) {
            // The whole incentives object goes to the rewards popup; its return code ends the
            // chain and reloads the tab.
            Intent intent = new Intent(getApplicationContext(),
                    LDPopIncentives.class);
            intent.putExtra("title", getResources().getString(R.string.news_incentive_popUp));
            intent.putExtra("incentives", incentives);
            startActivityForResult(intent, REQUEST_CODE_ACCEPT_INCENTIVE);
        } else {
            // Shown when no list has items left; the text comes from the incentive helper's accept
            // message, and code 13 unlocks collecting and reloads the tab.
            Intent intent = new Intent(getApplicationContext(),
                    LDPopAcknowledgement.class);
            intent.putExtra("title", getResources().getString(R.string.message_congratulations));
            intent.putExtra("msg", newsIncentives.getAcceptMessage());
            startActivityForResult(intent, REQUEST_CODE_ACCEPT_ALL_INCENTIVE);
        }
    }

    public void setIncentives(Incentives incentives) {
        // Stores the reference only; the popup chain starts when showIncentivePopUp is called.
        this.incentives = incentives;
    }

    /**
     * Shows the given news tab and loads its list from the first page.
     */
    final void switchTab(int i) {
        // Four adapters are cleaned up before the new tab is set up; the page is reset so the
        // helper call at the end of each branch loads page one.
        newsIncentivesAdapter.cleanup();
        giftList.cleanup();
        wallList.cleanup();
        adapterFriendRequest.cleanup();

        position = i;
        NewsGeneralView.setPage(FIRST_PAGE);

        // Every branch sets visibility for the same group of sections, shows the empty view from
        // the adapter's current contents, attaches the adapter, then calls the loader; an index
        // outside 0 to 4 only does the cleanup and page reset above.
        if (i == NEWS_GENERAL) {
            findViewById(R.id.LinearLayout_menuNewsGeneral).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.LinearLayout_messageWall_messageBoard)
                    .setVisibility(View.GONE);
            findViewById(2131232047).setVisibility(
                    View.GONE);
            // Hide the team icon.
            headerView.findViewById(R.id.LinearLayout_team).setVisibility(
                    View.GONE);
            // Hide th subtabs containing request and message board
            headerView.findViewById(R.id.LinearLayout_subTabBar_request)
                    .setVisibility(View.GONE);
            // gift log
            findViewById(2131231710).setVisibility(
                    View.GONE);
            toggleTokenHeader(false);
            // 0 is the value of View.VISIBLE, so the placeholder shows when the general list is
            // empty.
            emptyView
                    .setVisibility(newsGeneralList.isEmpty() ? 0 : View.GONE);
            NewsGeneralView.setAdapter(newsGeneralList);
            // The general loader takes the selected general sub tab, campaign or notice.
            newsGeneral.getGeneralNewsList(LDNews.getSubTabGen());

        } else if (i == NEWS_INCENTIVE) {
            findViewById(R.id.LinearLayout_menuNewsGeneral).setVisibility(
                    View.GONE);
            findViewById(2131232047).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.LinearLayout_messageWall_messageBoard)
                    .setVisibility(View.GONE);
            headerView.findViewById(R.id.LinearLayout_team).setVisibility(
                    View.GONE);
            // gift log
            findViewById(2131231710).setVisibility(
                    View.GONE);
            headerView.findViewById(R.id.LinearLayout_subTabBar_request)
                    .setVisibility(View.GONE);
            toggleTokenHeader(false);
            emptyView
                    .setVisibility(newsIncentivesAdapter.isEmpty() ? 0
                            : View.GONE);
            NewsGeneralView.setAdapter(newsIncentivesAdapter);
            // Incentives load through setIncentiveMode with the stored incentive sub tab.
            newsIncentives.setIncentiveMode(LDNews.getSubTabInc());
        } else if (i == NEWS_GIFT_LOG) {
            findViewById(R.id.LinearLayout_menuNewsGeneral).setVisibility(
                    View.GONE);
            findViewById(2131232047).setVisibility(
                    View.GONE);
            findViewById(R.id.LinearLayout_messageWall_messageBoard)
                    .setVisibility(View.GONE);
            headerView.findViewById(R.id.LinearLayout_subTabBar_request)
                    .setVisibility(View.GONE);
            // gift log
            headerView.findViewById(R.id.LinearLayout_team).setVisibility(
                    View.VISIBLE);
            findViewById(2131231710).setVisibility(
                    View.VISIBLE);
            // Sub tab GIFT_LOG_TOKEN (0) attaches giftList; any other value attaches giftSent, and
            // the same index is passed to the helper.
            BaseAdapter adapter = LDNews.getSubTabGift() == GIFT_LOG_TOKEN ? giftList : giftSent;
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            NewsGeneralView.setAdapter(adapter);
            newsGiftLog.setRequestMode(LDNews.getSubTabGift());
        } else if (i == NEWS_MESSAGE_BOARD) {
            findViewById(R.id.LinearLayout_menuNewsGeneral).setVisibility(
                    View.GONE);
            findViewById(2131232047).setVisibility(
                    View.GONE);
            findViewById(R.id.LinearLayout_messageWall_messageBoard)
                    .setVisibility(View.VISIBLE);
            // Hide the team icon.
            headerView.findViewById(R.id.LinearLayout_team).setVisibility(
                    View.GONE);
            // gift log
            findViewById(2131231710).setVisibility(
                    View.GONE);
            // Hide th subtabs containing request and message board
            headerView.findViewById(R.id.LinearLayout_subTabBar_request)
                    .setVisibility(View.GONE);
            toggleTokenHeader(false);
            emptyView.setVisibility(wallList.isEmpty() ? 0 : View.GONE);
            NewsGeneralView.setAdapter(wallList);
            // The message board loader takes no mode; the board has no sub tabs in this screen.
            newsMessageBoard.getMessageBoardList();
        } else if (i == NEWS_REQUEST) {
            findViewById(R.id.LinearLayout_menuNewsGeneral).setVisibility(
                    View.GONE);
            findViewById(2131232047).setVisibility(
                    View.GONE);
            findViewById(R.id.LinearLayout_messageWall_messageBoard)
                    .setVisibility(View.GONE);
            // gift log
            findViewById(2131231710).setVisibility(
                    View.GONE);
            // Show the subtabs by setting the visibility to visible
            headerView.findViewById(R.id.LinearLayout_team).setVisibility(
                    View.VISIBLE);
            // Only the request tab shows both the request sub tab bar and the team layout, and it
            // shows the token text and the third header widget while hiding the token list button.
            headerView.findViewById(R.id.LinearLayout_subTabBar_request)
                    .setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.Button_tokensList)
                    .setVisibility(View.GONE);
            headerView.findViewById(R.id.TextView_tokens)
                    .setVisibility(View.VISIBLE);
            headerView.findViewById(2131232313)
                    .setVisibility(View.VISIBLE);
            emptyView.setVisibility(adapterFriendRequest.isEmpty() ? 0
                    : View.GONE);
            NewsGeneralView.setAdapter(adapterFriendRequest);
            newsRequest.setRequestMode(LDNews.getSubTabReq());
        }
    }

    /**
     * Unlike switchTab, this leaves the adapters and attached adapter alone and only sets the page
     * before calling the same loader; for example, on the gift log tab with desiredPage 3, the
     * list page becomes 3 and setRequestMode gets the stored gift sub tab.
     */
    @Override
    public void onMoreButtonClicked(int desiredPage) {
        NewsGeneralView.setPage(desiredPage);
        if (position == NEWS_GENERAL) {
            newsGeneral.getGeneralNewsList(LDNews.getSubTabGen());
        } else if (position == NEWS_INCENTIVE) {
            newsIncentives.setIncentiveMode(LDNews.getSubTabInc());
        } else if (position == NEWS_GIFT_LOG) {
            newsGiftLog.setRequestMode(LDNews.getSubTabGift());
        } else if (position == NEWS_MESSAGE_BOARD) {
            newsMessageBoard.getMessageBoardList();
        } else if (position == NEWS_REQUEST) {
            newsRequest.setRequestMode(LDNews.getSubTabReq());
        }
    }

    @Override
    protected void onFooterTabRefresh() {
        // A footer refresh reloads the current tab from page one, the same as selecting it.
        switchTab(LDNews.getTab());
    }

    public void updateBadge(int campaignNewsCount, int noticeNewsCount) {
        // Each count goes to the badge of its own general sub tab.
        setBadgeCount(campaignBadge, GENERAL_CAMPAIGN, campaignNewsCount);
        setBadgeCount(noticeBadge, GENERAL_NOTICE, noticeNewsCount);
    }

    private void setBadgeCount(LDTextView badge, int tab, int badgeCount) {
        // The count text is always updated; the badge is visible only when the count is above zero
        // and its sub tab is not selected. With campaign selected and counts 4 and 2, the campaign
        // badge is hidden and the notice badge shows 2.
        badge.setText(String.valueOf(badgeCount));
        if (LDNews.getSubTabGen() != tab && badgeCount > 0) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the campaign and notice sub tab bar for the general tab; a change hides both badges,
     * clears the general list and reloads through switchTab with the stored top tab.
     */
    private void setupGeneralSubTabs() {
        List<String> labelsSubTab = Arrays.asList(getResources()
                .getStringArray(R.array.news_general_page_tabs));
        List<Integer> colorsSubTab = new ArrayList<Integer>();
        colorsSubTab.add(2131165873);
        colorsSubTab.add(2131165875);

        LDSubTabs generalSubTabs = new LDSubTabs(this, labelsSubTab, colorsSubTab,
                LDNews.getSubTabGen()) {
            protected void onClickMenu(int index) {
                if (LDNews.getSubTabGen() != index) {
                    LDNews.setSubTabGen(index);
                    campaignBadge.setVisibility(View.GONE);
                    noticeBadge.setVisibility(View.GONE);
                    newsGeneralList.clear();
                    switchTab(LDNews.getTab());
                }
            }
        };

        // Font size depends on the release target, as with the request sub tabs.
        if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL) {
            generalSubTabs.setTextSizeDimensionID(R.dimen.news_sub_menu_tab_font);
        } else {
            generalSubTabs.setTextSizeDimensionID(R.dimen.model_characterqualitytextsize);
        }

        generalSubTabs.setFirstTabMarginDimensionId(R.dimen.news_customtab_fixedmargin);
        generalSubTabs.setLastTabMarginDimensionId(R.dimen.news_customtab_fixedmargin);
        generalSubTabs.setTextDefaultColor(getResources().getColor(R.color.news_subtab_color_enabled));
        generalSubTabs.isBold(true);
        generalSubTabs.generateTabs((LinearLayout) findViewById(R.
                id.LinearLayout_menuGeneralNews));
    }
}

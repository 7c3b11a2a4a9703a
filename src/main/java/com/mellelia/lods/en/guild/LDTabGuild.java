/*
 * Runs the guild screen: four tab buttons each swap one fragment into a shared container, and
 * every tab switch, resume, footer refresh or settings change ends in a server request chosen by
 * whichever tab button is currently selected. Replies are routed by their "action_name" field
 * either to updateIndex, which fills the guild header, leader controls and two auto-sliding banner
 * pagers, or to the fragment held in mCurrentFragment. isTabLoading blocks new tab switches from
 * the start of a switch until its request chain succeeds or fails, and REFRESH lets one onResume
 * skip the reload after a pop-up activity returns. Name, comment, delete and leave actions go
 * through dialogs whose results come back to dialogCallback, keyed by RequestCode ordinals.
 */
package com.mellelia.lods.en.guild;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopGuildMeritsGuide;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.constants.LDTransferPage.TransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityTabTop;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.DialogTextWatcher;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.TextWatcherCallback;
import com.mellelia.lods.en.custom.activities.LDThemedDialog;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.guildboss.LDTabGuildBossList;
import com.mellelia.lods.en.guildcolosseum.LDGuildColosseumUtils;
import com.mellelia.lods.en.guildcolosseum.LDPopGradeEffectDetails;
import com.mellelia.lods.en.guildcolosseum.models.GradeEffect;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.top.LDCampaignAdapter;
import com.mellelia.lods.en.top.LDCampaignFragment;
import com.mellelia.lods.en.top.LDCampaignFragment.CampaignCallback;
import com.mellelia.lods.en.top.LDCampaignFragment.ClickCallback;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.top.LDEventFragment.EventCallback;
import com.mellelia.lods.en.utils.LDConstants.RequestCode;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.Request;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.dialog.LDDialog;
import com.mellelia.lods.en.utils.dialog.LDDialog.LDSingleDialogCallback;
import com.mellelia.lods.en.utils.dialog.LDDialogManager;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * This is the activity guild tab.
 */
public class LDTabGuild extends LDActivityTabTop implements LDKLabIDFunctions.APIRequestListener {

    /**
     * Written in updateIndex from the "guild.id" field of each guild top reply. Because it is
     * static it holds the last loaded guild's id across instances, and it stays 0 until the first
     * guild top load.
     */
    public static int guildId = 0;
    /**
     * These strings serve as both the tab button tags and the fragment tags. clickTab reads a
     * button's tag to pick which fragment to create, then removes every other fragment whose tag
     * differs from it.
     */
    private final static String FRAG_GUILD_TOP = "guildTop";
    private final static String FRAG_MSG_BOARD = "msgBoard";
    private final static String FRAG_KILL_LIST = "killList";
    private final static String FRAG_GUILD_ITEM = "guildItem";

    //Guild member types
    public static final int MEMBER_TYPE_REGULAR = 0;
    public static final int MEMBER_TYPE_SUBLEADER = 1;
    public static final int MEMBER_TYPE_LEADER = 99;

    // Request Codes
    /** Request code when leaving a guild */
    public static final int REQUEST_CODE_LEAVE = 1;

    /** Request code when deleting a post */
    public final static int REQUEST_CODE_DELETEPOST = 2;

    /** Request code when deleting a comment */
    public final static int REQUEST_CODE_DELETE_COMMENT = 3;

    /** Request code for turning auto join on */
    public static final int REQUEST_CODE_AUTO_JOIN_ON = 4;

    /** Request code for turning auto join off */
    public static final int REQUEST_CODE_AUTO_JOIN_OFF = 5;

    /**
     * Handled in onActivityResult. A result code of 100 forwards the returned data to the guild
     * item fragment's useItem, and either way the next onResume skips its reload.
     */
    public static final int REQUEST_ITEM_USE = 6;
    /**
     * Handled in onActivityResult by setting REFRESH to true, so the next onResume reloads the
     * current tab.
     */
    public static final int REQUEST_RELOAD_ITEM = 7;
    public static final int REQUEST_MULTIPLE_ITEM_USE = 8;

    //Private Members
    private Button guildTopTab;
    private Button messageBoardTab;
    private Button killListTab;
    private Button guildItemTab;
    /**
     * Built again on every onResume and handed out through getCallback, so it is null until the
     * first resume. Its onFinish ignores the count it is given and shows or hides the active item
     * icon according to showActiveTimer.
     */
    private TimerCallback activeGuildTimerCallback;

    /**
     * Maximum comment length. changeGuildInfo uses it both for the input filter and for the
     * remaining-character counter; for example, a 12-character comment shows 28.
     */
    private static final int GUILD_COMMENT_LENGTH = 40;
    /**
     * Maximum guild name length, used in the same way as the comment length when changeGuildInfo
     * edits the name.
     */
    private static final int GUILD_NAME_LENGTH = 32;

    /**
     * isLeader and isSubLeader are recomputed by updateMemberType on each guild reply. hasMembers
     * is true once member_count reaches 2. guildMeritShown keeps the merits guide to at most one
     * launch per activity instance.
     */
    private boolean isLeader, isSubLeader, hasMembers, guildMeritShown;
    /**
     * isTabLoading is set by clickTab and by the request sender, and cleared only when the last
     * request in a chain succeeds or any request fails. showActiveTimer decides whether the timer
     * callback shows the active item icon.
     */
    boolean isTabLoading, showActiveTimer;
    /**
     * A one-shot skip flag. Code that launches a pop-up activity sets it to false so that the
     * following onResume skips the reload and resets the flag to true.
     */
    boolean REFRESH = true;
    /**
     * Compared with LDUser.POSITION_ID to decide whether the user is a sub-leader.
     */
    private static final int API_SUBLEADER_POSITION = 1;

    public static boolean doDeleteOrPost = false;

    /**
     * Created lazily by updateEvents and updateCampaigns around the pagers inside the guild top
     * fragment's view. clickTab stops them and sets them to null, while onResume and onPause start
     * and stop them.
     */
    LDAutoSlideViewPager autoEventPager;
    LDAutoSlideViewPager autoCampaignPager;
    /**
     * Raw lists of the banner fragments currently shown. Each rebuild removes the old fragments
     * from the fragment manager and clears the list first, and onDestroy passes both lists to
     * releaseList.
     */
    private List eventFragments = new ArrayList<LDEventFragment>();
    private List campaignFragments = new ArrayList<LDCampaignFragment>();

    /**
     * Created with this activity as both context and listener. A campaign click calls indexRequest
     * on it, and the reply comes back through onAPIRequestSuccess or onAPIRequestError.
     */
    LDKLabIDFunctions klabIdAPIs;
    /**
     * Set by clickTab to the fragment it just created. Response handlers cast it to the type that
     * matches their action name, so it must match the selected tab.
     */
    Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.tab_guild_main);

        klabIdAPIs = new LDKLabIDFunctions(this, this);

        int tabIndex = getIntent().getIntExtra("initial", 0);
        // One listener serves all four tabs; the clicked view is the tab Button itself, and its
        // tag tells clickTab which fragment to show.
        OnControlledClickListener tabClickListener = new OnControlledClickListener() {
            @Override
            public void onControlledClick(View masterView) {
                clickTab((Button) masterView);
            }
        };

        guildTopTab = (Button) findViewById(R.id.tab_guild_guild_top);
        guildTopTab.setOnClickListener(tabClickListener);
        guildTopTab.setTag(FRAG_GUILD_TOP);

        messageBoardTab = (Button) findViewById(R.id.tab_guild_message_board);
        messageBoardTab.setOnClickListener(tabClickListener);
        messageBoardTab.setTag(FRAG_MSG_BOARD);

        killListTab = (Button) findViewById(R.id.tab_guild_killlist);
        killListTab.setOnClickListener(tabClickListener);
        killListTab.setTag(FRAG_KILL_LIST);

        guildItemTab = (Button) findViewById(R.id.tab_guild_guild_item);
        guildItemTab.setOnClickListener(tabClickListener);
        guildItemTab.setTag(FRAG_GUILD_ITEM);

        // Only the Japan release target switches the tab labels to the bold main font; other
        // targets keep the layout's typeface.
        if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.JAPAN) {
            guildTopTab.setTypeface(LDGlobals.Font.MAIN.getFont(), Typeface.BOLD);
            messageBoardTab.setTypeface(LDGlobals.Font.MAIN.getFont(), Typeface.BOLD);
            killListTab.setTypeface(LDGlobals.Font.MAIN.getFont(), Typeface.BOLD);
            guildItemTab.setTypeface(LDGlobals.Font.MAIN.getFont(), Typeface.BOLD);
        }

        // isTabLoading is still false at this point, so this click always goes through; it
        // attaches the first fragment and sends the first request.
        Button toClickTab = getTab(tabIndex);
        clickTab(toClickTab);
    }

    @Override
    protected void startBgm() {
        LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.lods_bgm_uguild, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        activeGuildTimerCallback = new TimerCallback() {
            @Override
            public void onTick(long milliSecond) {
            }

            @Override
            public void onFinish(Integer guildInviteCount) {
                if (showActiveTimer) {
                    findViewById(R.id.tab_guild_item_icon_active).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tab_guild_item_icon_active).setVisibility(View.GONE);
                }
            }
        };

        // The pagers exist only after a guild top reply has built banners, and they become null
        // again after each tab switch.
        if (autoEventPager != null) {
            autoEventPager.start();
        }

        if (autoCampaignPager != null) {
            autoCampaignPager.start();
        }

        // Consumes the one-shot skip: a false value causes exactly one resume without a reload and
        // is then reset.
        if (REFRESH) {
            sendGuildApiRequestTask();
        } else {
            REFRESH = true;
        }
    }

    @Override
    protected void onPause() {
        // The auto-slide is stopped before the base pause so that no page change runs while the
        // activity is in the background.
        if (autoEventPager != null) {
            autoEventPager.stop();
        }
        if (autoCampaignPager != null) {
            autoCampaignPager.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases both banner fragment lists before the base class is torn down.
        releaseList(eventFragments);
        releaseList(campaignFragments);
        super.onDestroy();
    }

    @Override
    protected void onFooterTabRefresh() {
        sendGuildApiRequestTask();
    }

    /** @return the activeGuildTimerCallback */
    public TimerCallback getCallback() {
        return activeGuildTimerCallback;
    }

    /** @return the showActiveTimer */
    public boolean isTimerShown() {
        return showActiveTimer;
    }

    /**
     * @param showTimer
     *            the showActiveTimer to set
     */
    public void setShowTimer(boolean showTimer) {
        showActiveTimer = showTimer;
    }

    /**
     * Get the tab for the given tab number.
     * 
     * @param tabIndex
     *            the tab number.
     * 
     * @return the selected tab.
     */
    private Button getTab(int tabIndex) {
        Button selectedTab;
        // Any index other than 1, 2 or 3, including negative values, maps to the guild top tab.
        switch (tabIndex) {
            case 1:
                selectedTab = messageBoardTab;
                break;
            case 2:
                selectedTab = killListTab;
                break;
            case 3:
                selectedTab = guildItemTab;
                break;
            default:
                selectedTab = guildTopTab;
        }
        return selectedTab;
    }

    /**
     * Listener for when a tab is clicked.
     * 
     * @param selectedTab
     *            the tab that was selected.
     */
    final void clickTab(Button selectedTab) {
        // Taps that arrive while a load is running are dropped rather than queued, because the
        // flag is cleared only when the request chain finishes or fails.
        if (!isTabLoading) {
            isTabLoading = true;
            // Resets every tab first, so that only the chosen tab ends up selected;
            // getRequestOnSelectedTab depends on exactly one tab being selected.
            refreshTabs();

            Fragment frag = null;

            // Making the active tab non-clickable means tapping it again does not rebuild its
            // fragment.
            selectedTab.setClickable(false);
            selectedTab.setSelected(true);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // An unrecognised tag falls through to the guild top fragment.
            String fragmentTag = selectedTab.getTag().toString();
            if (fragmentTag.equals(FRAG_MSG_BOARD)) {
                frag = new LDFragmentGuildMessageBoard();
                mCurrentFragment = frag;
            } else if (fragmentTag.equals(FRAG_KILL_LIST)) {
                frag = new LDFragmentKillList();
                mCurrentFragment = frag;
            } else if (fragmentTag.equals(FRAG_GUILD_ITEM)) {
                frag = new LDFragmentGuildItem();
                mCurrentFragment = frag;
            } else {
                frag = new LDFragmentGuildTop();
                mCurrentFragment = frag;
            }

            // The replace goes into the same transaction as the removals below, so when it
            // commits, only the fragment tagged fragmentTag remains among those the manager
            // listed. Untagged fragments, such as leftover banners, are removed too.
            ft.replace(R.id.guild_fragment_container, frag, fragmentTag);

            List<Fragment> allFrags = fm.getFragments();
            if (allFrags != null) {
                for (Fragment f : allFrags) {
                    if (f != null) {
                        if (f.getTag() == null || !f.getTag().equals(fragmentTag)) {
                            ft.remove(f);
                        }
                    }
                }
            }
            ft.commit();
            // Runs the commit at once so that the new fragment is attached and its view exists
            // before any response handler looks up views through mCurrentFragment.
            fm.executePendingTransactions();

            // The old pagers wrapped views from the fragment that was just replaced. They are
            // stopped and set to null so the next banner build wraps the new fragment's pagers.
            if (autoEventPager != null) {
                autoEventPager.stop();
            }

            if (autoCampaignPager != null) {
                autoCampaignPager.stop();
            }

            autoEventPager = null;
            autoCampaignPager = null;

            // The request is chosen from the newly selected tab, so this loads the data for the
            // fragment that was just attached.
            sendGuildApiRequestTask();

        }

    }

    /**
     * Maps the selected tab to a module/action pair whose action name matches one of the routing
     * branches in sendGuildApiRequestTaskSequencially: myGuild, getPostList, list and index. The
     * message board and kill list always request page 1, and the kill list type comes from its
     * fragment. The method returns null when no tab is selected, and the sender then does nothing.
     */
    final Request getRequestOnSelectedTab() {
        Request request = null;

        if (guildTopTab.isSelected()) {
            request = new Request("guild", "myGuild", null);
        } else if (messageBoardTab.isSelected()) {
            List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            param.add(new BasicNameValuePair("page", "1"));
            request = new Request("guild", "getPostList", param);
        } else if (killListTab.isSelected()) {
            List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            param.add(new BasicNameValuePair("type", ((LDFragmentKillList) mCurrentFragment).getKillListType().getType() + ""));
            param.add(new BasicNameValuePair("page", "1"));
            request = new Request("killList", "list", param);
        } else if (guildItemTab.isSelected()) {
            request = new Request("guild_item", "index", null);
        }

        return request;
    }

    final void sendGuildApiRequestTask() {
        // Loads the currently selected tab with a single request and no follow-up.
        Request request = getRequestOnSelectedTab();
        sendGuildApiRequestTask(request);
    }

    final void sendGuildApiRequestTask(Request request) {
        sendGuildApiRequestTaskSequencially(request, null);
    }

    /**
     * Sends firstRequest and, only after it succeeds, sends secondRequest through this same path;
     * isTabLoading stays true for the whole chain. For example, changeAutoAccept sends
     * changeSetting followed by the tab's reload. If any step fails, the rest of the chain is
     * dropped.
     */
    final void sendGuildApiRequestTaskSequencially(Request firstRequest, final Request secondRequest) {
        if (firstRequest != null) {
            isTabLoading = true;
            RequestManager.sendApiRequest(firstRequest.getModule(), firstRequest.getAction(), firstRequest.getParam(), new ApiResponseHandler(this, true) {
                @Override
                public void onSuccess(JsonNode response) {
                    // update message board count.
                    if (response.has("messageBoardCount")) {
                        int messageBoardCount = response.path("messageBoardCount").getIntValue();
                        LDTextView messageBoardCountTxt = (LDTextView) findViewById(R.id.tab_guild_message_board_update);
                        if (messageBoardCountTxt == null) {
                            return;
                        }
                        // A count of 0 hides the badge with INVISIBLE, which keeps its layout
                        // space. Any other count is shown as text, so 3 shows "3".
                        if (messageBoardCount != 0) {
                            messageBoardCountTxt.setText(String.valueOf(messageBoardCount));
                            messageBoardCountTxt.setVisibility(View.VISIBLE);
                        } else {
                            messageBoardCountTxt.setVisibility(View.INVISIBLE);
                        }
                    }

                    // update kill list count.
                    if (response.has("killListCount")) {
                        int killListCount = response.path("killListCount").getIntValue();

                        LDTextView killListCountTxt = (LDTextView) findViewById(R.id.tab_guild_kill_list_update);
                        // Works the same as the message board badge: 0 hides it and any other
                        // number is displayed.
                        if (killListCount != 0) {
                            killListCountTxt.setText(String.valueOf(killListCount));
                            killListCountTxt.setVisibility(View.VISIBLE);
                        } else {
                            killListCountTxt.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Dispatches on the reply's action name and casts mCurrentFragment to the
                    // matching fragment type. Any other action name, such as a settings change
                    // reply, only updates the badges before the chain continues.
                    String action_name = response.path("action_name").getTextValue();
                    if (action_name.equals("myGuild")) {
                        updateIndex(response);
                    } else if (action_name.equals("getPostList")) {
                        ((LDFragmentGuildMessageBoard) mCurrentFragment).displayComment(response, false);
                    } else if (action_name.equals("list")) {
                        ((LDFragmentKillList) mCurrentFragment).showKillList(response);
                    } else if (action_name.equals("index")) {
                        ((LDFragmentGuildItem) mCurrentFragment).showGuildItemList(response);
                    }

                    // Sends the follow-up request through the single-request form, so the chain is
                    // at most two steps and the loading flag is cleared when the second one
                    // finishes.
                    if (secondRequest != null) {
                        sendGuildApiRequestTask(secondRequest);
                    } else {
                        isTabLoading = false;
                    }
                }

                @Override
                public void onError(VolleyError error, JsonNode response, String errorUrl) {
                    // On failure this shows the standard error dialog, unlocks the tabs and
                    // abandons any pending second request.
                    showDefaultErrorDialog(LDTabGuild.this, response, errorUrl);
                    isTabLoading = false;
                }
            });
        }
    }

    /**
     * A request that never touches isTabLoading. The reply is dispatched by action name:
     * "preserve" refreshes the guild header, "deletePost" shows a confirmation whose button
     * returns as FOURTH and triggers a reload, and "leave" goes to processLeaveGuild.
     */
    final void sendSingleApiRequestTask(String module, String action, List param) {
        RequestManager.sendApiRequest(module, action, param, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode response) {
                String action_name = response.path("action_name").getTextValue();
                if (action_name.equals("preserve")) {
                    updateGuild(response.path("guild"));
                } else if (action_name.equals("deletePost")) {
                    new LDThemedDialog(LDTabGuild.this).showSingleButtonMessage(
                            R.string.lds_char_populargacha_complete_000, R.string.lds_char_guild_message_deletepost_success, 0, false,
                            dialogCallback, RequestCode.FOURTH.ordinal());
                } else if (action_name.equals("leave")) {
                    processLeaveGuild(response);
                }
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String errorUrl) {
                // Currently unused

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ITEM_USE:
                // Only a result code of 100 forwards the returned data to the item fragment. In
                // both cases REFRESH becomes false, so the resume that follows does not reload
                // over the fragment's state.
                if (resultCode == 100) {
                    ((LDFragmentGuildItem) mCurrentFragment).useItem(LDTabGuild.this, data);
                }
                REFRESH = false;
                break;
            case REQUEST_RELOAD_ITEM: {
                // Forces a reload on the next resume, overriding any false value set earlier.
                REFRESH = true;
            }
                break;
        }
    }

    /**
     * Update the guild top page with the response.
     * 
     * @param response
     *            : the response.
     */
    final void updateIndex(JsonNode response) {
        updateGuild(response.path("guild"));
        // Read after updateGuild, so guildId is updated only after the header has been filled from
        // the same reply.
        guildId = response.path("guild").path("id").getIntValue();

        JsonNode eventArray = response.path("eventBannerInfo2");
        // A missing field, a JSON null or an empty array all hide the event block; only a
        // non-empty array builds the banner pager.
        if (eventArray != null && !eventArray.isNull() && !eventArray.isMissingNode()) {
            if (eventArray.size() > 0) {
                findViewById(R.id.tab_guild_event_align).setVisibility(View.VISIBLE);
                updateEvents(eventArray);
            } else {
                findViewById(R.id.tab_guild_event_align).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.tab_guild_event_align).setVisibility(View.GONE);
        }

        JsonNode campaignArray = response.path("campaignArray");
        // Works the same for campaigns: only a non-empty "campaignArray" shows the block and
        // builds its pager.
        if (campaignArray != null && !campaignArray.isNull() && !campaignArray.isMissingNode()) {
            if (campaignArray.size() > 0) {
                findViewById(R.id.lds_guild_campaign_align).setVisibility(View.VISIBLE);
                updateCampaigns(campaignArray);
            } else {
                findViewById(R.id.lds_guild_campaign_align).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.lds_guild_campaign_align).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the guild top header from a guild JSON object. It is called from updateIndex and for
     * "preserve" replies. Because it casts mCurrentFragment to the guild top fragment near the
     * end, it expects that tab to be showing.
     */
    final void updateGuild(JsonNode guild) {

        // Runs first because it inflates the leader or normal action buttons and the boss button
        // stub that later steps and the click listener rely on.
        updateMemberType(guild);

        findViewById(R.id.guild_grade_image).setVisibility(View.VISIBLE);
        findViewById(R.id.lds_top_guild_soubi_icon).setVisibility(View.VISIBLE);

        // asInt yields 0 when "grade_number" is missing.
        LDGuildColosseumUtils.setGradeNumber(this, guild.path("grade_number").asInt());
        // The effect is captured as final for the click listener below and sent as an intent
        // extra, so it must be Parcelable or Serializable for putExtra to accept it.
        final GradeEffect effect = new GradeEffect(guild.path("active_guild_grade_effect"));

        findViewById(R.id.guild_grade_image).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent activity = new Intent(getApplicationContext(), LDPopGradeEffectDetails.class);
                activity.putExtra("grade", effect);
                startActivityTranslucent(activity);
                // Returning from the grade details pop-up should not reload the page.
                REFRESH = false;
            }
        });

        ((TextView) findViewById(R.id.tab_guild_guild_name)).setText(guild.path("name").getTextValue());
        ((TextView) findViewById(R.id.tab_guild_level)).setText(LDUtilities.formatNumThousands(guild.path("level").getIntValue()));
        ((TextView) findViewById(R.id.tab_guild_need_point_to_next)).setText(LDUtilities.formatNumThousands(Integer.parseInt(guild
                .path("needPoint2NextLevel").getTextValue())));
        ((TextView) findViewById(R.id.tab_guild_attack)).setText("+" + LDUtilities.formatNumThousands(guild.path("totalAttack").getIntValue()));
        ((TextView) findViewById(R.id.tab_guild_defence)).setText("+" + LDUtilities.formatNumThousands(guild.path("totalDefence").getIntValue()));
        ((TextView) findViewById(R.id.tab_guild_killcount)).setText(LDUtilities.formatNumThousands(guild.path("killCount").getIntValue()));
        ((TextView) findViewById(R.id.tab_guild_dethcount)).setText(LDUtilities.formatNumThousands(guild.path("deathCount").getIntValue()));
        ((TextView) findViewById(R.id.tab_guild_ratio)).setText(guild.path("killDeatheathRatio").getTextValue());
        ((TextView) findViewById(R.id.tab_guild_guild_crystal_count)).setText(getString(R.string.lds_char_guild_crystal_num,
                guild.path("guild_crystal_count").getIntValue(), guild.path("guild_crystal_max").getIntValue()));
        ((TextView) findViewById(R.id.tab_guild_guild_member_count)).setText(LDUtilities.formatNumThousands(guild.path("member_count").getIntValue())
                + "/" + LDUtilities.formatNumThousands(guild.path("max_member_count").getIntValue()));
        ((TextView) findViewById(R.id.tab_guild_comment)).setText(guild.path("masterComment").getTextValue());

        // "rankNum" arrives as text. A numeric value such as "1234" is formatted with thousands
        // separators, while any text that parseInt rejects is shown unchanged.
        try {
            ((TextView) findViewById(R.id.tab_guild_battle_rank)).setText(LDUtilities.formatNumThousands(Integer.parseInt(guild.path("rankNum")
                    .getTextValue())));
        } catch (NumberFormatException e) {
            ((TextView) findViewById(R.id.tab_guild_battle_rank)).setText(guild.path("rankNum").getTextValue());
        }

        ((ProgressBar) findViewById(R.id.tab_guild_castle_progress)).setProgress((int) (guild.path("achievement2NextLevel").getDoubleValue() * 100));
        // The castle image is loaded only when the layout uses a network image view. The progress
        // bars around it take a fraction scaled by 100 and truncated, so 0.456 becomes 45.
        if (findViewById(R.id.tab_guild_castle_image) instanceof LDNetworkImageView) {
            ((LDNetworkImageView) findViewById(R.id.tab_guild_castle_image)).setImageUrl(guild.path("castleImage").getTextValue());
        }
        ((ProgressBar) findViewById(R.id.tab_guild_item_gauge)).setProgress((int) (guild.path("achievement2NextEmblem").getDoubleValue() * 100));

        // The auto-join button's selected state mirrors "is_tutorial_user"; the click listener
        // toggles from this state.
        findViewById(R.id.tab_guild_auto_join).setSelected(guild.path("is_tutorial_user").getBooleanValue());

        // Shows the active guild item effect when the key is present, and otherwise tells the
        // fragment that no item is active.
        if (guild.has("active_guild_item_effect")) {
            ((LDFragmentGuildTop) mCurrentFragment).showActiveGuildItem(guild.path("active_guild_item_effect"));
        } else {
            ((LDFragmentGuildTop) mCurrentFragment).showNoActiveGuildItem();
        }

        // Shows the merits guide only for a guild with a single member, only when the setting
        // allows it, and only once per activity instance. REFRESH is cleared so that closing the
        // guide does not trigger a reload.
        if (guild.path("member_count").getIntValue() == 1 && MainSettingDAO.isShowGuildGuide() && !guildMeritShown) {
            guildMeritShown = true;
            REFRESH = false;
            startActivityTranslucent(new Intent(getApplicationContext(), LDPopGuildMeritsGuide.class));
        }
    }

    /**
     * Leadership is checked against the local user: the leader by comparing "master_person_id"
     * with LDUser.ID, and the sub-leader by LDUser.POSITION_ID rather than by guild data. Both
     * roles get the leader buttons, comment editing, auto-join and request handling, but only the
     * leader gets name change.
     */
    private void updateMemberType(JsonNode guild) {
        isLeader = guild.path("master_person_id").getIntValue() == LDUser.ID;
        isSubLeader = LDUser.POSITION_ID == API_SUBLEADER_POSITION;

        ViewGroup leaderActions = (ViewGroup) findViewById(R.id.tab_guild_leader_action);
        // Clearing the container before inflating stops each reload from stacking another set of
        // action buttons.
        leaderActions.removeAllViews();
        if (isLeader || isSubLeader) {
            getLayoutInflater().inflate(R.layout.tab_guild_leader_action_buttons, leaderActions, true);
            findViewById(R.id.tab_guild_account_leader_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_guild_sub_leader_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_guild_sub_leader_menu).setOnClickListener(clickListener);
            findViewById(R.id.tab_guild_comment).setClickable(true);
            findViewById(R.id.tab_guild_comment).setOnClickListener(clickListener);
            findViewById(R.id.tab_guild_auto_join).setOnClickListener(clickListener);
            findViewById(R.id.tab_guild_recept).setOnClickListener(clickListener);
        } else {
            getLayoutInflater().inflate(R.layout.tab_guild_normal_action_buttons, leaderActions, true);
            findViewById(R.id.tab_guild_account_leader_menu).setVisibility(View.GONE);
            findViewById(R.id.tab_guild_sub_leader_menu).setVisibility(View.GONE);
            findViewById(R.id.tab_guild_comment).setClickable(false);
        }

        // Chooses which boss button stub to inflate from "is_guild_boss_enable"; asBoolean gives
        // false when the field is missing.
        if (guild.path("is_guild_boss_enable").asBoolean()) {
            ((ViewStub) findViewById(R.id.tab_guild_boss_button)).inflate();
            findViewById(R.id.tab_guild_boss).setOnClickListener(clickListener);
        } else {
            ((ViewStub) findViewById(R.id.tab_guild_boss_off_button)).inflate();
        }

        // Only the guild master can rename the guild; sub-leaders never see this button.
        if (isLeader) {
            findViewById(R.id.tab_guild_name_change).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_guild_name_change).setOnClickListener(clickListener);
        } else {
            findViewById(R.id.tab_guild_name_change).setVisibility(View.GONE);
        }

        // With fewer than 2 members, for example a count of 1, the leave option is hidden and its
        // listener is cleared.
        hasMembers = (guild.path("member_count").getIntValue() < 2) ? false : true;
        if (hasMembers) {
            findViewById(R.id.tab_guild_leave_frame).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_guild_leave_layout).setOnClickListener(clickListener);

        } else {
            findViewById(R.id.tab_guild_leave_frame).setVisibility(View.GONE);
            findViewById(R.id.tab_guild_leave_layout).setOnClickListener(null);
        }
        // These buttons are connected for every member, whatever their role.
        findViewById(R.id.tab_guild_member_invite).setOnClickListener(clickListener);
        findViewById(R.id.tab_guild_member_request).setOnClickListener(clickListener);
        findViewById(R.id.tab_guild_player_guild_recruit).setOnClickListener(clickListener);
        findViewById(R.id.tab_guild_collection).setOnClickListener(clickListener);
        findViewById(R.id.tab_guild_battle).setOnClickListener(clickListener);
        findViewById(R.id.tab_guild_qa).setOnClickListener(clickListener);
        findViewById(R.id.tab_guild_mission_list).setOnClickListener(clickListener);
    }

    /**
     * Display the events on the guild top page.
     * 
     * @param eventArray
     *            the array of events when response from server.
     */
    private void updateEvents(JsonNode eventArray) {
        // The previous banner fragments are removed at once and the list is emptied, so the new
        // adapter holds only this reply's banners.
        LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
        eventFragments.clear();

        // The pager lives inside the current fragment's view, so this relies on clickTab having
        // attached the guild top fragment synchronously.
        final ViewPager pager = (ViewPager) mCurrentFragment.getView().findViewById(R.id.event_pager);
        // The banner count is captured for setViewPagerSize and for the wraparound modulo in the
        // indicator click handler.
        final int viewPagerSize = eventArray.size();
        if (eventArray.size() > 0) {
            final Iterator<JsonNode> elements = eventArray.getElements();
            while (elements.hasNext()) {
                JsonNode curr = elements.next();
                // When a banner with a time limit reports that it has finished, the current tab is
                // reloaded so expired events disappear.
                LDEventFragment frag = LDEventFragment.instantiate(this, LDEventFragment.class.getName(), curr, new EventCallback() {
                    @Override
                    public void onFinish(LDEventFragment frag) {
                        if (frag.isHasTime()) {
                            sendGuildApiRequestTask();
                        }
                    }
                });

                eventFragments.add(frag);
            }
            pager.setVisibility(View.VISIBLE);
            LDEventAdapter adapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);
            // If setAdapter throws, the method returns before starting the auto-slide or building
            // the indicators.
            try {
                pager.setAdapter(adapter);
            } catch (IllegalStateException ex) {
                ex.getMessage();
                return;
            }

            // An existing slider is reused on a reload within the same tab; after a tab switch it
            // was set to null, so a new one is built for the new pager.
            if (autoEventPager == null) {
                autoEventPager = new LDAutoSlideViewPager(pager);
            }
            autoEventPager.setViewPagerSize(viewPagerSize);
            autoEventPager.start();

            final ViewGroup group = (ViewGroup) findViewById(R.id.event_banner_indicator_frame);

            // Indicator dots appear only for two or more banners, one dot per banner with the
            // first one selected.
            if (eventArray.size() > 1) {
                group.setVisibility(View.VISIBLE);

                group.removeAllViews();
                for (int i = 0; i < eventArray.size(); ++i) {
                    View btn = getLayoutInflater().inflate(R.layout.inflate_guild_indicator_button, null);
                    group.addView(btn);
                }
                group.getChildAt(0).setSelected(true);

                pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                        for (int i = 0; i < group.getChildCount(); ++i) {
                            group.getChildAt(i).setSelected(false);
                        }
                        group.getChildAt(position).setSelected(true);
                        autoEventPager.start();
                    }
                    
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // These changes are applied only when the pager was not moved by the
                        // auto-slide: a user drag stops the slider, and any other state starts it
                        // again.
                        if (!autoEventPager.isPaging()) {
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                autoEventPager.stop();
                            } else {
                                autoEventPager.start();
                            }
                        }
                    }
                });

                // Tapping the dot strip advances to the next banner with wraparound. For example,
                // with 3 banners and dot 2 selected, dot 0 becomes selected and the pager moves to
                // item 0.
                group.setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View view) {
                        for (int i = 0; i < group.getChildCount(); ++i) {
                            if (!group.getChildAt(i).isSelected()) {
                                continue;
                            }
                            group.getChildAt(i).setSelected(false);
                            group.getChildAt((i + 1) % viewPagerSize).setSelected(true);
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % viewPagerSize);
                            break;
                        }
                    }
                });

                pager.setCurrentItem(pager.getCurrentItem());
            } else {
                group.setVisibility(View.GONE);
            }

        } else {
            // updateIndex calls this only for non-empty arrays, so this branch runs only if the
            // method is called from elsewhere.
            pager.setVisibility(View.GONE);
        }
    }

    private void updateCampaigns(JsonNode campaignArray) {
        // Uses the same rebuild steps as updateEvents: remove the old campaign fragments at once,
        // then clear the list.
        LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), campaignFragments);
        campaignFragments.clear();

        final View campaignContainer = findViewById(R.id.lds_guild_campaign_container);
        // This also needs the guild top fragment's view to be attached, since the campaign pager
        // lives inside it.
        final ViewPager pager = (ViewPager) mCurrentFragment.getView().findViewById(R.id.campaign_pager);

        final int viewPagerSize = campaignArray.size();

        if (campaignArray.size() > 0) {
            final Iterator<JsonNode> elements = campaignArray.getElements();
            while (elements.hasNext()) {
                JsonNode curr = elements.next();
                LDCampaignFragment frag = LDCampaignFragment.instantiateWithClickCallback(this, LDCampaignFragment.class.getName(), curr,
                        new CampaignCallback() {

                            @Override
                            public void onFinish(LDCampaignFragment frag) {

                            }
                        }, new ClickCallback() {

                            // A click whose intent carries the transfer page id of the KLab ID
                            // page starts a KLab ID index request. A missing extra defaults to
                            // Integer.MIN_VALUE and so cannot match.
                            @Override
                            public void onCampaignClicked(Intent data) {
                                if (data.hasExtra("transferPageId")
                                        && data.getIntExtra("transferPageId", Integer.MIN_VALUE) == TransferPage.KLAB_ID_TRANSFER_PAGE
                                                .getTransferId()) {
                                    klabIdAPIs.indexRequest();
                                }
                            }
                        });
                campaignFragments.add(frag);
            }
            // The outer container and the pager are both shown here and both hidden in the empty
            // branch.
            campaignContainer.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            LDCampaignAdapter adapter = new LDCampaignAdapter(getSupportFragmentManager(), campaignFragments);

            try {
                // If setAdapter throws, the method returns before the slider and indicators are
                // set up.
                pager.setAdapter(adapter);
            } catch (IllegalStateException ex) {
                ex.getMessage();
                return;
            }

            // Reused within a tab and rebuilt after clickTab sets it to null, as with the event
            // slider.
            if (autoCampaignPager == null) {
                autoCampaignPager = new LDAutoSlideViewPager(pager);
            }
            autoCampaignPager.setViewPagerSize(viewPagerSize);
            autoCampaignPager.start();

            final ViewGroup group = (ViewGroup) findViewById(R.id.lds_guild_campaign_indicator_frame);
            // Works like the event dots: only two or more campaigns get indicators, and the first
            // one starts selected.
            if (campaignArray.size() > 1) {
                group.setVisibility(View.VISIBLE);

                group.removeAllViews();
                for (int i = 0; i < campaignArray.size(); ++i) {
                    View btn = getLayoutInflater().inflate(R.layout.inflate_guild_indicator_button, null);
                    group.addView(btn);
                }
                group.getChildAt(0).setSelected(true);

                pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        for (int i = 0; i < group.getChildCount(); ++i) {
                            group.getChildAt(i).setSelected(false);
                        }
                        group.getChildAt(position).setSelected(true);
                        autoCampaignPager.start();
                    }
                    
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // A user drag pauses campaign auto-sliding; any other scroll state resumes
                        // it unless the slider is in the middle of paging.
                        if (!autoCampaignPager.isPaging()) {
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                autoCampaignPager.stop();
                            } else {
                                autoCampaignPager.start();
                            }
                        }
                    }
                });

                // A tap steps to the next campaign with wraparound; with 2 campaigns it toggles
                // between items 0 and 1.
                group.setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View view) {
                        for (int i = 0; i < group.getChildCount(); ++i) {
                            if (!group.getChildAt(i).isSelected()) {
                                continue;
                            }
                            group.getChildAt(i).setSelected(false);
                            group.getChildAt((i + 1) % viewPagerSize).setSelected(true);
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % viewPagerSize);
                            break;
                        }
                    }
                });

                pager.setCurrentItem(pager.getCurrentItem());
            } else {
                group.setVisibility(View.GONE);
            }

        } else {
            campaignContainer.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the edit dialog. RequestCode.FIRST edits the guild name with the 32-character limit,
     * and any other code, in practice SECOND, edits the comment with the 40-character limit. The
     * result returns to dialogCallback with the same request code.
     */
    final void changeGuildInfo(int requestCode) {

        CharSequence tempText;

        tempText = ((TextView) findViewById(requestCode == RequestCode.FIRST.ordinal() ? R.id.tab_guild_guild_name : R.id.tab_guild_comment)).getText();

        final int guildSettingLength = requestCode == RequestCode.FIRST.ordinal() ? GUILD_NAME_LENGTH : GUILD_COMMENT_LENGTH;
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.tab_guild_change_info_fragment, null);

        final LDAlertDialog dialog = new LDAlertDialog();
        EditText editText = (EditText) layout.findViewById(R.id.tab_guild_change_info_edit_text);
        final TextView counter = (TextView) layout.findViewById(R.id.tab_guild_change_info_count);

        // The counter shows the characters remaining: limit minus current length, so a
        // 10-character name shows 22.
        counter.setText(String.valueOf(guildSettingLength - tempText.length()));
        editText.setText(tempText);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(guildSettingLength)});
        editText.addTextChangedListener(new DialogTextWatcher(dialog, new TextWatcherCallback() {
            @Override
            public void onChange(CharSequence s) {
                dialog.setResultData("text", s);
                // Each edit stores the text as the dialog result, disables the confirm button when
                // the text is empty and updates the remaining count.
                dialog.setEnabled(s.length() >= 1);
                counter.setText(String.valueOf(guildSettingLength - s.length()));
            }
        }));
        // Sets the initial result so that confirming without any edit still submits the existing
        // text.
        dialog.setResultData("text", editText.getText());

        if (requestCode == RequestCode.SECOND.ordinal()) {
            // The comment editor gets at least 5 lines, while the name editor keeps the layout's
            // default height.
            editText.setMinLines(5);
        }

        dialog.showLayoutDialog(this, requestCode == RequestCode.FIRST.ordinal() ? R.string.lds_char_guild_name_change
                : R.string.lds_char_guild_name_add_comment, layout, 0, R.string.lds_char_guild_immediate_preserve, dialogCallback, requestCode);
    }

    /**
     * Updates the button's selected state before the server replies. It then sends
     * "isTutorialUser" as "1" or "0" and reloads the selected tab as the second step of the chain.
     */
    final void changeAutoAccept(boolean accept) {

        findViewById(R.id.tab_guild_auto_join).setSelected(accept);
        final String autoacceptLevel = accept ? "1" : "0";
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("isTutorialUser", autoacceptLevel));
        sendGuildApiRequestTaskSequencially(new Request("guild", "changeSetting", param), getRequestOnSelectedTab());

    }

    /**
     * Acts only on RESULT_OK, so cancelling any of these dialogs does nothing.
     */
    LDAlertDialog.DialogCallback dialogCallback = new LDAlertDialog.DialogCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int resultCode, int requestCode, HashMap data) {
            // Turns the integer request code back into the RequestCode enum that the switch below
            // uses.
            RequestCode requestCodes = RequestCode.getRequestCode(requestCode);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCodes) {
                    // Name change: the setting is sent and then the selected tab is reloaded, so
                    // the header shows the new name.
                    case FIRST: {
                        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                        param.add(new BasicNameValuePair("name", data.get("text").toString()));
                        sendGuildApiRequestTaskSequencially(new Request("guild", "changeSetting", param), getRequestOnSelectedTab());
                    }
                        break;
                    // Comment save: "preserve" has no branch in the chained response handler, so
                    // the new comment appears through the reload chained after it.
                    case SECOND: {
                        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                        param.add(new BasicNameValuePair("comment", data.get("text").toString()));
                        sendGuildApiRequestTaskSequencially(new Request("guild", "preserve", param), getRequestOnSelectedTab());
                    }
                        break;
                    // Deletes the post whose id the dialog stored under "messageId"; its reply
                    // shows a confirmation that returns here as FOURTH.
                    case THIRD:
                        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                        param.add(new BasicNameValuePair("message_id", data.get("messageId").toString()));
                        sendSingleApiRequestTask("guild", "deletePost", param);
                        break;
                    // Acknowledging the delete confirmation reloads the selected tab.
                    case FOURTH:
                        sendGuildApiRequestTask();
                        break;
                    // Confirmed leaving; the reply goes to processLeaveGuild.
                    case FIFTH:
                        sendSingleApiRequestTask("guild", "leave", null);
                        break;
                }
            }
        }
    };

    /**
     * Shared click handler for the guild top buttons. Most buttons open a guild sub-screen, while
     * auto-join, rename, comment and leave act here.
     */
    private OnControlledClickListener clickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {

            switch (v.getId()) {
                case R.id.tab_guild_boss:
                    startActivity(new Intent(getApplicationContext(), LDTabGuildBossList.class));
                    break;
                case R.id.tab_guild_mission_list:
                    startActivity(new Intent(getApplicationContext(), LDTabTopGuildMission.class));
                    break;
                case R.id.tab_guild_player_guild_recruit:
                    startActivity(new Intent(getApplicationContext(), LDTabGuildRecruit.class));
                    break;
                case R.id.tab_guild_member_invite:
                    startActivity(new Intent(getApplicationContext(), LDTabGuildInvite.class));
                    break;
                case R.id.tab_guild_member_request:
                    startActivity(new Intent(getApplicationContext(), LDTabGuildJoin.class));
                    break;
                case R.id.tab_guild_recept:
                    startActivity(new Intent(getApplicationContext(), LDTabGuildRequest.class));
                    break;
                case R.id.tab_guild_auto_join:
                    // Passes the opposite of the button's current selected state, so each tap
                    // toggles auto-join.
                    changeAutoAccept(!v.isSelected());

                    break;
                case R.id.tab_guild_name_change:
                    changeGuildInfo(RequestCode.FIRST.ordinal());

                    break;
                // The sub-leader menu and tapping the comment both open the comment editor.
                case R.id.tab_guild_sub_leader_menu:
                case R.id.tab_guild_comment:
                    changeGuildInfo(RequestCode.SECOND.ordinal());

                    break;
                case R.id.tab_guild_leave_layout:
                    // Leaving asks for confirmation first; only the confirm button sends the leave
                    // request, through the FIFTH case.
                    LDThemedDialog destroyDialog = new LDThemedDialog(LDTabGuild.this);
                    destroyDialog.showMessage(R.string.lds_char_guild_exit, R.string.lds_char_title_confirm, 0, R.string.lds_char_cancel, true,
                            dialogCallback, RequestCode.FIFTH.ordinal());
                    break;
                case R.id.tab_guild_battle:
                    startActivity(new Intent(getApplicationContext(), LDTabGuildBattle.class));
                    break;
                case R.id.tab_guild_collection:
                    startActivity(new Intent(getApplicationContext(), LDTabGuildCollection.class));
                    break;
                case R.id.tab_guild_qa:
                    startActivity(new Intent(getApplicationContext(), LDTabGuildQA.class));
            }
        }
    };

    /**
     * When "isError" is set, the server's "errorMess" text is shown in a tip dialog and nothing
     * else changes. Otherwise the active item icon flag is cleared and the selected tab is
     * reloaded.
     */
    final void processLeaveGuild(JsonNode response) {
        if (response.path("isError").getBooleanValue()) {
            new LDThemedDialog(LDTabGuild.this).showSingleButtonMessage(this.getString(R.string.lds_char_title_tip),
                    response.path("errorMess").getTextValue(), 0, true, null, 0);
        } else {
            showActiveTimer = false;
            sendGuildApiRequestTask();
        }
    }

    /**
     * Deletes a message board post directly, without the themed confirmation dialog used by
     * sendSingleApiRequestTask. On success, both the OK button and cancelling close the dialog and
     * reload the first page of comments.
     */
    public void deleteGuildMessageBoardPost(String messageId) {
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("message_id", messageId));
        RequestManager.sendApiRequest("guild", "deletePost", param, new ApiResponseHandler(this, true) {
            @Override
            public void onSuccess(final JsonNode response) {

                final LDDialog dialog = LDDialogManager.getDialog(0);
                dialog.setMessage(getResources().getString(R.string.lds_char_guild_message_deletepost_success));
                dialog.setTitle(getResources().getString(R.string.lds_char_populargacha_complete_000));
                dialog.setNeutralText(getResources().getString(R.string.lds_char_invite_dialog_button_ok));
                dialog.setDialogCallback(new LDSingleDialogCallback() {
                    @Override
                    public void onDialogClicked(String tag, Bundle data) {
                        dialog.dismiss();
                        ((LDFragmentGuildMessageBoard) mCurrentFragment).displayFirstPageComment();

                    }

                    @Override
                    public void onDialogCancelled(String tag, Bundle data) {
                        dialog.dismiss();
                        ((LDFragmentGuildMessageBoard) mCurrentFragment).displayFirstPageComment();

                    }
                }).show(getSupportFragmentManager(), "post_success_dialog");

            }

            @Override
            public void onError(VolleyError error, JsonNode response, String errorUrl) {
                String message;
                // With no error URL or no response body the dialog shows the no-internet text;
                // otherwise the error URL string itself becomes the message.
                if (errorUrl == null || response == null) {
                    message = getResources().getString(R.string.lds_char_no_internet);
                } else {
                    message = errorUrl;
                }

                // The error dialog reuses the success dialog's tag, and its cancel handler leaves
                // the dialog open.
                final LDDialog dialog = LDDialogManager.getDialog(0);
                dialog.setMessage(message);
                dialog.setTitle(getResources().getString(R.string.lds_char_populargacha_complete_000));
                dialog.setNeutralText(getResources().getString(R.string.lds_char_ok));
                dialog.setDialogCallback(new LDSingleDialogCallback() {
                    @Override
                    public void onDialogClicked(String tag, Bundle data) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogCancelled(String tag, Bundle data) {
                    }
                }).show(getSupportFragmentManager(), "post_success_dialog");
            }
        });
    }

    /** set all tabs to unselect */
    private void refreshTabs() {
        // Re-enabling and deselecting every tab lets clickTab lock and select exactly one tab.
        guildTopTab.setClickable(true);
        messageBoardTab.setClickable(true);
        killListTab.setClickable(true);
        guildItemTab.setClickable(true);

        guildTopTab.setSelected(false);
        messageBoardTab.setSelected(false);
        killListTab.setSelected(false);
        guildItemTab.setSelected(false);
    }

    @Override
    public void onAPIRequestSuccess(APIRequestType type, JsonNode response) {
        // Only the KLab ID index reply is handled; it lets klabIdAPIs choose the next screen from
        // the response.
        switch (type) {
            case API_KLAB_ID_INDEX:
                klabIdAPIs.selectScreenByResponse(response, this, false);
                break;
        }
    }

    @Override
    public void onAPIRequestError(APIRequestType type, JsonNode response, String url) {
        // Failures of any KLab ID request type show a dialog chosen from the response and URL.
        klabIdAPIs.showResultBasedErrorDialog(response, url);
    }
}

/*
 * Shows a two-tab list of event bosses, active and result, filled from a paged "boss_list" API
 * request; subclasses supply the adapters, row parsing, list updates, the battle screen and the
 * event type. Every row button goes through one shared click listener, which clears
 * isActionEnabled so later taps are ignored until a popup result in onActivityResult or a
 * reinforcement callback sets it again. An attack runs a confirmation popup, then a "battle"
 * request, then loads the boss image and background image, and starts the battle screen once both
 * image flags are set. A handler ticks once a second to refresh countdowns on the visible rows and
 * reloads the active tab when a countdown ends.
 */
package com.mellelia.lods.en.guildboss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIReinforcementFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewBossListActive;
import com.mellelia.lods.en.listview.LDListViewBossListActive.ViewHolder;
import com.mellelia.lods.en.listview.LDListViewBossListResult;
import com.mellelia.lods.en.model.ReinforcementDetailWrapper;
import com.mellelia.lods.en.raidBoss.LDBossListPagerAdapter;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossCallReinforcement;
import com.mellelia.lods.en.raidBoss.LDModalRaidBossBattle;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossSelectReinforcement;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper.DisplayType;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper.RequestSource;
import com.mellelia.lods.en.raidBoss.ReinforcementCallBack;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDProgressDialog;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Abstract base for boss list screens. It receives its own reinforcement callbacks because
 * requestSupporter passes this activity as the ReinforcementCallBack.
 */
public abstract class LDAbsBossListActivity extends LDActivityTabChild implements ReinforcementCallBack{
    // ============================================================
    // Constants:
    // ============================================================

    public static final int REQUEST_BOSS_ESCAPE = 1;
    /**
     * Request codes for startActivityForResult. onActivityResult also handles the codes
     * 101, 102, 103, 202, 30001, 30002 and 1004.
     */
    public static final int REQUEST_LAUNCH_BATTLE = 2;
    public static final int REQUEST_CONFIRM_ATTACK = 3;
    public static final int REQUEST_SHOW_ERROR = 4;

    /**
     * Values sent as the "tab" request parameter and accepted from the "boss_list_tab" intent
     * extra. Comparing currentTab with TAB_ACTIVE picks the adapter and the tab button states.
     */
    public static final String TAB_ACTIVE = "active";
    public static final String TAB_RESULT = "result";
    
    // ============================================================
    // Fields:
    // ============================================================

    LDListView mBossListView;
    /**
     * One adapter per tab, both created in onCreate and both shown in mBossListView. The active
     * adapter must be an LDListViewBossListActive, because startBossListTimer casts it to that
     * type.
     */
    LDAbsBossListAdapter mBossListActiveAdapter;
    LDAbsBossListAdapter mBossListResultAdapter;
    
    /**
     * Full "battle" response, held between requestBattle and launchBattle and passed to the battle
     * screen as a string.
     */
    JsonNode battleResponse;
    /**
     * Set by the image callbacks in loadBossImages; launchBattle goes ahead only when both are
     * true, and then resets both.
     */
    boolean isBossBgLoaded;
    boolean isBossImgLoaded;
    
    /**
     * Boss id of the confirmed attack, kept so the gold recovery paths can call requestBattle
     * again with the same boss.
     */
    String bossID = "";
    /**
     * Gate for the row buttons: the first click clears it, and the result and callback paths set
     * it again.
     */
    public boolean isActionEnabled =true;

    /**
     * currentTab is the tab most recently requested; lastSuccessTab is the last tab whose list
     * loaded, and an error restores it.
     */
    String currentTab = TAB_ACTIVE;
    String lastSuccessTab = TAB_ACTIVE;
    /**
     * mTimerHandler runs updateTimerThread on the thread that created it; mStartTime is the uptime
     * reference shared with the active adapter for countdowns.
     */
    Handler mTimerHandler;
    long mStartTime;
    
    // ============================================================
    // Callbacks:
    // ============================================================
    
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Only the visible rows are refreshed; i - firstPos turns a list position into a child
            // index, e.g. positions 5..8 map to children 0..3.
            int firstPos = mBossListView.getFirstVisiblePosition();
            int lastPos = mBossListView.getLastVisiblePosition();
            
            for (int i = firstPos; i <= lastPos; ++i) {
                AbsBossList bossListData = (AbsBossList) mBossListView.getItemAtPosition(i);
                // Assumes every visible row was built by the active adapter, since its tag is cast
                // to that adapter's ViewHolder.
                ViewHolder viewHolder = (ViewHolder) mBossListView.getChildAt(i - firstPos).getTag();
                LDBossListPagerAdapter bossListPagerAdapter = (LDBossListPagerAdapter) viewHolder.getBossListPager().getAdapter();
                // updateTime returns true when that row's countdown has run out; each row that
                // ends in a tick sends its own reload of the active tab.
                final boolean isTimeEnded = bossListPagerAdapter.updateTime(bossListData, mStartTime);
                if (isTimeEnded) {
                    getBossList(TAB_ACTIVE);
                }
            }
            // Reschedules itself, so the loop runs until stopBossListTimer removes the callback.
            mTimerHandler.postDelayed(this, 1000);
        }
    };
    
    /**
     * The view tag of each button holds the raid boss id as an Integer.
     */
    private OnControlledClickListener mClickListener = new OnControlledClickListener() {
        
        @Override
        public void onControlledClick(View v) {
            
            // The first tap clears the gate, and any tap while it is clear returns at once, so two
            // fast taps start only one flow.
            if (isActionEnabled) {
                isActionEnabled = false;
            } else {
                return;
            }
            
            final int buttonId = v.getId();
            final int raidBossId = (Integer) (v.getTag());
            
            switch (buttonId) {
                
                // The escape confirmation returns under REQUEST_BOSS_ESCAPE; on cancel, the
                // default cancel branch in onActivityResult sets the gate again.
                case R.id.bossEscape:
                    final Intent intentError = new Intent(LDAbsBossListActivity.this, LDPopConfirmation.class);
                    intentError.putExtra("bossID", String.valueOf(raidBossId));
                    intentError.putExtra("title", getString(2131493413));
                    intentError.putExtra("btnNm2", getString(2131493559));
                    intentError.putExtra("btnNm1Color", "white");
                    intentError.putExtra("isCancelBlack", true);
                    intentError.putExtra("msg", getString(2131494137));
                    startActivityForResultTranslucent(intentError, REQUEST_BOSS_ESCAPE);
                    break;
                case R.id.requestSupport:
                    requestSupporter(raidBossId);
                    break;
                    
                case R.id.EntryButton:
                    checkResult(raidBossId);
                    break;

                case R.id.bossRewards:
                case R.id.boss_list_check_rewards_btn:
                    checkReward(raidBossId);
                    break;

                case R.id.bossParticipants:
                    checkParticipant(raidBossId);
                    break;

                // The popup returns "bossID" in its result data, and onActivityResult reads it
                // under REQUEST_CONFIRM_ATTACK to call requestBattle.
                case R.id.bossAttack:
                    final Intent intentAttack = new Intent(LDAbsBossListActivity.this, LDPopConfirmation.class);
                    intentAttack.putExtra("bossID", String.valueOf(raidBossId));
                    intentAttack.putExtra("title", getString(2131493413));
                    intentAttack.putExtra("btnNm1", getString(2131493402));
                    intentAttack.putExtra("btnNm1Color", "white");
                    intentAttack.putExtra("btnNm2", getString(2131492930));
                    intentAttack.putExtra("isCancelBlack", true);
                    intentAttack.putExtra("msg", getString(2131494128));
                    startActivityForResultTranslucent(intentAttack, REQUEST_CONFIRM_ATTACK);
                    
                    break;

              default:
                  break;
            }
            
        }
    };

    // ============================================================
    // Override methods:
    // ============================================================
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(2131362307);

        
        final String retryText = getString(2131493402);
        final String cancelText = getString(2131492930);
        
        // The "4" recovery source matches the value requestBattle passes to hasRecover, so a
        // recovery that started from a battle retries that battle for bossID.
        api = new LDAPI(this);
        api.setRecoveryButtonText(retryText, cancelText);
        api.setRecoveryCallback(new LDAPI.LDRecoverViaGoldCallback() {

            @Override
            public void onRecover(String from) {
                if("4".equals(from)){
                    requestBattle(bossID);
                }else if ("1".equals(from)) {
                    api.showRecoveredPopUp();
                }
            }

        });
        
        mTimerHandler = new Handler();

        final LDButton activeTabBtn = (LDButton) findViewById(R.id.btn_boss_active);
        final LDButton resultTabBtn = (LDButton) findViewById(R.id.btn_boss_result);

        activeTabBtn.setOnClickListener(new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View v) {
                getBossList(TAB_ACTIVE);
            }
        });
        
        resultTabBtn.setOnClickListener(new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View arg0) {
                getBossList(TAB_RESULT);
            }
        });

        mBossListView = (LDListView) findViewById(R.id.lv_boss_list);
        mBossListView.setEmptyView(findViewById(R.id.tv_boss_list_empty));
        
        // Both adapters exist before onInitialize runs and before the first list request.
        mBossListResultAdapter = createBossListResultAdapter(LDAbsBossListActivity.this, mClickListener);
        mBossListActiveAdapter = createBossListActiveAdapter(LDAbsBossListActivity.this, mClickListener);

        onInitialize();

        // A missing extra or "active" loads the active tab; any other value loads the result tab.
        final String bossListTab = getIntent().getStringExtra("boss_list_tab");
        if ((bossListTab == null) || (bossListTab.equals(TAB_ACTIVE))) {
            getBossList(TAB_ACTIVE);
        } else {
            getBossList(TAB_RESULT);
        }
        
    }

    public void startBossListTimer() {
        // Removing any pending tick first keeps a single loop running when the timer is restarted.
        mTimerHandler.removeCallbacks(updateTimerThread);
        mStartTime = SystemClock.uptimeMillis();
        ((LDListViewBossListActive)mBossListActiveAdapter).setStartTime(mStartTime);
        mTimerHandler.post(updateTimerThread);
    }

    public void stopBossListTimer() {
        mTimerHandler.removeCallbacks(updateTimerThread);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // A helper was chosen, so the call-reinforcement popup opens. A missing id
                // defaults to 0 and a missing maximum defaults to 8.
                case LDAPIReinforcementFunction.REQUEST_SELECT_HELPER:
                    final ReinforcementDetailWrapper reinforcementDetailWrapper = (ReinforcementDetailWrapper) data.getSerializableExtra("helper");
                    final int raidBossDiscoverId = data.getIntExtra("raid_boss_discover_id", 0);
                    final int maxHelper = data.getIntExtra("max_helper", 8);
                    toCallHelper(raidBossDiscoverId, maxHelper, reinforcementDetailWrapper);
                    break;

                // Error popups only end the current flow, so the gate opens again.
                case REQUEST_SHOW_ERROR:
                case LDAPIReinforcementFunction.REQUEST_HELPER_FAILED:
                case LDRaidBossRewardsHelper.REQUEST_SHOW_ERROR:
                case LDAPI.REQUEST_RECOVER_GOLD_ERROR:
                case LDAPI.REQUEST_HAS_RECOVER_ERROR:
                    isActionEnabled = true;
                    break;

                // After a battle or a helper call, the gate opens and the active list is reloaded
                // to show the new state.
                case REQUEST_LAUNCH_BATTLE:
                case LDAPIReinforcementFunction.REQUEST_CALL_HELPER:
                    isActionEnabled = true;
                    getBossList(TAB_ACTIVE);
                    break;

                case REQUEST_CONFIRM_ATTACK:
                    bossID = data.getStringExtra("bossID");
                    requestBattle(bossID);
                    break;
                
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {

                // Cancelling the call popup reopens the select popup with the same helper list;
                // the gate stays cleared because the flow goes on.
                case LDAPIReinforcementFunction.REQUEST_CALL_HELPER:
                    final ReinforcementDetailWrapper rDetailWrapper = (ReinforcementDetailWrapper) data.getSerializableExtra("helper");
                    final int rbDiscoverId = data.getIntExtra("raid_boss_discover_id", 0);
                    final int maxReq = data.getIntExtra("max_helper", 8);
                    onObtainSupportList(rbDiscoverId, maxReq, rDetailWrapper.getData());

                    break;

                default:
                    isActionEnabled = true;
                    break;
            }
        } else if (resultCode == 215) {
            isActionEnabled = true;
        } else if (requestCode == LDTabBattle.REQUESTCODE_RECOVER) {
            // Result of the gold recovery dialog
            if (resultCode == 213) {
                requestBattle(bossID);
                return;
            } else if(resultCode == 401 && "4".equals(data.getStringExtra("from"))) {
                api.recoverUseGold("30",data.getIntExtra("gold", 0), data.getStringExtra("needGold"), data.getStringExtra("from"), bossID, getEventBossType().getDiscoverIdNode());
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * bossId here is the raid boss discover id and is passed on under that key.
     */
    private void toCallHelper(int bossId, int maxHelper, ReinforcementDetailWrapper helpers) {
        final Intent intent = new Intent(this, LDPopRaidBossCallReinforcement.class);
        intent.putExtra("raid_boss_discover_id", bossId);
        intent.putExtra("helper", helpers);
        intent.putExtra("max_helper", maxHelper);
        intent.putExtra("boss_type", getEventBossType());
        startActivityForResult(intent, LDAPIReinforcementFunction.REQUEST_CALL_HELPER);
    }

    // ============================================================
    // Methods:
    // ============================================================

    @Override
    protected void onDestroy() {
        // Stops the tick loop so the handler no longer runs code against this activity's list view
        // after it is destroyed.
        stopBossListTimer();
        super.onDestroy();
    }
    
    public void requestBattle(final String rbBossId) {
        final List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        // The parameter name comes from the event type, so one request serves every boss kind.
        paramsList.add(new BasicNameValuePair(getEventBossType().getDiscoverIdNode(), rbBossId));

        RequestManager.sendApiRequest(getEventBossType().getEventTypeNode(), "battle", paramsList, new ApiResponseHandler(LDAbsBossListActivity.this, true) {
    
            @Override
            public void onSuccess(JsonNode response) {
                // need vital
                if(response.has("needVital") && response.path("needVital").asBoolean()) {
                    // Not enough vitality: start recovery with source "4". The recovery callback
                    // or result code 213/401 brings the flow back to requestBattle.
                    api.hasRecover("30", "4", rbBossId, getEventBossType().getDiscoverIdNode());
                    return;
                }
                
                // Image URLs are read from init_data under the event type's module node; a missing
                // node gives empty text.
                JsonNode init_data = response.path("init_data").path(getEventBossType().getApiModuleNode());
                String bossImg = init_data.path("image").asText();
                String bossBgImg = init_data.path("background_image").asText();
                
                battleResponse = response;
                
                loadBossImages(bossImg, bossBgImg);
            }
    
            @Override
            public void onError(VolleyError volleyError, JsonNode errorResult, String checkStatus) {
                // The error popup returns under REQUEST_LAUNCH_BATTLE, so closing it opens the
                // gate and reloads the active list.
                showErrorDialogForResult(LDAbsBossListActivity.this, errorResult, checkStatus, null, REQUEST_LAUNCH_BATTLE);
            }
            
        });
    }
    
    public void getBossList(String tab) {
        // currentTab must be set before createBossListAPIListener runs, because the listener
        // captures it as its requestTab.
        currentTab = tab;
        
        final List<BasicNameValuePair> paramsList = createApiBossListParams(currentTab);

        RequestManager.sendApiRequest(getEventBossType().getEventTypeNode(), "boss_list", paramsList, createBossListAPIListener());

    }
    
    protected abstract LDListViewBossListResult createBossListResultAdapter(LDActivity mActivity, View.OnClickListener mClickListener);

    protected abstract LDListViewBossListActive createBossListActiveAdapter(LDActivity mActivity, View.OnClickListener mClickListener);

    protected abstract AbsBossList createBossListItem(JsonNode jsonNode);

    /**
     * Default parameters hold only the tab; subclasses can override this to send more.
     */
    protected List createApiBossListParams(String tab) {
        List<BasicNameValuePair> paramsList = new ArrayList();
        paramsList.add(new BasicNameValuePair("tab", tab));
        
        return paramsList;
    }
    
    /**
     * Called by each image callback, so the second image to finish starts the battle. For example,
     * the boss image arrives and sets its flag, and the call returns; then the background arrives,
     * both flags are true, and the dialog closes and the battle starts.
     */
    final void launchBattle() {

        if (isBossImgLoaded && isBossBgLoaded) {

            // Resetting both flags before launching leaves them cleared for the next attack.
            isBossBgLoaded = false;
            isBossImgLoaded = false;
            LDProgressDialog.dismissProgressDialog();
            
            LDSoundManager.playBackgroundMusic(getApplicationContext(), 2131427334, true);

            final Intent intent = new Intent(LDAbsBossListActivity.this, getModalBattleActivity());
            intent.putExtra("launch_type", LDModalRaidBossBattle.LAUNCH_BATTLE);
            intent.putExtra("init_data", battleResponse.toString());
            startActivityForResult(intent, REQUEST_LAUNCH_BATTLE);
        }
    }

    /**
     * The progress dialog shown here is dismissed only in launchBattle.
     */
    final void loadBossImages(String bossImg, String bgImg) {
        
        LDProgressDialog.showProgressDialog(this);

        // Load boss image and background image
        RequestManager.getImageLoader(LDAbsBossListActivity.this).get(bossImg, new ImageListener() {
            
            @Override
            public void onResponse(ImageContainer ic, boolean isImmediate) {
                // Volley's ImageLoader can answer first with a null bitmap while the image is
                // still loading, so only a real bitmap counts.
                if (ic.getBitmap() != null) {
                    isBossImgLoaded = true;
                    launchBattle();
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed load still counts as loaded, so the battle starts without waiting on
                // that image.
                isBossImgLoaded = true;
                volleyError.printStackTrace();
                launchBattle();
            }
        });
        
        RequestManager.getImageLoader(LDAbsBossListActivity.this).get(bgImg, new ImageListener() {
            
            @Override
            public void onResponse(ImageContainer ic, boolean isImmediate) {
                if (ic.getBitmap() != null) {
                    isBossBgLoaded = true;
                    launchBattle();
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isBossBgLoaded = true;
                volleyError.printStackTrace();
                launchBattle();
            }
        });
    }
    
    public void requestSupporter(int rbDiscoverId) {
        // The outcome comes back through onObtainSupportList, onHelperFull or onHelperCalled on
        // this activity.
        LDAPIReinforcementFunction.getReinforcementList(this, this, rbDiscoverId, getEventBossType());
    }
    
    @Override
    public void onObtainSupportList(final int rbDiscoverId, final int maxHelper, final List reinforcementList) {
        // The select popup returns under REQUEST_SELECT_HELPER with the chosen helper, id and
        // maximum, which toCallHelper passes on.
        final Intent intent = new Intent(this, LDPopRaidBossSelectReinforcement.class);
        intent.putExtra("reinforcement_max_count", maxHelper);
        intent.putExtra("raid_boss_discover_id", rbDiscoverId);
        intent.putExtra("helpers", new ReinforcementDetailWrapper(reinforcementList));
        intent.putExtra("boss_type", getEventBossType());
        startActivityForResult(intent, LDAPIReinforcementFunction.REQUEST_SELECT_HELPER);
    }

    @Override
    public void onHelperFull() {
        isActionEnabled = true;
    }

    @Override
    public void onHelperCalled(boolean isError, String errMsg) {
        // Reloads even when isError is true; errMsg is not used here.
        isActionEnabled = true;
        getBossList(TAB_ACTIVE);
    }

    private ApiResponseHandler createBossListAPIListener() {
        return new ApiResponseHandler(LDAbsBossListActivity.this, true) {

            // Tab this request was sent for. getBossList sets currentTab just before creating it.
            private final String requestTab = currentTab;

            @Override
            public void onSuccess(JsonNode response) {
                // A newer request for another tab has been sent since, so this response is stale.
                if (!requestTab.equals(currentTab)) {
                    return;
                }
                
                // Recorded only on success, so onError can fall back to this tab.
                lastSuccessTab = currentTab;
                
                setTabButtonStates(currentTab);
                
                final LDAbsBossListAdapter adapter = currentTab.equals(LDAbsBossListActivity.TAB_ACTIVE) ? mBossListActiveAdapter
                                                                                               : mBossListResultAdapter;
                
                // Page 1, or 0 when "page" is missing, replaces the list; a higher page appends,
                // so page 2 adds its bosses after those from page 1.
                final int currentPage = response.path("page").asInt();

                if (currentPage <= 1) {
                    adapter.clearItems();
                }
                
                parseBossList(response, adapter);
                
                // The subclass binds the adapter and paging state to the list view.
                updateListAdapter(currentTab, mBossListView, adapter, currentPage, response);
            }
            
            @Override
            public void onError(VolleyError volleyError, JsonNode errorResult, final String checkStatus) {
                // A stale request for another tab must not revert the tab of a newer request.
                if (!requestTab.equals(currentTab)) {
                    return;
                }
                // The failed tab is dropped and the last loaded tab becomes current again.
                currentTab = lastSuccessTab;

                onErrorUpdateList(currentTab, mBossListView, errorResult);
                showDefaultErrorDialog(LDAbsBossListActivity.this, errorResult, checkStatus);
            }
        };
    }

    protected abstract void onInitialize();
    protected abstract void onErrorUpdateList(String tab, LDListView listView, JsonNode errorResult);
    protected abstract void updateListAdapter(String tab, LDListView listView, LDAbsBossListAdapter adapter, int currentPage, JsonNode response);
    protected abstract EventBossType getEventBossType();
    
    protected void setTabButtonStates(String currentTab) {
        
        final LDButton activeTabBtn = (LDButton) findViewById(R.id.btn_boss_active);
        final LDButton resultTabBtn = (LDButton) findViewById(R.id.btn_boss_result);

        // The shown tab is selected and not clickable, so tapping it does not send another
        // request.
        if(currentTab.equals(TAB_ACTIVE)) {
            activeTabBtn.setSelected(true);
            activeTabBtn.setClickable(false);
            resultTabBtn.setSelected(false);
            resultTabBtn.setClickable(true);
        } else {
            activeTabBtn.setSelected(false);
            activeTabBtn.setClickable(true);
            resultTabBtn.setSelected(true);
            resultTabBtn.setClickable(false);
        }
        
    }

    protected void parseBossList(JsonNode response, LDAbsBossListAdapter adapter) {
        // The list node name comes from the event type; each entry is turned into a row by the
        // subclass.
        for (final JsonNode bossNode : response.get(getEventBossType().getBossListNode())) {
            final AbsBossList item = createBossListItem(bossNode);
            adapter.addItem(item);
        }
    }
    
    /**
     * The three reward checks differ only in display type and request source; groupId is the raid
     * boss id taken from the button tag.
     */
    protected void checkResult(final int groupId) {
        final LDRaidBossRewardsHelper helper = new LDRaidBossRewardsHelper(this, getEventBossType());
        helper.setDisplayType(DisplayType.REWARDS_WITH_PLAYER);
        helper.setRequestSource(RequestSource.BOSS_LIST_RESULT);
        helper.battleStatusApiRequest(groupId);
    }

    protected void checkReward(final int groupId) {
        final LDRaidBossRewardsHelper helper = new LDRaidBossRewardsHelper(this, getEventBossType());
        helper.setDisplayType(DisplayType.REWARDS);
        helper.setRequestSource(RequestSource.BOSS_LIST_ONGOING);
        helper.battleStatusApiRequest(groupId);
    }

    protected void checkParticipant(final int groupId) {
        final LDRaidBossRewardsHelper helper = new LDRaidBossRewardsHelper(this, getEventBossType());
        helper.setDisplayType(DisplayType.PLAYER);
        helper.setRequestSource(RequestSource.BOSS_LIST_ONGOING);
        helper.battleStatusApiRequest(groupId);
    }
    
    @Override
    protected void startBgm() {
        // Replaces the base screen music for this screen; launchBattle switches to battle music.
        LDSoundManager.playBackgroundMusic(getApplicationContext(), 2131427333, true);
    }
    
    protected String getCurrentTab() {
        return currentTab;
    }
    
    /**
     * Activity class started by launchBattle with the battle response.
     */
    protected abstract Class getModalBattleActivity();
    
}

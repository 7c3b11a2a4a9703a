/*
 * Drives the battle tab: it shows a grid of collection items in a list header, lists opponents
 * below it, starts battles in the mode given by the intent, and routes the results of every popup
 * it launches. onCreate reads the mode, rid, tid and opponent id from the intent and builds the
 * header and, only in normal mode, a reload footer. It then calls setOppenent, which hands the
 * views to LDAPIBattleOpponentPerCollection to fill. The chosen collection is shared through the
 * static currentTID and lastTID, the "TID", "indexTID" and "TSID" preferences, and the static flag
 * that makes onResume reload opponents. onActivityResult dispatches on the request code, and
 * several branches launch a further popup under REQUESTCODE_BATTLE_RESULT, so results can chain.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPIAddToKillListFunction;
import com.mellelia.lods.en.api.LDAPIBattleOpponentPerCollection;
import com.mellelia.lods.en.api.LDAPIBattleSettingForCollection;
import com.mellelia.lods.en.api.LDAPIChooseCollectionForBattle;
import com.mellelia.lods.en.api.LDAPIStartBattle;
import com.mellelia.lods.en.api.LDAPIStartBattleFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDImageView;
import com.mellelia.lods.en.guildcolosseum.LDPopGuildColosseumMessageBoard;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.io.IOException;
import java.util.HashMap;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Battle tab
 * 1. Show the collection items of the chosen collection series
 * 2. Show the opponents for the chosen collection
 * 3. Change the collection item
 */
public class LDTabBattle extends LDActivityTabChild {

    /**
     * Result code that onActivityResult also produces itself when a result popup returns the
     * boolean extra "BATTLE_ATTACK_AGAIN"; it replays startBattle with the stored opponent, tid,
     * index and level.
     */
    final public static int BATTLE_ATTACK_AGAIN = 10;

    /**
     * Result code from a battle result popup. In quest, kill list and other profile modes it
     * leaves the tab; in every other mode it switches to tid "0" and reloads.
     */
    final public static int BATTLE_UPDATE_COLLECTION = 11;

    public static final int BATTLE_MODE_GUILD = 7;

    /**
     * Kill list battles go through startBattleViaKillList with rid instead of the opponent id, and
     * the title image uses the kill variant.
     */
    public static final int BATTLE_MODE_KILLLIST = 1;

    /**
     * Default when the intent has no mode extra, and the only mode that gets the reload footer.
     */
    public static final int BATTLE_MODE_NORMAL = 6;

    /**
     * Battles against an opponent more than 10 levels below the user first open a confirmation
     * popup.
     */
    public static final int BATTLE_MODE_OTHER_PROFILE = 5;

    public static final int BATTLE_MODE_QUEST = 4;

    public static final int BATTLE_MODE_REVENGE = 3;

    /**
     * Extra keys read in onCreate and passed on to the collection chooser.
     */
    public static final String INTENT_EXTRA_BATTLE_MODE = "battleMode";

    public static final String INTENT_EXTRA_OPPONENT_ID = "opponentId";

    public static final String INTENT_EXTRA_RID = "rid";

    public static final String INTENT_EXTRA_TID = "tid";

    /**
     * Request code for the collection chooser; its results RESULTCODE_BATTLE_FOR_COIN and
     * RESULTCODE_CHANGED_TID are handled in onActivityResult.
     */
    public static final int REQUESTCODE = 0;

    /**
     * Chooser result for the coin battle; its value is also stored as the "indexTID" preference.
     */
    public static final int RESULTCODE_BATTLE_FOR_COIN = -1001;

    /**
     * Request code for the result popups; their results are routed again through onActivityResult,
     * so one popup can open the next.
     */
    public static final int REQUESTCODE_BATTLE_RESULT = 2;

    public static final int REQUESTCODE_COMPLETED_COLLECTION = 3;

    /**
     * Results that arrive under this code are read as battle outcomes (the
     * LDAPIStartBattleFunction.BATTLE_RESULT_* codes) and each opens the matching result popup.
     */
    public static final int REQUESTCODE_LEVEL_UP = 1;

    /**
     * Results under this code show the recovery confirmation only for RESULTCODE_RECOVERED when
     * the "from" extra is not "1".
     */
    public static final int REQUESTCODE_RECOVER = 1004;

    /**
     * The result popup asks to add the opponent to the kill list; the "result" extra is parsed as
     * JSON and handed to LDAPIAddToKillListFunction.
     */
    public static final int RESULTCODE_ADD_TO_KILLIST = 5;

    public static final int RESULTCODE_CHANGED_TID = 1000;

    public static final int RESULTCODE_RECOVERED = 1005;

    /**
     * For this code and RESULTCODE_ROB_WARNING, the Intent that the popup returns is itself
     * launched as the next popup.
     */
    public static final int RESULTCODE_ROB = 1007;

    public static final int RESULTCODE_ROB_WARNING = 1006;

    /**
     * Static, so it is shared with other classes. It is set when a lost battle carries a
     * "KillMark" extra, and cleared in onCreate and on most result paths other than attack again.
     */
    public static boolean mark;

    public static boolean isFromTop = true;

    /**
     * When true at onResume, it is cleared and the opponents are reloaded, with lastTID restored
     * first if it is set.
     */
    public static boolean flag = false;

    /**
     * One of the BATTLE_MODE_* values; it is assigned only in onCreate, so it stays fixed for this
     * instance.
     */
    int BATTLE_MODE;

    // used to receive the TID of the collection choose to battle
    String tid;

    /**
     * Opponent id used for kill list battles in place of the opponent id.
     */
    private String rid;

    /**
     * Holds the collection grid, the change button, the title, the loading indicator and the
     * message. The coin and limit views toggle these children.
     */
    private View headerView;

    /**
     * Stays null outside normal mode but is still passed to setTreasureAndOpponent.
     */
    private View footerView;

    private GridView gridView;

    private ListView listView;

    /**
     * Static, so it outlives this activity; once set, it overrides the intent tid in later
     * onCreate calls. The coin battle, the limit screen and BATTLE_UPDATE_COLLECTION set it to
     * "0".
     */
    public static String currentTID;

    /**
     * Read in onResume when flag is set, to restore tid and the "TID" preference before the
     * reload.
     */
    public static String lastTID = null;

    /**
     * Last index given to startBattle, kept so attack again can replay the same battle.
     */
    private int index;

    public final static int LEVELUP = 1;

    /**
     * Opponent level from the last startBattle, reused by attack again and in the level gap check.
     */
    private int level;

    /**
     * True while the level gap confirmation is open, so the next startBattle call goes straight to
     * the battle. A cancelled result clears it, so the next battle asks again.
     */
    private boolean isDivineJudgement;

    /**
     * Starts as the intent extra, then is replaced by the pid of each startBattle; it is also sent
     * to the collection chooser.
     */
    String opponentId;

    /**
     * Used as both a request code and a result code: the tab closes only when both match.
     */
    public static final int RESULTCODE_CLOSE_PAGE = 999;

    // collection title, restored when leaving the battle for coin
    private String collectionSeriesName;

    /**
     * Order matters: the static mark and flag are reset before the views are built, and
     * setOppenent runs last because it needs the list, grid, header and footer to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_activity_tab_common_container);

        // init
        // resets mark to its initial state
        LDTabBattle.mark = false;

        // resets flag to its initial state
        LDTabBattle.flag = false;

        // battle mode
        BATTLE_MODE = getIntent().getIntExtra(INTENT_EXTRA_BATTLE_MODE,
                BATTLE_MODE_NORMAL);

        // RID of the kill list opponent
        rid = getIntent().getStringExtra(INTENT_EXTRA_RID);

        // TID of the collection
        tid = getIntent().getStringExtra(INTENT_EXTRA_TID);
        // if a collection was already selected, replace the tid with the
        // current selected tid
        if (currentTID == null) {
            // On the first instance currentTID is still null, so the intent tid becomes current.
            // Later instances ignore the intent tid and keep the collection chosen earlier.
            currentTID = tid;
        } else {
            tid = currentTID;
        }
        LDTabBattle.isFromTop = true;

        opponentId = getIntent().getStringExtra(INTENT_EXTRA_OPPONENT_ID);

        listView = (ListView) findViewById(R.id.container);

        View titleInfo = findViewById(R.id.title_info);

        // Tapping the title info opens the guild colosseum message board.
        titleInfo.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View view) {
                Intent i = new Intent(LDTabBattle.this,
                        LDPopGuildColosseumMessageBoard.class);
                startActivity(i);
            }

        });

        LayoutInflater mInflater = getLayoutInflater();
        // The header is inflated without a parent and added as a list header, so the collection
        // grid scrolls together with the opponent rows.
        headerView = mInflater.inflate(
                R.layout.ld_element_battle_collection_list_item_child, null);
        listView.addHeaderView(headerView);
        gridView = (GridView) headerView.findViewById(R.id.gridView);

        // set the battle mode
        if (BATTLE_MODE == BATTLE_MODE_NORMAL) {
            // show the reload opponents button only in the normal battle mode


            footerView = mInflater.inflate(
                    R.layout.ld_element_battle_collection_list_footer, null);

            ((KCSSelectorButton) footerView.findViewById(R.id.reloadOpponenet))
                    .setText(LDGlobals.getResources().getString(R.string.players_drop_rate_look_down_list));
            // listen for refresh list button
            ((KCSSelectorButton) footerView.findViewById(R.id.reloadOpponenet))
                    .setOnClickListener(new OnControlledClickListener() {
                        @Override
                        public void onControlledClick(View v) {

                            // Reads the tid from the "TID" preference rather than the field.
                            // onActivityResult, startBattleForCoin, showLimit and onResume keep
                            // that preference in step with the chosen collection.
                            tid = LDSharedPref.getStringSharedPref(
                                    LDTabBattle.this,
                                    "TID");

                            LDAPIBattleOpponentPerCollection
                                    .setOpponentsPerCollection(
                                            LDTabBattle.this, tid);
                        }
                    });

            // Added only in normal mode, so other modes show no reload button.
            listView.addFooterView(footerView);
        }

        // listen for the change collection button
        headerView.findViewById(R.id.change).setOnClickListener(
                new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View view) {

                        // start collection choosing activity as a modal
                        Intent i = new Intent(getApplicationContext(),
                                LDModalBattleCollections.class);

                        // send current battle mode
                        i.putExtra(INTENT_EXTRA_BATTLE_MODE, BATTLE_MODE);

                        // send current collection TID
                        if (currentTID != null) {

                            // The extra is put only when a value exists, so the chooser otherwise
                            // gets no key at all.
                            i.putExtra(INTENT_EXTRA_TID, currentTID);
                        }

                        // send the opponent ID for the profile selection
                        if (opponentId != null) {

                            i.putExtra(INTENT_EXTRA_OPPONENT_ID, opponentId);
                        }

                        // The chosen collection comes back under REQUESTCODE in onActivityResult.
                        startActivityForResult(i, REQUESTCODE);

                    }
                });

        // check battle mode
        ((LDImageView) findViewById(R.id.title_text_image))
        		.setImageResource(BATTLE_MODE == BATTLE_MODE_KILLLIST ? R.drawable.glw_battle_collection_title_kill
                        : R.drawable.glw_battle_collection_title_normal);

        // First load of the treasure grid and the opponent list for the current tid and mode.
        setOppenent();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // getCount includes the header and footer and every adapter row, but getChildAt indexes
        // only the children on screen. Positions past the visible ones return null and are
        // skipped.
        int listChilds = listView.getCount();

        // reactivate the user side option page
        for (int i = 0; i < listChilds; i++) {
            View child = listView.getChildAt(i);
            if (child != null) {
                child = child.findViewById(R.id.icon_set_no_icon);
                if (child != null) {
                    child.setClickable(true);
                }
            }
        }
        
     // reactivate the collection page
        int gridChilds = gridView.getCount();
        // Same pass over the grid cells, re-enabling clicks that onPause turned off.
        for (int i = 0; i < gridChilds; i++) {
            View child = gridView.getChildAt(i);
            if (child != null) {
                child = child.findViewById(R.id.grid_item_image);
                if (child != null) {
                    child.setClickable(true);
                }
            }
        }

        // Registers this instance in LDGlobals as the current LDActivity each time it comes to the
        // front.
        LDGlobals.setLDActivity(this);

        // reload the opponents when flagged, and reset the flag
        if (LDTabBattle.flag) {

            // Cleared before the reload so that later resumes do not reload again.
            LDTabBattle.flag = false;

            // get back the last tid
            if (LDTabBattle.lastTID != null) {

                tid = LDTabBattle.lastTID;

                // The preference is updated as well, so the reload button and the collection
                // change comparisons use the restored tid.
                LDSharedPref.setSingleSharedPref(LDTabBattle.this,
                        "TID", tid);
            }

            setOppenent();
        }

    }

    @Override
    protected void onPause() {
    	// Turns off clicks on the visible opponent icons and grid images while paused; onResume
    	// turns them back on with the same loops.
    	int listChilds = listView.getCount();

        // deactivates user side option page
        for (int i = 0; i < listChilds; i++) {
            View child = listView.getChildAt(i);
            if (child != null) {
                child = child.findViewById(R.id.icon_set_no_icon);
                if (child != null) {
                    child.setClickable(false);
                }
            }
        }
        
     // deactivate the collection page
        int gridChilds = gridView.getCount();
        for (int i = 0; i < gridChilds; i++) {
            View child = gridView.getChildAt(i);
            if (child != null) {
                child = child.findViewById(R.id.grid_item_image);
                if (child != null) {
                    child.setClickable(false);
                }
            }
        }

        super.onPause();
    }

    @Override
    protected void startBgm() {
        LDSoundManager
                .playBackgroundMusic(
                        getApplicationContext(),
                        2131427331,
                        true);
    }

    /**
     * Reloads the grid and opponents for the current tid and BATTLE_MODE, passing the footer even
     * when it is null.
     */
    public void setOppenent() {

        LDAPIBattleOpponentPerCollection.setTreasureAndOpponent(this, tid,
                BATTLE_MODE, listView, gridView, headerView, footerView);
    }

    /**
     * Stores its arguments before dispatching, so attack again and the level gap confirmation can
     * replay this call with the same values. Guild, revenge and normal modes all fall through to
     * startNormalBattle.
     */
    public void startBattle(String pid, String tid, int index, int level) {

        this.opponentId = pid;

        this.tid = tid;

        this.index = index;

        this.level = level;

        LDAPIStartBattle battle = new LDAPIStartBattle(this);

        // start the new battle
        if (BATTLE_MODE == BATTLE_MODE_KILLLIST) {

            // Kill list battles use rid. The pid is still stored in opponentId but is not sent.
            battle.startBattleViaKillList(rid, tid, index);

        } else if (BATTLE_MODE == BATTLE_MODE_QUEST) {

            battle.startBattleViaQuestEncounter(opponentId, tid, index);

        } else if (BATTLE_MODE == BATTLE_MODE_OTHER_PROFILE) {

            // The loading indicator is visible after showBattleForCoin, and in that state the
            // level gap confirmation is skipped.
            boolean isBattleLoading = headerView
                    .findViewById(R.id.battle_loading_indicator).getVisibility() == View.VISIBLE;

            // ask for confirmation when the opponent is more than 10 levels lower
            if (LDUser.LEVEL - level > 10 && !isDivineJudgement
                    && !isBattleLoading) {

                // Example: with LDUser.LEVEL 30, level 15 gives a gap of 15, which is over 10, so
                // the popup opens; level 20 gives 10, so the battle starts at once.
                Intent i = new Intent(getApplicationContext(),
                        LDPopBattleDivineJudgment.class);

                // If the popup returns RESULT_OK, onActivityResult calls startBattle again.
                // isDivineJudgement is then true, so the battle starts and the flag is reset.
                startActivityForResultTranslucent(i, REQUESTCODE_BATTLE_RESULT);

                isDivineJudgement = true;

            } else {

                // reset confirm dialog view flag
                isDivineJudgement = false;

                battle.startBattleViaOtherProfile(opponentId, tid, index);
            }

        } else {

            battle.startNormalBattle(opponentId, tid, index);
        }

    }

    /**
     * Shows the coin header, then loads opponents for tid "0" and saves "0" as "TID" so the reload
     * button uses it too.
     */
    private void startBattleForCoin() {

        showBattleForCoin();

        tid = "0";

        currentTID = "0";

        LDSharedPref.setSingleSharedPref(LDTabBattle.this,
                "TID", tid);

        LDAPIBattleOpponentPerCollection.setOpponentsPerCollection(this, tid);
    }

    /**
     * Builds on the coin header but hides the collection picture and the change button, and shows
     * the message instead. Unlike startBattleForCoin, it loads no opponents.
     */
    public void showLimit(String message) {

        showBattleForCoin();

        headerView
                .findViewById(R.id.TSeries_headerCollectionPic)
                .setVisibility(View.GONE);

        headerView.findViewById(R.id.battle_message).setVisibility(
                View.VISIBLE);

        headerView.findViewById(R.id.change).setVisibility(View.GONE);

        tid = "0";

        currentTID = "0";

        LDSharedPref.setSingleSharedPref(LDTabBattle.this,
                "TID", tid);

        ((TextView) headerView.findViewById(R.id.battle_message))
                .setText(message);
    }

    /**
     * Hides the grid, shows the loading indicator and puts the coin title in place. The previous
     * title is saved in collectionSeriesName so that choosing a collection can restore it.
     */
    public void showBattleForCoin() {

        headerView.findViewById(R.id.gridView).setVisibility(View.GONE);

        headerView.findViewById(R.id.battle_loading_indicator).setVisibility(
                View.VISIBLE);

        headerView
                .findViewById(R.id.TSeries_headerCollectionPic)
                .setVisibility(View.VISIBLE);

        headerView.findViewById(R.id.battle_message).setVisibility(View.GONE);

        TextView tTitle = (TextView) headerView
                .findViewById(R.id.TSeries_headerCollectionInfo);

        String originName = tTitle.getText().toString();

        String battleForCoinX = getString(R.string.battle_for_coin_X);

        // The saved name is kept when the title already shows the coin text, so repeated calls
        // never overwrite it with the coin title.
        if (!battleForCoinX.equals(originName)) {

            collectionSeriesName = originName;
        }

        tTitle.setText(battleForCoinX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if back from a modal dialog
        if (resultCode == RESULT_CANCELED) {

            // Any cancelled popup clears the confirmation flag before the request code is
            // examined.
            LDTabBattle.this.isDivineJudgement = false;
        }

        switch (requestCode) {
            case REQUESTCODE:


                // The chooser picked the coin battle: same switch as startBattleForCoin, plus the
                // coin code stored as "indexTID".
                if (resultCode == RESULTCODE_BATTLE_FOR_COIN) {

                    startBattleForCoin();

                    LDSharedPref.setSingleSharedPref(LDTabBattle.this,
                            "indexTID",
                            RESULTCODE_BATTLE_FOR_COIN);

                    // selected a new collection
                } else if (resultCode == RESULTCODE_CHANGED_TID && data != null) {

                    // A new collection was chosen: the title, grid and loading indicator are put
                    // back from the coin view before the new tid is applied.
                    TextView tTitle = (TextView) headerView
                            .findViewById(R.id.TSeries_headerCollectionInfo);

                    // Undoes showBattleForCoin. The name is null if the coin header was never
                    // shown; the title is then kept.
                    if (collectionSeriesName != null) {
                        tTitle.setText(collectionSeriesName);
                    }

                    headerView.findViewById(R.id.gridView).setVisibility(
                            View.VISIBLE);

                    headerView.findViewById(R.id.battle_loading_indicator)
                            .setVisibility(View.GONE);

                    tid = data.getStringExtra(INTENT_EXTRA_TID);

                    currentTID = tid;

                    // current battle mode is normal battle
                    if (BATTLE_MODE == BATTLE_MODE_NORMAL) {

                        // In normal mode the chooser's "seriesID" is compared with the stored
                        // "TSID". A different series runs the full setOppenent reload; the same
                        // series with a new tid only updates the tid and the opponents; the same
                        // tid does nothing.
                        if (data.getIntExtra(
                                "seriesID",
                                0) != LDSharedPref
                                .getIntSharedPref(LDTabBattle.this,
                                        "TSID")) {

                            setOppenent();
                        } else {
                            if (!tid.equals(LDSharedPref.getStringSharedPref(
                                    LDTabBattle.this,
                                    "TID"))) {

                                LDAPIBattleOpponentPerCollection
                                        .changedTID(tid);

                                LDAPIBattleOpponentPerCollection
                                        .setOpponentsPerCollection(
                                                LDTabBattle.this, tid);
                            }
                        }

                        // other battle modes
                    } else {

                        // In other modes a different series only redraws the treasure image from
                        // the "treasureSeries" JSON, with tid parsed as an int. The same series
                        // with a new tid writes it as "userTid" into the first opponent's detail
                        // map. JSON errors are printed and skipped.
                        if (data.getIntExtra(
                                "seriesID",
                                0) != LDSharedPref
                                .getIntSharedPref(LDTabBattle.this,
                                        "TSID")) {

                            // only when treasure series data is given
                            if (data
                                    .getStringExtra("treasureSeries") != null) {

                                try {
                                    LDAPIBattleOpponentPerCollection
                                            .setTreasureImage(
                                                    this,
                                                    new ObjectMapper()
                                                            .readTree(data
                                                                    .getStringExtra("treasureSeries")),
                                                    null, Integer.parseInt(tid));
                                } catch (JsonProcessingException e) {

                                    e.printStackTrace();

                                } catch (IOException e) {

                                    e.printStackTrace();
                                }
                            }

                        } else {

                            // changes TID
                            if (!tid.equals(LDSharedPref.getStringSharedPref(
                                    LDTabBattle.this,
                                    "TID"))) {

                                LDAPIBattleOpponentPerCollection
                                        .changedTID(tid);

                                ((HashMap) LDAPIBattleSettingForCollection
                                        .getAdapterUserList()
                                        .getOpponentDetails().get(0)).put(
                                        "userTid",
                                        tid);
                            }
                        }
                    }

                    // save the collection that is chosen in this session
                    LDSharedPref
                            .setSingleSharedPref(
                                    LDTabBattle.this,
                                    "TID",
                                    tid);

                    // save the chosen tid in the shared pref
                    LDSharedPref.setSingleSharedPref(LDTabBattle.this,
                            "indexTID",
                            data.getIntExtra("indexTID", 0));

                    // "TID", "indexTID" and "TSID" are written only after the comparisons above,
                    // which must still see the previous collection; missing int extras are stored
                    // as 0.
                    LDSharedPref
                            .setSingleSharedPref(
                                    LDTabBattle.this,
                                    "TSID",
                                    data.getIntExtra(
                                            "seriesID",
                                            0));
                }

                break;

            // battle result
            case REQUESTCODE_LEVEL_UP:

                // battle is lost
                if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_LOST) {

                    // Lost battle: the lost popup gets the result. A "KillMark" extra is forwarded
                    // and sets mark, and "addedToKillList" is copied only when present.
                    Intent i = new Intent(getApplicationContext(),
                            LDPopBattleResultLost.class);

                    i.putExtra(
                            "result",
                            data.getStringExtra("result"));

                    i.putExtra(INTENT_EXTRA_BATTLE_MODE, INTENT_EXTRA_BATTLE_MODE);

                    if (data.getStringExtra("KillMark") != null) {
                        i.putExtra("KillMark", data.getStringExtra("KillMark"));
                        mark = true;
                    }
                    // used in guild battle
                    if (data.hasExtra("addedToKillList")) {

                        i.putExtra("addedToKillList",
                                data.getBooleanExtra(
                                        "addedToKillList", true));
                    }
                    startActivityForResultTranslucent(i,
                            REQUESTCODE_BATTLE_RESULT);

                } else if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_WON) { // battle is win

                    // Won battle: the win popup gets the result and mark is cleared.
                    Intent i = new Intent(getApplicationContext(),
                            LDPopBattleResultWin.class);

                    // show the battle result to the pop up screen
                    i.putExtra(
                            "result",
                            data.getStringExtra("result"));

                    i.putExtra(INTENT_EXTRA_BATTLE_MODE, INTENT_EXTRA_BATTLE_MODE);

                    startActivityForResultTranslucent(i,
                            REQUESTCODE_BATTLE_RESULT);
                    mark = false;
                } else if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {

                    // Killed: the kill popup gets the result and mark is cleared.
                    Intent i = new Intent(getApplicationContext(),
                            LDPopBattleResultKill.class);

                    // show the battle result to the pop up screen
                    i.putExtra(
                            "result",
                            data.getStringExtra("result"));

                    startActivityForResultTranslucent(i,
                            REQUESTCODE_BATTLE_RESULT);
                    mark = false;
                } else if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_COLLECTION_COMPLETE) { // collection full

                    // A completed collection opens its popup under
                    // REQUESTCODE_COMPLETED_COLLECTION, whose result can chain into the kill
                    // popup.
                    Intent i = new Intent(getApplicationContext(),
                            LDPopBattleCollectionFilled.class);

                    // show the battle result to the pop up screen
                    i.putExtra(
                            "result",
                            data.getStringExtra("result"));

                    startActivityForResultTranslucent(i,
                            REQUESTCODE_COMPLETED_COLLECTION);
                    mark = false;
                }

                break;

            // back from the battle result pop ups
            case REQUESTCODE_BATTLE_RESULT:

                // attack again requested by the pop up
                if (data != null && data.getBooleanExtra("BATTLE_ATTACK_AGAIN", false)
                        && resultCode != RESULT_CANCELED) {

                    // The result code is rewritten, so a non-cancelled popup whose extra asks to
                    // attack again takes the attack again path, whatever code it returned.
                    resultCode = BATTLE_ATTACK_AGAIN;
                }

                if (resultCode == BATTLE_ATTACK_AGAIN || resultCode == RESULT_OK) {

                    // isAttackAgain is true only for attack again and false for a plain RESULT_OK,
                    // such as a confirmed level gap.
                    LDAPIStartBattle.isAttackAgain = resultCode == BATTLE_ATTACK_AGAIN;

                    // battle again with the same opponent
                    if (BATTLE_MODE == BATTLE_MODE_KILLLIST) {

                        // In kill list mode rid is passed as the pid, though startBattle uses the
                        // rid field for that mode anyway.
                        startBattle(rid, tid, index, level);
                    } else {

                        startBattle(opponentId, tid, index, level);
                    }

                } else if (resultCode == BATTLE_UPDATE_COLLECTION) {

                    // Normal, guild, revenge and any other mode switch to the coin tid "0"; quest,
                    // kill list and other profile modes leave the tab instead.
                    if (BATTLE_MODE != BATTLE_MODE_QUEST
                            && BATTLE_MODE != BATTLE_MODE_KILLLIST
                            && BATTLE_MODE != BATTLE_MODE_OTHER_PROFILE) {

                        tid = "0";

                        currentTID = "0";

                        LDSharedPref.setSingleSharedPref(LDTabBattle.this,
                                "TID", tid);

                        // When the loading indicator shows, the header is already in the coin
                        // view, so only the opponents reload; otherwise setOppenent redraws
                        // everything.
                        if (headerView.findViewById(R.id.battle_loading_indicator)
                                .isShown()) {

                            LDAPIBattleOpponentPerCollection
                                    .setOpponentsPerCollection(this, tid);
                        } else {

                            setOppenent();
                        }
                    } else {

                        back();
                    }

                } else if (resultCode == RESULTCODE_ADD_TO_KILLIST) {

                    if (data != null) {

                        try {
                            LDAPIAddToKillListFunction.setToKillList(this,
                                    new ObjectMapper().readTree(data
                                            .getStringExtra("result")));
                        } catch (JsonProcessingException e) {

                            e.printStackTrace();

                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }

                } else if (resultCode == RESULTCODE_ROB_WARNING) {

                    startActivityForResultTranslucent(data,
                            REQUESTCODE_BATTLE_RESULT);
                    mark = false;

                } else if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {

                    Intent i = new Intent(getApplicationContext(),
                            LDPopBattleResultKill.class);

                    i.putExtra(
                            "result",
                            data.getStringExtra("result"));

                    startActivityForResultTranslucent(i,
                            REQUESTCODE_BATTLE_RESULT);

                } else if (resultCode == RESULTCODE_ROB) {

                    startActivityForResultTranslucent(data,
                            REQUESTCODE_BATTLE_RESULT);
                }

                // mark survives only an attack again; every other result under this code clears
                // it.
                if (resultCode != BATTLE_ATTACK_AGAIN) {

                    mark = false;
                }

                break;

            case REQUESTCODE_COMPLETED_COLLECTION:

                // After the completed collection popup, a killed result opens the kill popup, and
                // mark is cleared either way.
                if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {

                    Intent i = new Intent(getApplicationContext(),
                            LDPopBattleResultKill.class);

                    // show the battle result to the pop up screen
                    i.putExtra(
                            "result",
                            data.getStringExtra("result"));

                    startActivityForResultTranslucent(i,
                            REQUESTCODE_BATTLE_RESULT);
                }

                mark = false;
                break;

            case RESULTCODE_CLOSE_PAGE:
                if (resultCode == RESULTCODE_CLOSE_PAGE) {

                    // close this tab
                    back();
                }
                break;

            // come back from the recovery view
            case REQUESTCODE_RECOVER:

                // buy is true only when the "from" extra equals "1"; in that case the confirmation
                // popup is not shown.
                boolean buy = false;

                if (data != null && data.hasExtra("from")
                        && (data.getStringExtra("from").compareTo(
                        "1") == 0)) {
                    buy = true;
                }

                if (resultCode == RESULTCODE_RECOVERED && !buy) {


                    // show recover confirmation webview
                    LDAPI api = new LDAPI(this);

                    api.showRecoveredConfirmationPopUp();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resets the battle mode to normal and leaves this tab
     */
    @Override
    protected void back() {

        // set the activity result
        setResult(RESULT_OK, getIntent());

        // reset the battle mode to normal before quit
        LDAPIChooseCollectionForBattle.BATTLE_MODE = BATTLE_MODE_NORMAL;
        LDAPIBattleOpponentPerCollection.BATTLE_MODE = BATTLE_MODE_NORMAL;

        super.back();
    }

    /**
     * Gets the list view
     *
     * @return list view of opponent info
     */
    public ListView getListView() {

        return listView;
    }

    /**
     * Only the two API classes are released here. The static currentTID keeps its value, so the
     * next instance starts on the same collection.
     */
    @Override
    protected void onDestroy() {

        // Release all static objects
        LDAPIBattleOpponentPerCollection.releaseObject();
        LDAPIBattleSettingForCollection.releaseObject();
        
        super.onDestroy();
    }

}

/*
 * Runs the normal battle screen: it shows the player's stats, a header with either a treasure grid
 * or the coin-battle state, and a list of opponents loaded through APIRequestSender and rendered
 * in onAPIRequestSuccess. Every click goes through one listener gated by isActionEnabled, which is
 * cleared when a click is handled and set again when a response, an error or certain popup results
 * come back. A battle result is passed along a chain of popups started with request codes 1 (level
 * up), 2 (result popups) and 3 (collection complete), and onActivityResult sends each outcome on
 * to the next popup, a new attack or a list refresh. setTreasureId keeps mTreasureId,
 * mIsBattleForCoins and LDTabBattle.currentTID in step.
 */
package com.mellelia.lods.en.newbattle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalBattleCollections;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDPopBattleCollectionFilled;
import com.mellelia.lods.en.LDPopBattleDivineJudgment;
import com.mellelia.lods.en.LDPopBattleLevelUp;
import com.mellelia.lods.en.LDPopBattleResultKill;
import com.mellelia.lods.en.LDPopBattleResultLost;
import com.mellelia.lods.en.LDPopBattleResultWin;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAddToKillListFunction;
import com.mellelia.lods.en.api.LDAPIStartBattleFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.guildcolosseum.LDPopGuildColosseumMessageBoard;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.text.NumberFormat;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDTabNormalBattle extends LDActivityTabChild implements
        APIRequestSender.APIRequestListener {

    /**
     * Left package-private, unlike the opponent adapter; it is rebuilt by populateTreasureGridView
     * and its selection is also changed directly from the click listener.
     */
    LDBattleTreasureAdapter mTreasureGridAdapter;
    private LDBattleOpponentAdapter mOpponentListAdapter;
    private APIRequestSender mApiManager;

    private ListView mOpponentListView;
    private GridView mTreasureGridView;

    private View mHeaderView;

    private Button mSelectCollectionBtn;
    private View mBattleForCoinLayout;
    private TextView mCoinsLbl;
    private TextView mLimitOverLbl;

    // EDIT HEADER VIEW CONTENTS
    private TextView mCollectionSeriesName;

    // EDIT USER INFO
    private LDNetworkImageView mUserImage;
    private LDNetworkImageView mUserTitleThumbnail;
    private TextView mUserAtkLbl;
    private TextView mUserDefLbl;
    private TextView mUserKillLbl;
    private TextView mUserDeathLbl;
    private TextView mUserKillDeathRateLbl;

    /**
     * Gate against double taps: true lets the next click through, and it stays false while a
     * request or popup started by the previous click is pending.
     */
    boolean isActionEnabled;

    public static final int REQUEST_CODE_MODAL_PROFILE = 1069;
    private static final int REQUEST_GUILD_MESSAGE = 100;
    private LDAPI mRecoveryApi;

    /**
     * 0 means a battle for coins, because setTreasureId derives mIsBattleForCoins from this value.
     */
    int mTreasureId;
    int mOpponentId;

    boolean mIsBattleForCoins;
    /**
     * Set when a lost result comes back through the level-up popup, and cleared on every new
     * attack; it only decides whether the lost popup gets the KillMark extra.
     */
    boolean mIsKillMarked = false;

    /**
     * Chooses both the request that loads opponents and how popup results are handled, for example
     * whether a treasure change refetches from the server or is applied locally.
     */
    int mBattleMode = LDTabBattle.BATTLE_MODE_NORMAL;

    private OnControlledClickListener mClickListener = new OnControlledClickListener() {

        @Override
        public void onControlledClick(View v) {
            if (isActionEnabled) {
                Intent intent;
                // Cleared before the switch, so a second tap is ignored until the branch's request
                // or popup reports back and sets the flag again.
                isActionEnabled = false;

                switch (v.getId()) {
                case R.id.select_opponent_btn:
                    intent = new Intent(
                            LDTabNormalBattle.this, LDModalBattleCollections.class);
                    intent.putExtra("battleMode", mBattleMode);
                    intent.putExtra("tid", String.valueOf(mTreasureId));
                    intent.putExtra("opponentId", String.valueOf(mOpponentId));
                    // Request code 0 is handled in onActivityResult, where the chosen treasure or
                    // coin battle is applied.
                    startActivityForResult(intent, 0);
                    break;

                case R.id.new_battle_btn_attack:
                    // The adapter's attack button carries its BattleOpponent as the view tag; its
                    // user id is kept so later attack-again requests target the same opponent.
                    BattleOpponent opponent = (BattleOpponent) v.getTag();
                    mOpponentId = Integer.parseInt(opponent.getUserId());
                    // The divine judgement warning is only shown for treasure battles; it is
                    // opened with request code 2, so its result goes through the same handling as
                    // result popups, which can send the attack.
                    if (opponent.isForDivineJudgement() && !mIsBattleForCoins) {
                        showDivineJudgementWarning();
                    }
                    else {
                        requestBattleOpponent(mOpponentId, mTreasureId);                        
                    }
                    mIsKillMarked = false;
                    break;

                case R.id.new_battle_img:
                    intent = new Intent(LDTabNormalBattle.this, LDModalProfile.class);
                    intent.putExtra("id", v.getTag().toString());
                    startActivityForResult(intent, REQUEST_CODE_MODAL_PROFILE);
                    break;

                case R.id.map_inner_layout:
                    intent = new Intent(LDTabNormalBattle.this, LDPopGuildColosseumMessageBoard.class);
                    startActivityForResult(intent, REQUEST_GUILD_MESSAGE);
                    break;

                case R.id.battle_treasure_image_item:
                    int tid = Integer.parseInt(v.getTag().toString());
                    // In normal mode a new treasure means a new opponent list from the server; in
                    // other-profile mode the single opponent stays, so only the local selection
                    // changes.
                    if (mBattleMode == LDTabBattle.BATTLE_MODE_NORMAL) {
                        requestCollectionsByTreasureId(tid, false);
                    }
                    else {
                        setTreasureId(tid);
                        mTreasureGridAdapter.setSelectedTreasure(tid);
                        mTreasureGridAdapter.notifyDataSetChanged();
                        
                        // No request is sent in this branch, so the gate has to be reopened here
                        // or clicks would stay blocked.
                        isActionEnabled = true;
                    }
                    break;

                case R.id.change_treasure_bnt:
                    requestCollectionsByTreasureId(mTreasureId, mIsBattleForCoins);
                    break;
                }

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.vp_tab_battle_content_newbattle_normal);

        mRecoveryApi = new LDAPI(this);

        // The caller picks the mode; without the extra the screen behaves as a normal battle.
        mBattleMode = getIntent().getIntExtra("battleMode", LDTabBattle.BATTLE_MODE_NORMAL);
        if (getIntent().hasExtra("opponentId")) {
            // The opponent id arrives as a string extra and is parsed, so a non-numeric value
            // would throw here.
            mOpponentId = Integer.parseInt(getIntent().getStringExtra("opponentId"));
        }

        findViewById(R.id.map_inner_layout).setOnClickListener(mClickListener);

        // Has to run before initializeViewsByIds, because that method looks up views inside
        // mHeaderView, which is created here.
        setupTreasuresAndOpponentLists();
        initializeViewsByIds();
        // The sender must exist before requestContents, which sends through it.
        mApiManager = new APIRequestSender(this, this);
        requestContents();
        isActionEnabled = true;
    }

    /**
     * On the first call mTreasureId is still 0 and mIsBattleForCoins false, so normal mode asks
     * for treasure 0 with an empty coins flag.
     */
    private void requestContents() {
        switch (mBattleMode) {
        case LDTabBattle.BATTLE_MODE_OTHER_PROFILE:
            requestCollectionsByOpponentId(mOpponentId, mIsBattleForCoins);
            break;
        case LDTabBattle.BATTLE_MODE_NORMAL:
            requestCollectionsByTreasureId(mTreasureId, mIsBattleForCoins);
            break;
        }
    }

    @Override
    public void onAPIRequestSuccess(APIRequest apiRequest, JsonNode jsonResponseNode) {
        // Both opponent requests return the same shape and share one rendering path: the header
        // comes first, because setCoinsAndTreasureHeader sets the treasure id that the grid
        // selection depends on.
        switch (apiRequest) {
        case REQUEST_OPPONENTS_BY_OPPONENT_ID:
        case REQUEST_OPPONENTS_BY_TID:
            setUserInfo();
            setCoinsAndTreasureHeader(jsonResponseNode);
            setOpponentsPerTreasure(jsonResponseNode);
            // The list is hidden in setup and only shown once the first response has filled it.
            mOpponentListView.setVisibility(View.VISIBLE);
            break;

        case REQUEST_BATTLE_START:
            processBattleResult(jsonResponseNode);
            break;
        }

        // Reached after every handled or unhandled request type, so a successful response always
        // reopens the click gate.
        isActionEnabled = true;
    }

    @Override
    public void onAPIRequestError(APIRequest apiRequest, JsonNode jsonResponseNode, String message) {
        showDefaultErrorDialog(message, jsonResponseNode);
        isActionEnabled = true;
    }

    /**
     * Header and footer are added before setAdapter, which ListView requires on older Android
     * platforms; the list stays hidden until data arrives.
     */
    private void setupTreasuresAndOpponentLists() {

        mTreasureGridAdapter = new LDBattleTreasureAdapter(this, mClickListener);
        mOpponentListAdapter = new LDBattleOpponentAdapter(this, mClickListener);

        mOpponentListView = (ListView) findViewById(R.id.opponent_list);

        LayoutInflater inflater = getLayoutInflater();
        mHeaderView = inflater.inflate(R.layout.vp_battle_map_treasure_info, null);

        mSelectCollectionBtn = (Button) mHeaderView.findViewById(R.id.select_opponent_btn);
        mSelectCollectionBtn.setOnClickListener(mClickListener);

        mTreasureGridView = (GridView) mHeaderView.findViewById(R.id.treasure_gridview);
        mTreasureGridView.setAdapter(mTreasureGridAdapter);

        mOpponentListView.addHeaderView(mHeaderView);
        
        // Only normal mode gets the change-treasure footer, and its container is also the empty
        // view shown when no opponents are listed.
        if (mBattleMode == LDTabBattle.BATTLE_MODE_NORMAL) {
            View footerView = inflater.inflate(R.layout.vp_battle_map_footer_label, null); 
            Button itemText = (Button) footerView.findViewById(R.id.change_treasure_bnt);
            itemText.setText(LDGlobals.getResources().getString(R.string.bt_tab_same_exchanger_btn));
            itemText.setOnClickListener(mClickListener);
            mOpponentListView.addFooterView(footerView);
            mOpponentListView.setEmptyView(footerView.findViewById(R.id.container)); 
        }

        mOpponentListView.setAdapter(mOpponentListAdapter);
        mOpponentListView.setVisibility(View.GONE);
    }

    private void setCoinsAndTreasureHeader(JsonNode responseJson) {

        // The treasure id comes first, so mIsBattleForCoins matches the response (tid 0 gives a
        // coin battle) before the visibility calls below use it.
        setTreasureId(responseJson.path("tid").asInt());
        setBattleForCoinViewVisibility(mIsBattleForCoins);

        // Runs after the coin visibility call, so its choice for mCoinsLbl wins: a coin battle
        // that is over the limit shows the limit label and hides the coins label.
        setOverLimitVisibility(responseJson.path("noTreasureToSteal").asBoolean()
                || responseJson.path("isNumLimitOver").asBoolean());

        String collectionSeriesName;

        if (mIsBattleForCoins) {
            // COLLECTION SERIES NAME AND LIMIT OVER LABEL
            collectionSeriesName = getString(R.string.bt_tab_coins_limitover_btn_label);
            mLimitOverLbl.setText(responseJson.path("msg").asText());
        }
        else {
            // EDIT CURRENT TREASURE AND COLLECTION SERIES
            // EDIT COLLECTIONS TREASURES
            JsonNode treasureSeriesResponseJson = responseJson.path("treasureSeriresInfoList");
            // The key is spelled as the server sends it; the series name and its treasures both
            // come from this node.
            collectionSeriesName = treasureSeriesResponseJson.path("name").asText();

            populateTreasureGridView(treasureSeriesResponseJson);
        }

        mCollectionSeriesName.setText(collectionSeriesName);

    }

    /**
     * Rebuilds the grid from scratch, then marks mTreasureId as selected, so setTreasureId must
     * already have been called with the current id.
     */
    private void populateTreasureGridView(JsonNode treasureSeriesResponseJson) {
        Iterator<JsonNode> treasureSeriesElements = treasureSeriesResponseJson.path("treasureList")
                .getElements();
        mTreasureGridAdapter.clearItems();
        while (treasureSeriesElements.hasNext()) {
            JsonNode treasureElmNode = treasureSeriesElements.next();
            mTreasureGridAdapter.addTreasure(new Treasure(treasureElmNode));
        }

        mTreasureGridAdapter.setSelectedTreasure(mTreasureId);
        mTreasureGridAdapter.notifyDataSetChanged();
    }

    private void setOpponentsPerTreasure(JsonNode jsonResponseNode) {
        mOpponentListAdapter.clearOpponentList();

        // Normal mode reads the userList array; in other-profile mode the whole response describes
        // the one opponent.
        if (mBattleMode == LDTabBattle.BATTLE_MODE_NORMAL) {
            Iterator<JsonNode> opponentListJson = jsonResponseNode.path("userList").getElements();
            while (opponentListJson.hasNext()) {
                mOpponentListAdapter.addOpponent(new BattleOpponent(opponentListJson.next()));
            }
        }
        else if (mBattleMode == LDTabBattle.BATTLE_MODE_OTHER_PROFILE) {
            mOpponentListAdapter.addOpponent(new BattleOpponent(jsonResponseNode));
        }

        mOpponentListAdapter.notifyDataSetChanged();
    }

    private void initializeViewsByIds() {
        mUserImage = (LDNetworkImageView) findViewById(R.id.user_image);
        mUserTitleThumbnail = (LDNetworkImageView) findViewById(R.id.user_title_thumbnail);

        mUserAtkLbl = (TextView) findViewById(R.id.user_total_attack);
        mUserDefLbl = (TextView) findViewById(R.id.user_total_defence);
        mUserKillLbl = (TextView) findViewById(R.id.user_kill_count);
        mUserDeathLbl = (TextView) findViewById(R.id.user_killed_count);
        mUserKillDeathRateLbl = (TextView) findViewById(R.id.user_kill_rate);

        mCollectionSeriesName = (TextView) mHeaderView.findViewById(R.id.treasure_resources_series_name);

        mBattleForCoinLayout = mHeaderView.findViewById(R.id.battle_for_coins_layout);
        mCoinsLbl = (TextView) mHeaderView.findViewById(R.id.coins_lbl);
        mLimitOverLbl = (TextView) mHeaderView.findViewById(R.id.limit_over_lbl);

    }

    /**
     * Fills the player panel from the static LDUser values, so it shows whatever those held when
     * the response arrived.
     */
    private void setUserInfo() {

        mUserImage.setImageUrl(LDUser.IMAGE_THUMBNAIL);
        mUserTitleThumbnail.setImageUrl(LDUser.TITLE_THUMBNAIL);
        mUserAtkLbl.setText(LDUtilities.formatNumThousands(LDUser.TOTAL_ATTACK));
        mUserDefLbl.setText(LDUtilities.formatNumThousands(LDUser.TOTAL_DEFENCE));

        int killCount = LDUser.BATTLE_KILL_COUNT;
        int deathCount = LDUser.BATTLE_KILLED_COUNT;

        mUserKillLbl.setText(LDUtilities.formatNumThousands(killCount));
        mUserDeathLbl.setText(LDUtilities.formatNumThousands(deathCount));

        // Kill share worked through: 3 kills and 1 death give 0.75, rounded to 750, divided by 10
        // to 75, shown as "75.0%"; rounding to thousandths keeps one decimal of the percentage.
        double killDeathRate = (killCount / ((killCount + deathCount) * 1.0));
        killDeathRate = Math.round(killDeathRate * 1000);

        NumberFormat numFormat = NumberFormat.getInstance();
        numFormat.setMaximumFractionDigits(1);
        numFormat.setMinimumFractionDigits(1);

        mUserKillDeathRateLbl.setText("(" + LDGlobals.getResources().getString(R.string.bt_tab_kill_death_rate_label) + " "
                + numFormat.format(killDeathRate / 10) + "%" + ")");

    }

    /**
     * A coin battle swaps the treasure grid for the coin layout and label; a treasure battle does
     * the reverse.
     */
    private void setBattleForCoinViewVisibility(boolean isBattleForCoins) {
        mTreasureGridView.setVisibility(isBattleForCoins ? View.GONE : View.VISIBLE);
        mBattleForCoinLayout.setVisibility(isBattleForCoins ? View.VISIBLE : View.GONE);
        mCoinsLbl.setVisibility(isBattleForCoins ? View.VISIBLE : View.GONE);
    }

    /**
     * When over the limit, the coins label and select button are hidden and the limit message is
     * shown instead.
     */
    private void setOverLimitVisibility(boolean isOverLimit) {
        mCoinsLbl.setVisibility(isOverLimit ? View.GONE : View.VISIBLE);
        mLimitOverLbl.setVisibility(isOverLimit ? View.VISIBLE : View.GONE);
        mSelectCollectionBtn.setVisibility(isOverLimit ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;

        switch (requestCode) {
        case 0:    // fetch opponents from treasure series
            // Normal mode fetches a fresh opponent list for the choice; other-profile mode keeps
            // its opponent and only updates the header from the returned extras.
            if (mBattleMode == LDTabBattle.BATTLE_MODE_NORMAL) {
                if (resultCode == LDTabBattle.RESULTCODE_BATTLE_FOR_COIN) {
                    // BATTLE FOR COINS SELECTED
                    requestCollectionsByTreasureId(0, true);
                }
                else if (resultCode == LDTabBattle.RESULTCODE_CHANGED_TID) {
                    // SELECTION WAS CLICKED FROM MODAL ACTIVITY
                    requestCollectionsByTreasureId(Integer.parseInt(data.getStringExtra("tid")), false);
                }
            }
            else {
                if (resultCode == LDTabBattle.RESULTCODE_BATTLE_FOR_COIN) {
                    // BATTLE FOR COINS SELECTED
                    setTreasureId(0);
                    mCollectionSeriesName.setText(R.string.bt_tab_coins_limitover_btn_label);
                    setBattleForCoinViewVisibility(true);
                }
                else if (resultCode == LDTabBattle.RESULTCODE_CHANGED_TID) {
                    // The modal returns tid, treasureSeries as a JSON string, and seriesName; the
                    // id is set first so the rebuilt grid selects it.
                    setTreasureId(Integer.parseInt(data.getStringExtra("tid")));
                    // SELECTION WAS CLICKED FROM MODAL ACTIVITY
                    // NOTIFY THE ADAPTER
                    populateTreasureGridView(LDUtilities.getJsonNode(data.getStringExtra("treasureSeries")));
                    mCollectionSeriesName.setText(data.getStringExtra("seriesName"));
                    setBattleForCoinViewVisibility(false); 
                }               
            }

            // Reopened for any result from the modal, cancellation included.
            isActionEnabled = true;
            break;

        case REQUEST_CODE_MODAL_PROFILE:
            // Coming back from a profile reloads the opponents, whose response reopens the click
            // gate.
            requestContents();
            break;

        case 1: // from level up popup
            // The level-up popup returns the final battle result as its result code, and that code
            // picks the result popup that follows.
            intent = getBattleResultPopupIntent(resultCode);
            if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_LOST) {
                intent.putExtras(data);
                // The flag is set after the intent above is built, so it only affects a later lost
                // popup until the next attack resets it.
                mIsKillMarked = true;
            }
            intent.putExtra("result", data.getStringExtra("result"));
            // Collection complete continues with request code 3 and every other result with 2.
            startActivityForResult(intent, getRequestCodeByResult(resultCode));

            break;

        case 2: // from battle result popups

            // A result popup can ask for another attack through an extra; a cancel is never turned
            // into an attack.
            if ((data != null && data.getBooleanExtra("BATTLE_ATTACK_AGAIN", false))
                    && resultCode != RESULT_CANCELED) {
                resultCode = LDTabBattle.BATTLE_ATTACK_AGAIN;
            }

            // Both codes attack the same opponent and treasure again, but only BATTLE_ATTACK_AGAIN
            // sends the attack-again flag as "1".
            if (resultCode == LDTabBattle.BATTLE_ATTACK_AGAIN
                    || resultCode == RESULT_OK) {
                // attack again
                requestBattleOpponent(mOpponentId, mTreasureId, resultCode == LDTabBattle.BATTLE_ATTACK_AGAIN);
            }
            else if (resultCode == LDTabBattle.BATTLE_UPDATE_COLLECTION) {
                // Normal mode reloads the opponent list; other-profile mode has no list to
                // refresh, so the screen closes.
                if (mBattleMode == LDTabBattle.BATTLE_MODE_NORMAL) {
                    requestCollectionsByTreasureId(0, mIsBattleForCoins);
                }
                else {
                    back();
                }
            }
            else if (resultCode == LDTabBattle.RESULTCODE_ADD_TO_KILLIST) {
                // ADD TO KILL LIST
                if (data != null) {
                    // The popup hands back the battle response as a JSON string, which is parsed
                    // before the kill-list call.
                    LDAPIAddToKillListFunction.setToKillList(this, LDUtilities.getJsonNode(data.getStringExtra("result")));
                }
                
            }
            else if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {
                intent = new Intent(this, LDPopBattleResultKill.class);
                intent.putExtra("result", data.getStringExtra("result"));
                startActivityForResult(intent, 2);
            }
            else if (resultCode == LDTabBattle.RESULTCODE_ROB_WARNING 
                    || resultCode == LDTabBattle.RESULTCODE_ROB) {
                // Here the returned intent is itself the next popup to open, and its result comes
                // back through this same case.
                startActivityForResult(data, 2);
            }
            else if (resultCode == RESULT_CANCELED) {
                // A cancelled popup ends the chain, so the click gate reopens.
                isActionEnabled = true;
            }
            break;

        case 3:
            // The collection-complete popup can lead on to the kill popup, which then reports
            // through request code 2.
            if (resultCode == LDAPIStartBattleFunction.BATTLE_RESULT_KILLED) {
                intent = new Intent(this, LDPopBattleResultKill.class);
                intent.putExtra("result", data.getStringExtra("result"));
                startActivityForResult(intent, 2);
            }
            break;

        case 999:
            if (resultCode == 999) {
                back();
            }
            break;
        case LDTabBattle.REQUESTCODE_RECOVER:
            // A "from" extra of "1" marks a recovery that started from this screen, and then no
            // confirmation popup is shown.
            boolean isFromNewbattle = data != null && data.hasExtra("from") ? data.getStringExtra("from").equals("1") : false;
            if (resultCode == LDTabBattle.RESULTCODE_RECOVERED && !isFromNewbattle) {
                mRecoveryApi.showRecoveredConfirmationPopUp();
            }
            break;
        case REQUEST_GUILD_MESSAGE:
            isActionEnabled = true;
            break;
        default:
            break;

        }

    }

    @Override
    protected void back() {
        // The launching intent is passed back as the result data when the screen closes.
        setResult(RESULT_OK, getIntent());
        super.back();
    }

    @Override
    protected void startBgm() {
        LDSoundManager.playBackgroundMusic(this, R.raw.bgm_battle, true);
    }

    public void showDefaultErrorDialog(String message, JsonNode jsonNode) {
        // A negative request code makes startActivityForResult act like startActivity, so the
        // acknowledgement returns no result here.
        showDefaultErrorDialogForResult(message, jsonNode, -1);
    }

    public void showDefaultErrorDialogForResult(String message, JsonNode jsonNode, int resultCode) {
        Intent popAcknowledgement = new Intent(this, LDPopAcknowledgement.class);
        // A null node is taken as a network failure and a present node as a server-side request
        // failure, which picks the dialog title.
        int messageId = jsonNode == null ? R.string.ls_networkfailuretitle : R.string.ls_requestfailuretitle;
        popAcknowledgement.putExtra("title", getResources().getString(messageId));
        popAcknowledgement.putExtra("msg", message);

        startActivityForResult(popAcknowledgement, resultCode);
    }

    final void requestCollectionsByTreasureId(int treasureId, boolean isForCoins) {
        // Parameters go in the order mode, id, coins flag; the flag is sent as "true" or as an
        // empty string, never as "false".
        mApiManager.sendRequest(APIRequest.REQUEST_OPPONENTS_BY_TID, String.valueOf(mBattleMode),
                String.valueOf(treasureId), isForCoins ? String.valueOf(isForCoins) : "");
    }

    private void requestCollectionsByOpponentId(int opponentId, boolean isForCoins) {
        mApiManager.sendRequest(APIRequest.REQUEST_OPPONENTS_BY_OPPONENT_ID, String.valueOf(mBattleMode),
                String.valueOf(opponentId), isForCoins ? String.valueOf(isForCoins) : "");
    }

    final void requestBattleOpponent(int opponentId, int treasureResId) {
        requestBattleOpponent(opponentId, treasureResId, false);
    }

    private void requestBattleOpponent(int opponentId, int treasureResId, boolean isAttackAgain) {
        // Parameter order is opponent, treasure, mode, then "1" for attack-again or "0".
        mApiManager.sendRequest(APIRequest.REQUEST_BATTLE_START, String.valueOf(opponentId),
                String.valueOf(treasureResId), String.valueOf(mBattleMode), isAttackAgain ? "1" : "0");
    }

    public void showDivineJudgementWarning() {
        Intent divineJudgement = new Intent(LDTabNormalBattle.this, LDPopBattleDivineJudgment.class);
        // Request code 2 sends the warning's result through the result-popup handling, where
        // RESULT_OK or an attack-again result sends the attack.
        startActivityForResult(divineJudgement, 2);
    }
    
    private void processBattleResult(JsonNode jsonResponseNode) {
        // If the server reports the player needs vitality, the recovery flow runs instead of any
        // result popup.
        if (jsonResponseNode.path("needVital").getBooleanValue() == true) {
            mRecoveryApi.hasRecover("", "2");
        }
        else {
            Intent intent;
            int requestCode;
            JsonNode battleResultNode = jsonResponseNode.path("result");
            
            // The opponent's health in the list is updated before the popups open, so the list is
            // current when the chain ends.
            updateOpponentHealth(mOpponentId, battleResultNode.path("you").path("health").asInt());
  
            int battleFinalResult = getBattleResult(battleResultNode);
            // A level up shows its own popup first and carries the final result along, which case
            // 1 of onActivityResult uses to open the matching result popup.
            if (battleResultNode.path("isLevelUp").getBooleanValue() == true) {
                intent = new Intent(this, LDPopBattleLevelUp.class);
                intent.putExtra("battleFinalResult", battleFinalResult);
                requestCode = 1;
            }
            else {
                intent = getBattleResultPopupIntent(battleFinalResult);
                requestCode = getRequestCodeByResult(battleFinalResult);
            }
            intent.putExtra("result", jsonResponseNode.toString());
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Picks the popup for a result: a kill carries the battle mode as sceneDiv, and a loss carries
     * KillMark "false" when the kill flag is set; an unknown result gives an intent with no target
     * class.
     */
    private Intent getBattleResultPopupIntent(int battleFinalResult) {
        Intent resultPopupIntent, popupIntent = new Intent();
        Class<?> cls = null;
        switch (battleFinalResult) {
        case LDAPIStartBattleFunction.BATTLE_RESULT_KILLED:
            cls = LDPopBattleResultKill.class;
            popupIntent.putExtra("sceneDiv", mBattleMode);
            break;
        case LDAPIStartBattleFunction.BATTLE_RESULT_COLLECTION_COMPLETE:
            cls = LDPopBattleCollectionFilled.class;
            break;
        case LDAPIStartBattleFunction.BATTLE_RESULT_WON:
            cls = LDPopBattleResultWin.class;
            break;
        case LDAPIStartBattleFunction.BATTLE_RESULT_LOST:
            cls = LDPopBattleResultLost.class;
            if (mIsKillMarked) {
                popupIntent.putExtra("KillMark", "false");
            }
            break;
        default:
            break;
        }

        if (cls != null) {
            resultPopupIntent = popupIntent;
            resultPopupIntent.setClass(this, cls);
        }
        else {
            resultPopupIntent = new Intent();
        }

        return resultPopupIntent;
    }

    private int getRequestCodeByResult(int battleFinalResult) {
        int requestCode = 2;
        if (battleFinalResult == LDAPIStartBattleFunction.BATTLE_RESULT_COLLECTION_COMPLETE) {
            requestCode = 3;
        }
        return requestCode;
    }
    
    private int getBattleResult(JsonNode battleResultNode) {
        // Checked in priority order complete, kill, win, else lost: a response with is_complete
        // and isWin both true counts as collection complete.
        return battleResultNode.path("is_complete").asBoolean() ? LDAPIStartBattleFunction.BATTLE_RESULT_COLLECTION_COMPLETE
                : battleResultNode.path("isKill").asBoolean() ? LDAPIStartBattleFunction.BATTLE_RESULT_KILLED
                : battleResultNode.path("isWin").asBoolean() ? LDAPIStartBattleFunction.BATTLE_RESULT_WON : LDAPIStartBattleFunction.BATTLE_RESULT_LOST;    }
    
    final void setTreasureId(int treasureId) {
        mTreasureId = treasureId;
        // Also written to the static LDTabBattle.currentTID, shared with other screens, so every
        // treasure change here is visible there.
        LDTabBattle.currentTID = String.valueOf(treasureId);
        mIsBattleForCoins = treasureId == 0;
    }
    
    private void updateOpponentHealth(int opponentId, int newHealth) {
        // Finds the opponent by the id kept from the last attack and refreshes the list so the new
        // health is drawn.
        mOpponentListAdapter.getOpponentByUserId(opponentId).setHealth(newHealth);
        mOpponentListAdapter.notifyDataSetChanged();
    }
}

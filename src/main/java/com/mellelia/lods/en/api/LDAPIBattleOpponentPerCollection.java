/*
 * Fetches the battle setup for a treasure collection, fills the header user stats and a treasure
 * grid, and then fills the opponent list through LDAPIBattleSettingForCollection.
 * setTreasureAndOpponent stores the views and the battle mode in static fields, sends the request,
 * and on success calls setUserInfo and setTreasureImage. setTreasureImage builds the grid adapter,
 * then either requests opponents again with setOpponentsPerCollection or builds them from the same
 * response through setOpponent. Later steps, including grid clicks and changedTID, read those
 * static fields, so setTreasureAndOpponent must run first, and releaseObject clears them. The
 * chosen tid is kept both in LDTabBattle.currentTID and in the "TID" shared preference.
 */
package com.mellelia.lods.en.api;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.LDTabBattleCollectionAdapter;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIBattleOpponentPerCollection {
    
    /**
     * Battle mode from the last setTreasureAndOpponent call. The request parameters and the choice
     * between singleBattle and battleSetting are decided from it, including inside callbacks that
     * run later.
     */
    public static int BATTLE_MODE = 0;
    /**
     * Treasure ids in grid order, rebuilt on each setTreasureImage call. The grid click handler
     * looks up the clicked position here, so this list must stay parallel to the adapter's
     * treasureList.
     */
    static ArrayList tid = null;
    /**
     * Opponent list passed on to LDAPIBattleSettingForCollection. A grid click replaces it with
     * the current LDTabBattle's list.
     */
    static ListView userListView = null;
    private static GridView treasureView = null;
    static View view = null;
    private static View header = null;
    private static LDTabBattleCollectionAdapter collectionAdapter = null;
    
    /**
     * The intent extras "rid" and "opponentId" are read from activity, so the caller's intent must
     * carry whichever one its mode needs.
     */
    public static void setTreasureAndOpponent(final LDActivity activity, final String collectionTID, final int battleMode, final ListView itemUserList,
        final GridView itemTreasureList, final View itemHeader, final View itemView) {
        userListView = itemUserList;
        treasureView = itemTreasureList;
        header= itemHeader;
        view = itemView;
        BATTLE_MODE = battleMode;
        // item to send
        List<NameValuePair> sendParams = new ArrayList<NameValuePair>();
        // Which id is sent with sceneDiv depends on the mode: kill list sends the revenge log id,
        // quest and other-profile send the opponent id, and any other mode sends collectionTID.
        sendParams.add(new BasicNameValuePair("sceneDiv", "" + BATTLE_MODE));
        if(BATTLE_MODE == LDTabBattle.BATTLE_MODE_KILLLIST) {
            sendParams.add(new BasicNameValuePair("guildRevengeLogId", activity.getIntent().getStringExtra("rid")));
        }else if(BATTLE_MODE==LDTabBattle.BATTLE_MODE_QUEST||BATTLE_MODE == LDTabBattle.BATTLE_MODE_OTHER_PROFILE){
            sendParams.add(new BasicNameValuePair("opponentId", "" + activity.getIntent().getStringExtra("opponentId")));
        } else {
                sendParams.add(new BasicNameValuePair("tid", collectionTID));
        }
        RequestManager.sendApiRequest("collection", "battleSettingForCollections", sendParams, new ApiResponseHandler(activity, true) {

            @Override
            public void onSuccess(JsonNode response) {
                if(activity instanceof LDTabBattle) {
                    // remainTime is in seconds and LDTimer takes milliseconds, so 90 becomes
                    // 90000. Without the key, the timer layout is hidden.
                    if (response.has("remainTime")) {
                        Long remainTime = response.path("remainTime").getLongValue();
                        activity.findViewById(R.id.limit_timer_layout).setVisibility(View.VISIBLE);
                        LDTimer timer = (LDTimer) activity.findViewById(R.id.battleLimitedTimer);
                        timer.setTime(remainTime * 1000);
                        timer.start();
                    } else {
                        activity.findViewById(R.id.limit_timer_layout).setVisibility(View.GONE);
                    }
                }
                
                // USER DETAIL
                JsonNode userPerson = response.path("user");
                setUserInfo(activity, userPerson);
                
                // TREASURE
                JsonNode treasure = response.path("treasureSeriresInfoList");
                // The response's own tid is passed as the selected tid; setTreasureImage may
                // replace it with the smallest-collection pick.
                setTreasureImage(activity, treasure, response, response.path("tid").getIntValue());
                
                // path returns a missing node for absent keys, so getIntValue gives 0 rather than
                // throwing when the list or its id is absent.
                int tresureResultTSID = treasure.path("id").getIntValue();
                // The limit message is shown when either flag is true, and only on an LDTabBattle
                // screen. By this point the grid and the opponents have already been set.
                if (((response.has("isNumLimitOver") && response.path("isNumLimitOver").asBoolean()) || (response.has("noTreasureToSteal") && response
                    .path("noTreasureToSteal").asBoolean())) && activity instanceof LDTabBattle) {
                    ((LDTabBattle) activity).showLimit(response.path("msg").asText());
                }
                LDSharedPref.setSingleSharedPref(activity, "TSID", tresureResultTSID);
            }
            
            @Override
            public void onError(VolleyError arg0, JsonNode errorNode, String errorType) {
                showErrorDialogForResult(activity, errorNode, errorType, null, 999);
            }
            
        });
    }
    
    /**
     * Reads stats from the response's user node. Any field missing from the node shows as 0 or as
     * a null image URL.
     */
    static void setUserInfo(LDActivity activity, JsonNode userPerson) {
        // detail
        String image0108URL = userPerson.path("image_thumbnail").getTextValue();
        ((LDNetworkImageView) activity.findViewById(R.id.selfImg)).setImageUrl(image0108URL);
        final String titleThumb = userPerson.path("title_thumbnail").getTextValue();
        ((LDNetworkImageView) activity.findViewById(R.id.rankUserThumb)).setImageUrl(titleThumb);
        int userATK = userPerson.path("total_attack").asInt();
        ((TextView) activity.findViewById(R.id.user_atk)).setText(LDUtilities.formatNumThousands(userATK));
        
        // ranking
        int userDEF = userPerson.path("total_defence").asInt();
        int history_win = userPerson.path("battle_kill_count").asInt();
        int history_lose = userPerson.path("battle_killed_count").asInt();
        ((TextView) activity.findViewById(R.id.user_def)).setText(LDUtilities.formatNumThousands(userDEF));
        ((TextView) activity.findViewById(R.id.history_lose)).setText(LDUtilities.formatNumThousands(history_lose));
        ((TextView) activity.findViewById(R.id.history_win)).setText(LDUtilities.formatNumThousands(history_win));
        // The win rate is kept in tenths of a percent: 3 wins and 1 loss give 0.75 * 1000 = 750,
        // shown as 75.0%. With no battles, 0 / 0.0 is NaN, which Math.round turns into 0, so 0.0%
        // is shown.
        double total = Math.round(history_win / (((history_win + history_lose) * 1.0)) * 1000);
        
        // Uses the device's default locale, so the decimal separator follows it.
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1); // at most one digit in the decimal.
        format.setMinimumFractionDigits(1); // enforces one trailing digit.
        ((TextView) activity.findViewById(R.id.user_percent)).setText("(" + LDGlobals.getResources().getString(R.string.win_percent) + " " + format.format(total / 10.0) + "%)");
        
    }
    
    /**
     * Needs header and treasureView to have been set by setTreasureAndOpponent. A null treasure, a
     * tidTreasure of -1001, or noTreasureToSteal skips the grid and, on an LDTabBattle, shows the
     * coin battle instead. A null response means only the selection changed: the first opponent's
     * userTid is updated and nothing is requested, which needs the opponent adapter to hold at
     * least one entry.
     */
    public static void setTreasureImage(final LDActivity activity, JsonNode treasure, JsonNode response, int tidTreasure) {
        tid = new ArrayList();
        final ArrayList treasureImage = new ArrayList();
        ArrayList treasureNum = new ArrayList();
        List<Boolean> ableToTakeList = new ArrayList<Boolean>();
        boolean noTreasuretoSteal = (response != null) ? response.path("noTreasureToSteal").getBooleanValue() : false;
        if (treasure != null && tidTreasure != -1001 && !noTreasuretoSteal) {
            ((TextView) header.findViewById(R.id.customActionBarTitleTxt)).setText(treasure.path("name").getTextValue());
            JsonNode treasureList = treasure.path("treasureList");
            // Each element fills the same index of tid, treasureNum and ableToTakeList, which lets
            // the pick and the click handler map a grid position back to its tid.
            Iterator<JsonNode> treasureChildNode = treasureList.getElements();
            while (treasureChildNode.hasNext()) {
                JsonNode curTreasure = treasureChildNode.next();
                JsonNode detail = curTreasure.path("detail");
                tid.add(detail.path("id").asInt());
                treasureImage.add(detail.path("thumb_nail").getTextValue());
                int num = curTreasure.path("num").asInt();
                treasureNum.add(num);
                ableToTakeList.add(curTreasure.path("isAbleToTake").getBooleanValue());
            }
            // When arriving from the top screen, the server's tid is replaced by the takeable
            // treasure with the lowest count. For example, counts [2,0,5] with all entries
            // takeable select the second tid.
            if (LDTabBattle.isFromTop) {
                tidTreasure = getTIDwithSmallestCollection(treasureNum, tid, ableToTakeList);
            }
            
            // Saved both statically and in preferences so that other screens and later requests
            // see the same selection.
            LDTabBattle.currentTID = String.valueOf(tidTreasure);
            LDSharedPref.setSingleSharedPref(activity, "TID", LDTabBattle.currentTID);
            
            collectionAdapter = new LDTabBattleCollectionAdapter(activity, treasureList) {
                
                @Override
                public void itemonClickFunction(final View v, final int i) {
                    // Clicks on treasures that cannot be taken do nothing.
                    if (ableToTakeList.get(i)) {
                        setSelected((Integer) LDAPIBattleOpponentPerCollection.tid.get(i));
                        notifyDataSetChanged();
                        // The current activity is looked up again because the click may come after
                        // the screen that built this adapter has changed.
                        LDActivity currActivity = LDGlobals.getLDActivity();
                        if (currActivity instanceof LDTabBattle) {
                            LDAPIBattleOpponentPerCollection.userListView = ((LDTabBattle) currActivity).getListView();
                        }
                        
                        LDTabBattle.currentTID = String.valueOf(LDAPIBattleOpponentPerCollection.tid.get(i));
                        
                        LDSharedPref.setSingleSharedPref(currActivity, "TID", LDTabBattle.currentTID);
                        // Normal mode reloads opponents for the new tid. Other modes keep their
                        // single opponent and only retag its userTid, which needs the opponent
                        // adapter to already hold at least one entry.
                        if (BATTLE_MODE == LDTabBattle.BATTLE_MODE_NORMAL) {
                            setOpponentsPerCollection(currActivity, LDTabBattle.currentTID);
                        } else {
                            HashMap infoClicked = (HashMap) LDAPIBattleSettingForCollection.getAdapterUserList().getOpponentDetails().get(0);
                            infoClicked.put("userTid", LDTabBattle.currentTID);
                        }
                    }
                }
            };
            
            // Marks the chosen tid as selected, then attaches the adapter to the grid.
            collectionAdapter.setSelected(tidTreasure);
            treasureView.setAdapter(collectionAdapter);
        } else if (activity instanceof LDTabBattle) {
            ((LDTabBattle) activity).showBattleForCoin();
        }
        if (response != null) {
            // The top-screen flag is cleared here so that the smallest-collection pick happens
            // only once. This path fetches opponents for the picked tid, because the pick may
            // differ from the tid the response was built for.
            if (LDTabBattle.isFromTop) {
                LDTabBattle.isFromTop = false;
                setOpponentsPerCollection(activity, String.valueOf(tidTreasure));
            } else {
                setOpponent(activity, response, String.valueOf(tidTreasure));
            }
        } else {
            // update the selected TID of the current opponent
            HashMap infoClicked = (HashMap) LDAPIBattleSettingForCollection.getAdapterUserList().getOpponentDetails().get(0);
            infoClicked.put("userTid", LDTabBattle.currentTID);
        }
        
    }
    
    /**
     * Kill list, quest and other-profile modes show one opponent from the response's "you" node;
     * any other mode shows the full userList.
     */
    private static void setOpponent(LDActivity activity, JsonNode response, final String tid) {
        //set user Lists with TID selection
        if (BATTLE_MODE == LDTabBattle.BATTLE_MODE_KILLLIST||BATTLE_MODE == LDTabBattle.BATTLE_MODE_QUEST||BATTLE_MODE == LDTabBattle.BATTLE_MODE_OTHER_PROFILE) {
            LDAPIBattleSettingForCollection.singleBattle(activity, response, tid, userListView);
        } else {
            LDAPIBattleSettingForCollection.battleSetting(activity, response, tid, userListView, view);
        }
    }
    
    /**
     * Only moves the grid highlight. It needs an adapter from an earlier setTreasureImage call,
     * and Tid must parse as an int, or a NumberFormatException is thrown.
     */
    public static void changedTID(final String Tid) {
        collectionAdapter.setSelected(Integer.parseInt(Tid));
        collectionAdapter.notifyDataSetChanged();
        
    }
    
    /**
     * Repeats the battleSettingForCollections request with Tid in place of the original tid, and
     * routes the result by the same mode split as setOpponent. The error handler is empty, so a
     * failed reload leaves the previous list showing.
     */
    public static void setOpponentsPerCollection(final LDActivity activity, final String Tid) {
        List<NameValuePair> sendParams = new ArrayList<NameValuePair>();
        sendParams.add(new BasicNameValuePair("sceneDiv", "" + BATTLE_MODE));
        if(BATTLE_MODE == LDTabBattle.BATTLE_MODE_KILLLIST) {
            sendParams.add(new BasicNameValuePair("guildRevengeLogId", activity.getIntent().getStringExtra("rid")));
        }else if(BATTLE_MODE ==LDTabBattle.BATTLE_MODE_QUEST||BATTLE_MODE == LDTabBattle.BATTLE_MODE_OTHER_PROFILE){
            sendParams.add(new BasicNameValuePair("opponentId", "" + activity.getIntent().getStringExtra("opponentId")));
        } else {
            // Tid is sent only in the remaining modes. Kill list, quest and other-profile identify
            // the opponent by intent extra, and there Tid only tags the rows built from the
            // response.
            sendParams.add(new BasicNameValuePair("tid", Tid));
        }
        RequestManager.sendApiRequest("collection", "battleSettingForCollections", sendParams, new ApiResponseHandler(activity) {
            
            @Override
            public void onError(VolleyError arg0, JsonNode errorNode, String errorType) {
            }
            
            @Override
            public void onSuccess(JsonNode response) {
                if(BATTLE_MODE == LDTabBattle.BATTLE_MODE_KILLLIST ||BATTLE_MODE == LDTabBattle.BATTLE_MODE_QUEST||BATTLE_MODE == LDTabBattle.BATTLE_MODE_OTHER_PROFILE){
                    LDAPIBattleSettingForCollection.singleBattle(activity, response, Tid, userListView);
                }else{
                LDAPIBattleSettingForCollection.battleSetting(activity, response, Tid, userListView, view);
                }
            }
        });
    }
    
    /**
     * Returns the tid of the earliest takeable entry with the smallest count. For counts [3,1,1],
     * all takeable, the tid at index 1 is returned. Only takeable entries count toward the
     * running minimum. A null or empty list, or no entry picked, gives 0.
     */
    private static int getTIDwithSmallestCollection(ArrayList treasureNum, ArrayList tid, List<Boolean> ableToTake) {
        int tidTreasureMin = 0;
        if (treasureNum != null && treasureNum.size() != 0) {
            // Starting at Integer.MAX_VALUE lets the first takeable count become the minimum.
            int treasureMinNum = Integer.MAX_VALUE;
            // tid.get(0) needs tid to be non-empty whenever treasureNum is, and all three lists
            // must have the same length.
            int tidTreasure = (Integer) tid.get(0);
            int tempCount = treasureNum.size();
            int smallestIndex = -1;
            for (int i = 0; i < treasureNum.size(); i++) {
                boolean isAbleTOTake = ableToTake.get(i);
                if (isAbleTOTake) {
                    // Larger counts are skipped. An equal count keeps the earlier smallestIndex,
                    // while a smaller count moves it, so for counts [1,1] index 0 wins.
                    if ((Integer) treasureNum.get(i) > treasureMinNum) {
                        continue;
                    }
                    
                    if ((Integer) treasureNum.get(i) == treasureMinNum) {
                        if (smallestIndex == -1) {
                            smallestIndex = i;
                        }
                    } else {
                        smallestIndex = i;
                    }
                    
                    treasureMinNum = (Integer) treasureNum.get(i);
                    tidTreasure = (Integer) tid.get(i);
                    tempCount--;
                    
                }
            }
            // Only reached with smallestIndex at -1 when no takeable entry passed the comparison, so
            // entry 0 was not takeable and the result is 0.
            if (smallestIndex > -1) {
                tidTreasureMin = (Integer) tid.get(smallestIndex);
            } else {
                if (tempCount == treasureNum.size()) {
                    if (ableToTake.get(0) == false) {
                        tidTreasureMin = 0;
                    } else {
                        tidTreasureMin = tidTreasure;
                    }
                } else {
                    tidTreasureMin = tidTreasure;
                }
            }
        }
        return tidTreasureMin;
    }
    
    /**
     * Drops every static reference to views and the adapter so they do not outlive the screen.
     * Afterwards, changedTID and the grid click handler need a new setTreasureAndOpponent call
     * before use.
     */
    public static void releaseObject() {
        tid = null;
        userListView = null;
        treasureView = null;
        view = null;
        header = null;
        collectionAdapter = null;
    }
}

/*
 * Converts battle-setting JSON into opponent rows and shows them in a ListView through one shared
 * LDTabBattleOpponentListAdapter. battleSetting builds a row for each entry of userList,
 * singleBattle builds one row from the "you" node, and both hand their rows to
 * updateListViewContent, which creates the adapter once and reuses it. Each row is a HashMap of
 * string fields plus a "units" list padded to five entries with NO_IMAGE. updateAttackValue later
 * patches the health of a visible row, and other classes read the rows through getAdapterUserList.
 */
package com.mellelia.lods.en.api;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.LDTabBattleOpponentListAdapter;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.Cleanable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDAPIBattleSettingForCollection {
    /**
     * Placeholder put into a units list for each empty leader slot.
     */
    public static final String NO_IMAGE = "noImage";
    
    /**
     * Created on first use and kept across calls until releaseObject, so rows from any screen end
     * up in the same adapter.
     */
    private static LDTabBattleOpponentListAdapter adapterUserList = null;
    private static ListView userListView = null;
    /**
     * A null response does nothing. battleStartBtn is the view searched for the no-opponent
     * message; if it is null or lacks that view, the message is left untouched.
     */
    public static void battleSetting(final LDActivity activity, JsonNode response, String TID, ListView list, View battleStartBtn) {
        if (response != null) {
            setUserListView(list);
            
            // Lets the previous adapter release its resources before its rows are replaced.
            if (userListView.getAdapter() instanceof Cleanable) {
                ((Cleanable) userListView.getAdapter()).cleanup();
            }
            
            JsonNode userList = response.path("userList");
            if (battleStartBtn != null) {
                if (battleStartBtn.findViewById(R.id.battleNoOpponentView) != null) {
                    // A missing userList resolves to a missing node of size 0, so it also shows
                    // the no-opponent message.
                    if (userList.size() == 0) {
                        battleStartBtn.findViewById(R.id.battleNoOpponentView).setVisibility(View.VISIBLE);
                    } else {
                        battleStartBtn.findViewById(R.id.battleNoOpponentView).setVisibility(View.GONE);
                    }
                }
            }
            
            ArrayList opponentDetails = new ArrayList();
            ArrayList<String> opponentImages = new ArrayList<String>();
            ArrayList<String> opponentTitleImages = new ArrayList<String>();
            Iterator<JsonNode> activeUsers = userList.getElements();
            while (activeUsers.hasNext()) {
                JsonNode curActiveUser = activeUsers.next();
                JsonNode you = curActiveUser.path("you");
                opponentImages.add(you.path("image").getTextValue());
                opponentTitleImages.add(you.path("title_thumbnail").getTextValue());
                
                HashMap opponentInfo = new HashMap();
                // Numbers are stored as strings, and absent ones as "0"; for example, a missing
                // level stores "0".
                opponentInfo.put("userID", "" + you.path("id").getIntValue());
                opponentInfo.put("userTid", TID);
                opponentInfo.put("imageUrl", you.path("image").getTextValue());
                opponentInfo.put("userName", you.path("name").getTextValue());
                opponentInfo.put("userLevel", "" + you.path("level").getIntValue());
                opponentInfo.put("userAttack", "" + you.path("atk").getIntValue());
                opponentInfo.put("userDefWarrior", "" + you.path("def_warrior").getIntValue());
                opponentInfo.put("userHealth", "" + you.path("health").getIntValue());
                
                //get avatars of every user
                JsonNode avatarListNode = you.path("leaderUnit");
                Iterator<JsonNode> avatars = avatarListNode.getElements();
                ArrayList<String> avatarList = new ArrayList<String>();
                while (avatars.hasNext()) {
                    JsonNode curAvatar = avatars.next();
                    String avatar = curAvatar.path("unitCardThumbnail").getTextValue();
                    avatarList.add(avatar);
                }
                // Pads the list to five slots. Two leader units give sizeAvatar 3, and the loop
                // from index 2 to 4 adds three NO_IMAGE entries. Six units give a negative
                // sizeAvatar and no padding.
                int sizeAvatar = 5 - avatarListNode.size();
                if (avatarListNode.size() < 5) {
                    for (int inx = 5 - sizeAvatar; inx < 5; inx++) {
                        avatarList.add(NO_IMAGE);
                    }
                }
                opponentInfo.put("units", avatarList);
                
                opponentDetails.add(opponentInfo);
            }
            
            //for update of ListView, we should prevent its scroll moved
            int index = list.getFirstVisiblePosition();
            View v = list.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            updateListViewContent(activity, opponentDetails, opponentImages, opponentTitleImages);
            list.setSelectionFromTop(index, top);
        }
    }
    
    /**
     * postion is an adapter index. For example, with first visible position 3 and one header,
     * position 5 maps to child 5 - (3 - 1) = 3. Rows off screen are left unchanged, and the stored
     * userHealth is updated only together with the visible text.
     */
    public static void updateAttackValue(final int postion, int userHP) {
        View v = null;
        if (userListView != null) {
            int positionForUserList = postion - (userListView.getFirstVisiblePosition() - userListView.getHeaderViewsCount());
            if (positionForUserList > -1 && positionForUserList < userListView.getChildCount()) {
                v = userListView.getChildAt(positionForUserList);
            }
            if (v != null) {
                if (v.findViewById(R.id.iv_count) != null) {
                    ((TextView) v.findViewById(R.id.iv_count)).setText(String.valueOf(userHP));
                    ((TextView) v.findViewById(R.id.iv_count)).invalidate();
                    HashMap index = (HashMap) adapterUserList.getOpponentDetails().get(postion);
                    index.put("userHealth", userHP);
                }
            }
        }
    }
    
    /**
     * Builds a one-row list for modes with a single opponent. Its row has no imageUrl key; the
     * image goes only into opponentImages.
     */
    public static void singleBattle(final LDActivity activity, JsonNode response, String TID, ListView list) {
        if (response != null) {
            setUserListView(list);
            
            JsonNode you = response.path("you");
            TextView textView = (TextView) activity.findViewById(R.id.battleNoOpponentTxt);
            if (you == null) {
                textView.setVisibility(View.VISIBLE);
                userListView.addView(textView);
            } else if (you != null) {
                ArrayList opponentDetails = new ArrayList();
                ArrayList<String> opponentImages = new ArrayList<String>();
                ArrayList<String> opponentTitleImages = new ArrayList<String>();
                List<String> avatarsImagesList = new ArrayList();
                
                opponentImages.add(you.path("image").getTextValue());
                opponentTitleImages.add(you.path("title_thumbnail").getTextValue());
                
                HashMap opponentInfo = new HashMap();
                opponentInfo.put("userID", "" + you.path("id").getIntValue());
                opponentInfo.put("userTid", TID);
                opponentInfo.put("userName", you.path("name").getTextValue());
                opponentInfo.put("userLevel", "" + you.path("level").getIntValue());
                opponentInfo.put("userAttack", "" + you.path("atk").getIntValue());
                opponentInfo.put("userDefWarrior", "" + you.path("def_warrior").getIntValue());
                opponentInfo.put("userHealth", "" + you.path("health").getIntValue());
                
                //get avatars of every user
                JsonNode avatarListNode = you.path("leaderUnit");
                Iterator<JsonNode> avatars = avatarListNode.getElements();
                ArrayList<String> avatarList = new ArrayList<String>();
                while (avatars.hasNext()) {
                    JsonNode curAvatar = avatars.next();
                    String avatar = curAvatar.path("unitCardThumbnail").getTextValue();
                    avatarList.add(avatar);
                }
                int sizeAvatar = 5 - avatarListNode.size();
                if (avatarListNode.size() < 5) {
                    for (int inx = 5 - sizeAvatar; inx < 5; inx++) {
                        avatarList.add(NO_IMAGE);
                    }
                }
                avatarsImagesList.addAll(avatarList);
                opponentInfo.put("units", avatarList);
                
                opponentDetails.add(opponentInfo);
                updateListViewContent(activity, opponentDetails, opponentImages, opponentTitleImages);
            }
        }
    }
    
    /**
     * Requires userListView to be set, which both callers do first. The adapter is attached only
     * to a list that has no adapter, so a list already holding another adapter keeps it while this
     * one's data changes.
     */
    private static void updateListViewContent(final LDActivity activity, ArrayList opponentDetails, List<String> opponentImages,
        List<String> opponentTitleImages) {
        if (adapterUserList == null) {
            adapterUserList = new LDTabBattleOpponentListAdapter(activity);
        }
        if (userListView.getAdapter() == null) {
            userListView.setAdapter(adapterUserList);
        }
        
        // The activity is refreshed on every call because the adapter outlives the screen that
        // created it.
        adapterUserList.activity = activity;
        adapterUserList.setOpponent(opponentDetails, opponentImages, opponentTitleImages);
        adapterUserList.notifyDataSetChanged();
    }
    
    public static LDTabBattleOpponentListAdapter getAdapterUserList() {
        return adapterUserList;
    }
    
    public static void setAdapterUserList(LDTabBattleOpponentListAdapter adapterUserList) {
        LDAPIBattleSettingForCollection.adapterUserList = adapterUserList;
    }
    
    public static void setUserListView(ListView userListView) {
        LDAPIBattleSettingForCollection.userListView = userListView;
    }
    
    /**
     * Clears both static references, so the next battleSetting or singleBattle call creates a
     * fresh adapter.
     */
    public static void releaseObject() {
        adapterUserList = null;
        userListView = null;
    }
    
}

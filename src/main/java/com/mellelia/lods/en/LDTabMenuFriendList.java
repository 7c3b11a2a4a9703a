/*
 * Shows either the player's approved friend list or a form to search by friend code, switched by
 * two sub-tabs; the starting tab comes from the selectedTab intent extra (0 list, 1 search).
 * switchTab toggles the two layouts, and for the list it calls getList with page 1. getList sends
 * a friend/list API request and fills an LDListViewFriendApproved adapter; later pages arrive
 * through onMoreButtonClicked. The list response also stores the player's own code in personCode,
 * which the search button checks against. flag_resume, set in onActivityResult, decides whether
 * the next onResume reloads the list.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPISearchFriendFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.listview.LDListViewFriendApproved;
import com.mellelia.lods.en.utils.LDFormatNumber;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabMenuFriendList extends LDActivityTabChild implements MoreButtonListener {
    /**
     * Request codes for popups started for a result; onActivityResult acts only on ANNUL and
     * APPROVE.
     */
    public static final int REQUEST_CODE_APPLY   = 1;
    public static final int REQUEST_CODE_ANNUL   = 2;
    public static final int REQUEST_CODE_APPROVE = 3;
    public static final int REQUEST_CODE_CANCEL  = 4;
    public static final int REQUEST_CODE_REFUSE  = 5;
    public static final String INTENT_SELECTED_TAB = "selectedTab";
    /**
     * Public tab indexes for the selectedTab extra. They equal the private FRIEND and
     * SEARCH_FRIEND values that switchTab compares against.
     */
    public static final int SELECTED_TAB_FRIEND_LIST    = 0;
    public static final int SELECTED_TAB_SEARCH_FRIEND  = 1;

    private final int FRIEND          = 0; //friendRequestsListview
    private final int SEARCH_FRIEND   = 1; //searchFriends
    /**
     * Minimum length of a friend code; shorter input is rejected before any search request is
     * sent.
     */
    private final int MAX_CODE_ID     = 11;

    int selected;

    /**
     * When true, onResume reloads page 1 of the friend list. It starts true and becomes false
     * after an annul or approve popup that did not return RESULT_OK. It turns true again only when
     * an approve popup returns RESULT_OK.
     */
    private boolean flag_resume = true;
    LDListView friendRequestListView;
    LDListViewFriendApproved friendApprovedList;

    private final int FIRST_PAGE = 1;

    EditText searchFriend;
    /**
     * The player's own code from the last friend/list response; it is null until that response
     * arrives.
     */
    String personCode;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContent(R.layout.ld_activity_friend_list);

        selected = getIntent().getIntExtra(INTENT_SELECTED_TAB, SELECTED_TAB_FRIEND_LIST) ;

        // Keeps the keyboard closed when the screen opens, even though the layout holds an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) ;

        searchFriend = (EditText)findViewById(R.id.el_friend_key);
        new LDFormatNumber(searchFriend);

        findViewById(R.id.btn_search_friend).setOnClickListener(clickListener);
        friendRequestListView = (LDListView)findViewById(R.id.friendRequests_listview) ;
        friendRequestListView.addEmptyView(); 
        friendRequestListView.setMoreButtonListener(this);

        friendApprovedList = new LDListViewFriendApproved(this);

        ArrayList<String> tabsText = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.friendList)));
        List<Integer> categories = new ArrayList<Integer>();

        categories.add(R.drawable.selector_tab_friend_list);
        categories.add(R.drawable.selector_tab_friend_find);

        // The keyboard is hidden on every tab tap, including a tap on the current tab, while
        // switchTab runs only when the index changes.
        LDSubTabs tabs = new LDSubTabs(this, tabsText, categories, selected) {

            //hides the keyboard and switches to a newly selected tab
            @Override
            protected void onClickMenu(int selectedTab) {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        searchFriend.getWindowToken(), 0) ;

                if(selected != selectedTab) {
                    switchTab(selectedTab);
                }
            }

        };

        tabs.isBold(true);
		if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL) {
			tabs.setTextSizeDimensionID(R.dimen.ld_text_size_large);
		} else {
			tabs.setTextSizeDimensionID(R.dimen.ld_text_size_medium);
		}
        tabs.generateTabs((LinearLayout) findViewById(R.id.tabs_friend_list));

        // scale the search field on the Amazon market
        if ((LDGlobals.getTargetMarket() == TargetMarket.AMAZON)) {
        	LDUtilities.scaleViewByImageScaledDrawable(findViewById(R.id.el_friend_key));
        }

        // Applies the starting tab. For the list tab this already requests page 1, and onResume
        // then requests it again because flag_resume starts true.
        switchTab(selected);
    }

    @Override
    protected void onDestroy() {
        friendApprovedList = null;
        releaseListView(friendRequestListView);
        super.onDestroy();
    }

    /**
     * Besides closing the keyboard, clears the search field so a half-typed code is gone when the
     * search tab is shown again.
     */
    private void hideSoftInputKeyBoard() {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                searchFriend.getWindowToken(), 0);
        searchFriend.setText("");
    }

    /**
     * Switches views programmatically
     * @param tabIndex represents which tab was clicked
     */
    final void switchTab(final int tabIndex) {
        selected = tabIndex;

        if (selected == FRIEND) {
        	hideSoftInputKeyBoard();
            findViewById(R.id.layout_search_friend).setVisibility(View.GONE);
            findViewById(R.id.layout_friend_list).setVisibility(View.VISIBLE);
            getList(FIRST_PAGE);
        } else if (selected == SEARCH_FRIEND) {
            findViewById(R.id.layout_search_friend).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_friend_list).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Android calls onActivityResult before onResume, so a flag_resume value set there already
        // governs this reload. Only the list tab reloads; the search tab keeps its state.
        if (flag_resume) {
            if (selected == FRIEND) {
                getList(FIRST_PAGE);
            }
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_ANNUL :
            if (resultCode == Activity.RESULT_OK) {
                // The popup returns the friend's personId extra, which is handed to deleteFriend
                // on a new LDFriendAPIFunctions.
                String personId = data.getStringExtra("personId");

                LDFriendAPIFunctions apiFunctions = new LDFriendAPIFunctions(this);
                apiFunctions.deleteFriend(personId);
            } else {
                flag_resume = false;
            }
            break;
        case REQUEST_CODE_APPROVE :
            if (resultCode == Activity.RESULT_OK) {
                flag_resume = true;
            } else {
                flag_resume = false;
            }
            break;
        default : break;
        }
    }

    /**
     * The checks run in order, and only the first failing one shows an LDPopAcknowledgement: empty
     * field, fewer than MAX_CODE_ID characters, then the player's own code. For example, "12345"
     * has 5 characters and gets the friend-code error. While personCode is still null, the
     * own-code check never matches. A code that passes every check goes to
     * LDAPISearchFriendFunction.search, and the field is then cleared.
     */
    private OnControlledClickListener clickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
            intent.putExtra("title", getResources().getString(R.string.ld_alert));

            if (searchFriend.getText().toString().equals("")) {
                intent.putExtra("msg", getResources().getString(R.string.ld_msg_friend_id_req));
                startActivity(intent);

            } else if (searchFriend.getText().length() < MAX_CODE_ID) {
                intent.putExtra("msg", getResources().getString(R.string.ld_msg_error_friend_code));
                startActivity(intent);

            } else if (searchFriend.getText().toString().equals(personCode)) {
                intent.putExtra("msg", getResources().getString(R.string.ld_msg_error_same_search_code));
                startActivity(intent);

            } else {
                LDAPISearchFriendFunction.search(LDTabMenuFriendList.this, searchFriend.getText().toString());
                searchFriend.setText("");
            }
        }
    };

	/**
	 * Requests the given page of approved friends. On success it shows "friendCount / maxCount",
	 * for example "12 / 50", and stores personCode. Each friend becomes a map of strings: integer
	 * fields are turned into text, and absent text fields become null through getTextValue. Page 1
	 * replaces the adapter's data and sets the adapter on the list again, while later pages append
	 * and notify. Errors are ignored, so the list keeps what it already showed.
	 */
	private void getList(int page){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("status", "approved"));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));

        RequestManager.sendApiRequest("friend", "list", params, new ApiResponseHandler(this){
			@Override
            public void onSuccess(JsonNode root){

				String freindCount = root.path("info").path("friendCount").getIntValue()+ " / " 
                        +root.path("info").path("maxCount").getIntValue();

                TextView friendInfoTextView = (TextView) findViewById(R.id.friend_info);
                friendInfoTextView.setText(freindCount);

                personCode = root.path("user").path("code").getTextValue();

                List<HashMap<String, String>> friends = new ArrayList<HashMap<String, String>>();
                JsonNode nodeFriends = root.path("friends");

                if (nodeFriends != null) {
                    Iterator<JsonNode> i = nodeFriends.getElements();
                    JsonNode node;
                    while (i.hasNext()) {
                        node = i.next();
                        
                        HashMap<String, String> friend = new HashMap<String, String>();
                        friend.put("id", Integer.toString(node.path("id").getIntValue()));
                        friend.put("name", node.path("name").getTextValue());
                        friend.put("image", node.path("image").getTextValue());
                        friend.put("title_thumbnail", node.path("title_thumbnail").getTextValue());
                        friend.put("level", Integer.toString(node.path("level").getIntValue()));
                        friend.put("guildName", node.path("guildName").getTextValue());
                        friend.put("total_attack", Integer.toString(node.path("total_attack").getIntValue()));
                        friends.add(friend);
                    }
                }

                // The is_all_record flag is handed to updateMoreButton so the list view can set
                // its more button.
                friendRequestListView.updateMoreButton(root.path("is_all_record").getBooleanValue());

                if(page == FIRST_PAGE) {
                    friendApprovedList.setFriendApproves(friends);
                    friendRequestListView.setAdapter(friendApprovedList);
                } else {
                    friendApprovedList.addFriends(friends);
                    friendApprovedList.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error, JsonNode root, String defaultMsg) {
                // nothing
            }
        });
	}

    /**
     * Loads the page number that the list's more-button controller passes in.
     */
    @Override
    public void onMoreButtonClicked(int currectlyPage) {
        getList(currectlyPage);
    }

}

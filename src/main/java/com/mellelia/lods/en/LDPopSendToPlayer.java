/*
 * An Android pop-up that lets the user choose who receives a gift. There are three sub-tabs: tabs
 * 1 and 2 show friend and guild lists loaded page by page, and any other index shows a search box
 * that takes a player code. Requests go out through LDAPISendGiftFunction, which is given this
 * activity. The public showSearchResult, showCouldNotFindResult, showList and updateList(JsonNode)
 * methods consume JSON replies or messages. Each list tab keeps its own cached list, is-all-record
 * flag, opened flag and page number. The chosen player, taken from either a search result or a
 * list row, goes back in the result intent when Next is pressed.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPISendGiftFunction;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDFormatNumber;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Activity to Send Gifts to a Player
 */
public class LDPopSendToPlayer extends LDActivityPop implements MoreButtonListener {

    /**
     * Tab indexes of the two list tabs; switchTab treats any other index, such as 0, as the search
     * tab.
     */
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_GUILD = 2;
    /**
     * Page numbers remembered per list tab. pageTab is the tab whose page mListView is showing, so
     * setPage can save that page before switching; its starting value 0 means nothing is saved
     * yet.
     */
    private int friendPage = 1, guildPage = 1;
    private int pageTab = 0;

    private LDListView mListView;
    /**
     * True once the server sent is_all_record for that tab; passed to updateMoreButton.
     */
    private boolean isAllFriends, isAllGuild;
    /**
     * Set by the first list reply for a tab, so later visits reuse the cached list instead of
     * sending another request.
     */
    private boolean hasViewedFriends = false, hasViewedGuild = false;
    private LinearLayout searchContainer;
    private LinearLayout searchSuccess;
    private TextView emptyListMessage;
    EditText searchPlayer;

    public final static String
            INTENT_EXTRA_ITEM_NAME = "itemName",
            INTENT_EXTRA_ITEM_QUANTITY = "count",
            INTENT_EXTRA_ITEM_PRICE = "itemPrice",
            INTENT_EXTRA_ITEM_IMG = "imgUrl",
            INTENT_EXTRA_PROD_ID = "prodId",
            INTENT_EXTRA_PERSON = "person";
    /**
     * String form of the current list tab ("1" or "2"). It is sent with updateList and picks the
     * empty-list message, and stays "0" until a list tab is opened.
     */
    private String INDEX = "0";
    int prodId;
    /**
     * Adapter position of the selected list row, or -1 when no row is selected.
     */
    int selectedItem = -1;
    LDListViewSendGiftsToPlayers mAdapter;

    String itemQuantity, itemName, itemImgUrl;
    int itemCost;
    /**
     * Never set before onCreate, so it starts at 0 and the activity opens on the search tab.
     */
    int tabSelected;

    /**
     * Cached players per list tab; getCurrentList picks between them and showList appends to them.
     */
    private ArrayList friendsList = new ArrayList<Player>();
    private ArrayList guildList = new ArrayList<Player>();
    ArrayList player;
    /**
     * Player from the last successful code search; the Next button prefers it over a list row.
     */
    Player selectedPlayer;

    private View emptyList;

    /**
     * Toggles the row selection. Tapping row 3 sets selectedItem to 3; tapping row 3 again resets
     * it to -1.
     */
    private AdapterView.OnItemClickListener clickListerner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (selectedItem != position) {
                selectedItem = position;
                mAdapter.setCurrentSelected(position);
            } else
                resetSelected();

            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Checks the typed code before sending anything. An empty code, one shorter than 11
     * characters, or the user's own LDUser.CODE each open an acknowledgement popup instead of a
     * search.
     */
    private OnControlledClickListener clickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {

            Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);

            // ACKNOWLEDGEMENT_TITLES
            if (LDGlobals.isLODGL()) { // GL
                intent.putExtra("title", getResources().getString(R.string.gifts_acknowledgement_header2));
            } else { // EN
                intent.putExtra("title", getResources().getString(R.string.gifts_acknowledgement_header));
            }

            String text = searchPlayer.getText().toString();

            // ACKNOWLEDGEMENT_MESSAGES
            if (text.equals("")) {
                intent.putExtra("msg", getResources().getString(R.string.gifts_acknowledgement_no_input_text));
                startActivity(intent);

            } else if (text.length() < 11) {
                intent.putExtra("msg", getResources().getString(R.string.gifts_acknowledgement_insufficient_code));
                startActivity(intent);

            } else if (text.equals(LDUser.CODE)) {
                intent.putExtra("msg", getResources().getString(R.string.acknowledgement_use_own_code));
                startActivity(intent);

            } else {
                LDAPISendGiftFunction.search(LDPopSendToPlayer.this, text, prodId, itemQuantity);
                // The text was already captured above, so clearing the field does not affect the
                // request.
                searchPlayer.setText("");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the item extras, wires up the list, the search box and the tabs, then calls
        // switchTab(tabSelected). The views must be looked up before that call, because switchTab
        // uses them.
        setContent(R.layout.activity_send_to_players);

        // TAB_CONTENT
        String[] sub_tabs = getResources().getStringArray(R.array.send_tabs);
        ArrayList<String> title = new ArrayList<String>(Arrays.asList(sub_tabs));
        // Tab backgrounds, paired with the send_tabs titles by position.
        List<Integer> pos = new ArrayList<Integer>();
        pos.add(R.drawable.sub_tab1);
        pos.add(R.drawable.sub_tab2);
        pos.add(R.drawable.sub_tab3);

        // get views
        searchContainer = (LinearLayout) findViewById(R.id.send_button_container_layout_search);
        searchSuccess = (LinearLayout) findViewById(R.id.search_success);
        emptyListMessage = (LDTextViewBold) findViewById(R.id.message);
        emptyList = findViewById(R.id.no_content);
        mListView = (LDListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(clickListerner);
        // Created here but only attached to mListView in displayList.
        mAdapter = new LDListViewSendGiftsToPlayers(this);
        mListView.setMoreButtonListener(this);

        // get data fields
        Intent intent = getIntent();

        // Keeps the keyboard closed when the pop-up opens.
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        searchPlayer = (EditText) findViewById(R.id.send_to_name_code);
        new LDFormatNumber(searchPlayer);
        // Numeric extras default to 0 when missing; the string extras come back null when absent.
        prodId = intent.getIntExtra(INTENT_EXTRA_PROD_ID, 0);

        itemQuantity = intent.getStringExtra(INTENT_EXTRA_ITEM_QUANTITY);
        itemName = intent.getStringExtra(INTENT_EXTRA_ITEM_NAME);
        itemImgUrl = intent.getStringExtra(INTENT_EXTRA_ITEM_IMG);
        itemCost = intent.getIntExtra(INTENT_EXTRA_ITEM_PRICE, 0);

        // set views
        findViewById(R.id.search_button).setOnClickListener(clickListener);

        // Hides the keyboard on every tab tap, but switches only when a different tab is tapped,
        // so re-tapping the current tab keeps its selection and list.
        LDSubTabs mSubTabs = new LDSubTabs(this, title, pos, tabSelected) {
            @Override
            protected void onClickMenu(int position) {

                InputMethodManager imm = (InputMethodManager) LDPopSendToPlayer.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchPlayer.getWindowToken(), 0);

                if (LDPopSendToPlayer.this.tabSelected != position)
                    switchTab(position);
            }
        };
        mSubTabs.isBold(true);
        mSubTabs.setTextSizeDimensionID(R.dimen.font_pixel_20);
        mSubTabs.generateTabs((LinearLayout) findViewById(R.id.sub_tab));
        switchTab(tabSelected);

        // FOOTER_BUTTON
        findViewById(R.id.cancel).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                back();
            }
        });

        // Next needs either a list row or a search result. It reuses the launching intent, adds
        // the item extras and the chosen player, and returns it as RESULT_OK.
        findViewById(R.id.btn_next).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {

                Intent intent = getIntent();
                if (selectedItem == -1 && selectedPlayer == null) {
                    showNoRecipientError();
                } else {

                    intent.putExtra(INTENT_EXTRA_ITEM_PRICE, itemCost);
                    intent.putExtra(INTENT_EXTRA_ITEM_NAME, itemName);
                    intent.putExtra(INTENT_EXTRA_PROD_ID, prodId);
                    intent.putExtra(INTENT_EXTRA_ITEM_QUANTITY, itemQuantity);
                    intent.putExtra(INTENT_EXTRA_ITEM_IMG, itemImgUrl);
                    // This is -1 when the recipient came from a search.
                    intent.putExtra("index", selectedItem);

                    // A search result wins over a list row. The two are rarely both set, because
                    // switchTab clears the other one.
                    if (selectedPlayer != null) {
                        intent.putExtra(INTENT_EXTRA_PERSON, selectedPlayer);
                    } else if (selectedItem != -1) {
                        intent.putExtra(INTENT_EXTRA_PERSON, mAdapter.getItem(selectedItem));
                    }

                    setResult(RESULT_OK, intent);
                    back();
                }
            }
        });
    }

    // search result
    public void showSearchResult(JsonNode jNode) {

        // Replaces any previous search result with a Player built from the "result" node. That
        // player becomes selectedPlayer, and the result card is filled from the same JSON node.
        selectedPlayer = null;

        searchSuccess.setVisibility(View.VISIBLE);

        jNode = jNode.path("result");
        player = new ArrayList<Player>();

        Player info = new Player(jNode);
        selectedPlayer = info;
        player.add(info);

        LDTextViewBold name = (LDTextViewBold) findViewById(R.id.player_name);
        LDTextViewBold code = (LDTextViewBold) findViewById(R.id.player_code);
        LDTextViewBold level = (LDTextViewBold) findViewById(R.id.player_level);
        LDTextViewBold guildName = (LDTextViewBold) findViewById(R.id.player_guild);
        LDNetworkImageView image = (LDNetworkImageView) findViewById(R.id.player_image);
        LDNetworkImageView titleImg = (LDNetworkImageView) findViewById(R.id.player_title);

        name.setTextMaxLineEllipsesEnd(jNode.path("name").asText());
        code.setText(jNode.path("code").asText());
        level.setText(jNode.path("level").asText());
        guildName.setReplaceNewLineAsSpace(true);
        guildName.setTextMaxLineEllipsesEnd(jNode.path("guild_name").asText());
        // Image URLs use getTextValue, which gives null rather than text when the field is missing
        // or is not a string.
        image.setImageUrl(jNode.path("image_thumbnail").getTextValue());
        titleImg.setImageUrl(jNode.path("title_thumbnail").getTextValue());
    }

    // Show could not find result when code/name is invalid
    public void showCouldNotFindResult(String msg) {

        // Shows a server-supplied message under the locale-based title and clears the search
        // field.
        Intent intent = new Intent(this, LDPopAcknowledgement.class);

        if (LDGlobals.isLODGL()) { // GL
            intent.putExtra("title", getString(R.string.gifts_acknowledgement_header2));
        } else { // EN
            intent.putExtra("title", getString(R.string.gifts_acknowledgement_header));
        }
        intent.putExtra("msg", msg);
        startActivity(intent);
        searchPlayer.setText("");
    }

    /**
     * Shown when Next is pressed with neither a list row nor a search result chosen.
     */
    final void showNoRecipientError() {

        Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);

        // ACKNOWLEDGEMENT_TITLES
        if (LDGlobals.isLODGL()) { // GL
            intent.putExtra("title", getResources().getString(R.string.gifts_acknowledgement_header2));
        } else { // EN
            intent.putExtra("title", getResources().getString(R.string.gifts_acknowledgement_header));
        }
        intent.putExtra("msg", getResources().getString(R.string.gift_acknowledgement_no_recipient_selected));
        startActivity(intent);
    }

    /**
     * Also clears the typed code, so leaving the search tab discards any partial input.
     */
    private void hideSoftInputKeyBoard() {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchPlayer.getWindowToken(), 0);
        searchPlayer.setText("");
    }

    // TAB_BUTTON
    final void switchTab(int mSubTabSelected) {

        // For a list tab, this clears the search result, records INDEX and shows the list. The
        // first visit requests data and later visits redisplay the cache. Any other tab clears the
        // list selection and shows the search box.
        tabSelected = mSubTabSelected;

        if (tabSelected == TYPE_FRIEND || tabSelected == TYPE_GUILD) {
            selectedPlayer = null;

            // SEND USER INPUT to the update function
            INDEX = String.valueOf(tabSelected);
            hideSoftInputKeyBoard();

            // Set Views
            searchContainer.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setEmptyView(emptyList);
            searchSuccess.setVisibility(View.GONE);

            if (!getHasOpened(tabSelected)) {

                LDAPISendGiftFunction.requestList(this, tabSelected, String.valueOf(prodId), String.valueOf(itemQuantity));

            } else {
                ArrayList playerList = getCurrentList(tabSelected);
                displayList(playerList);
            }
        } else {
            // since friends and guild are not selected, remove the selected
            // player
            resetSelected();

            searchContainer.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            searchSuccess.setVisibility(View.GONE);
            emptyList.setVisibility(View.GONE);
        }

    }

    // List
    public void showList(JsonNode jNode) {

        // get info from JSON
        boolean isAllRecordFlag = jNode.path("is_all_record").asBoolean();
        // Records the flags before appending, so switchTab serves this tab from the cache from now
        // on. Players whose is_banned flag is true are skipped. Results are appended to the tab's
        // cached list.
        setIsAllRecord(tabSelected, isAllRecordFlag);
        setHasOpened(tabSelected);
        ArrayList currentList = getCurrentList(tabSelected);

        // refresh view
        Iterator<JsonNode> results = jNode.path("results").getElements();
        while (results.hasNext()) {
            JsonNode gift = results.next();
            Player player = new Player(gift);
            if (!gift.path("is_banned").getBooleanValue())
                currentList.add(player);
        }

        displayList(currentList);
        return;
    }

    /**
     * Clears the selection because its position referred to the previous list. The adapter is
     * attached on each call and the more button follows the tab's is-all flag.
     */
    private void displayList(ArrayList currList) {

        // display list and reset selected
        resetSelected();
        mListView.updateMoreButton((getIsAllRecord(tabSelected)));
        mListView.setAdapter(mAdapter);
        mAdapter.setList(currList);

        // control empty list message
        if (INDEX.equals("1")) {
            emptyListMessage.setText(getResources().getString(R.string.gift_recipient_friend_empty));
        } else if (INDEX.equals("2")) {
            emptyListMessage.setText(getResources().getString(R.string.gift_recipient_guild_empty));
        }

        // Saves the outgoing tab's page and restores this tab's page.
        setPage(tabSelected);
        mAdapter.notifyDataSetChanged();
    }

    // Get the list of the tab selected
    private ArrayList getCurrentList(int type) {
        // Any type other than TYPE_FRIEND maps to the guild list, including 0; getIsAllRecord,
        // setIsAllRecord and the opened flags do the same.
        return type == TYPE_FRIEND ? friendsList : guildList;
    }

    // Set the sublist page based on the selected tab
    private void setPage(int selectedTab) {
        // For example, on the friend tab at page 3, switching to guild stores friendPage = 3, sets
        // pageTab to 2 and shows guildPage. On the first call pageTab is 0, so nothing is saved.
        if (pageTab == TYPE_FRIEND) {
            friendPage = mListView.getPage();
        } else if (pageTab == TYPE_GUILD) {
            guildPage = mListView.getPage();
        }
        pageTab = selectedTab;
        if (selectedTab == TYPE_FRIEND) {
            mListView.setPage(friendPage);
        } else {
            mListView.setPage(guildPage);
        }

    }

    // Reset the current selected item
    final void resetSelected() {
        // Both the field and the adapter's highlight must be cleared together, so the list and the
        // Next button agree.
        selectedItem = -1;
        mAdapter.setCurrentSelected(selectedItem);
    }

    /**
     * Forwards the value from the list's more button to updateList(int).
     */
    @Override
    public void onMoreButtonClicked(int type) {
        updateList(type);
    }

    // return the corresponding isAllRecord value
    public boolean getIsAllRecord(int type) {
        return type == TYPE_FRIEND ? isAllFriends : isAllGuild;
    }

    // Set the corresponding isAllRecord value
    public void setIsAllRecord(int type, boolean value) {
        if (type == TYPE_FRIEND)
            isAllFriends = value;
        else
            isAllGuild = value;
    }

    // ===================================================================
    // Check if user has opened a tab. Prevents requestList from being called
    // every time a tab is clicked
    // ===================================================================
    public void setHasOpened(int type) {
        if (type == TYPE_FRIEND)
            hasViewedFriends = true;
        else
            hasViewedGuild = true;
    }

    public boolean getHasOpened(int type) {
        return type == TYPE_FRIEND ? hasViewedFriends : hasViewedGuild;
    }

    /**
     * Asks for more entries for the current list tab (INDEX), passing along the given value, the
     * product id and the quantity.
     */
    public void updateList(int sortSel) {

        LDAPISendGiftFunction.updateList(this, INDEX, sortSel, String.valueOf(prodId), String.valueOf(itemQuantity));

    }

    public void updateList(JsonNode root) {
        // Appends the next page directly to the adapter, skipping banned players, and updates the
        // more button and the tab's is-all flag from the same reply.
        mListView.updateMoreButton(root.path("is_all_record").asBoolean());
        setIsAllRecord(tabSelected, root.path("is_all_record").asBoolean());

        // Get the array node
        Iterator<JsonNode> results = root.path("results").getElements();

        // Add items to the list
        while (results.hasNext()) {
            JsonNode gift = results.next();
            Player player = new Player(gift);
            if (!gift.path("is_banned").getBooleanValue())
                mAdapter.addItem(player);
        }

        // Notify data set changed
        mAdapter.notifyDataSetChanged();
    }
}

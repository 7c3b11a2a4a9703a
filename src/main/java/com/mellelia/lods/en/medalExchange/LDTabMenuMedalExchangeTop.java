/*
 * Shows the medal exchange list in two sub-tabs, event and normal items, and loads it page by page
 * from the exchange API. Picking a tab or opening the screen calls switchTab, which resets the
 * list and asks for page 1. The more button asks for later pages, and each response goes through
 * setDataToListView, which appends rows. The shared click listener and onActivityResult pass work
 * back and forth: a trade either opens the confirmation screen at once or first shows a leader
 * notice, and the list reloads when a trade or history screen returns.
 */
package com.mellelia.lods.en.medalExchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIMedalExchange;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.model.Exchange;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDTabMenuMedalExchangeTop extends LDActivityTabChild implements MoreButtonListener {

    /**
     * Category strings sent to the API; onMoreButtonClicked maps tab EVENT to "event" and ITEM to
     * "normal".
     */
    public static final String CATEGORY_EVENT = "event";
    public static final String CATEGORY_ITEM = "normal";

    public static final int EVENT = 0;
    public static final int ITEM = 1;

    /**
     * Request codes for screens started for a result; onActivityResult dispatches on them.
     */
    public static final int REQUEST_TRADE_HISTORY_FROM_RESULT = 2;
    public static final int REQUEST_CONFIRM_TRADE = 1;
    public static final int REQUEST_LEADER_NOTIFY = 3;
    public static final String KEY_EXTRA_TAB = "tab";
    public static final int TAB_EVENT = 0;
    public static final int TAB_ITEM_MEDAL = 1;

    private LDListView exchangeItemsView;
    private LDExchangeListAdapter exchangeAdapter;

    /**
     * Index of the selected sub-tab; 0 is event and 1 is item, matching the order of the drawables
     * in setupSubTabs.
     */
    int exchangeTabPosition;
    /**
     * Set by switchTab and cleared by the first response after it, so only that response scrolls
     * the list.
     */
    private boolean isFirstLoad;

    /**
     * Created with the field, before onCreate runs, so setupListView and the adapter can share it.
     */
    private OnControlledClickListener clickListener = new LDTabMenuMedalExchangeTopClickListener(this);
    private ApiResponseHandler jsonResponseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupListView must run before switchTab, which uses the list view and adapter it
        // creates.
        setContent(R.layout.ld_exchange_top);
        setupListView();

        findViewById(R.id.ld_exchange_history).setOnClickListener(clickListener);

        // Must be set before switchTab, because the page-1 request passes this handler; errors are
        // ignored.
        jsonResponseListener = new ApiResponseHandler(this) {
            @Override public void onSuccess(JsonNode json) {
                setDataToListView(json);}
            @Override public void onError(VolleyError error,
                    JsonNode errorObject, String message) {}};

        // Read before setupSubTabs, which marks this tab as the one first selected; a missing
        // extra selects the event tab.
        exchangeTabPosition = getIntent().getIntExtra(KEY_EXTRA_TAB, 0);
        setupSubTabs();

        switchTab();
    }

    private void setupSubTabs() {

        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.drawable.ld_exchange_item_event);
        ids.add(R.drawable.ld_exchange_item_normal);

        // Tab positions follow the order of ids; clicking the tab already shown does nothing,
        // while any other tab resets and reloads the list.
        LDSubTabs tabs = new LDSubTabs(this, null, ids, exchangeTabPosition) {
            @Override
            protected void onClickMenu(int position) {
                if (exchangeTabPosition != position) {
                    exchangeTabPosition = position;
                    LDTabMenuMedalExchangeTop.this.switchTab();
                }
            }
        };

        tabs.setFirstTabMarginDimensionId(R.dimen.ld_exchange_tap_margin);
        tabs.setLastTabMarginDimensionId(R.dimen.ld_exchange_tap_margin_last);

        tabs.generateTabs((LinearLayout) findViewById(R.id.ld_submenu_tab));
    }

    private void setupListView() {
        View emptyView = findViewById(R.id.ld_exchange_list_empty);

        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
                                        R.layout.ld_exchange_list_header, null);
        // The history link is on both the empty view and the list header, so it can be reached
        // whether or not rows exist.
        emptyView.findViewById(R.id.ld_exchange_history).setOnClickListener(clickListener);
        headerView.findViewById(R.id.ld_exchange_history).setOnClickListener(clickListener);

        exchangeItemsView = (LDListView) findViewById(R.id.ld_exchange_items);
        exchangeItemsView.setMoreButtonListener(this);
        exchangeItemsView.setMoreButtonText(R.string.ld_more);
        exchangeItemsView.setMoreButtonTextColor(getResources().getColor(R.color.brown1));
        exchangeItemsView.setMoreButtonDrawable(R.drawable.ld_btn_base);
        exchangeItemsView.setMoreButtonStyle(0);
        exchangeItemsView.setCacheColorHint(0);
        exchangeItemsView.setEmptyView(emptyView);
        exchangeItemsView.addHeaderView(headerView);

        // The adapter is not attached here; setDataToListView attaches it when the first response
        // arrives.
        exchangeAdapter = new LDExchangeListAdapter(this, clickListener);
    }

    @Override
    public void onMoreButtonClicked(int nextPage) {
        switch (exchangeTabPosition) {
        case EVENT:
            updateContent(CATEGORY_EVENT, nextPage);
            break;
        case ITEM:
            updateContent(CATEGORY_ITEM, nextPage);
        default:
        }
    }

    /**
     * Empties the adapter, sets the list back to page 1 and shows the more button, then requests
     * page 1 for the current tab.
     */
    final void switchTab() {
        isFirstLoad = true;

        exchangeItemsView.setPage(1);
        exchangeAdapter.clear();
        exchangeItemsView.setSelection(0);
        exchangeItemsView.updateMoreButton(true);

        exchangeAdapter.notifyDataSetChanged();

        onMoreButtonClicked(1);
    }

    private void updateContent(String category, int nextPage) {
        LDAPIMedalExchange.getTop(category, nextPage, jsonResponseListener);
    }

    /**
     * Adds the response rows after any rows already loaded, so successive pages build one growing
     * list.
     */
    final void setDataToListView(JsonNode json) {

        // The "is_all_record" flag is passed straight to updateMoreButton.
        boolean hasMorePage = json.path("is_all_record").asBoolean();
        exchangeItemsView.updateMoreButton(hasMorePage);

        Iterator<JsonNode> nodes = json.path("item_exchanges").getElements();
        // Attached only once; later responses reuse the same adapter.
        if (exchangeItemsView.getAdapter() == null) {
            exchangeItemsView.setAdapter(exchangeAdapter);
        }

        while (nodes.hasNext()) {
            JsonNode node = nodes.next();
            Exchange exchange = new Exchange(node);
            exchangeAdapter.addItem(exchange);
        }
        exchangeAdapter.notifyDataSetChanged();

        // Position 0 is the header view, so selecting 1 scrolls to the first exchange row, and
        // only after the first page of a reload.
        if (isFirstLoad) {
            isFirstLoad = false;
            exchangeItemsView.setSelection(1);
        }
    }

    /**
     * Set by the click listener before it shows the leader notice and read when that notice
     * returns.
     */
    Exchange leaderExchangeDetails;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_TRADE_HISTORY_FROM_RESULT:
            switchTab();
            break;
        case REQUEST_CONFIRM_TRADE:
            // A completed trade reloads the list; the trade-history result instead opens the
            // history screen, and that screen's return reloads the list too.
            if (resultCode == Activity.RESULT_OK) {
                switchTab();
            } else if (resultCode == LDPopExchangeResult.RESULT_TRADE_HISTORY) {
                Intent i = new Intent(this, LDMedalExchangeHistory.class);
                startActivityForResult(i, REQUEST_TRADE_HISTORY_FROM_RESULT);
            }
            break;
        case REQUEST_LEADER_NOTIFY:
            // Runs for any result code of the leader notice, so closing the notice in any way
            // still opens the confirmation.
            showExchangeConfirmation(leaderExchangeDetails);
            leaderExchangeDetails = null;
            break;
        default:
        }
    }

    final void showExchangeConfirmation(Exchange exchange) {
        Intent intent = new Intent(this, LDExchangeConfirmation.class);
        intent.putExtra("model", exchange);
        // The confirmation result comes back under REQUEST_CONFIRM_TRADE.
        startActivityForResult(intent, REQUEST_CONFIRM_TRADE);
    }

    /**
     * A negative requestCode starts the popup without delivering a result to onActivityResult.
     */
    final void showNotificationPop(String title, String message, int requestCode) {
        Intent intent = new Intent(this, LDPopExchangeAcknowledgement.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        startActivityForResult(intent, requestCode);
    }
}

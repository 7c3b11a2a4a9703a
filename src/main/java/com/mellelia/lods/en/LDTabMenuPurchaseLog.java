/*
 * Shows the player's purchase history as a paged list under sub-tabs, in a normal mode with three
 * tabs or a guild-shop mode chosen by the "isGuildShop" extra, which builds two tab drawables.
 * onCreate reads the extras, builds the tabs, header divider and "more" button, then requests page
 * 1. httpRequest picks the API category and action from whichTab and the mode, and a successful
 * response goes to updateContent, which adds or removes the "more" footer and appends rows or
 * creates the list. switchTab resets the paging and reloads. In guild mode, closing the error
 * popup triggers one retry through onActivityResult.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIHistoryFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDMoreButton;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabMenuPurchaseLog extends LDActivityTabChild {
	// Requested Code
	private static final int 							   REQUEST_ERROR = 0;
	// Constants
	public static final String							   KEY_TAB = "tab";
	/**
	 * These values are both the KEY_TAB extra and the whichTab index that httpRequest switches on
	 * to choose an API.
	 */
	public static final int								   VALUE_TAB_COIN = 0;
	public static final int                                VALUE_TAB_ITEM = 1;
	public static final int                                VALUE_TAB_GIFT = 2;
	// Fields
	private LDSubTabs									   subTabs;
	private ListView									   lvHistory;
	private List       									   historyList;
	/**
	 * Page 1 sends only "page"; any higher page also sends latest_id and guild_id.
	 */
	private int 										   FIRST_PAGE = 1;
	private int 										   page;
	private int                                            whichTab = 0;
	private ListAdapter 								   adapter;
	private LDMoreButton 								   moreButton;
	// whether the log shows the guild shop purchases
	boolean isGuildShop;
	// retry once after the error popup is closed
	boolean isConnectionError;
	/**
	 * Stored only from guild-mode responses and sent back as latest_id with pages after the first.
	 */
	int latestId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arms the single retry that onActivityResult performs after an error popup in guild mode.
		isConnectionError = true;
		// set layout
		setContent(R.layout.activity_tab_menu_purchase_log);
		// find all views 
		lvHistory = (ListView) findViewById(R.id.tab_menu_purchase_log_purchase_log_list_view);
		// gets intent first 
		Intent intent = getIntent();
		isGuildShop = intent.getBooleanExtra("isGuildShop", false); 
		
		if(intent.hasExtra(KEY_TAB)) {
    		whichTab = intent.getIntExtra(KEY_TAB, 0);
    	}
		
		// generate the history log tab 
		List<String> texts;
		List<Integer> tabIDs;
		if(isGuildShop) {
			((TextView) findViewById(R.id.tab_menu_purchase_log_text_view_purchase_log)).setText(R.string.guild_purchase_log);
			texts = Arrays.asList(getResources().getStringArray(R.array.guild_purchase_log_tabs));
			tabIDs = Arrays.asList(R.drawable.button_tab_secunday_1, R.drawable.button_tab_secunday_final);
		} else {
			texts = Arrays.asList(getResources().getStringArray(R.array.purchase_log_tabs));
			tabIDs = Arrays.asList(R.drawable.button_tab_secunday_1, R.drawable.button_tab_secunday_middle, R.drawable.button_tab_secunday_final);
		}
		subTabs = new LDSubTabs(this, texts, tabIDs, whichTab) {
			// selected tab 
			@Override
			protected void onClickMenu(int tabID) {
				switchTab(tabID);
			}
		};
		subTabs.isBold(true);
		subTabs.setTextSizeDimensionID(R.dimen.F2_TEXT_SIZE);
		subTabs.setSubTabWidth(LayoutParams.MATCH_PARENT);
		// build the tab buttons 
		subTabs.generateTabs((LinearLayout) findViewById(R.id.tab_menu_purchase_log_tabs_layout));
		// The empty view is shown whenever the adapter has no rows, for example after a tab switch
		// clears the list.
		lvHistory.setEmptyView((RelativeLayout) findViewById(R.id.tab_menu_purchase_log_empty_view));		
		// divider header of the list view
		View view = new View(this);
		view.setBackgroundResource(R.drawable.line_white);
		view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header must be added before setAdapter is called in updateContent.
		lvHistory.addHeaderView(view);
		adapter = lvHistory.getAdapter();
		
		// The page passed to onClick is the one set through moreButton.setPage in updateContent.
		moreButton = new LDMoreButton(this) {
			@Override
			protected void onClick(int page) {
				httpRequest(page);
			}
		};
		// send a http request to take the first page of data 
		httpRequest(FIRST_PAGE);
	}
	
	@Override
	protected void onDestroy() {
		releaseList(historyList);
		historyList = null;
		releaseListView(lvHistory);
		adapter = null;
		moreButton = null;
		super.onDestroy();
	}

	/**
	 * http request 
	 * */
	final void httpRequest(int page) {
		// generate parameter 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		
		if(page > 1) {
			// guild id and latest id 
			params.add(new BasicNameValuePair("latest_id", String.valueOf(latestId)));
			params.add(new BasicNameValuePair("guild_id", LDUser.GUILD_ID));
		}
		
		// choose the API of the selected tab 
		String action = "";
		String category = "";
		
		// Mapping: coin tab uses guild_shop or gold_shop with search_histories; item tab uses
		// guild_shop/consumptions or history/list; gift tab uses gift_shop/search_histories. Any
		// other index leaves both strings empty.
		switch (whichTab) {
			case VALUE_TAB_COIN:
				// Coins Purchase Log/Guild Purchase Log
				category = isGuildShop  ? "guild_shop" : "gold_shop";
				action = "search_histories";
				break;
			case VALUE_TAB_ITEM:
				// Items Purchase Log/Guild consumptions
				category = isGuildShop ? "guild_shop" : "history";
				action = isGuildShop ? "consumptions" : "list";
				break;
			case VALUE_TAB_GIFT:
				// Gift Purchase Log
				category = "gift_shop";
				action = "search_histories";
				break;
			default:
				break;
		}
		// request 
		RequestManager.sendApiRequest(category, action, params, new ApiResponseHandler(LDTabMenuPurchaseLog.this, true) {
			@Override
			public void onSuccess(JsonNode response) {
				// Each success re-arms the retry, so a later failure again gets one automatic
				// reload.
				isConnectionError = true;
				updateContent(response);
				if(isGuildShop) {
					// Runs after updateContent, so an empty guild response first passes through
					// updateContent and then has its list cleared and its footer removed.
					latestId = response.path("latest_id").getIntValue();
					// no histories returned: clear the list 
					if(!response.path("histories").getElements().hasNext()) {
						clearContent();
					}
				}
			}
			
			@Override
			public void onError(VolleyError error, JsonNode response,String errorString) {
				// error popup
				Intent intent = new Intent(LDTabMenuPurchaseLog.this, LDPopAcknowledgement.class);
				intent.putExtra("title", getString(R.string.popup_error));
				intent.putExtra("msg", errorString);
				// Only guild mode waits for the popup result, which drives the retry; the normal
				// mode just shows the message.
				if(isGuildShop) {
					startActivityForResult(intent, REQUEST_ERROR);
				} else {
					startActivity(intent);
				}
			}
		});
	}

	final void updateContent(JsonNode response) {
		// more records remain 
		if(!response.path("is_all_record").getBooleanValue()) {
			// The server may send page as text or as a number, for example "2" is parsed to 2; the
			// next "more" click then requests that page.
			if(response.path("page").isTextual()) {
				page = Integer.parseInt(response.path("page").getTextValue());
				moreButton.setPage(page);
			} else {
				page = response.path("page").getIntValue();
				moreButton.setPage(response.path("page").getIntValue());
			}
			// update list
			if(lvHistory.getFooterViewsCount() == 0) {
				// add the more button as footer 
				moreButton.createMoreButton(lvHistory);
				// set the adapter again 
				lvHistory.setAdapter(adapter);
			}
		} else {
			// remove the more button 
			if(lvHistory.getFooterViewsCount() > 0) {
				moreButton.removeMoreButton(lvHistory, adapter);
			}
		}
		// append to the existing list or create a new one 
		if(historyList != null && !historyList.isEmpty()) {
			List _list = LDAPIHistoryFunction.list(response);
			historyList.addAll(_list);
		} else {
			historyList = LDAPIHistoryFunction.list(response);
			adapter = new LDListViewHistoryList(this, historyList);
			lvHistory.setAdapter(adapter);
		}
		((BaseAdapter) adapter).notifyDataSetChanged();	
	}
	
	/** 
	 * empty content 
	 * */
	final void clearContent() {
		// Also resets the "more" button to page 1, so a new tab starts paging from the beginning.
		if(historyList != null) {
			historyList.clear();
		}
		moreButton.removeMoreButton(lvHistory, adapter);
		moreButton.setPage(FIRST_PAGE);
	}
	
	final void switchTab(int tabID) {
		isConnectionError = true;
		page = FIRST_PAGE;
		// Tapping the current tab only resets the page and sends no request.
		if(whichTab != tabID) {
			whichTab = tabID;
			clearContent();
			// load the first page of the new tab 
			httpRequest(FIRST_PAGE);
		}
	}
	
	/**
     * handles the closing of the error popup
     * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ERROR:
			if(isGuildShop) {
				// retry once 
				if(isConnectionError) {
					isConnectionError = false;
					page = FIRST_PAGE;
					clearContent();
					httpRequest(page);
				} else {
					// clear the list 
					if(historyList != null) {
						page = FIRST_PAGE;
						historyList.clear();
						((BaseAdapter) adapter).notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
	}
}

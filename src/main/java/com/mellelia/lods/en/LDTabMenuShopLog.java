/*
 * Lists the user's purchase history page by page through the "history" "list" API. Page 1 is
 * requested on create. The list view's more button calls onMoreButtonClicked with the next page
 * number. Each response first updates the more button from is_all_record, then either replaces
 * historyList for page 1 or appends to it. onDestroy releases both lists and the list view and
 * drops the references.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIHistoryFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/** Extension of LDActivityTabChild to view all purchases by the user. */
public class LDTabMenuShopLog extends LDActivityTabChild implements MoreButtonListener {
	/**
	 * historyList is the list the adapter displays. tempList holds only the most recently fetched
	 * later page.
	 */
	private LDListViewHistoryList adapter;
	private List historyList 	= new ArrayList ();
	private List tempList 	= new ArrayList ();
	private LDListView listview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.shoplog);
		
		//for the space at top
		View space = new View(this);
		// A transparent header row adds space above the first entry. It is added as non-selectable
		// through the false argument to addHeaderView.
		space.setBackgroundResource(R.drawable.color_transparent);
		space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));		
		
		adapter = new LDListViewHistoryList(this, historyList);
		
		listview = (LDListView)findViewById(R.id.list_item);
		listview.addEmptyView();
		listview.addHeaderView(space, null, false);
		listview.setMoreButtonListener(this);
		listview.setAdapter(adapter);
		
		// Only the first page is requested here; later pages come through the more button.
		httpRequest(1);
		
	}

	@Override
	protected void onDestroy () {
		releaseList(historyList);
		historyList = null;

		releaseList(tempList);
		tempList = null;

		releaseListView(listview);
		adapter = null;

		super.onDestroy();
	}

	private void httpRequest(final int page) {
		List<NameValuePair> param = new ArrayList<NameValuePair> ();
		param.add(new BasicNameValuePair("page", String.valueOf(page)));

		RequestManager.sendApiRequest("history", "list", param, new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode data) {
				updateContent(data, page);
			}
			// Errors are ignored, so the list keeps whatever rows it already has.
			@Override
			public void onError(VolleyError e, JsonNode data, String str) {
				
			}
		});
	}
	
	final void updateContent(JsonNode data, int page) {
		listview.updateMoreButton(data.path("is_all_record").getBooleanValue());
		
		//the first page replaces the list, later pages are appended
		if (page == 1) {
			// Page 1 builds a new list and hands it to the adapter, which discards any earlier
			// pages.
			historyList = LDAPIHistoryFunction.list(data);
			adapter.setData(historyList);
			listview.setAdapter(adapter);
		} else {
			tempList = LDAPIHistoryFunction.list(data);
			// addAll changes historyList in place, the same list given to the adapter on page 1,
			// so a data-changed notification is enough.
			historyList.addAll(tempList);
			adapter.notifyDataSetChanged();
		}
	}


	//
	// impl MoreButtonListener
	// 
    @Override
    public void onMoreButtonClicked(int page) {
    	// The page number comes from the list view's more-button controller.
    	httpRequest(page);
    }
    
}

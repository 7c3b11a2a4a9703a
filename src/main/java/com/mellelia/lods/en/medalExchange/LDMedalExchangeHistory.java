/*
 * Screen that lists the player's exchange history page by page. Each response is appended to a
 * single shared list. The first page hands that list to the adapter and attaches the adapter
 * again, while later pages only notify the adapter. The list's more button asks for the next page
 * through onMoreButtonClicked. A successful load also restyles the header back button as a close
 * button.
 */
package com.mellelia.lods.en.medalExchange;

import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIMedalExchange;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.model.HistoryLog;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDMedalExchangeHistory extends LDActivityTabChild implements
		MoreButtonListener {

	private static final int FIRST_PAGE = 1;
	LDMedalExchangeHistoryAdapter mAdapter;
	LDListView mListView;
	/**
	 * Holds every page loaded so far. The adapter gets this same list through setList, so entries
	 * added later show up after notifyDataSetChanged.
	 */
	List mHistoryList = new ArrayList();
	private ApiResponseHandler historyListener;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.content_balloon_history);

		mAdapter = new LDMedalExchangeHistoryAdapter(this);
		mListView = (LDListView) findViewById(R.id.balloon_history_listview);
		// Called before the adapter is attached, on the same list view that later shows the
		// history rows.
		mListView.addEmptyView();

		findViewById(R.id.content_lionbirthday_imageview_ribbon)
				.setBackgroundDrawable(null);
		((ImageView) findViewById(R.id.content_lionbirthday_image_title))
				.setImageResource(R.drawable.title_balloon_history);


		mListView.setMoreButtonListener(this);
		mListView.setAdapter(mAdapter);
		requestExchangeHistory(FIRST_PAGE);
	}

	
	private void requestExchangeHistory(int nextPage) {
		// Each request replaces the stored handler with a new one.
		this.historyListener = new ApiResponseHandler(this) {
			
			@Override
			public void onSuccess(JsonNode response) {
				JsonNode  node = response.path("exchange_histories");
							
				// Every element of "exchange_histories" is parsed into a HistoryLog and appended,
				// so pages build up in order.
				Iterator histories = node.getElements();
				while (histories.hasNext()) {
					JsonNode json_node = (JsonNode) histories.next();
					HistoryLog history = new HistoryLog(json_node);
					mHistoryList.add(history);
				}
				// The "is_all_record" flag is passed to the more button control. A missing field
				// yields false from getBooleanValue.
				mListView.updateMoreButton(response.path("is_all_record").getBooleanValue());

				if (mListView.getPage() == FIRST_PAGE) {
					mAdapter.setList(mHistoryList);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}			

				LDButton closeButton =(LDButton) findViewById(R.id.mainmenu_header_back_button);
				// The header button may not be in this layout, so the null check skips the
				// restyling then.
				if(closeButton!=null){
					closeButton.setBackgroundResource(R.drawable.btn_red_mini);
					closeButton.setPressedStyle(1);
					closeButton.setText(getResourceString(R.string.common_close));
					closeButton.setTextColor(getResources().getColor(
							R.color.common_white));
					findViewById(R.id.mainmenu_header_back_more_button)
							.setBackgroundDrawable(null);
				}
			}
			
			@Override
			public void onError(VolleyError error, JsonNode node, String errorMessage) {
				
			}
		};
		LDAPIMedalExchange.getHistory(nextPage, this.historyListener);

	}



	@Override
	public void onMoreButtonClicked(int pageNo) {
		requestExchangeHistory(pageNo);
	}
}

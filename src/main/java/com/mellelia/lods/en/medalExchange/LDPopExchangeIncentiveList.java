/*
 * Popup that lists an exchange's incentive items, taken from the serialized Exchange passed as the
 * "model" extra. A header row shows the incentive name. The list view's height is set from the
 * item count before the adapter is attached, and OK simply closes the popup.
 */
package com.mellelia.lods.en.medalExchange;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.model.Exchange;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.List;

public class LDPopExchangeIncentiveList extends LDActivityPop {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize views
		setContent(R.layout.popup_exchange_incentive);

		// Get parameters from intent
		Exchange exchange = (Exchange) getIntent().getSerializableExtra(
				"model");

		// Set adapter
		LDExchangeIncentiveAdapter adapter = new LDExchangeIncentiveAdapter(
				this);

		ArrayList list = exchange.getExchangeIncentive();

		adapter.setList(list);

		ListView listView = (ListView) findViewById(R.id.popup_exchange_listview);

		// create header with the incentive name
		LinearLayout header = (LinearLayout) getLayoutInflater().inflate(
				R.layout.header_popup_incentive_list, null);
		TextView incentiveName = (TextView) header
				.findViewById(R.id.title);
		incentiveName.setText(exchange.getIncentiveName());

		// The header is added before setAdapter. changeHeightListview also adds the header height
		// on top of the row heights.
		listView.addHeaderView(header);

		changeHeightListview(list, listView);

		listView.setAdapter(adapter);

		// close popup
		findViewById(R.id.popup_button_ok).setOnClickListener(
				new OnControlledClickListener() {
					@Override
					public void onControlledClick(View target) {
						finish();
					}
				});

	}

	/**
	 * Height is one row dimension times the item count, capped at five rows, plus the header
	 * dimension. For example, a 50px row and 3 items give 150 plus the header, and 8 items give
	 * 250 plus the header. The existing layout params object is changed in place.
	 */
	private void changeHeightListview(List list, ListView listView) {

		int oriHeight = (int) getResources().getDimension(
				R.dimen.popup_incentive_listview_height);
		int height = oriHeight;
		if (list.size() >= 5) {
			height = oriHeight * 5;
		} else {
			height = oriHeight * list.size();
		}
		int headerHeight = (int) getResources().getDimension(
				R.dimen.popup_incentive_listview_header_height);
		height += headerHeight;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = height;

	}

}

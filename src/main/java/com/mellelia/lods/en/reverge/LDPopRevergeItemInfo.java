/*
 * Popup that shows one reverge item's name, image and drop routes, taken from a RevergeItem
 * serialized into the launching intent. The routes fill a ListView through
 * LDListViewRevergeDropRoute, under a non-selectable header that holds the item image and a
 * no-results notice. Closing returns RESULT_CANCELED with the incoming intent.
 */
package com.mellelia.lods.en.reverge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewRevergeDropRoute;
import com.mellelia.lods.en.model.RevergeItem;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
* Class hiển thị thông tin về items dùng để Reverge 1 warrior
*/
public class LDPopRevergeItemInfo extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_pop_reverge_item_info);

		RevergeItem revergeItem = (RevergeItem) getIntent().getSerializableExtra("key.reverge.item.info");

		ListView lvRoute = (ListView) findViewById(2131232372);
		TextView tvItemNamePop = (TextView) findViewById(R.id.AwakeItemName);

		// inflate header
		View header = createHeader();
		// The image lives in the inflated header rather than in the activity layout, so it is
		// looked up on the header.
		LDNetworkImageView ivItemPop = (LDNetworkImageView) header.findViewById(R.id.AwakeItemImage);

		LDListViewRevergeDropRoute revergeDropRouteListAdp = new LDListViewRevergeDropRoute(this,
		    revergeItem.getDropRoutes());

		// load noi dung cho item pop
		tvItemNamePop.setText(revergeItem.getItemName());
		ivItemPop.setImageUrl(revergeItem.getItemImage());

		// listview
		lvRoute.addHeaderView(header, null, false);
		lvRoute.setAdapter(revergeDropRouteListAdp);

		View tvNoItemResult = header.findViewById(R.id.NoItemResult);
		// The notice shows only when the route adapter reports no items, for example for an item
		// with zero drop routes.
		tvNoItemResult.setVisibility(revergeDropRouteListAdp.isEmpty() ? View.VISIBLE : View.GONE);

		// create event cho close popup back
		findViewById(R.id.BtnA1).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				back();
			}
		});

	}

	private View createHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.ld_item_info_pop, null);
	}

	@Override
	protected void back() {
		setResult(Activity.RESULT_CANCELED, getIntent());
		super.back();
	}
}

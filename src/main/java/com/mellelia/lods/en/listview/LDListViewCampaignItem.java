package com.mellelia.lods.en.listview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.top.LDCampaignFragment.ClickCallback;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Campaign list rows. Each item is a HashMap<String, String> built by LDPopCampaign.getItemList:
 * banner image, title, period, detail and an optional second image. Tapping a row with a valid
 * transfer page opens that page the way LDCampaignFragment does.
 */
public class LDListViewCampaignItem extends ArrayAdapter {

	private LDActivity activity;
	private ClickCallback clickCallback;
	private LayoutInflater inflater;

	public LDListViewCampaignItem(LDActivity activity, List items, ClickCallback clickCallback) {
		// A null list (no data) shows no rows.
		super(activity.getApplicationContext(), R.layout.layout_list_campaign_item, items == null ? new ArrayList() : items);
		this.activity = activity;
		this.clickCallback = clickCallback;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (null == v) {
			v = inflater.inflate(R.layout.layout_list_campaign_item, null);
		}
		final HashMap<String, String> item = (HashMap<String, String>) getItem(position);

		LDNetworkImageView image = (LDNetworkImageView) v.findViewById(R.id.campaignItemImg);
		image.setImageUrl(item.get("image_path"));

		((TextView) v.findViewById(R.id.campaignItemTitle)).setText(item.get("title"));
		((TextView) v.findViewById(R.id.campaignItemPeriod)).setText(
				activity.getString(R.string.campaign_item_period, item.get("start_at"), item.get("end_at")));
		((TextView) v.findViewById(R.id.campaignItemDetail)).setText(item.get("detail"));

		// The second image is shown at the height the server gives (in dp) only when it has a path.
		LDNetworkImageView image2 = (LDNetworkImageView) v.findViewById(R.id.campaignItemImg2);
		String image2Path = item.get("image2_path");
		if (image2Path != null && !image2Path.equals("")) {
			image2.getLayoutParams().height = (int) (Integer.parseInt(item.get("image2_height"))
					* activity.getResources().getDisplayMetrics().density);
			image2.setImageUrl(image2Path);
			image2.setVisibility(View.VISIBLE);
		} else {
			image2.setVisibility(View.GONE);
		}

		final int transferPageId = Integer.parseInt(item.get("transfer_page_id"));
		if (LDTransferPage.isTransferPageValid(transferPageId)) {
			v.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View view) {
					LDTransferPage.transferPageParameter = Integer.parseInt(item.get("transfer_page_parameter"));
					Intent intent = LDTransferPage.getIntent(activity.getApplicationContext(), transferPageId);
					if (intent != null) {
						// Pages that ask for a click callback are handed to the caller.
						if (intent.hasExtra(LDTransferPage.EXTRA_HAS_CLICK_CALLBACK) && clickCallback != null) {
							clickCallback.onCampaignClicked(intent);
						} else {
							activity.startActivity(intent);
						}
					}
				}
			});
		} else {
			v.setOnClickListener(null);
			v.setClickable(false);
		}
		return v;
	}
}

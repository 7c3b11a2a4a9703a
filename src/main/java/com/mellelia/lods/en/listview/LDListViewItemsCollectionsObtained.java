/*
 * Binds reward records from the superclass's list to recycled rows that show an image, name,
 * detail and quantity.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewItemsCollectionsObtained extends LDListViewAutoEDResult {
	public LDListViewItemsCollectionsObtained(LDActivity activity, List arr) {
		super(activity, arr);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LDListViewItemsCollectionsObtainedViewHolder viewHolder;

		// Inflation and view lookup run only for a fresh row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ld_rewards_list_item, null);

			viewHolder = new LDListViewItemsCollectionsObtainedViewHolder();

			viewHolder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.ld_rewards_list_item_image);
			viewHolder.itemName = (LDTextViewBold) convertView.findViewById(R.id.ld_rewards_list_item_name);
			viewHolder.itemDetail = (LDTextViewBold) convertView.findViewById(R.id.ld_rewards_list_item_detail);
			viewHolder.itemQuantity = (LDTextViewBold) convertView.findViewById(R.id.ld_rewards_list_item_quantity);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LDListViewItemsCollectionsObtainedViewHolder) convertView.getTag();
		}

		// The cast assumes the list passed to the constructor holds only Rewards objects.
		Rewards current = (Rewards) getItem(position);
		
		viewHolder.itemName.setText(current.getName());
		// The quantity gets an x prefix, so a count of 3 becomes "x3"; unlike the incentives list,
		// no thousands formatting is applied.
		viewHolder.itemQuantity.setText("x" + current.getCount());
		viewHolder.itemDetail.setText(current.getDetail());
		viewHolder.itemImage.setImageUrl(current.getThumbnail());

		return convertView;
	}
}

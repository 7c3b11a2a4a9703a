/*
 * Shows a list of reward records as rows with an image, the name with its formatted count, detail
 * text and an expiry line. The list starts empty and is replaced wholesale by setRewards, and
 * getCount follows its size. The expiry line's text and colour depend on whether the reward is
 * still available.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewIncentives extends BaseAdapter implements Cleanable {
	private LDActivity activity;
	private List rewards;
	/**
	 * This single shared reference is reassigned on every getView call to the holder of the row
	 * being bound.
	 */
	private LDListViewIncentivesViewHolder viewHolder;

	public LDListViewIncentives(LDActivity pActivity) {
		activity = pActivity;
		rewards = new ArrayList();
	}

	@Override
	public int getCount() {
		return rewards.size();
	}

	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered, and its holder is cached in the
		// row's tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ld_inventory_item_incentive, null);

			viewHolder = new LDListViewIncentivesViewHolder();
			viewHolder.rewardImage = (LDNetworkImageView) convertView.findViewById(R.id.ld_inventory_item_incentive_image);
			viewHolder.rewardName = (LDTextViewBold) convertView.findViewById(R.id.ld_inventory_item_incentive_name);
			viewHolder.rewardDetail = (LDTextViewBold) convertView.findViewById(R.id.ld_inventory_item_incentive_description);
			viewHolder.expirationDetail = (LDTextViewBold) convertView.findViewById(R.id.ld_inventory_item_incentive_expiration);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LDListViewIncentivesViewHolder) convertView.getTag();
		}

		// Name and count are joined, e.g. a name "Potion" with count 1500 gives "Potion x "
		// followed by formatNumThousands' text for 1500.
		viewHolder.rewardName.setText(((Rewards) rewards.get(position)).getName() + " x " + LDUtilities.formatNumThousands(((Rewards) rewards.get(position)).getCount()));
		viewHolder.rewardDetail.setTextMaxLineEllipsesEnd(((Rewards) rewards.get(position)).getDetail());
		viewHolder.rewardImage.setImageUrl(((Rewards) rewards.get(position)).getThumbnail());
		boolean isAvailable = ((Rewards) rewards.get(position)).isAvailable();
		// Available rewards show their expiration date in light green, and unavailable ones show
		// the expired detail in red.
		String expirationDetail = isAvailable ? ((Rewards) rewards.get(position)).getExpirationDate() : ((Rewards) rewards.get(position)).getExpiredDetail();
		int colorId = isAvailable ? R.color.ld_color_light_green : R.color.ld_color_red;
		viewHolder.expirationDetail.setTextColor(activity.getResources().getColor(colorId));
		viewHolder.expirationDetail.setText(expirationDetail);

		return convertView;
	}

	/**
	 * Empties the previously held list, which also affects any caller still holding it, and then
	 * keeps r itself; nothing here refreshes the list view.
	 */
	public void setRewards(List r){
		rewards.clear();
		rewards = r;
	}

	@Override
	public void cleanup() {}

}

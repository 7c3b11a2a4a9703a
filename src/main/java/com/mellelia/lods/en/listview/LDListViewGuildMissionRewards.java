/*
 * Binds a fixed list of MissionIncentive objects to the rows of a reward list. Each row shows an
 * image, a name, detail text and a quantity. The list is given once through the constructor and
 * read by position. getView inflates the row layout only when no recycled view is offered, and
 * keeps the looked-up child views in a ViewHolder stored as the row's tag.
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
import com.mellelia.lods.en.model.MissionIncentive;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

/**
 * Adapter class for populating the reward listview of guild mission modal
 *
 */
public class LDListViewGuildMissionRewards extends BaseAdapter {
	private LDActivity activity;
	//item (incentives)
	private List missionIncentives;

	//constructor
    public LDListViewGuildMissionRewards(LDActivity Act, List missionIncentives) {
		this.activity = Act;
		this.missionIncentives = missionIncentives;
	}

	@Override
	public int getCount() {
		return missionIncentives.size();
	}

	@Override
	public MissionIncentive getItem(int position) {
		return (MissionIncentive) missionIncentives.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the incentive's own id rather than from the position, so two
		// incentives with the same id report the same row id.
		return ((MissionIncentive) missionIncentives.get(position)).getIncentiveID();
	}

	static class ViewHolder
	{
		LDNetworkImageView itemImage;
		LDTextViewBold itemName;
		LDTextViewBold itemDetail;
		LDTextViewBold itemQuantity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and searched for its child views; a recycled row already
		// carries its ViewHolder in its tag.
		if (convertView == null)
		{
	        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.guild_mission_reward_item, null);

			viewHolder = new ViewHolder();
			viewHolder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.gmRewardImage);
			viewHolder.itemName = (LDTextViewBold) convertView.findViewById(R.id.tvReward);
			viewHolder.itemDetail = (LDTextViewBold) convertView.findViewById(R.id.tvRewardDesc);
			viewHolder.itemQuantity = (LDTextViewBold) convertView.findViewById(R.id.tvRewardStaminaAmount);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		MissionIncentive mi = getItem(position);

		viewHolder.itemName.setText(mi.getIncentiveName());
		// The quantity is prefixed with x, so a count of 3 shows as x3.
		viewHolder.itemQuantity.setText("x" + mi.getIncentiveCount());
		viewHolder.itemDetail.setText(mi.getIncentiveDetail());
		viewHolder.itemImage.setImageUrl(mi.getIncentiveThumbnail());

		return convertView;
	}
}

/*
 * Lists MissionIncentive items, each row showing a thumbnail, name, an "x"-prefixed count and
 * detail text. The action string fixed at construction picks the row layout, and a ViewHolder on
 * each row's tag caches its four child views so recycled rows skip the lookups.
 */
package com.mellelia.lods.en.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.MissionIncentive;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewGuildMissionIncentivesCollected extends BaseAdapter {
	
	/**
	 * Only GUILD_MISSION_SCREEN_COLLECTED selects the full reward layout; any other action,
	 * including GUILD_MISSION_SCREEN_ABOUT, gets the description-only layout.
	 */
	public static final String GUILD_MISSION_SCREEN_COLLECTED = "collected_screen";
	public static final String GUILD_MISSION_SCREEN_ABOUT = "about_screen";

	private LDActivity activity;
	/**
	 * Held as given and not copied; every item must be a MissionIncentive, or getItem throws
	 * ClassCastException.
	 */
	private List missionIncentives;
	private LayoutInflater inflater;
	private String action;
	
	public LDListViewGuildMissionIncentivesCollected(LDActivity activity, 
			 										 List misiionItemsRewardList,
			 										 String action) {
		this.activity = activity;
		this.missionIncentives = misiionItemsRewardList;
		inflater = LayoutInflater.from(activity);
		this.action = action;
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
		// The row id is the incentive's own id rather than its position.
		return ((MissionIncentive)missionIncentives.get(position)).getIncentiveID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		
		// action never changes after construction, so every recycled row already has the layout
		// this adapter inflates, and the holder read from its tag matches it.
		if(convertView == null){
			if(action.equals(GUILD_MISSION_SCREEN_COLLECTED)){
				view = inflater.inflate(R.layout.guild_mission_reward_item, null);
			} else {
				view = inflater.inflate(R.layout.guild_mission_reward_item_description_only, null);
			}
			
			holder = new ViewHolder();
			holder.incentiveThumbnail = (LDNetworkImageView) view.findViewById(R.id.missionIncentiveThumbnail);
			holder.incentiveName = (LDTextView) view.findViewById(R.id.missionIncentiveName);
			holder.incentiveQuantity = (LDTextView) view.findViewById(R.id.missionIncentiveQuantity);
			holder.incentiveDescription = (LDTextView) view.findViewById(R.id.missionIncentiveDescription);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		MissionIncentive missionIncentive = getItem(position);
		holder.incentiveThumbnail.setImageUrl(missionIncentive.getIncentiveThumbnail());
		holder.incentiveName.setText(String.valueOf(missionIncentive.getIncentiveName()));
		// For example, a count of 3 is shown as "x3".
		holder.incentiveQuantity.setText("x"+missionIncentive.getIncentiveCount());
		holder.incentiveDescription.setText(missionIncentive.getIncentiveDetail());
		
		return view;
	}

	static class ViewHolder {
		LDNetworkImageView incentiveThumbnail;
		LDTextView incentiveName;
		LDTextView incentiveQuantity;
		LDTextView incentiveDescription;
	}
}

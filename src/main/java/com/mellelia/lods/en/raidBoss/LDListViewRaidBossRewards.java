/*
 * Shows reward rows for a raid boss from a list of string maps built by LDAPIRaidBossRewards.list,
 * keyed "name", "incentiveHeaderString", "thumbnail" and "items". getView recycles row views
 * through a ViewHolder and binds the texts and the thumbnail. It also leaves each row's raw items
 * JSON on that row's image, so a click can parse it into Incentives and show them through
 * LDRaidBossFunctions.
 */
package com.mellelia.lods.en.raidBoss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;

//--------------------------------------------------------------------------------------------------
//Adapter listing the raid boss reward items
public class LDListViewRaidBossRewards extends BaseAdapter {
	/**
	 * The constructor stores the list it is given without copying it, so changes the caller makes
	 * to it appear after notifyDataSetChanged.
	 */
	private List raidBossRewardsItemList;
	private LayoutInflater inflater;
	LDActivity activity;


	//--------------------------------------------------------------------------------------------------
	public LDListViewRaidBossRewards(LDActivity activity, List raidBossRewardsItemList) {
		this.raidBossRewardsItemList = raidBossRewardsItemList;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public int getCount() {
		return raidBossRewardsItemList.size();
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row, so callers cannot fetch a
		// row's data or id through the adapter; getView reads the list directly.
		return null;
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public long getItemId(int position) {
		return 0;
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one and cache its child
		// lookups in a ViewHolder tag. A recycled row reuses its holder.
		if (convertView == null) {
			inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.ld_boss_reward_slot_master, null);

			holder = new ViewHolder();
			holder.rewardIncentiveHeaderString = (LDTextViewBold)convertView.findViewById(R.id.bossItemName);
			holder.itemImage = (LDNetworkImageView)convertView.findViewById(R.id.bossItemImage);
			holder.rewardItemName = (LDTextViewBold)convertView.findViewById(R.id.bossItemDescription);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Each entry must be a HashMap of Strings; any other type throws ClassCastException here.
		HashMap map = (HashMap) raidBossRewardsItemList.get(position);
		String raidBossRewardsItemName = (String) map.get("name");
		String raidBossRewardsIncentiveHeaderString = (String) map.get("incentiveHeaderString");
		String raidBossRewardsItemItems = (String) map.get("items");
		String raidBossRewardsItemThumbnail = (String) map.get("thumbnail");

		holder.rewardItemName.setText(raidBossRewardsItemName);
		holder.itemImage.setImageUrl(raidBossRewardsItemThumbnail);
		holder.rewardIncentiveHeaderString.setText(raidBossRewardsIncentiveHeaderString);

		//Show the item's incentives on click
		holder.itemImage.setTag(raidBossRewardsItemItems);
		holder.itemImage.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View view) {
				// Parses the stored items JSON again on each click, then builds the Incentives to
				// display.
				JsonNode node = LDUtilities.getJsonNode((String) view.getTag());
				Incentives i = LDRaidBossFunctions.createIncentives(node);
				LDRaidBossFunctions.showIncentives(activity, i);
			}
		});



		return convertView;
	}

	//--------------------------------------------------------------------------------------------------
	class ViewHolder
	{
		LDNetworkImageView itemImage;
		LDTextViewBold rewardIncentiveHeaderString;
		LDTextViewBold rewardItemName;
	}
}

/*
 * Displays Treasure items in a grid, showing each one's thumbnail and collection count and
 * highlighting the one whose id equals the stored selected id. Views are recycled through a
 * TreasureViewHolder kept in the view tag. Selection is only a stored id, so the highlight changes
 * only when rows are next bound. Clicks reach the shared listener with the treasure id as a string
 * tag.
 */
package com.mellelia.lods.en.newbattle;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDBattleTreasureAdapter extends BaseAdapter {
	private LDActivity mActivity;
	private List mTreasureList;
	private OnClickListener mClickListener;
	/**
	 * Starts at 0, so a treasure with id 0 shows as selected until another id is set.
	 */
	private int selectedTreasureID;
	
	public LDBattleTreasureAdapter(LDActivity activity, OnClickListener onClickListener) {
		this.mActivity = activity;
		this.mClickListener = onClickListener;
		this.mTreasureList = new ArrayList();
	}
	
	public void addTreasure(Treasure treasure) {
		this.mTreasureList.add(treasure);
	}
	
	public void clearItems() {
		this.mTreasureList.clear();
	}
	
	@Override
	public int getCount() {
		return this.mTreasureList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mTreasureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreasureViewHolder holder;
		
		if(convertView == null) {
			convertView = this.mActivity.getLayoutInflater().inflate(R.layout.battle_stand_by_treasure_item, null);
			holder = new TreasureViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TreasureViewHolder) convertView.getTag();
		}
		
		Treasure t = (Treasure) mTreasureList.get(position);
		holder.imageLayout.setBackgroundResource(
				t.getId() == this.selectedTreasureID ? R.drawable.egg_spent_btn_lineup_reserved : R.drawable.egg_spent_btn_lineup_normal);
		holder.gridItemLabel.setText(String.valueOf(t.getCollectionCount()));
		holder.gridItemLabel.setTextColor(t.getCollectionCount() == 0 ? Color.RED : Color.WHITE);
		holder.gridItemImage.setImageUrl(t.getThumbnail());
		// Untakeable treasures are drawn nearly transparent, alpha 50 of 255, as well as losing
		// their click listener.
		holder.gridItemImage.setAlpha(t.isAbleToTake() ? 255 : 50);
		holder.gridItemImage.setTag(String.valueOf(t.getId()));
		// only takeable treasures can be selected
		if (t.isAbleToTake()) {
			holder.gridItemImage.setOnClickListener(mClickListener);
		} else {
			// Clearing is needed because a recycled view may still hold the listener from a
			// takeable treasure.
			holder.gridItemImage.setOnClickListener(null);
		}
		
		
		return convertView;
	}
	
	public void setSelectedTreasure(int tid) {
		this.selectedTreasureID = tid;
	}
	
	static class TreasureViewHolder {
		LDNetworkImageView gridItemImage;
		TextView gridItemLabel;
		View imageLayout;
		
		TreasureViewHolder(View rootView) {
			this.imageLayout = rootView.findViewById(R.id.treasure_image_layout);
			this.gridItemLabel = (TextView) rootView.findViewById(R.id.battle_treasure_number_item);
			this.gridItemImage = (LDNetworkImageView) rootView.findViewById(R.id.battle_treasure_image_item);
		}
	}

}

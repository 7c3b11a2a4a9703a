/*
 * Adapts a list of guild colosseum rewards for a ListView. Callers append rewards with addReward,
 * and each row shows the reward's thumbnail, rank text and description. Tapping the image hands
 * the reward, stored as the image view's tag, to the shared click listener. clearData empties the
 * list and refreshes the view, but addReward does not, so callers call notifyDataSetChanged after
 * adding.
 */
package com.mellelia.lods.en.guildcolosseum.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumReward;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewGuildColosseumRewards extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Holds GuildColosseumReward objects in the order they were added; getItem casts each one on
	 * read.
	 */
	private List mRewardList;
	private OnControlledClickListener mClickListener;
	
	/**
	 * Caches the three child views, looked up once when a row is inflated, so a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder {
		LDNetworkImageView mItemImg;
		LDTextView mTxtGuildRank;
		LDTextView mTxtRewardDetail;
	}
	
	public LDListViewGuildColosseumRewards(LDActivity ctx, OnControlledClickListener clickListener) {
		 mInflater = ctx.getLayoutInflater();
		 mRewardList = new ArrayList();
		 mClickListener = clickListener;
	}
	
	@Override
	public int getCount() {
		return mRewardList.size();
	}

	@Override
	public GuildColosseumReward getItem(int position) {
		return (GuildColosseumReward) mRewardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a reward and changes
		// meaning after clearData and refill.
		return position;
	}
	
	public void addReward(GuildColosseumReward reward) {
		mRewardList.add(reward);
	}

	public void clearData() {
		mRewardList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

	    if(convertView == null) {
	    	convertView = mInflater.inflate(R.layout.list_guild_colosseum_rewards, null);
	    	
	    	holder = new ViewHolder();
	    	holder.mItemImg = (LDNetworkImageView) convertView.findViewById(R.id.ITEM_IMG);
	    	holder.mTxtGuildRank = (LDTextView) convertView.findViewById(R.id.TXT_GUILD_RANK);
	    	holder.mTxtRewardDetail = (LDTextView) convertView.findViewById(R.id.TXT_REWARD_DETAIL);
	    	
	    	convertView.setTag(holder);
	    }
	    else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    GuildColosseumReward reward = getItem(position);
	    // Only position 0 gets the gold label and every other row gets gray. Both branches set a
	    // background because a recycled row may still carry the other one.
	    if(position == 0) {
	    	holder.mTxtGuildRank.setBackgroundResource(R.drawable.label_gold);
	    }
	    else {
	    	holder.mTxtGuildRank.setBackgroundResource(R.drawable.label_gray);
	    }
	    holder.mItemImg.setImageUrl(reward.getThumbnail());
        holder.mTxtGuildRank.setText(reward.getRankString());
        holder.mTxtRewardDetail.setTextMaxLineEllipsesEnd(reward.getDescription());
        // The tag lets the click listener recover which reward was tapped. It is reset on every
        // bind because the view may come from another row.
        holder.mItemImg.setTag(reward);
		holder.mItemImg.setOnClickListener(mClickListener);
		
	    return convertView;
	}
}

/*
 * Shows guild war rewards as rows with a thumbnail, rank text and name, and opens a reward popup
 * for the tapped row. The parent tab supplies the rewards through setIncentives, and getView reads
 * them by position. getView reuses a recycled row when one is given.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.guildwar.LDTabGuildWarReward;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for populating the guild war rewards modal
 *
 */
public class LDListViewGuildWarRewards extends BaseAdapter {
	//parentclass
	LDTabGuildWarReward activity;
	//item (rewards)
	private List incentives;

	//constructor
    public LDListViewGuildWarRewards(LDTabGuildWarReward Act) {
		activity = Act;
		// The list starts empty; setIncentives later copies rewards into this same list.
		incentives = new ArrayList();
	}

	@Override
	public int getCount() {
		return incentives.size();
	}

	//unused
	@Override
	public Object getItem(int position) {return null;}
	@Override
	public long getItemId(int position) {return 0;}

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.game_reward_row, null);
        }
        final Incentives it = (Incentives)incentives.get(position);

        // The first row and any reward with mode 1 get the header background, and all other rows
        // get the body background. For example, a row at position 3 with mode 1 is drawn as a
        // header. Both branches set the background because a recycled row keeps its previous one.
        if((position == 0)||(it.getRewardMode() == 1))
        {
        	view.findViewById(R.id.mainRewards).setBackgroundResource(R.drawable.listview_bg_header_battle);
        }
        else
        {
        	view.findViewById(R.id.mainRewards).setBackgroundResource(R.drawable.listview_bg_body_battle);
        }

        ((LDNetworkImageView)view.findViewById(R.id.sceneCacheImage)).setImageUrl(it.getThumbnail());
		((TextView)view.findViewById(R.id.lowMedChunky)).setText(it.getRankString());
        ((TextView)view.findViewById(R.id.unitname_textview)).setText(it.getName());

    	// The click opens LDPopIncentives with the reward string as its title and the tapped
    	// Incentives object under the key incentives.
    	view.setOnClickListener(new OnControlledClickListener() {
	    	@Override
	    	public void onControlledClick(View view) {
	            //unwrap clicked reward
	    		Intent incIntent = new Intent(activity.getApplicationContext(), LDPopIncentives.class);
				incIntent.putExtra("title", activity.getResources().getString(R.string.reward));
	            incIntent.putExtra("incentives", it);
	            activity.startActivityTranslucent(incIntent);
	    	}
	    });


        return view;
    }

	public void setIncentives(List incentiveList)
	{
		// The contents are copied, so later changes to the caller's list do not reach the adapter.
		incentives.clear();
		incentives.addAll(incentiveList);
	}
}

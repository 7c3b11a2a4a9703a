/*
 * Shows the total guild war rewards as rows of thumbnail, rank text and name, and opens a reward
 * popup for the tapped row. The tab passes rewards through setIncentives, which copies the
 * incentive list into the adapter's own list. getView binds the rewards by position.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.guildwar.LDTabGuildWarTotalReward;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for populating the guild rewards modal
 *
 */
public class LDListViewGuildWarTotalRewards extends BaseAdapter {
	//parentclass
	LDTabGuildWarTotalReward activity;
	//item (rewards)
	private List incentives;

	//constructor
    public LDListViewGuildWarTotalRewards(LDTabGuildWarTotalReward Act) {
		activity = Act;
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

        // Only the first row gets the header background, and only when the tab's type is not
        // g_win. For g_win every row, position 0 included, uses the body background. The tab's
        // type must not be null here.
        if(position == 0 && !activity.getType().equals("g_win"))
        {
        	view.findViewById(R.id.mainRewards).setBackgroundResource(R.drawable.listview_bg_header_battle);
        }
        else
        {
        	view.findViewById(R.id.mainRewards).setBackgroundResource(R.drawable.listview_bg_body_battle);
        }

        final Incentives it = (Incentives)incentives.get(position);

        ((LDNetworkImageView)view.findViewById(R.id.sceneCacheImage)).setImageUrl(it.getThumbnail());
		((TextView)view.findViewById(R.id.lowMedChunky)).setText(it.getRankString());
		((LDTextViewBold)view.findViewById(R.id.unitname_textview)).setTextMaxLineEllipsesEnd(it.getName());

		// Each bind replaces the row's click listener, so a recycled row opens the popup for the
		// Incentives now at its position. The popup gets that object under the key incentives and
		// the reward string as its title.
		view.setOnClickListener(new OnControlledClickListener() {
	    	@Override
	    	public void onControlledClick(View view) {
	    		Intent incIntent = new Intent(activity.getApplicationContext(), LDPopIncentives.class);
				incIntent.putExtra("title", activity.getResources().getString(R.string.reward));
	            incIntent.putExtra("incentives", it);
	            activity.startActivityTranslucent(incIntent);
	    	}
	    });

        return view;
    }

	public void setIncentives(ListView gameRewards,List incentiveList, List imageUrls)
	{
		// The contents of incentiveList are copied into the adapter's own list, replacing what it
		// held before.
		incentives.clear();
		incentives.addAll(incentiveList);
	}
}

/*
 * Lists guild war schedule entries for the logs tab. Each row shows a name, detail, start and end
 * text, plus one status control chosen by the entry's league flag. setSched replaces the held
 * entries with a copy of the given list, and getView binds them by position using a ViewHolder
 * cached in each row's tag. Finished entries show a result button that opens the battle result
 * screen, current ones an in-progress button that opens the enemy list, and upcoming ones only a
 * soon marker.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.guild.LDTabGuildBattleResult;
import com.mellelia.lods.en.guildwar.LDTabGuildWarEnemyList;
import com.mellelia.lods.en.guildwar.LDTabGuildWarLogs;
import com.mellelia.lods.en.model.GuildWarSchedule;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for populating the available guild war schedules
 *
 */
public class LDListViewGuildWarSched extends BaseAdapter {
	//parentclass
	LDTabGuildWarLogs activity;
    //item (schedules)
    private List sched;

    //constructor
	public LDListViewGuildWarSched(LDTabGuildWarLogs Act) {
		activity = Act;
		sched = new ArrayList();
	}

	@Override
	public int getCount() {
		return sched.size();
	}

	//unused
	@Override
	public Object getItem(int position) {return null;}
	@Override
	public long getItemId(int position) {return 0;}

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.guild_war_schedule_row, null);

        	viewHolder = new ViewHolder();
            // Child views are held as plain View and cast to TextView only where text is set.
            viewHolder.eventName = view.findViewById(R.id.tvEventName);
            viewHolder.guildDetail = view.findViewById(R.id.guild_detail);
            viewHolder.guild_battle_start = view.findViewById(R.id.guild_battle_start);
            viewHolder.guild_battle_end = view.findViewById(R.id.guild_battle_end);
            viewHolder.result = view.findViewById(R.id.result);
            viewHolder.inProgress = view.findViewById(R.id.in_progress);
            viewHolder.soon = view.findViewById(R.id.in_soon);

            view.setTag(viewHolder);
        } else {
        	viewHolder=(ViewHolder)view.getTag();
        }

		final GuildWarSchedule data = (GuildWarSchedule) sched.get(position);
		// The flag must not be null, since equals is called on it below.
		String legFlag = data.getLeagueFlag();

		((TextView) viewHolder.eventName).setText(data.getName());
		((TextView) viewHolder.guildDetail).setText(data.getDetail());
		((TextView) viewHolder.guild_battle_start).setText(data.getStart());
		((TextView) viewHolder.guild_battle_end).setText(data.getEnd());

		//reveal view based on guild war status
		if((legFlag.equals("battleAfter"))) //finished
		{
        	// Each branch sets all three status views and the name background, so a recycled row
        	// never keeps the status of the entry it showed before.
        	viewHolder.result.setVisibility(View.VISIBLE);
        	viewHolder.inProgress.setVisibility(View.GONE);
        	viewHolder.soon.setVisibility(View.GONE);
        	viewHolder.eventName.setBackgroundResource(R.drawable.war_schedule_bottom);

        	viewHolder.result.setOnClickListener(new OnControlledClickListener() {
    	    	@Override
    	    	public void onControlledClick(View view) {

    				Intent intent = new Intent(activity.getApplicationContext(), LDTabGuildBattleResult.class);
    				// The battle id is passed under transfer_page_parameter, with isGuildWar set
    				// to true.
    				intent.putExtra("transfer_page_parameter", data.getBattleId());
    				intent.putExtra("isGuildWar", true);
    				activity.startActivityTranslucent(intent);
    	    	}
    	    });
		}
		else if((legFlag.equals("battleBefore"))) //upcoming
		{
        	// INVISIBLE rather than GONE keeps the result button's space in the layout while it is
        	// hidden.
        	viewHolder.result.setVisibility(View.INVISIBLE);
        	viewHolder.inProgress.setVisibility(View.GONE);
        	viewHolder.soon.setVisibility(View.VISIBLE);
    		viewHolder.eventName.setBackgroundResource(R.drawable.war_schedule_bottom);
		}
		else //current
		{
        	// Any flag other than battleAfter or battleBefore, including an unexpected value, is
        	// treated as a war in progress.
        	viewHolder.result.setVisibility(View.INVISIBLE);
        	viewHolder.inProgress.setVisibility(View.VISIBLE);
        	viewHolder.soon.setVisibility(View.GONE);
			viewHolder.eventName.setBackgroundResource(R.drawable.guild_winbar);

        	viewHolder.inProgress.setOnClickListener(new OnControlledClickListener() {
    	    	@Override
    	    	public void onControlledClick(View view) {
    	    		// The enemy list opens with plain startActivity, unlike the translucent launch
    	    		// used for battle results.
    	    		activity.startActivity(new Intent(activity.getApplicationContext(), LDTabGuildWarEnemyList.class));
    	    	}
    	    });
		}

        return view;
    }

	static class ViewHolder
	{
		View eventName;
		View guildDetail;
		View guild_battle_start;
		View guild_battle_end;
		View result;
		View inProgress;
		View soon;
	}


    public void setSched(List i)
    {
    	// The entries are copied, so the caller can reuse or change its list afterwards without
    	// affecting the rows.
    	sched.clear();
    	sched.addAll(i);
    }
}

/*
 * Adapts guild colosseum schedule entries for a ListView, drawing each one as a card whose colours
 * and visible controls follow the entry's event state. Callers fill the list through addSchedule
 * and clearData, and neither refreshes the view, so notifyDataSetChanged must follow. Each row
 * tags its result and in-progress buttons with the schedule, so the shared click listener can tell
 * which entry was tapped. The state code goes through EventState.valueOfNode, so any code other
 * than 1, 2 or 3 is drawn as an ended battle.
 */
package com.mellelia.lods.en.guildcolosseum.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guildcolosseum.models.EventState;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumSchedule;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.List;

public class LDListViewGuildColosseumSchedule extends BaseAdapter {
	LDActivity       mActivity;
	/**
	 * Holds GuildColosseumSchedule objects in the order they were added; getItem and getItemId
	 * cast on read.
	 */
	List             mScheduleList;
	OnControlledClickListener mClickListener;
	LayoutInflater   mInflater;

	/**
	 * Caches every child view, found once when a row is inflated, so rebinding a recycled row
	 * needs no lookups.
	 */
	class ViewHolder {
		LDTextView	eventName;
		LDTextView	scheduleDetail;
		LDTextView	battleStart;
		LDTextView	battleEnd;
		LDTextView  soonLabel;
		LDTextView  gradingLabel;
		LDButton	btnResult;
		LDButton	btnInProgress;
		LDButton	btnSoon;
		LDButton	btnGrading;
		View		scheduleBg;
		View		soonContainer;
		View		gradingContainer;
	}
	
	public LDListViewGuildColosseumSchedule(LDActivity activity, OnControlledClickListener clickListener) {
		mActivity = activity;
		mScheduleList = new ArrayList();
		mClickListener = clickListener;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return this.mScheduleList.size();
	}

	@Override
	public GuildColosseumSchedule getItem(int position) {
		return (GuildColosseumSchedule) mScheduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the schedule's event id, so two entries with the same event id report the
		// same id.
		return ((GuildColosseumSchedule)mScheduleList.get(position)).getEventId();
	}
	
	public void addSchedule(GuildColosseumSchedule schedule) {
		this.mScheduleList.add(schedule);
	}
	
	public void clearData() {
		this.mScheduleList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
	    if (convertView == null){
			convertView = mInflater.inflate(R.layout.list_guild_colosseum_schedule, null);
			holder = new ViewHolder();
			holder.eventName = (LDTextView) convertView.findViewById(R.id.TXT_EVENT_NAME);
			holder.scheduleDetail = (LDTextView) convertView.findViewById(R.id.TXT_DETAIL);
			holder.battleStart = (LDTextView) convertView.findViewById(R.id.TXT_BATTLE_START);
			holder.battleEnd = (LDTextView) convertView.findViewById(R.id.TXT_BATTLE_END);
			holder.soonLabel = (LDTextView) convertView.findViewById(R.id.TXT_SOON_LABEL);
			holder.gradingLabel = (LDTextView) convertView.findViewById(R.id.TXT_GRADING_LABEL);
			holder.btnResult = (LDButton) convertView.findViewById(R.id.BTN_VIEW_RESULT);
			holder.btnInProgress = (LDButton) convertView.findViewById(R.id.BTN_IN_PROGRESS);
			holder.btnSoon = (LDButton) convertView.findViewById(R.id.BTN_SOON);
			holder.btnGrading = (LDButton) convertView.findViewById(R.id.BTN_GRADING);
			holder.scheduleBg = convertView.findViewById(R.id.LAY_SCHEDULE_BG);
			holder.soonContainer = convertView.findViewById(R.id.LAY_SOON_CONTAINER);
			holder.gradingContainer = convertView.findViewById(R.id.LAY_GRADING_CONTAINER);
			
			// The soon and grading controls only show status. They are greyed and disabled once,
			// at inflation, and no bind step changes them, so recycled rows keep that state.
			LDUtilities.setTextColorEnabled(holder.gradingLabel, false);
			LDUtilities.setTextColorEnabled(holder.soonLabel, false);
			holder.btnSoon.setEnabled(false);
			holder.btnGrading.setEnabled(false);
			
			convertView.setTag(holder);
	    }
	    else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    GuildColosseumSchedule gcs = getItem(position);
	    holder.eventName.setText(gcs.getName());
	    holder.scheduleDetail.setText(gcs.getDetail());
	    holder.battleStart.setText(gcs.getDateStart());
	    holder.battleEnd.setText(gcs.getDateEnd());
	    
	    // Both buttons carry the current schedule as their tag, reset on each bind, so a click on
	    // a recycled row reports this row's entry.
	    holder.btnResult.setTag(gcs);
		holder.btnResult.setOnClickListener(this.mClickListener);
		holder.btnInProgress.setTag(gcs);
		holder.btnInProgress.setOnClickListener(this.mClickListener);
		
		// Each case sets the visibility of all four state controls and leaves exactly one of them
		// visible, because a recycled row may still show another state's control. For example,
		// code 2 maps to BATTLE_ONGOING, which leaves only the in-progress button visible.
		switch(EventState.valueOfNode(gcs.getEventState())) {
			case BEFORE_START:
				holder.gradingContainer.setVisibility(View.GONE);
				holder.btnInProgress.setVisibility(View.GONE);
				holder.btnResult.setVisibility(View.GONE);
				holder.soonContainer.setVisibility(View.VISIBLE);
				
				holder.eventName.setBackgroundResource(R.drawable.label_orange);
				holder.scheduleBg.setBackgroundResource(R.drawable.bg_1_orange);
				break;
			case BATTLE_ONGOING:
				holder.gradingContainer.setVisibility(View.GONE);
				holder.soonContainer.setVisibility(View.GONE);
				holder.btnResult.setVisibility(View.GONE);
				holder.btnInProgress.setVisibility(View.VISIBLE);

				// BATTLE_ONGOING is the only state drawn in green; the other three states share
				// the orange label and background.
				holder.eventName.setBackgroundResource(R.drawable.label_green);
				holder.scheduleBg.setBackgroundResource(R.drawable.bg_1_green);
				break;
			case BATTLE_CALCULATING:
				holder.btnResult.setVisibility(View.GONE);
				holder.soonContainer.setVisibility(View.GONE);
				holder.btnInProgress.setVisibility(View.GONE);
				holder.gradingContainer.setVisibility(View.VISIBLE);
				
				holder.eventName.setBackgroundResource(R.drawable.label_orange);
				holder.scheduleBg.setBackgroundResource(R.drawable.bg_1_orange);
				break;
			case BATTLE_ENDED:
				holder.gradingContainer.setVisibility(View.GONE);
				holder.soonContainer.setVisibility(View.GONE);
				holder.btnInProgress.setVisibility(View.GONE);
				holder.btnResult.setVisibility(View.VISIBLE);

				holder.eventName.setBackgroundResource(R.drawable.label_orange);
				holder.scheduleBg.setBackgroundResource(R.drawable.bg_1_orange);
				break;
			// valueOfNode returns one of the four constants for every input, so this branch is not
			// taken.
			default:
				break;
		}
		
	    return convertView;
	}
}

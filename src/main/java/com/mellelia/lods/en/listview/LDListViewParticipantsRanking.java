/*
 * Adapts a list of GuildMissionParticipants to ranking rows that show a player thumbnail, a title
 * thumbnail, the rank, the name, and the level, experience and contribution. The click listener
 * comes from the caller and is attached to each player thumbnail. Each thumbnail is tagged with
 * its participant object, so the caller's listener can tell which row was tapped. Row ids come
 * from each participant's getId(), and the list can be replaced through
 * setGuildMissionsParticipants.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.GuildMissionParticipants;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewParticipantsRanking extends BaseAdapter 
{
	private List participants;
	private OnControlledClickListener clickListener;
	LDActivity activity;
	public LDListViewParticipantsRanking(LDActivity activity, OnControlledClickListener clickListener, List participants)
	{
		this.activity = activity;
		// The constructor stores the caller's list by reference and does not copy it; it must not
		// be null, since getCount calls size() on it.
		this.participants = participants;
		this.clickListener = clickListener;
	}
	
	public void setGuildMissionsParticipants( List guildMissions )
	{
		// Swaps the backing list by reference; the caller must call notifyDataSetChanged for the
		// ListView to redraw.
		this.participants = guildMissions;
	}

	@Override
	public int getCount() {
		return participants.size();
	}

	@Override
	public GuildMissionParticipants getItem(int position) {
		return (GuildMissionParticipants) participants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each elements' own id is used as the row id, so the list must hold
		// GuildMissionParticipants or the cast throws.
		return ((GuildMissionParticipants) participants.get(position)).getId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled rows reuse the ViewHolder stored as their tag; only fresh rows inflate the
		// layout and look up their views.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.guild_mission_task_for_solo_row, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.playerThumbnail = (LDNetworkImageView) convertView.findViewById(R.id.mission_task_base_player_thumbnail_normal_row);
			viewHolder.playerTitle = (LDNetworkImageView) convertView.findViewById(R.id.mission_task_base_player_thumbnail_title_normal_row);
			viewHolder.rankLbl = (LDTextView) convertView.findViewById(R.id.guild_mission_ranking_lbl);
			viewHolder.name = (LDTextView) convertView.findViewById(R.id.name);
			viewHolder.levelValue = (LDTextView) convertView.findViewById(R.id.level_lbl);
			viewHolder.expValue = (LDTextView) convertView.findViewById(R.id.exp_lbl);
			viewHolder.contributionValue = (LDTextView) convertView.findViewById(R.id.contribution_lbl);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GuildMissionParticipants participant = getItem(position);
		viewHolder.playerThumbnail.setImageUrl(participant.getImageThumbnail());
		viewHolder.playerTitle.setImageUrl(participant.getTitleThumbnail());
		// The rank is shown as a plain number, while level, experience and contribution go through
		// formatNumThousands.
		viewHolder.rankLbl.setText(String.valueOf(participant.getRank()));
		viewHolder.name.setTextMaxLineEllipsesEnd(participant.getName());
		viewHolder.levelValue.setText(LDUtilities.formatNumThousands(participant.getLevel()));
		viewHolder.expValue.setText(LDUtilities.formatNumThousands(participant.getExperience()));
		viewHolder.contributionValue.setText(LDUtilities.formatNumThousands(participant.getContribution()));
		// The tag is set on each bind, so a recycled thumbnail carries the participant at its
		// current position to the caller's listener.
		viewHolder.playerThumbnail.setTag(participant);
		viewHolder.playerThumbnail.setOnClickListener(clickListener);
		
		return convertView;
	}

	static class ViewHolder
	{
		LDNetworkImageView playerThumbnail;
		LDNetworkImageView playerTitle;
		LDTextView rankLbl;
		LDTextView name;
		LDTextView levelValue;
		LDTextView expValue;
		LDTextView contributionValue;
	}
}

/*
 * Turns a list of GuildMission objects into rows, caching each row's child views in a ViewHolder
 * stored as the row's tag. getView fills the fields every mission shares and makes the
 * participants button and rewards panel clickable. setUpGuildMissionOverlays then picks the
 * locked, completed or active look from the mission status and may switch that clickability off
 * again. Every button carries its mission through setTag to one click listener supplied by the
 * caller, which must tell the actions apart by the clicked view. Leader and sub-leader status is
 * read from static LDUser fields each time a row is bound.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.GuildMission;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewGuildMission extends BaseAdapter {
	
	/**
	 * Status strings compared in setUpGuildMissionOverlays; any other status is shown as an active
	 * mission with both overlays hidden.
	 */
	public static final String GUILD_MISSION_STATUS_COMPLETED = "completed";
	public static final String GUILD_MISSION_STATUS_LOCKED = "locked";
	
	private LDActivity activity;
	private OnControlledClickListener clickListener;
	/**
	 * The caller's list is held as given and every item must be a GuildMission, or getItem throws
	 * ClassCastException.
	 */
	private List missions;
	private String missionListType;
	
	public LDListViewGuildMission(LDActivity activity,
								   OnControlledClickListener clickListener,
								   List missions,
								   String missionListType) {
		this.activity = activity;
		this.clickListener = clickListener;
		this.missions = missions;
		this.missionListType = missionListType;
	}

	@Override
	public int getCount() {
		return missions.size();
	}

	@Override
	public GuildMission getItem(int position) {
		return (GuildMission) missions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the mission's own id rather than its position.
		return ((GuildMission)missions.get(position)).getMissionId();
	}

	@Override
	public View getView(int position, View viewMission, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		// Inflation and view lookups happen only for a new row; a recycled row reuses the holder
		// from its tag, so every value below must be set again for the new mission.
		if(viewMission == null){
			
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			viewMission = inflater.inflate(R.layout.ld_guild_mission_listview_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.missionTitle = (LDTextViewBold) viewMission.findViewById(R.id.missionTitle);
			viewHolder.missionDesc = (LDTextViewBold) viewMission.findViewById(R.id.missionDesc);
			
			viewHolder.missionItemThumbnail = (LDNetworkImageView) viewMission.findViewById(R.id.missionItemThumbnail);
			viewHolder.missionItemName = (LDTextViewBold) viewMission.findViewById(R.id.missionItemName);
			viewHolder.missionProgress = (LDTextViewBold) viewMission.findViewById(R.id.missionProgress);
			viewHolder.missionRewardsThumbnail = (LDNetworkImageView) viewMission.findViewById(R.id.missionRewardsThumbnail);
			viewHolder.missionRewardsDesc = (LDTextViewBold) viewMission.findViewById(R.id.missionRewardsDesc);
			viewHolder.missionParticipantsButton = (LDButton) viewMission.findViewById(R.id.missionParticipantsButton);
			viewHolder.missionPeriod = (LDTextViewBold) viewMission.findViewById(R.id.missionPeriod);
			viewHolder.rewardsPanel = viewMission.findViewById(R.id.guildMission_rewards_panel);
			viewHolder.periodContainer = viewMission.findViewById(R.id.periodContainer);
			
			//LOCKED
			viewHolder.lockLayout = viewMission.findViewById(R.id.guild_mission_lock_overlay);
			viewHolder.levelLock = viewMission.findViewById(R.id.guild_mission_locked_level);
			viewHolder.itemLock = viewMission.findViewById(R.id.guild_mission_locked_item);
			viewHolder.guildLevel = (LDTextViewBold) viewMission.findViewById(R.id.guild_level_requirement);
			viewHolder.unlockItemThumbnail = (LDNetworkImageView) viewMission.findViewById(R.id.guild_mission_item_thumbnail);
			viewHolder.aboutButton = (LDButton) viewMission.findViewById(R.id.guild_mission_about_button);
			viewHolder.unlockButton = (LDButton) viewMission.findViewById(R.id.guild_mission_unlock_button);
			
			//COMPLETED
			viewHolder.successLayout = viewMission.findViewById(R.id.guild_mission_success_overlay);
			viewHolder.rewardsButton = (LDButton) viewMission.findViewById(R.id.guild_mission_rewards_button);
			viewHolder.collectButton = (LDButton) viewMission.findViewById(R.id.guild_mission_collect_button);
			
			viewMission.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)viewMission.getTag();
		}
		
		GuildMission guilMission = getItem(position);
		viewHolder.missionTitle.setText(guilMission.getTitle());
		viewHolder.missionDesc.setText(guilMission.getDescription());
		
		viewHolder.missionItemThumbnail.setImageUrl(guilMission.getMissionThumbnail());
		viewHolder.missionItemName.setText(guilMission.getMissionTargetName());
		
		// The mission's progress and maximum fill the two placeholders of
		// guild_mission_progress_text; for example, 3 and 10 put 3 and 10 into that template.
		viewHolder.missionProgress.setText(activity.getString(R.string.guild_mission_progress_text, guilMission.getProgress(), guilMission.getMaxProgress()));
		
		viewHolder.missionRewardsThumbnail.setImageUrl(guilMission.getIncentiveThumbnail());
		viewHolder.missionRewardsDesc.setTextMaxLineEllipsesEnd(guilMission.getIncentiveDescription());
		viewHolder.missionPeriod.setText(activity.getString(R.string.guild_mission_time_text, guilMission.getMissionDateStart(), guilMission.getMissionDateEnd()));
		
		// The tag hands the mission to the shared listener. Clickable is reset to true here
		// because a row recycled from a locked or completed mission was left unclickable.
		viewHolder.missionParticipantsButton.setTag(guilMission);
		viewHolder.missionParticipantsButton.setClickable(true);
		viewHolder.missionParticipantsButton.setOnClickListener(clickListener);
		
		viewHolder.rewardsPanel.setTag(guilMission);
		viewHolder.rewardsPanel.setClickable(true);
		viewHolder.rewardsPanel.setOnClickListener(clickListener);
		
		// This must run after the clickable resets above; in the other order, an active mission
		// shown in a row recycled from a locked one would stay unclickable.
		setUpGuildMissionOverlays(guilMission, position, viewHolder);
		
		//Set Date Container Visibility
		if(!guilMission.hasDate()){
			viewHolder.periodContainer.setVisibility(View.GONE);
		} else {
			viewHolder.periodContainer.setVisibility(View.VISIBLE);
		}
		
		return viewMission;
	}

	/**
	 * Chooses one of three looks from the status, which must not be null because equals is called
	 * on it. The overlay the chosen look does not use is hidden, so a recycled row shows no
	 * leftover overlay.
	 */
	private void setUpGuildMissionOverlays(GuildMission mission, int position, ViewHolder viewHolder) {
		String missionStatus = mission.getStatus();
		
		if(missionStatus.equals(GUILD_MISSION_STATUS_LOCKED)){
			viewHolder.successLayout.setVisibility(View.GONE);
			viewHolder.lockLayout.setVisibility(View.VISIBLE);
			
			int guildLevelRequirement = mission.getGuildLevel();
			boolean isLockedByLevel = mission.hasGuildLevel();
			boolean isLockedByGuildItem = mission.hasUnlockItem();
			String guildItemThumbnail = mission.getUnlockItemThumbnail();
			
			// Level only: the required level is shown and the unlock button is hidden. Item only:
			// the item thumbnail is shown, with the unlock button visible only to a guild leader.
			if(isLockedByLevel && !isLockedByGuildItem){
				viewHolder.levelLock.setVisibility(View.VISIBLE);
				viewHolder.itemLock.setVisibility(View.GONE);
				viewHolder.unlockButton.setVisibility(View.GONE);
				
				viewHolder.guildLevel.setText(String.valueOf(guildLevelRequirement));
				
			} else if(!isLockedByLevel && isLockedByGuildItem){
				viewHolder.levelLock.setVisibility(View.GONE);
				viewHolder.itemLock.setVisibility(View.VISIBLE);
				
				viewHolder.unlockItemThumbnail.setImageUrl(guildItemThumbnail);
				
				if(LDUser.IS_GUILD_LEADER){
					viewHolder.unlockButton.setVisibility(View.VISIBLE);					
				} else {
					viewHolder.unlockButton.setVisibility(View.GONE);
				}
			} else {
				// Reached when both locks apply and also when neither flag is set; both lock
				// panels are then shown, filled with the required level and the item thumbnail.
				viewHolder.levelLock.setVisibility(View.VISIBLE);
				viewHolder.itemLock.setVisibility(View.VISIBLE);
				
				viewHolder.guildLevel.setText(String.valueOf(guildLevelRequirement));
				
				viewHolder.unlockItemThumbnail.setImageUrl(guildItemThumbnail);
				
				if(LDUser.IS_GUILD_LEADER){
					viewHolder.unlockButton.setVisibility(View.VISIBLE);					
				} else {
					viewHolder.unlockButton.setVisibility(View.GONE);
				}
			}
			
			// The unlock and about buttons are wired in every locked case, even while unlock is
			// hidden. The participants button and rewards panel are made unclickable, so in this
			// look only the about and unlock buttons pass the mission on.
			viewHolder.unlockButton.setTag(mission);
			viewHolder.unlockButton.setOnClickListener(clickListener);
			
			viewHolder.aboutButton.setTag(mission);
			viewHolder.aboutButton.setOnClickListener(clickListener);
			viewHolder.missionParticipantsButton.setClickable(false);
			viewHolder.rewardsPanel.setClickable(false);
			
		} else if(missionStatus.equals(GUILD_MISSION_STATUS_COMPLETED)){
			viewHolder.lockLayout.setVisibility(View.GONE);
			viewHolder.successLayout.setVisibility(View.VISIBLE);
			
			viewHolder.missionParticipantsButton.setClickable(false);
			viewHolder.rewardsPanel.setClickable(false);
			
			// Only a leader or sub-leader sees the collect button, while the rewards button is
			// wired for every user.
			if(LDUser.IS_GUILD_LEADER || LDUser.IS_GUILD_SUBLEADER){
				viewHolder.collectButton.setVisibility(View.VISIBLE);
				viewHolder.collectButton.setTag(mission);
				viewHolder.collectButton.setOnClickListener(clickListener);
			} else {
				viewHolder.collectButton.setVisibility(View.GONE);
			}
			
			viewHolder.rewardsButton.setTag(mission);
			viewHolder.rewardsButton.setOnClickListener(clickListener);
		} else {
			// Active look: both overlays are hidden, and the clickability set in getView is left
			// unchanged.
			viewHolder.lockLayout.setVisibility(View.GONE);
			viewHolder.successLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One holder per inflated row, stored as the row's tag. Its fields are grouped by the look
	 * that uses them, and the lock and success groups show only when their overlay is visible.
	 */
	public static class ViewHolder{
		//ACTIVE MISSIONS
		LDTextViewBold missionTitle;
		LDTextViewBold missionDesc;
		
		LDNetworkImageView missionItemThumbnail;
		LDTextViewBold missionItemName;
		LDTextViewBold missionProgress;
		LDNetworkImageView missionRewardsThumbnail;
		LDTextViewBold missionRewardsDesc;
		LDButton missionParticipantsButton;
		LDTextViewBold missionPeriod;
		View rewardsPanel;
		View periodContainer;
		
		//LOCKED MISSIONS
		View lockLayout;
		View levelLock;
		View itemLock;
		LDTextViewBold guildLevel;
		LDNetworkImageView unlockItemThumbnail;
		LDButton aboutButton;
		LDButton unlockButton;
		
		//COMPLETED MISSIONS
		View successLayout;
		LDButton rewardsButton;
		LDButton collectButton;
	}

}

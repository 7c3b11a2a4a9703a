/*
 * Adapter that lists MissionQuest objects and lets the user claim rewards. getView reuses rows
 * through a ViewHolder, binds the quest's fields and picks which views to show from the mission
 * status. The claim button sends the group id held in its tag to collectAllRewards. The response
 * handler then blocks further claims, packs the reward data into a Bundle, reports rank-up counts
 * through the UnitNumberCallback and shows one popup. The shared mIsCollectible flag gates both
 * the claim clicks and isEnabled for every row, and setCollectible is how it is turned back on.
 */
package com.mellelia.lods.en.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIMissionFunction;
import com.mellelia.lods.en.api.LDAPINewsIncentivesFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.missionQuest.LDTabMissionQuest;
import com.mellelia.lods.en.missionQuest.MissionUtils;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.MissionIncentiveExp;
import com.mellelia.lods.en.model.MissionQuest;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.title.TitleDisplayPopUpHelper;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDListViewMissionQuest extends BaseAdapter {

	Activity              activity;
	private List          missionQuests;
	boolean               mIsCollectible;
	MissionUtils.UnitNumberCallback callback;

	/**
	 * Subtracted, together with one more, from each rank-up count in the collect callback.
	 */
	private final int initialPopupShown = 1;

	public LDListViewMissionQuest(Activity activity, MissionUtils.UnitNumberCallback callback) {
		super();
		this.activity = activity;
		missionQuests = new ArrayList();
		mIsCollectible = true;
		this.callback = callback;
	}

	/**
	 * Replaces the list and redraws the rows straight away.
	 */
	public void setMissionQuests(List missionQuests) {
		this.missionQuests = missionQuests;
		notifyDataSetChanged();
	}

	/**
	 * Appends in place to the current list, which may be one passed in earlier by the caller.
	 */
	public void addMissionQuests(List missionQuests) {
		this.missionQuests.addAll(missionQuests);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return missionQuests.size();
	}

	@Override
	public MissionQuest getItem(int pos) {
		return ((MissionQuest)missionQuests.get(pos));
	}

	@Override
	public long getItemId(int pos) {
		// A row's id is its mission group id, not its position.
		return ((MissionQuest)missionQuests.get(pos)).getMissionGroupId();
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		final ViewHolder holder;

		// The holder and the claim listener are created only when a row is inflated. The listener
		// reads the group id from the button's tag, which is reset on every bind, so a recycled
		// row claims the group it currently shows.
		if(view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.mission_quest_list_template, null);
			holder = new ViewHolder();
			holder.missionTitle = (TextView)view.findViewById(R.id.mission_quest_heading);
			holder.missionDescription = (LDTextViewBold)view.findViewById(R.id.mission_quest_details);
			holder.missionDuration = (TextView)view.findViewById(R.id.mission_quest_duration);
			holder.missionIncentive = (LDNetworkImageView)view.findViewById(R.id.mission_quest_incentive);
			holder.missionDifficulty = (ImageView)view.findViewById(R.id.mission_quest_difficulty);
			holder.missionProgressBar = (ProgressBar)view.findViewById(R.id.mission_progressbar);
			holder.missionProgressText = (TextView)view.findViewById(R.id.mission_progress_text);
			holder.missionIndicator = (ImageView)view.findViewById(R.id.mission_quest_indicator);
			holder.collectReward = (Button)view.findViewById(R.id.claim_button);
			holder.collectView = (RelativeLayout)view.findViewById(R.id.collect_linear_layout);

			holder.collectReward.setOnClickListener(new OnControlledClickListener() {

				@Override
				public void onControlledClick(View view) {
					if (mIsCollectible) {
						final int groupId = (Integer)view.getTag();
						LDAPIMissionFunction.collectAllRewards(groupId, createCollectCallBack());
					}
				}

			});
			view.setTag(holder);

		} else {
			holder = (ViewHolder)view.getTag();
		}

		final MissionQuest quest = getItem(pos);
		holder.missionTitle.setText(quest.getMissionTitle());
		holder.missionDescription.setTextMaxLineEllipsesEnd(quest.getMissionDescription());
		holder.missionIncentive.setImageUrl(quest.getIncentiveImage());
		holder.missionDifficulty.setBackgroundResource(quest.getMissionDifficulty());
		holder.missionProgressBar.setMax(quest.getMaxProgress());
		holder.missionProgressBar.setProgress(quest.getProgress());
		holder.collectReward.setTag(quest.getMissionGroupId());
		// The completion rate is shown with a spaced percent sign, for example 40 becomes "40 %".
		holder.missionProgressText.setText(quest.getCompletionRate() + " %");
		holder.missionIndicator.setImageResource(quest.getMissionIndicatorID());

		switch (quest.getMissionStatus()) {
		case NORMAL:
			holder.collectView.setVisibility(View.GONE);
			holder.missionDuration.setVisibility(View.GONE);
			break;

		// This cast requires the adapter's activity to be an LDTabMissionQuest whenever a SPECIAL
		// quest is shown.
		case SPECIAL:
			int timeLeft = quest.getTimeLeft();
			LDTabMissionQuest tab = (LDTabMissionQuest)activity;
			int jsonTimeLeft = tab.getElapsedTime();
			// Takes the tab's elapsed time off the quest's time left. For example, 3600 minus 600
			// gives 3000, which is then formatted.
			timeLeft = timeLeft - jsonTimeLeft;

			holder.missionDuration.setVisibility(View.VISIBLE);
			holder.missionDuration.setText(String.valueOf(LDUtilities.formatTime(timeLeft , true)));
			holder.missionDuration.setTextColor(activity.getResources().getColor(R.color.black));
			holder.collectView.setVisibility(View.GONE);
			break;

		// Only UNCOLLECTED quests show the claim area.
		case UNCOLLECTED:
			holder.collectView.setVisibility(View.VISIBLE);
			holder.missionDuration.setVisibility(View.VISIBLE);
			holder.missionDuration.setText(R.string.TXT_DL_8);
			holder.missionDuration.setTextColor(activity.getResources().getColor(R.color.white));
			break;

		case COMPLETED:
			holder.collectView.setVisibility(View.GONE);
			holder.missionDuration.setVisibility(View.VISIBLE);
			holder.missionDuration.setText(R.string.TXT_DL_8);
			holder.missionDuration.setTextColor(activity.getResources().getColor(R.color.white));
			break;

		case EXPIRED:
			holder.collectView.setVisibility(View.GONE);
			holder.missionDuration.setVisibility(View.VISIBLE);
			holder.missionDuration.setText(R.string.TXT_DL_0);
			holder.missionDuration.setTextColor(activity.getResources().getColor(R.color.gray));
			break;
		}

		return view;
	}

	/**
	 * The only way to set the flag back to true after a successful collect has set it to false.
	 */
	public void setCollectible(boolean isAllow) {
		mIsCollectible = isAllow;
	}

	@Override
	public boolean isEnabled(int position) {
		// All rows are enabled or disabled together, following the collect flag.
		return mIsCollectible;
	}



	/**
	 * A new handler is built for each claim click.
	 */
	final ApiResponseHandler createCollectCallBack() {
		return new ApiResponseHandler(activity) {

			@Override
			public void onSuccess(JsonNode root) {
				mIsCollectible = false;  // blocks further collect clicks
				Bundle popuUpdata = new Bundle();
				// Each Bundle key is added only when its array is non-empty, so the popups must
				// cope with any key being missing.
				if (root.path("group_incentive").size() > 0) {
					ArrayList incentiveList = new ArrayList();
					// The group incentive is built from the whole response root, with the flag set
					// to true.
					incentiveList.add(new MissionIncentiveExp(root, true));
					popuUpdata.putParcelableArrayList("mainMissionIncentives", incentiveList);
				}

				if (root.path("mission_incentives").size() > 0) {
					ArrayList incentiveList = new ArrayList();
					for (Iterator it = root.path("mission_incentives").getElements(); it.hasNext();) {
						JsonNode incentiveObj = (JsonNode)it.next();
						incentiveList.add(new MissionIncentiveExp(incentiveObj));
					}
					popuUpdata.putParcelableArrayList("subMissionIncentives", incentiveList);
				}

				if (( root.path("unit_evolution_result").path("max_evolution_rewards")).size() > 0) {
					Incentives maxIncentives = new Incentives();
					LinkedList maxRewards = LDAPINewsIncentivesFunction.gererateMaxRewardsList(root.
							path("unit_evolution_result").path("max_evolution_rewards"));
					maxIncentives.setMaxRewards(maxRewards);
					popuUpdata.putSerializable("maxEvolved", maxIncentives);
				}

				if (( root.path("unit_evolution_result").path("evolved_units")).size() > 0) {
					Incentives unitIncentives = new Incentives();
					LinkedList evolvedUnitList = LDAPINewsIncentivesFunction.generateEvolvedUnitList(root.
							path("unit_evolution_result").path("evolved_units"));
					unitIncentives.setEvolvedUnits(evolvedUnitList);
					popuUpdata.putSerializable("evolvedUnits", unitIncentives);
				}

				if (root.path("titles").size() > 0) {
					ArrayList itemList = new ArrayList();
					for (Iterator it = root.path("titles").getElements(); it.hasNext();) {
						JsonNode singleDataObject = (JsonNode)it.next();
						Title item = new Title(singleDataObject);
						itemList.add(item);
					}
					popuUpdata.putSerializable("titles", itemList);
				}

				// Subtracts two from the array size: 3 max rewards give 1, and an empty array
				// gives -2, which is passed to the callback as is.
				int unitMaxRankedUp = root.path("unit_evolution_result").path("max_evolution_rewards").size() - initialPopupShown - 1;
				callback.onMaxRankUpCount(unitMaxRankedUp);

				int unitRankedUp = root.path("unit_evolution_result").path("evolved_units").size() - initialPopupShown - 1;
				callback.onRankUpCount(unitRankedUp);

				// Only one popup is shown, chosen in this order: level-up, rank-up, max rank-up,
				// titles, and then plain rewards. The Bundle carries all the collected data
				// whichever popup is chosen.
				if (root.path("is_levelup").getBooleanValue() ) {
					MissionUtils.showLevelUpExp(activity, popuUpdata);
				} else if (unitRankedUp > 0) {
					MissionUtils.showWarriorRankUp(activity, popuUpdata);
				} else if (unitMaxRankedUp > 0) {
					MissionUtils.showWarriorMaxRankUp(activity, popuUpdata);
				} else if (root.path("titles").size() > 0) {
					TitleDisplayPopUpHelper.showGetTitleForMission((LDActivity)activity, popuUpdata);
				} else {
					MissionUtils.showRewardsExp(activity, popuUpdata);
				}
			}

			// Errors are ignored and mIsCollectible is left unchanged, so the claim button stays
			// as it was.
			@Override
			public void onError(VolleyError error, JsonNode root, String errorMsg) {
			}
		};
	}

	/**
	 * Caches each row's view lookups so they run once per inflated row. Only the duration view has
	 * a getter.
	 */
	public static class ViewHolder {
		TextView missionTitle;
		LDTextViewBold missionDescription;
		TextView missionDuration;
		LDNetworkImageView missionIncentive;
		ImageView missionDifficulty;
		ProgressBar missionProgressBar;
		TextView missionProgressText;
		ImageView missionIndicator;
		Button collectReward;
		RelativeLayout collectView;
		
		public TextView getMissionDuration() {
			return missionDuration;
		}
	}

}

/*
 * Supplies the rows of an Android list of quest missions, one HashMap per row, where mission
 * fields carry the row position as a key suffix and stage fields do not. getView inflates or
 * reuses a row, caches its child views in a ViewHolder, then fills the labels. It works out a
 * progress percent from the static current stage and mission in LDUser, toggles the stage header,
 * story button and boss banner, and wires two buttons that open LDTabTopQuestMain.
 * initializeProgress and initializeTimer read the stageDetails and viewHolder fields that getView
 * has just assigned, so they only work inside a bind. The flags CHECK_TIMER and activeEffects and
 * the value progressRemainingSec are shared by all rows and changed by the item-effect timer
 * callbacks.
 */
package com.mellelia.lods.en.newQuest;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;

import java.util.HashMap;
import java.util.List;

import lab.valbevan.custom.views.KCSSelectorButton;

public class LDListViewQuestItems extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list of HashMap rows; the constructor reads element 0, so the list must hold at least
	 * one map.
	 */
	private List stageList;
	/**
	 * Map of the row being bound right now, overwritten on every getView call and read afterwards
	 * by the two helper methods.
	 */
	private HashMap stageDetails;
	/**
	 * Epoch seconds at construction; the countdown in initializeTimer is measured from this
	 * moment, not from each bind.
	 */
	private long timeOnDataGet = 0;
	LDActivity activity;

	private int mProgressBar;
	/**
	 * Holder of the row currently being bound, not one per row; it is reassigned on each getView
	 * before any helper uses it.
	 */
	private ViewHolder viewHolder;
	/**
	 * Set to true once any row starts a timer and cleared when a timer finishes; this changes how
	 * later rows decide effect visibility.
	 */
	boolean CHECK_TIMER;
	/**
	 * Starts from the first row only and is cleared by a finished timer; Boolean.valueOf gives
	 * true only for "true" in any case, and false for null.
	 */
	boolean activeEffects;
	ViewGroup parentView;
	/**
	 * Whole seconds last reported by a timer tick; the button listeners read it at click time.
	 */
	int progressRemainingSec = 0;

	static class ViewHolder {
		LDTextViewBold missionTitle;
		LDTextViewBold energy;
		LDTextViewBold exp;
		LDTextViewBold coin;
		LDTextViewBold progress;
		ViewGroup stageTitleLayout;
		LDTextViewBold stageTitle;
		KCSSelectorButton storyButton;
		ProgressBar progressBar;
		ProgressBar progressBar2;
		KCSSelectorButton btnDo;
		KCSSelectorButton btnBattle;
		ViewGroup bossBanner;
		ViewGroup layout02;
		LDTimer mProgressTimer;
		LDTextView mProgressItemEffect;
	}

	public LDListViewQuestItems(LDActivity activity, List stageList) {
		super();
		this.stageList = stageList;
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.timeOnDataGet = System.currentTimeMillis() / 1000;
		// Row 0's "active_item_effects" string seeds the adapter-wide flag for every row.
		this.activeEffects = Boolean.valueOf((String) ((HashMap) this.stageList.get(0)).get("active_item_effects"));
	}

	@Override
	public int getCount() {
		return stageList.size();
	}

	@Override
	public Object getItem(int position) {
		return stageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated without a parent and its views are looked up once; recycled rows
		// get their holder back from the tag instead.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.list_row_stage_missions, null);

			this.viewHolder = new ViewHolder();
			this.viewHolder.missionTitle = (LDTextViewBold) convertView.findViewById(R.id.mission_title);
			this.viewHolder.energy = (LDTextViewBold) convertView.findViewById(R.id.energy);
			this.viewHolder.exp = (LDTextViewBold) convertView.findViewById(R.id.exp);
			this.viewHolder.coin = (LDTextViewBold) convertView.findViewById(R.id.coin);
			this.viewHolder.progress = (LDTextViewBold) convertView.findViewById(R.id.progress);
			this.viewHolder.stageTitleLayout = (ViewGroup) convertView.findViewById(R.id.stage_title_layout);
			this.viewHolder.storyButton = (KCSSelectorButton) convertView.findViewById(R.id.button_stage_story);
			this.viewHolder.stageTitle = (LDTextViewBold) convertView.findViewById(R.id.stage_title);
			this.viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			this.viewHolder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progress_item_bar);
			this.viewHolder.btnDo = (KCSSelectorButton) convertView.findViewById(R.id.btn_do);
			this.viewHolder.btnBattle = (KCSSelectorButton) convertView.findViewById(R.id.btn_battle);
			viewHolder.bossBanner = (ViewGroup) convertView.findViewById(R.id.boss_battle_banner);
			viewHolder.layout02 = (ViewGroup) convertView.findViewById(R.id.mission_layout_2);
			viewHolder.mProgressTimer = (LDTimer) convertView.findViewById(R.id.progress_item_timer);
			viewHolder.mProgressItemEffect = (LDTextView) convertView.findViewById(R.id.progress_item_text);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Must come before initializeProgress, which reads this field rather than taking the row
		// as a parameter.
		stageDetails = (HashMap) stageList.get(position);

		String vital = (String) stageDetails.get("stageList_use_vital");
		viewHolder.energy.setText(activity.getString(R.string.text_energy) + vital);

		// Mission keys are suffixed with the position, so row 2 reads "missionList_title2", while
		// stage keys such as "stageList_title" are shared names.
		final String missionTitle = (String) stageDetails.get("missionList_title" + position);
		viewHolder.missionTitle.setText(missionTitle);

		String exp = (String) stageDetails.get("missionList_add_exp" + position);
		viewHolder.exp.setText(activity.getString(R.string.text_quest_exp) + exp);

		String point = (String) stageDetails.get("missionList_add_point" + position);
		viewHolder.coin.setText(activity.getString(R.string.text_quest_coin) + point);

		final String stageTitle = (String) stageDetails.get("stageList_title");
		viewHolder.stageTitle.setText(stageTitle);

		String stageId = (String) stageDetails.get("stageList_id");
		String missionNo = (String) stageDetails.get("missionList_mission_no" + position);

		String isBoss = (String) stageDetails.get("isBoss");
		// Only the user's current mission shows partial progress; all others count as cleared
		final int progressPercent;
		// Example: with CURRENT_STAGE_ID 5, CURRENT_MISSION_NO 3 and CURRENT_MISSION_PROGRESS 40,
		// the row whose stageList_id is "5" and mission number is "3" shows 40, and every other
		// row shows 100. Calling equals on the lookup requires the "isNexArea" key to be present.
		if (stageDetails.get("isNexArea").equals("false")) {
			if (stageId.equals(String.valueOf(LDUser.CURRENT_STAGE_ID))) {
				if (missionNo.equals(String.valueOf(LDUser.CURRENT_MISSION_NO))) {
					progressPercent = LDUser.CURRENT_MISSION_PROGRESS;
				} else {
					progressPercent = 100;
				}
			} else {
				progressPercent = 100;
			}
		} else {
			progressPercent = 100;
		}

		// The header appears only on the row whose mission number equals the row's "showTitle"
		// value. For example, "1" places it above mission 1 of the stage.
		if (stageDetails.get("showTitle").equals(missionNo)) {
			viewHolder.stageTitleLayout.setVisibility(View.VISIBLE);

			if ("true".equals(stageDetails.get("isExistStageStory"))) {
				// Mission 1 at 0 percent means the stage has not been started, so its story stays
				// hidden.
				if (missionNo.equals("1") && progressPercent <= 0) {
					viewHolder.storyButton.setVisibility(View.GONE);
				} else {
					final String storyStageId = (String) stageDetails.get("stageList_id");
					// The listener is set on every bind, because a recycled button would otherwise
					// keep the previous row's stage id.
					viewHolder.storyButton.setOnClickListener(new OnControlledClickListener() {

						@Override
						public void onControlledClick(View view) {
							Intent questStory = new Intent(activity, LDTabQuestStory.class);
							questStory.putExtra("stage_id", storyStageId);
							activity.startActivityTranslucent(questStory);
						}
					});
					viewHolder.storyButton.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.storyButton.setVisibility(View.GONE);
			}
		} else {

			viewHolder.stageTitleLayout.setVisibility(View.GONE);
			viewHolder.storyButton.setVisibility(View.GONE);
		}

		// The boss banner replaces the normal mission layout only on the current mission of the
		// current stage, and only when isBoss is "true"; both branches set both views because rows
		// are recycled.
		if (stageId.equals(String.valueOf(LDUser.CURRENT_STAGE_ID)) && missionNo.equals(String.valueOf(LDUser.CURRENT_MISSION_NO)) && isBoss.equals("true")) {
			viewHolder.bossBanner.setVisibility(View.VISIBLE);
			viewHolder.layout02.setVisibility(View.GONE);
		} else {
			viewHolder.bossBanner.setVisibility(View.GONE);
			viewHolder.layout02.setVisibility(View.VISIBLE);
		}

		// Runs after the holder and stageDetails are assigned, and may start a countdown on this
		// row's timer.
		initializeProgress();
		viewHolder.progress.setText(progressPercent + activity.getResources().getString(R.string.text_quest_cleared));
		viewHolder.progressBar.setProgress(progressPercent);
		viewHolder.progressBar2.setProgress(progressPercent);
		// These final copies are captured by the click listeners, so each button keeps the values
		// of the row it was bound to.
		final String areaId = (String) stageDetails.get("areaInfo_id");
		final String missionTitleExtra = (String) stageDetails.get("missionList_title" + position);
		final String stageTitleExtra = (String) stageDetails.get("stageList_title");
		final String missionId = (String) stageDetails.get("missionList_id" + position);
		final String missionNoExtra = (String) stageDetails.get("missionList_mission_no" + position);
		final String questStageId = (String) stageDetails.get("missionList_quest_stage_id" + position);
		final String backgroundImage = (String) stageDetails.get("stageList_backgroundImage");
		final String hasProgressItems = (String) stageDetails.get("has_progress_item");
		final String activeItemEffects = (String) stageDetails.get("active_item_effects");
		final String progressItemEffect = (String) stageDetails.get("progress_item_effect");
		final String isBonusUp = (String) stageDetails.get("is_bonus_up");

		viewHolder.btnDo.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View view) {
				Intent questDetail = new Intent(activity, LDTabTopQuestMain.class);
				questDetail.putExtra("progress", progressPercent);
				questDetail.putExtra("missionTitle", missionTitleExtra);
				questDetail.putExtra("stageTitle", stageTitleExtra);
				questDetail.putExtra("backgroundImage", backgroundImage);
				// Integer.valueOf parses the string ids, so they must be numeric or the click
				// throws NumberFormatException.
				questDetail.putExtra("areaId", Integer.valueOf(areaId));
				questDetail.putExtra("missionId", Integer.valueOf(missionId));
				questDetail.putExtra("missionNo", Integer.valueOf(missionNoExtra));
				questDetail.putExtra("stageId", Integer.valueOf(questStageId));
				questDetail.putExtra("has_progress_items", Boolean.valueOf(hasProgressItems));
				questDetail.putExtra("active_item_effects", Boolean.valueOf(activeItemEffects));
				// progressRemainingSec is read at click time, so it carries the latest tick value
				// rather than the value at bind.
				questDetail.putExtra("progress_item_remain_second", String.valueOf(progressRemainingSec));
				questDetail.putExtra("progress_item_effect", progressItemEffect);
				questDetail.putExtra("is_bonus_up", Boolean.valueOf(isBonusUp));
				// Both buttons use request code 101. Only this one sends areaId, and only the
				// battle button sends bossPrepare.
				activity.startActivityForResultTranslucent(questDetail, 101);
			}
		});

		viewHolder.btnBattle.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View view) {
				Intent questDetail = new Intent(activity, LDTabTopQuestMain.class);
				questDetail.putExtra("progress", progressPercent);
				questDetail.putExtra("missionTitle", missionTitleExtra);
				questDetail.putExtra("stageTitle", stageTitleExtra);
				// This flag is the main difference from the plain mission button's intent.
				questDetail.putExtra("bossPrepare", true);
				questDetail.putExtra("backgroundImage", backgroundImage);
				questDetail.putExtra("missionId", Integer.valueOf(missionId));
				questDetail.putExtra("missionNo", Integer.valueOf(missionNoExtra));
				questDetail.putExtra("stageId", Integer.valueOf(questStageId));
				questDetail.putExtra("has_progress_items", Boolean.valueOf(hasProgressItems));
				questDetail.putExtra("active_item_effects", Boolean.valueOf(activeItemEffects));
				questDetail.putExtra("progress_item_remain_second", String.valueOf(progressRemainingSec));
				questDetail.putExtra("progress_item_effect", progressItemEffect);
				questDetail.putExtra("is_bonus_up", Boolean.valueOf(isBonusUp));
				activity.startActivityForResultTranslucent(questDetail, 101);
			}
		});
		return convertView;
	}

	/**
	 * Effect views are hidden when effects are inactive and either no timer has run or the row is
	 * bonus-up. Example: activeEffects false, CHECK_TIMER true and is_bonus_up "false" shows them
	 * and calls initializeTimer.
	 */
	private void initializeProgress() {
		boolean isBonusUp = Boolean.valueOf((String) stageDetails.get("is_bonus_up"));
		if (!activeEffects && (!CHECK_TIMER || isBonusUp)) {
			viewHolder.mProgressItemEffect.setVisibility(View.GONE);
			viewHolder.mProgressTimer.setVisibility(View.GONE);
			viewHolder.progressBar2.setVisibility(View.GONE);
		} else {
			viewHolder.mProgressItemEffect.setVisibility(View.VISIBLE);
			viewHolder.mProgressTimer.setVisibility(View.VISIBLE);
			viewHolder.progressBar2.setVisibility(View.VISIBLE);
			initializeTimer();
		}
	}

	private void initializeTimer() {
		final LDTimer mProgressTimer = viewHolder.mProgressTimer;
		final LDTextView mProgressItemEffect = viewHolder.mProgressItemEffect;
		final ProgressBar progressBar2 = viewHolder.progressBar2;
		// The multiplier label appends "x" to the stored value, so "2" shows as "2x".
		mProgressItemEffect.setText((String) stageDetails.get("progress_item_effect") + "x");
		// The flag is set before the expiry check, so later rows show effect views even when this
		// row's effect has already run out.
		CHECK_TIMER = true;
		// Seconds left on the item effect, measured from when the data was loaded
		Long totalSeconds = (this.timeOnDataGet + (Long.parseLong((String) stageDetails.get("progress_item_remain_second")))) - (System.currentTimeMillis() / 1000);
		// Example: load time 1000 plus 300 remaining seconds minus a current time of 1100 leaves
		// 200, so the timer is set to 200000. A result of zero or less starts no timer.
		if (totalSeconds > 0) {
			mProgressTimer.setTime(totalSeconds * 1000);
			mProgressTimer.setCallback(new TimerCallback() {

				@Override
				public void onFinish(Integer index) {
					// Clearing both shared flags makes rows bound later hide their effect views
					// through initializeProgress.
					CHECK_TIMER = false;
					activeEffects = false;
					parentView = (ViewGroup) mProgressTimer.getParent();
					if (parentView != null) {
						// The effect text and second bar are hidden only when the parent has a
						// child at the index given by the callback.
						View view = parentView.getChildAt(index);
						if (view != null) {
							mProgressItemEffect.setVisibility(View.GONE);
							progressBar2.setVisibility(View.GONE);
						}
						progressRemainingSec = 0;
					}
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division drops the fraction, so 12500 ms is stored as 12.
					progressRemainingSec = (int) (millisUntilFinished / 1000);
				}
			});
			mProgressTimer.start();
		}
	}

}

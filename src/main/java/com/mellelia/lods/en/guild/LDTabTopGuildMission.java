/*
 * Lists guild missions under two sub-tabs, "special" at position 0 and "normal" at position 1.
 * Every request goes through LDAPIGuildMissionFunction, which reports back to onAPIRequestSuccess
 * or onAPIRequestError with an APIRequestType. All row buttons share one click listener, which
 * reads the GuildMission from the view's tag and keeps it in fields for later steps. Unlocking
 * runs validateUnlock, then a confirmation popup if unlocking is allowed, then unlockMission in
 * onActivityResult, then a list reload. Collecting rewards shows the collected incentives in a
 * popup, and closing it reloads the list.
 */
package com.mellelia.lods.en.guild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIGuildMissionFunction;
import com.mellelia.lods.en.api.LDAPIGuildMissionFunction.APIRequestListener;
import com.mellelia.lods.en.api.LDAPIGuildMissionFunction.APIRequestType;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.listview.LDListViewGuildMission;
import com.mellelia.lods.en.missionQuest.LDPopFailedMissions;
import com.mellelia.lods.en.model.GuildMission;
import com.mellelia.lods.en.model.MissionIncentive;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDTabTopGuildMission extends LDActivityTabChild implements
		APIRequestListener {

	/**
	 * Fields
	 */
	public static final int REQUEST_REFRESH_LIST = 1;
	/**
	 * Unlocking needs RESULT_OK from the confirmation popup; the other two codes reload the list
	 * whatever the result code.
	 */
	public static final int REQUEST_UNLOCK_GUILD_MISSION = 2;
	public static final int REQUEST_CLICK_BACK = 3;

	/**
	 * Sort types sent with the list request; getSortType maps tab position 0 to special and 1 to
	 * normal.
	 */
	public static final String GUILD_MISSION_TYPE_SPECIAL = "special";
	public static final String GUILD_MISSION_TYPE_NORMAL = "normal";

	/**
	 * UI
	 */
	private LDListView guildMissionList;

	/**
	 * Volley
	 */
	LDAPIGuildMissionFunction mApiRequestManager;

	/**
	 * Others
	 */
	int guildMissionId, tabPosition;
	GuildMission guildMission;
	private boolean isAbleUnlock;

	/**
	 * Every clickable view passed to this listener must carry its GuildMission as its tag; each
	 * click overwrites guildMission, which showConfirmationPopUp later reads for the mission
	 * title.
	 */
	private OnControlledClickListener onClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			guildMission = (GuildMission) v.getTag();
			Intent intent;

			switch (v.getId()) {
			
			case R.id.guild_mission_about_button:
				intent = new Intent(LDTabTopGuildMission.this,
						LDPopGuildMissionAbout.class);
				intent.putExtra("model", guildMission);
				startActivity(intent);
				break;
			case R.id.guildMission_rewards_panel:
			// Tapping the rewards panel or the rewards button opens the same rewards popup.
			case R.id.guild_mission_rewards_button:
			
				intent = new Intent(LDTabTopGuildMission.this,
						LDPopGuildMissionRewards.class);
				intent.putExtra("model", guildMission);
				startActivity(intent);

				break;

			case R.id.guild_mission_unlock_button:
				// The id is saved here because the unlock call itself runs later, after the
				// confirmation popup returns.
				guildMissionId = guildMission.getMissionId();
				mApiRequestManager.validateUnlock(guildMissionId);
				break;

			case R.id.missionParticipantsButton:
				intent = new Intent(LDTabTopGuildMission.this,
						LDModalParticipants.class);
				intent.putExtra("guild_mission_id", guildMission.getMissionId());
				// Opened for result so that returning from the participants screen reloads the
				// list.
				startActivityForResult(intent, REQUEST_CLICK_BACK);
				break;
			case R.id.guild_mission_collect_button:
				mApiRequestManager.collectRewards(guildMission.getMissionId());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_guild_mission);
		guildMissionList = (LDListView) findViewById(R.id.list_guild_mission);
		// The empty view is shown while the adapter has no rows.
		guildMissionList.setEmptyView(findViewById(R.id.empty_guild_mission));

		/* Initialize Sub-Tabs */

		ArrayList<String> menu = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.guild_mission_sub_tab_items)));

		List<Integer> menuID = new ArrayList<Integer>();
		menuID.add(R.string.special);
		menuID.add(R.string.normal);

		LDSubTabs tabs = new LDSubTabs(LDTabTopGuildMission.this, menu, menuID,
				tabPosition) {

			@Override
			protected void onClickMenu(int position) {
				// Tapping the already selected tab does nothing; otherwise the position is
				// recorded before reloading, so later refreshes use the new tab.
				if (tabPosition != position) {
					tabPosition = position;
					mApiRequestManager.getGuildMissionList(getSortType(tabPosition));
				}
			}

		};

		tabs.setSubTabWidth(LayoutParams.MATCH_PARENT);
		tabs.setTextSizeDimensionID(R.dimen.text_size_regular);
		tabs.isBold(true);

		tabs.generateTabs((LinearLayout) findViewById(R.id.tab_wrapper));

		mApiRequestManager = new LDAPIGuildMissionFunction(this, this);
		mApiRequestManager.getGuildMissionList(getSortType(tabPosition));
	}
	
	/**
	 * The parameter shadows the field; any position other than 0 or 1 falls back to the special
	 * type.
	 */
	final String getSortType(final int tabPosition){
		switch (tabPosition) {
		case 0:
			return GUILD_MISSION_TYPE_SPECIAL;
		case 1:
			return GUILD_MISSION_TYPE_NORMAL;
		default:
			return GUILD_MISSION_TYPE_SPECIAL;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes not listed here are ignored.
		switch (requestCode) {
		case REQUEST_UNLOCK_GUILD_MISSION:
			if (resultCode == RESULT_OK) {
				mApiRequestManager.unlockMission(guildMissionId);
			}
			break;
		case REQUEST_REFRESH_LIST:
		case REQUEST_CLICK_BACK:
			mApiRequestManager.getGuildMissionList(getSortType(tabPosition));
			break;
		}
	}

	@Override
	public void onAPIRequestSuccess(APIRequestType apiRequestType,
			JsonNode errors) {
		switch (apiRequestType) {
		case API_GUILD_MISSIONS_ITEMS: {
			// A new adapter is built for every list response and replaces the previous one; it is
			// given the current tab's sort type.
			ArrayList<GuildMission> guildMissions = new ArrayList<GuildMission>();
			Iterator<JsonNode> missionsItr = errors.path("guild_missions")
					.getElements();
			while (missionsItr.hasNext()) {
				JsonNode guildMission = missionsItr.next();
				guildMissions.add(new GuildMission(guildMission));
			}

			LDListViewGuildMission guildMissionAdapter = new LDListViewGuildMission(
					this, onClickListener, guildMissions, getSortType(tabPosition));

			guildMissionList.setAdapter(guildMissionAdapter);
			// The failed-missions check runs after the list is shown and opens a popup only when
			// that array has elements.
			checkFailedGuildMissions(errors.path("failed_missions"));
			break;
		}

		case API_GUILD_MISSION_VALIDATE_UNLOCK:
			// Jackson's asBoolean reads a missing key as false, so a response without this flag
			// shows no confirmation.
			isAbleUnlock = errors.path("itemInfo").path("isAbleUnlock")
					.asBoolean();
			if (isAbleUnlock) {
				showConfirmationPopUp();
			}

			break;
		case API_GUILD_MISSION_COLLECT: {
			ArrayList<MissionIncentive> incentives = new ArrayList<MissionIncentive>();
			Iterator<JsonNode> reward_Itr = errors.path("incentive_contents")
					.getElements();
			while (reward_Itr.hasNext()) {
				JsonNode reward = reward_Itr.next();
				incentives.add(new MissionIncentive(reward));
			}
			Intent intent = new Intent(getApplicationContext(),
					LDPopGuildMissionCollectedIncentives.class);
			intent.putExtra("incentives_collected", incentives);
			// Opened with REQUEST_REFRESH_LIST so that closing the incentives popup reloads the
			// list with the collected state.
			startActivityForResultTranslucent(intent, REQUEST_REFRESH_LIST);
			break;
		}

		case API_GUILD_MISSION_UNLOCK:
			// After a successful unlock, the current tab is reloaded.
			mApiRequestManager.getGuildMissionList(getSortType(tabPosition));
			break;

		}

	}

	@Override
	public void onAPIRequestError(APIRequestType apiRequestType,
			JsonNode errors, String message) {
		switch (apiRequestType) {
		case API_GUILD_MISSION_COLLECT:
		case API_GUILD_MISSION_UNLOCK:
		case API_GUILD_MISSION_VALIDATE_UNLOCK:
			// For collect and both unlock steps, the error dialog is opened for
			// REQUEST_REFRESH_LIST, so closing it reloads the list; other request types get the
			// plain error dialog.
			mApiRequestManager.showDefaultErrorDialogForResult(message, errors,
					REQUEST_REFRESH_LIST);
			break;
		default:
			mApiRequestManager.showDefaultErrorDialog(message, errors);
			break;
		}

	}

	private void showConfirmationPopUp() {
		Intent intent = new Intent(LDTabTopGuildMission.this,
				LDPopConfirmation.class);
		intent.putExtra("title", getString(R.string.confirmation_unlock));
		// The message is filled in with the title of the most recently clicked mission, the one
		// being unlocked.
		intent.putExtra("msg",
				getString(R.string.confirmation_unlock_mission_msg_2,
						guildMission.getTitle()));
		intent.putExtra("isCancelBlack", true);
		// Asks the popup to return RESULT_OK for its second button, the result the unlock case in
		// onActivityResult waits for.
		intent.putExtra("btnNm2ResultCode", RESULT_OK);

		startActivityForResult(intent, REQUEST_UNLOCK_GUILD_MISSION);
	}

	private void checkFailedGuildMissions(JsonNode errors) {
		// Here errors is the "failed_missions" node from the list response.
		Iterator<JsonNode> itr = errors.getElements();

		if (itr.hasNext()) {

			ArrayList<GuildMission> guildMissions = new ArrayList<GuildMission>();
			while (itr.hasNext()) {
				JsonNode guildMission = itr.next();
				guildMissions.add(new GuildMission(guildMission));
			}
			Intent intent = new Intent(LDTabTopGuildMission.this,
					LDPopFailedMissions.class);
			// Failed missions are passed as a parcelable list, with type "guild_mission".
			intent.putParcelableArrayListExtra("failedMissions", guildMissions);
			intent.putExtra("type", "guild_mission");
			startActivity(intent);
		}

	}
}

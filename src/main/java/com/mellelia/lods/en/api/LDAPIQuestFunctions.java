/*
 * Sends quest-screen requests to the "fullscreenQuest" API group through RequestManager and feeds
 * each response back into the calling activity, which every callback casts to LDTabTopQuestMain,
 * except QuestIndex, which casts to LDTabQuest. An activity of another type makes the cast throw
 * ClassCastException. bossInvite, questStart and QuestIndex write the static
 * LDUser.LATEST_MISSION_ID from the first mission of the first stage. list() flattens the area's
 * stages and missions into one string map per mission for LDListViewQuestItems.
 * showRaidBossAnimation picks the raid boss screen to open by Android API level.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.newQuest.LDListViewQuestItems;
import com.mellelia.lods.en.newQuest.LDModalQuestBossBattle;
import com.mellelia.lods.en.newQuest.LDTabQuest;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.raidBoss.LDModalRaidBossBattle;
import com.mellelia.lods.en.raidBoss.LDRaidBossAnimation;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIQuestFunctions {

	/**
	 * On success, clears the activity's flags and opens LDModalQuestBossBattle with the whole
	 * response as the "resultJSON" string extra; its result comes back under REQUEST_CODE_QUEST.
	 */
	public static void bossBattle(final LDActivity activity)
	{
		RequestManager.sendApiRequest("fullscreenQuest", "bossBattle", new ApiResponseHandler(activity, true) {

			public void onSuccess(JsonNode resultData) {
				((LDTabTopQuestMain)activity).resetFlags();
				Intent intent = new Intent(activity, LDModalQuestBossBattle.class);
				intent.putExtra("resultJSON", resultData.toString());
				activity.startActivityForResultTranslucent(intent, LDTabTopQuestMain.REQUEST_CODE_QUEST);
			}

			public void onError(VolleyError error, JsonNode jsonError, String errorMessage) {
				((LDTabTopQuestMain)activity).setBossApiCallResult(false);
				showDefaultErrorDialog(activity, jsonError, errorMessage);
			}
		});
	}

	/**
	 * Hands the response to updateViewForBoss; failures are dropped by the empty onError.
	 */
	public static void bossPrepare(final LDActivity activity)
	{
		RequestManager.sendApiRequest("fullscreenQuest", "bossPrepare", new ApiResponseHandler(activity) {

			public void onSuccess(JsonNode resultData) {
				((LDTabTopQuestMain)activity).updateViewForBoss(resultData);
			}

			public void onError(VolleyError error, JsonNode jsonError, String errorMessage) {
			}
		});
	}

	public static void unitBattleAfter(final LDActivity activity)
	{
		RequestManager.sendApiRequest("fullscreenQuest", "unitBattleAfter", new ApiResponseHandler(activity, true) {

			public void onSuccess(JsonNode resultData) {
				// Signals the end of the unit battle through the activity's handler, then stores
				// the response as the activity's JSON result.
				activity.handler.sendEmptyMessage(LDTabTopQuestMain.MESSAGE_UNIT_BATTLE_END);
				((LDTabTopQuestMain)activity).setJsonResult(resultData);
			}

			public void onError(VolleyError error, JsonNode jsonError, String errorMessage) {
				// The error dialog is given REQUEST_UNIT_BATTLE_ERROR as its request code.
				showErrorDialogForResult(activity, jsonError, errorMessage, null, LDTabTopQuestMain.REQUEST_UNIT_BATTLE_ERROR);
			}
		});
	}

	public static void unitInvite(boolean use ,final LDActivity activity)
	{
		// Parameter
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// fl stays null when use is false, so "use" carries either "true" or a null value, never
		// "false".
		String fl = null;
		if( use )
		{
			fl = "true";
		}
		params.add(new BasicNameValuePair("use",fl));
		
		RequestManager.sendApiRequest("fullscreenQuest", "unitInvite",params, new ApiResponseHandler(activity) {

			public void onSuccess(JsonNode resultData) {
				((LDTabTopQuestMain)activity).setJsonResult(resultData);
			}

			public void onError(VolleyError error, JsonNode jsonError, String errorMessage) {
			}
		});
	}

	/**
	 * Same "use" rule as unitInvite; on success it also records the latest mission id before
	 * storing the response.
	 */
	public static void bossInvite(boolean use ,final LDActivity activity)
	{
		// Parameter
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String fl = null;
		if( use )
		{
			fl = "true";
		}
		params.add(new BasicNameValuePair("use",fl));
		
		RequestManager.sendApiRequest("fullscreenQuest", "bossInvite",params, new ApiResponseHandler(activity) {

			public void onSuccess(JsonNode resultData) {

				// LATEST_MISSION_IDの取得
				final JsonNode missionInfo = resultData.path("area").path("stageList").path(0).path("missionList").path(0);
				LDUser.LATEST_MISSION_ID = missionInfo.path("id").asInt();

				((LDTabTopQuestMain)activity).setJsonResult(resultData);
			}

			public void onError(VolleyError error, JsonNode jsonError, String errorMessage) {
			}
		});
	}

	/**
	 * クエストStartのAPIを実行する
	 *
	 * @param mission_id mission
	 * @param activity activity
	 */
	public static void questStart(int mission_id, final LDActivity activity)
	{

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mission_id", String.valueOf(mission_id)));

		RequestManager.sendApiRequest("fullscreenQuest", "start", params, new ApiResponseHandler(activity, true){

			@Override
			public void onSuccess(final JsonNode resultData) {

				// When no_story_vital is true the quest state is left untouched and the energy
				// recovery check runs instead.
				final boolean isRecoveryNeeded = resultData.path("no_story_vital").getBooleanValue();

				if (!isRecoveryNeeded) {
					// LATEST_MISSION_IDの取得
					final JsonNode missionInfo = resultData.path("area").path("stageList").path(0).path("missionList").path(0);
					LDUser.LATEST_MISSION_ID = missionInfo.path("id").getIntValue();

					JsonNode eventList = resultData.path("eventList");
					JsonNode eventListObjectJSON = eventList.path(0);
					JsonNode missionInfoJSON = eventListObjectJSON.path("missionInfo");
					// Background comes from the first event's missionInfo; if that node is
					// missing, getTextValue yields null.
					String backgroundImage = missionInfoJSON.path("backgroundImage").getTextValue();
					((LDTabTopQuestMain) activity).updateBackground(backgroundImage);
					((LDTabTopQuestMain) activity).toggleIsFirst(false);
					((LDTabTopQuestMain) activity).setPressable(true);
					((LDTabTopQuestMain) activity).resetFlags();


					// The flag updates above run on the callback's thread; only setJsonResult is
					// posted to the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((LDTabTopQuestMain) activity).setJsonResult(resultData);
						}
					});
				} else {
					// The displayed flag is set before hasRecover is called, so repeated start
					// responses while it is set trigger only one recovery request.
					if (!((LDTabTopQuestMain) activity).isRecoveryPopupDisplayed()) {
						((LDTabTopQuestMain) activity).toggleRecoveryPopupDisplayed(true);
						LDAPI api = new LDAPI(activity);
						api.hasRecover(LDAPI.RECOVER_ENERGY, LDAPI.FROM_QUEST);

					}
				}
			}

			public void onError(VolleyError error, JsonNode jsonError, String errorMessage) {
				// Pressable is restored here as on success, so a failed start does not leave the
				// screen locked.
				showDefaultErrorDialog(activity, jsonError, errorMessage);
				((LDTabTopQuestMain)activity).setPressable(true);
			}
		});
	}


	/**
	 * A negative area_id sends the request with null params and so without area_id. On success it
	 * sets the latest mission id, updates the LDTabQuest content and rebuilds the quest list
	 * adapter from list().
	 */
	public static void QuestIndex(int area_id, final LDActivity activity)
	{

		// Parameter
		List<NameValuePair> params = null;
		if( area_id >= 0 )
		{
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("area_id", String.valueOf(area_id)));
		}

		RequestManager.sendApiRequest("fullscreenQuest", "index", params, new ApiResponseHandler(activity) {

			public void onSuccess(JsonNode resultData) {
				// LATEST_MISSION_IDの取得
				final JsonNode missionInfo = resultData.path("area").path("stageList").path(0).path("missionList").path(0);
				LDUser.LATEST_MISSION_ID = missionInfo.path("id").getIntValue();
				((LDTabQuest)activity).updateContent(resultData);

				setAdapter(list(resultData), activity);
			}

			public void onError(VolleyError error, JsonNode jsonError, String errorMessage) {
			}
		});
	}

	/**********
	 * SET ADAPTER
	 */
	public static void setAdapter(List<HashMap<String, String>> list, LDActivity activity)
	{
		ListView questList = (ListView) activity.findViewById(R.id.quest_list_listview);
		// If the layout has no quest_list_listview, findViewById returns null and no adapter is
		// set.
		if (questList != null)
			questList.setAdapter(new LDListViewQuestItems(activity, list));

	}

	// PROCESS JSON API
	public static List<HashMap<String, String>> list(JsonNode resultData) {
		 List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		 HashMap<String, String> map;
		 // A null response returns null, not an empty list, and setAdapter passes it on as is.
		 if (resultData == null) {   // jsonが取れなかったらnullリターンで。
			 list = null;
		 }
		 else {
			 JsonNode stageList = resultData.path("area").path("stageList");
			 // qi is not reset per stage, so mission key suffixes keep rising across stages and
			 // match the map's position in the list.
			 int qi = 0;
			 for (int si = 0; si < stageList.size(); si++) {
				 JsonNode stageListObject = stageList.path(si);
				 JsonNode missionList = stageListObject.path("missionList");
					for( int i=0; i<missionList.size(); i++)
					{
						JsonNode missionListObject = missionList.path(i);

						map = new HashMap<String, String>();
						// These area-level values are read again for each mission; the boolean is
						// already a string when stored under "isNexArea".
						String isNextArea = String.valueOf(resultData.path("area").path("areaInfo").path("isNextArea").getBooleanValue());
						boolean isBoss = resultData.path("isBoss").getBooleanValue();
						map.put("areaInfo_id", String.valueOf(resultData.path("area").path("areaInfo").path("id").getIntValue()));
						map.put("isNexArea", String.valueOf(isNextArea));
						map.put("isBoss", String.valueOf(isBoss));

						// Mission List でカウント取っていけば大丈夫。
						map.put("showTitle", String.valueOf(missionList.size()));

						map.put("stageList_id", String.valueOf(stageListObject.path("id").getIntValue()));
						// A missing title gives a null string, which String.valueOf turns into the
						// text "null".
						map.put("stageList_title", String.valueOf(stageListObject.path("title").getTextValue()));
						map.put("stageList_use_vital", String.valueOf(stageListObject.path("use_vital").getIntValue()));
		                map.put("stageList_backgroundImage", String.valueOf(stageListObject.path("backgroundImage").getTextValue()));
		                map.put("isExistStageStory", String.valueOf (stageListObject.path("isExistStageStory").getBooleanValue()) );



						// The suffix makes the keys unique per mission, for example
						// missionList_id0 and missionList_id1 for the first two missions.
						map.put("missionList_id"+qi, String.valueOf(missionListObject.path("id").getIntValue()));
						map.put("missionList_quest_stage_id"+qi, String.valueOf(missionListObject.path("quest_stage_id").getIntValue()));
						map.put("missionList_mission_no"+qi, String.valueOf(missionListObject.path("mission_no").getIntValue()));
						map.put("missionList_title"+qi, String.valueOf(missionListObject.path("title").getTextValue()));
						map.put("missionList_add_exp"+qi, String.valueOf(missionListObject.path("add_exp").getIntValue()));
						map.put("missionList_add_unit_exp"+qi, String.valueOf(missionListObject.path("add_unit_exp").getIntValue()));
						map.put("missionList_guild_point"+qi, String.valueOf(missionListObject.path("guild_point").getIntValue()));

						map.put("missionList_add_complete_rate"+qi, String.valueOf(missionListObject.path("add_complete_rate").getIntValue()));
						map.put("missionList_add_point"+qi, String.valueOf(missionListObject.path("add_point").getIntValue()));

						map.put("has_progress_item", String.valueOf(resultData.path("has_progress_item").getBooleanValue()));
						map.put("progress_item_remain_second", String.valueOf(resultData.path("progress_item_remain_second").asInt()));
						map.put("is_bonus_up", String.valueOf(resultData.path("is_bonus_up").getBooleanValue()));

						// 特技Effect用
						LDEffectTypeList effects = new LDEffectTypeList(resultData.path("user").path("active_item_effects")) ;

						// Both effect keys are added only when PROGRESS_RATE_INCREASE is active;
						// otherwise the map has neither.
						if( effects.hasSkillEffect("PROGRESS_RATE_INCREASE") )
						{
							map.put("active_item_effects", String.valueOf(true));
							map.put("progress_item_effect", effects.getEffectValue("PROGRESS_RATE_INCREASE"));

						}
						qi++;


						list.add(map);
					}

			 }
		 }

		 	return list;
	}

	/**
	 * レイドボス演出画面を表示する--RequestCode=114
	 * @param activity
	 * @param resultData
	 */
	public static void showRaidBossAnimation(LDActivity activity, JsonNode resultData)
	 {

		 Intent intent = new Intent();
		 intent.putExtra("init_data", resultData.toString());
		 intent.putExtra("launch_type", LDModalRaidBossBattle.LAUNCH_ENCOUNTER);

		 // API level 11 and up opens LDRaidBossAnimation with the boss and background image URLs.
		 // Older levels skip it and open LDModalRaidBossBattle directly.
		 if(android.os.Build.VERSION.SDK_INT > 10){
			 String boss_url = resultData.path("raid_boss").path("image").asText();
			 String bg_url = resultData.path("raid_boss").path("background_image").asText();
			 intent.putExtra("boss_img_url", boss_url);
			 intent.putExtra("boss_bg_url", bg_url);
			 intent.setClass(activity, LDRaidBossAnimation.class);
		 } else {
			 intent.setClass(activity, LDModalRaidBossBattle.class);
		 }
		 activity.startActivityForResultTranslucent(intent, LDTabTopQuestMain.REQUEST_RAID_BOSS);
	 }

}

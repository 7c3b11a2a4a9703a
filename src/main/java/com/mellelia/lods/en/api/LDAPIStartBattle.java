/*
 * Builds the request parameters for each battle entry point and posts them to battle/start, then
 * passes the response to LDAPIStartBattleFunction. Each start method clears the shared params
 * list, adds its own fields and sceneDiv, and usually records opponentPos. It then calls
 * httpStartBattle, which appends flags chosen by the static isAttackAgain. On success the handler
 * first copies opponentPos into LDAPIStartBattleFunction and then asks it to process the result.
 */
package com.mellelia.lods.en.api;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIStartBattle {

	/**
	 * Activity that owns the request handler and receives the result popups.
	 */
	LDActivity _activity;
	/**
	 * Static, so its value applies to every instance. It is read in httpStartBattle and is not
	 * reset by any method shown here.
	 */
	public static boolean isAttackAgain = false;
	/**
	 * One raw list reused by every start call. It is cleared before filling, so fields from a
	 * previous battle are not resent.
	 */
	List params = new ArrayList();
	/**
	 * startGuildBattle never sets this, so a guild battle carries the value from the previous
	 * start on this instance, or 1 if there was none.
	 */
	int opponentPos = 1;

	public LDAPIStartBattle(LDActivity activity) {
		_activity = activity;
	}

	/**
	 * The kill list request sends no sceneDiv, unlike the other modes.
	 */
	public void startBattleViaKillList(String r_id, String tid, int opponentPos) {
		
		this.opponentPos = opponentPos;
		params.clear();
		params.add(new BasicNameValuePair("r_id", r_id));
		params.add(new BasicNameValuePair("tid", tid));
		httpStartBattle(params, LDTabBattle.BATTLE_MODE_KILLLIST);
	}

	/**
	 * Revenge uses opponent position 0 and sceneDiv 3, identified by the battle log id instead of
	 * a person.
	 */
	public void startRevengeBattle(String battleResultLogID) {

		this.opponentPos = 0;
		params.clear();
		params.add(new BasicNameValuePair("sceneDiv", "3"));
		params.add(new BasicNameValuePair("battleResultLogId", battleResultLogID));
		httpStartBattle(params, LDTabBattle.BATTLE_MODE_REVENGE);

	}

	public void startBattleViaQuestEncounter(String person_id,String tid,int opponentPos){
		this.opponentPos = opponentPos;
		params.clear();
		params.add(new BasicNameValuePair("person_id", person_id));
		params.add(new BasicNameValuePair("tid", tid));
		params.add(new BasicNameValuePair("sceneDiv", "4"));
		params.add(new BasicNameValuePair("is_revenge_requested", "1"));
		httpStartBattle(params, LDTabBattle.BATTLE_MODE_QUEST);
	}

	public void startBattleViaOtherProfile(final String person_id,
			final String tid, final int opponentPos) {

		this.opponentPos = opponentPos;
		params.clear();
		params.add(new BasicNameValuePair("person_id", person_id));
		params.add(new BasicNameValuePair("tid", tid));
		params.add(new BasicNameValuePair("sceneDiv", "5"));
		params.add(new BasicNameValuePair("is_revenge_requested", "1"));
		httpStartBattle(params, LDTabBattle.BATTLE_MODE_OTHER_PROFILE);
	}

	/**
	 * -1 marks "no charge", which the overload below leaves out of the request.
	 */
	public void startGuildBattle(final String person_id) {
		startGuildBattle(person_id, -1);
	}

	public void startGuildBattle(final String person_id, final int chargeAmount) {
		params.clear();
		params.add(new BasicNameValuePair("event", "on"));
		params.add(new BasicNameValuePair("person_id", person_id));
		params.add(new BasicNameValuePair("sceneDiv", "7"));

		// Only a positive amount is sent, so 0 and -1 both leave charge_amount out.
		if (chargeAmount > 0) {			
			params.add(new BasicNameValuePair("charge_amount", String.valueOf(chargeAmount)));
		}
		httpStartBattle(params, LDTabBattle.BATTLE_MODE_GUILD);
	}

	public void startNormalBattle(final String person_id, final String tid,
			int opponentPos) {
		this.opponentPos = opponentPos;
		params.clear();
		new StringBuilder().append("index-- ").append(opponentPos);
		params.add(new BasicNameValuePair("person_id", person_id));
		params.add(new BasicNameValuePair("tid", tid));
		params.add(new BasicNameValuePair("sceneDiv", "6"));
		params.add(new BasicNameValuePair("is_revenge_requested", "1"));
		httpStartBattle(params, LDTabBattle.BATTLE_MODE_NORMAL);
	}



	/**
	 * The flags are appended after the caller's fields. With isAttackAgain false, a normal battle
	 * sends person_id, tid, sceneDiv 6, is_revenge_requested 1 and isDefActivity false.
	 */
	private void httpStartBattle(final List list, final int battleMode) {
        
		
		if(LDAPIStartBattle.isAttackAgain)
		{
			list.add(new BasicNameValuePair("continue", "on"));
			list.add(new BasicNameValuePair("isDefActivity", "true"));
		}
		else
		{
			list.add(new BasicNameValuePair("isDefActivity", "false"));
		}
		
		RequestManager.sendApiRequest("battle", "start", list,
				new ApiResponseHandler(_activity, true) {
					@Override
					public void onSuccess(JsonNode json) {
						// setIndex must run first, because getbattleResult reads the static
						// opponentPosition when it updates the attack list health.
						LDAPIStartBattleFunction.setIndex(opponentPos);
						LDAPIStartBattleFunction.getbattleResult(_activity, json, battleMode);
					}

					@Override
					public void onError(VolleyError error, JsonNode json,
							String msg) {
						// a stamina shortage is handled like a result so the recover dialog opens
						if (json != null
								&& json.path("needVital").getBooleanValue()) {
							LDAPIStartBattleFunction.getbattleResult(_activity, json, battleMode);
						} else {
							// All other errors, including a null body, go to the handler's default
							// dialog.
							showDefaultErrorDialog(_activity, json, msg);
						}
					}
				});
	}
}

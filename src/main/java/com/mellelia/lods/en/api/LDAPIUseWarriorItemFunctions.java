/*
 * Handles the server's reply to using an item on a warrior by choosing the follow-up screen from
 * the reply's transformation type. Evolution and limit break show a non-cancelable dialog built
 * from the before and after unit data. Closing that dialog sends a second request and hands its
 * reply to the calling screen. Rank up and plain level up instead raise the shared refresh flag on
 * LDTabTopAllWarriorsAddForce and open a screen for a result under one of that class's two request
 * codes.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.mellelia.lods.en.warriors.LDPopTopWarriorEvolution;
import com.mellelia.lods.en.warriors.LDPopTopWarriorLevelUp;
import com.mellelia.lods.en.warriors.LDPopTopWarriorRankUp;
import com.mellelia.lods.en.warriors.LDTabTopAllWarriorsAddForce;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIUseWarriorItemFunctions {

	/**
	 * Expects json to carry old_unit_dict, unit_dict and unitInfo; if unitInfo is absent, get
	 * returns null and the path call below throws. unitId and useEffect reach only the level-up
	 * screen.
	 */
	public static void useItem(final LDActivity activity, final JsonNode json, final int unitId, final int useEffect) {
		
		final JsonNode old_unit_dict = json.get("old_unit_dict");
		final JsonNode unit_dict = json.get("unit_dict");
		final JsonNode unit_info = json.get("unitInfo");
		
		// A missing transformationType reads as 0 through path and getIntValue, so the branch then
		// depends on whatever searchType maps 0 to.
		final LDTabTopAllWarriorsAddForce.TransformationType transformationType = LDTabTopAllWarriorsAddForce.TransformationType.searchType(unit_info.path("transformationType").getIntValue());
		
		if (transformationType == LDTabTopAllWarriorsAddForce.TransformationType.Evolution || transformationType == LDTabTopAllWarriorsAddForce.TransformationType.LimitBreak ) {
			
			LDPopTopWarriorEvolution newFragment = new LDPopTopWarriorEvolution.Builder(old_unit_dict, unit_dict, transformationType ).setCancelable(false).build();
			
			newFragment.setCloseListener(new LDPopTopWarriorEvolution.LDWarriorEvolutionCloseListener() {
				
				@Override
				public void onClose() {
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
				    // The id sent comes from the new unit data, not from the unitId argument.
				    params.add(new BasicNameValuePair("unit_id", String.valueOf(unit_dict.path("UnitId").getIntValue())));
				    RequestManager.sendApiRequest("unit", "expItem", params, new ApiResponseHandler(activity) {

						// The cast requires activity to be an LDTabTopAllWarriorsAddForce; any
						// other LDActivity fails with ClassCastException when this reply arrives.
						@Override
						public void onSuccess(JsonNode json) {
							((LDTabTopAllWarriorsAddForce) activity).updateViewFromEvolution(json, unit_dict);
						}

						@Override
						public void onError(VolleyError error, JsonNode json, String status) {}
				    });
						
				}
				
			});
			
			newFragment.show(activity.getSupportFragmentManager(), "warrior_evolution_dialog");
			
		} else if (transformationType == LDTabTopAllWarriorsAddForce.TransformationType.RankUp) {
			
			// Static flag shared with LDTabTopAllWarriorsAddForce, raised before leaving so it is
			// already set when that screen resumes.
			LDTabTopAllWarriorsAddForce.REQUEST_REFRESH = true;
			Warrior warrior = new Warrior(unit_dict);
			Intent i = new Intent(activity, LDPopTopWarriorRankUp.class);
			i.putExtra("warriorObject", warrior);
			activity.startActivityForResult(i, LDTabTopAllWarriorsAddForce.REQUEST_CODE_FROM_RANK_UP);
			
		} else {
			
			Warrior oldWarrior = new Warrior(old_unit_dict);
			Warrior newWarrior = new Warrior(unit_dict);
			
			LDTabTopAllWarriorsAddForce.REQUEST_REFRESH = true;
			Intent i = new Intent(activity, LDPopTopWarriorLevelUp.class);
			i.putExtra("oldWarrior", oldWarrior);
			i.putExtra("newWarrior", newWarrior);
			i.putExtra("unitId", String.valueOf(unitId));
			i.putExtra("use_effect", useEffect);
			// asInt also converts a numeric string, unlike getIntValue above; a missing diffLevel
			// gives 0.
			i.putExtra("diffLevel", unit_info.path("diffLevel").asInt());
			// Started translucent, unlike the rank-up branch, which uses plain
			// startActivityForResult.
			activity.startActivityForResultTranslucent(i, LDTabTopAllWarriorsAddForce.REQUEST_CODE_FROM_LEVEL_UP);
		}       
	}
}

/*
 * Fetches the result of one revenge battle by its id and opens LDPopGuildReinforcement to show it.
 * getDetails sends a battle/revengeResult request. The success callback copies the revenger,
 * opponent and requesting-player sections of the response into one RevengeLog, which is passed to
 * the new activity as the "log" extra. Error responses are ignored, so nothing opens on failure.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.guild.LDPopGuildReinforcement;
import com.mellelia.lods.en.model.RevengeLog;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIBattleRevengeResultFunction {
	
	/**
	 * rid is sent as r_id. The activity both owns the request handler and starts the result
	 * screen.
	 */
	public static void getDetails(final LDActivity activity,String rid) {
		// The try covers building and sending the request; an exception there is only printed.
		try{
		// item to send
    	List<NameValuePair> sendParams = new ArrayList<NameValuePair>();
        sendParams.add(new BasicNameValuePair("r_id", rid));
        RequestManager.sendApiRequest("battle", "revengeResult", sendParams, new ApiResponseHandler(activity) {
			
            // An error response leaves the screen as it is and shows no dialog.
            @Override
            public void onError(VolleyError arg0, JsonNode errorNode, String errorType) {
            }
			@Override
			public void onSuccess(JsonNode response) {
				
				// The intent is built on the application context but started through
				// activity.startActivityTranslucent below.
				Intent revengeResultIntent = new Intent(activity.getApplicationContext(), LDPopGuildReinforcement.class);
				RevengeLog details = new RevengeLog();
				// Absent keys resolve to missing nodes, so missing ids and levels become 0 and
				// missing names or images become null instead of throwing.
				JsonNode revengerInfo = response.path("revengerInfo");
				JsonNode revengerPerson = revengerInfo.path("revengerPerson");
				details.setRevengerId(revengerPerson.path("id").getIntValue());
	            details.setRevengerNm(revengerPerson.path("name").getTextValue());
	            details.setRevengerImg(revengerPerson.path("image").getTextValue());
	            details.setRevengerTitleThumb(revengerPerson.path("title_thumbnail").getTextValue());
	            details.setRevengerLvl(revengerPerson.path("level").getIntValue());
				details.setRevengerGuildNm(revengerInfo.path("revengerGuildName").getTextValue());
				
				// The warrior list is set only when revengerUnit is present; otherwise RevengeLog
				// keeps its own default. Each element adds its unitCardThumbnail in response
				// order.
				if(revengerInfo.has("revengerUnit")) {
		            List<String> imageList = new ArrayList<String>();
		            JsonNode avatarUnit = revengerInfo.path("revengerUnit");
		            Iterator<JsonNode> avatarList = avatarUnit.getElements();
		            while (avatarList.hasNext()) {
		                JsonNode curAvatar = avatarList.next();
		                String image = curAvatar.path("unitCardThumbnail").getTextValue();
		                imageList.add(image);
		            }
		               details.setRevengerWarrior(imageList);
				}
				
				JsonNode battleInfo = response.path("battleInfo");
				JsonNode battlePerson = battleInfo.path("battlePerson");
				details.setOpponentId(battlePerson.path("id").getIntValue()); 
				details.setOpponentNm(battlePerson.path("name").getTextValue());
				details.setOpponentImg(battlePerson.path("image").getTextValue());
				details.setOpponentTitleThumb(battlePerson.path("title_thumbnail").getTextValue());
				details.setOpponentLvl(battlePerson.path("level").getIntValue());
				details.setOpponentGuildNm(battleInfo.path("battleGuildName").getTextValue());
				
				// The opponent's warriors are read from the revengerUnit key of the battleInfo
				// section, under the same present-only rule.
				if(battleInfo.has("revengerUnit")) {
		            List<String> imageList = new ArrayList<String>();
		            JsonNode avatarUnit = battleInfo.path("revengerUnit");
		            Iterator<JsonNode> avatarList = avatarUnit.getElements();
		            while (avatarList.hasNext()) {
		                JsonNode curAvatar = avatarList.next();
		                String image = curAvatar.path("unitCardThumbnail").getTextValue();
		                imageList.add(image);
		            }
		               details.setOpponentWarrior(imageList);
				}
	            
	            
				JsonNode requestInfo = response.path("requestInfo");
				JsonNode requestPerson = requestInfo.path("requestPerson");
				details.setRequestorId(requestPerson.path("id").getIntValue());
				details.setRequestorNm(requestPerson.path("name").getTextValue());
				details.setRequestorImg(requestPerson.path("image").getTextValue());
				details.setRequestorTitleThumb(requestPerson.path("title_thumbnail").getTextValue());
				details.setRequestorLvl(requestPerson.path("level").getIntValue());
				// Attack and defence come from requestInfo itself, not from its requestPerson
				// node.
				details.setRequestorAtk(requestInfo.path("attack").getIntValue());
				details.setRequestorDef(requestInfo.path("deffence_warrior").getIntValue());
				details.setRequestorGuildNm(requestInfo.path("requestGuildName").getTextValue());
				
				// RevengeLog is passed whole as an intent extra, so it must be Serializable or
				// Parcelable for putExtra to accept it.
				revengeResultIntent.putExtra("log", details);
				activity.startActivityTranslucent(revengeResultIntent);
			}
        });
    }catch(Exception e){
    	e.printStackTrace();
    }
	}
}

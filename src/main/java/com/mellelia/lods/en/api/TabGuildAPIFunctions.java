/*
 * Groups static helpers for guild screens: opening a player's profile, flattening server JSON for
 * comments, invites and join requests into lists of string maps for adapters, and sending a guild
 * join request. The flatten helpers return raw lists of HashMap<String, String> whose keys differ
 * per helper, so each adapter must read the keys its helper writes. joinGuild passes one of the
 * two APPLY_GUILD constants as the dialog tag, and its callback switches on that tag to pick the
 * next screen.
 */
package com.mellelia.lods.en.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.DialogCallback;
import com.mellelia.lods.en.custom.activities.LDThemedDialog;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class TabGuildAPIFunctions {
	
	/**
	 * Dialog tags, not server codes: 1 when the reply's isTransfer is true, 2 otherwise.
	 */
	public static final int APPLY_GUILD_SUCCESS_AUTO_ON = 1;
	public static final int APPLY_GUILD_SUCCESS_AUTO_OFF = 2;
	
    public TabGuildAPIFunctions() {
		
	}
    

	
	/**
	 * Calls equals on personID, so it must not be null. The player's own id opens the top tab
	 * instead of a profile; any other id opens the profile modal translucent with both ids as
	 * extras.
	 */
	public static void viewOtherProfile(LDActivity activity, String personID, String myGuildID) {
		
		String myId = LDSharedPref.getMyId(activity);
		if(personID.equals(myId)){
			activity.startActivity(new Intent(activity.getApplicationContext(),LDTabTop.class));
		} else {
			Intent i = new Intent(activity.getApplicationContext(), LDModalProfile.class);
			i.putExtra("id", personID);
			i.putExtra("myGuildId", myGuildID);
			activity.startActivityTranslucent(i);
		}
	}
	
	/**
	 * Appends to thumbnails and titleThumbnails in the same step as each comment, so index i in
	 * those lists matches comment i; both lists must be mutable, and entries already in them shift
	 * that match by their count.
	 */
	public static List getHashmapComments(JsonNode json, List<String> thumbnails, List<String> titleThumbnails) {
		
		List comments = new ArrayList();
		JsonNode messages = json.path("messages");
		// A missing messages field gives a missing node with no elements, so the result is an
		// empty list.
		Iterator<JsonNode> messageKeys = messages.getElements();
		
		while (messageKeys.hasNext()) {
			JsonNode message = messageKeys.next();
			if(message.path("Id") !=null) setCommentValues(comments, message, thumbnails, titleThumbnails);
		}		
		
		return comments;
	}
	
	/**
	 * Returns null, not an empty list, for a null reply, so callers must check before iterating.
	 * getIntValue gives 0 for a missing or non-numeric field, and getTextValue gives null for a
	 * missing or non-text one, so map values may be "0" or null.
	 */
	public static List getGuildInvite(JsonNode json) {
		List invites;
		
		if (json == null) {
			invites = null;
		} else {
			invites = new ArrayList();
			JsonNode requests = json.path("list");
            Iterator<JsonNode> invitesKeys = requests.getElements();
			
			while(invitesKeys.hasNext()) {
				JsonNode invite = invitesKeys.next();
					
				// Set the data here:
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("id", String.valueOf(invite.path("id").getIntValue()));
				map.put("name", invite.path("name").getTextValue());
				map.put("thumbnail", invite.path("image").getTextValue());
				map.put("title_thumbnail", invite.path("title_thumbnail").getTextValue());
				map.put("level", String.valueOf(invite.path("level").getIntValue()));
				map.put("guildName", invite.path("guildName").getTextValue());
				map.put("atk", String.valueOf(invite.path("total_attack").getIntValue()));
				// The ratio is read as text, so a numeric killDeathRatio is stored as null.
				map.put("rate", invite.path("killDeathRatio").getTextValue());
				
				map.put("createDt", invite.path("CreatedAt").getTextValue());
				
				invites.add(map);
					
			}		
		}
		
		return invites;
	}
	
	/**
	 * Reads the members array rather than list, and stores level as lvl and the ratio as kdrt,
	 * unlike getGuildInvite's level and rate keys.
	 */
	public static List getGuildRequest(JsonNode json) {
		List requests;
		
		if (json == null) {
			requests = null;
		} else {
			requests = new ArrayList();
			JsonNode friends = json.path("members");
            Iterator<JsonNode> friendsKeys = friends.getElements();
			
			while(friendsKeys.hasNext()) {
				JsonNode friend = friendsKeys.next();

				// Set the data here:
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("id", String.valueOf(friend.path("id").getIntValue()));
				map.put("name", friend.path("name").getTextValue());
				map.put("thumbnail", friend.path("thumbnail").getTextValue());
				map.put("title_thumbnail", friend.path("title_thumbnail").getTextValue());
				map.put("lvl", String.valueOf(friend.path("level").getIntValue()));
				map.put("atk", String.valueOf(friend.path("total_attack").getIntValue()));
				map.put("kdrt", friend.path("killDeathRatio").getTextValue());
				
				requests.add(map);
					
			}		
		}
		
		return requests;	
	}
	
	private static void setCommentValues(List comments,JsonNode message, List<String> thumbnails, List<String> titleThumbnails) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		// Basically add all the values we need in here
		map.put("id", String.valueOf(message.path("Id").getIntValue()));
		map.put("personId", String.valueOf(message.path("PersonId").getIntValue()));
		map.put("name", message.path("person_name").getTextValue());
		map.put("dtCreated", message.path("CreatedAt").getTextValue());
		map.put("comment", message.path("Comment").getTextValue());
		// Stored as the string true or false; a missing is_deletable gives false.
		map.put("isDeletable", String.valueOf(message.path("is_deletable").getBooleanValue()));
		map.put("thumbnail", message.path("person_thumbnail").getTextValue());
		map.put("title_thumbnail", message.path("person_title_thumbnail").getTextValue());
		
		thumbnails.add(message.path("person_thumbnail").getTextValue());
		titleThumbnails.add(message.path("person_title_thumbnail").getTextValue());
		
		comments.add(map);
	}
	
	/**
	 * Sends guildId as g_id to the joinReq action; every screen change happens later, in the
	 * success dialog's callback.
	 */
	public static void joinGuild(final LDActivity activity , String guildId ){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("g_id", guildId));
	    RequestManager.sendApiRequest("guild", "joinReq", params, new ApiResponseHandler(activity) {

			@Override
			public void onSuccess(JsonNode json) {
				
				final LDThemedDialog dialog = new LDThemedDialog(activity);
				ViewGroup dialogThemedViewGroup = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ld_dialog_themed_single_button, null);
				
				DialogCallback callback = new DialogCallback() {
					
					@Override
					public void onResult(int resultCode, int tag, HashMap data) {
						// Only the positive button acts; other result codes leave the current
						// screen open.
						if ( resultCode == DialogInterface.BUTTON_POSITIVE) {
							// For example, isTransfer true gives tag 1 and opens the guild tab,
							// while false gives tag 2 and opens the player profile; both then
							// finish the current activity.
							switch(tag){
							
							//Application registered
							case APPLY_GUILD_SUCCESS_AUTO_ON: 
								
								//Attend automatically
								activity.startActivity(new Intent(activity.getApplicationContext(),LDTabGuild.class));
								activity.finish();							
								break;
							
							//Application registered
							case APPLY_GUILD_SUCCESS_AUTO_OFF: 
								
								//Not attend automatically
								activity.startActivity(new Intent(activity.getApplicationContext(),LDModalGuildPlayerProfile.class));
								activity.finish();
								break;
							}
						}
					}
				};
				
				TextView input = (TextView) dialogThemedViewGroup.findViewById(R.id.ld_dialog_message);
			    input.setText(json.path("successMessage").getTextValue());
			    if(json.path("isTransfer").getBooleanValue()){
			    	dialog.showSingleButtonLayout(activity.getString(R.string.apply_to_guild)+"!", dialogThemedViewGroup, R.string.close,false,callback,APPLY_GUILD_SUCCESS_AUTO_ON);
			    }else{
			    	dialog.showSingleButtonLayout(activity.getString(R.string.apply_to_guild)+"!", dialogThemedViewGroup, R.string.close,false,callback,APPLY_GUILD_SUCCESS_AUTO_OFF);
			    }
			    
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String status) {}
	    });
		
	}
}

/*
 * Sends friend actions to the "friend" API. The action name serves as the endpoint and also
 * selects the success message. On success it opens LDPopAcknowledgement as a translucent activity
 * with request code 3. The message is kept in the shared onSuccessText field, which requester sets
 * before sending and the handler reads when the reply arrives, so the dialog shows whatever the
 * most recent requester call stored. The static methods convert the friends and guild
 * request/invite JSON lists into lists of string-valued maps for list display.
 */
package com.mellelia.lods.en;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDFriendAPIFunctions {
	
	String onSuccessText = "";
	String confirmText = "";
	
	/**
	 * Set only for the span of a single public call and cleared right after requester returns,
	 * while the request may still be pending.
	 */
	private String friendId;
	LDActivity activity;
	
	public LDFriendAPIFunctions(LDActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Apply
	 */
	public void addFriend(String friendId){
		
		this.friendId = friendId;
		requester("applyingComplete", this.friendId);
		this.friendId  = null;
	}
	
	/**
	 * Delete
	 */
	public void deleteFriend(String friendId){
		
		this.friendId = friendId;
		requester("annulmentComplete", this.friendId);
		this.friendId = null;
	}
	
	/**
	 * Cancel Request
	 */
	public void cancelRequest(String friendId){
		
		this.friendId = friendId;
		requester("cancelComplete", this.friendId);
		this.friendId = null;
	}
	
	/**
	 * Refuse
	 */
	public void refuseFriendRequest(String friendId){
		
		this.friendId = friendId;
		requester("refusalComplete", this.friendId);
		this.friendId = null;
	}
	
	/**
	 * Approve
	 */
	public void approveFriend(String friendId){
		
		this.friendId = friendId;
		requester("approvedComplete", this.friendId);
		this.friendId = null;
	}
	
	
	/**
	 * API Request
	 */
	private void requester(final String action, String friendId) {
		
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// An empty id sends no target_id parameter at all.
		if( !friendId.equals("") ){
			params.add(new BasicNameValuePair("target_id", friendId));
		}
		
		//Define Message
		if( action.equals("applyingComplete") ){
			onSuccessText = activity.getResources().getString(R.string.applying_complete);
		}else if( action.equals("annulmentComplete") ){
			onSuccessText = activity.getResources().getString(R.string.annulment_complete);
		}else if( action.equals("approvedComplete") ){
			onSuccessText = activity.getResources().getString(R.string.approved_complete);
		}else if( action.equals("cancelComplete") ){
			onSuccessText = activity.getResources().getString(R.string.cancel_complete);
		}else if( action.equals("refusalComplete") ){
			onSuccessText = activity.getResources().getString(R.string.refusal_complete);
		}
		
		RequestManager.sendApiRequest("friend", action, params, new ApiResponseHandler(activity){
			
			@Override
			public void onSuccess(JsonNode objJSON) {
				
				Intent intent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);
				
				//Title
				intent.putExtra("title", activity.getResources().getString(R.string.ok_comment));
				// Cancelling a friendship uses a cancel_no button with no gold styling. Only the
				// Japan release also replaces the ok_comment title with annulment_comment.
				if(action.equals("annulmentComplete")){
					//Title
					// The Japanese release uses a different title
					if(LDGlobals.getLODReleaseTarget() == LODReleaseTarget.JAPAN){
						intent.putExtra("title", activity.getResources().getString(R.string.annulment_comment));
					}
					//Message
					intent.putExtra("msg", onSuccessText);			//OnSuccess
					intent.putExtra("btnNm", activity.getResources().getString(R.string.cancel_no));	//OK Button
				}else{
					//Message
					intent.putExtra("msg", onSuccessText);			//OnSuccess
					intent.putExtra("btnNm", activity.getResources().getString(R.string.ok));				//OK Button
					//Pop for Button Gold
					intent.putExtra("isCloseGold", true);
					intent.putExtra("btnNmColor", "gold");
				}
				
				// The caller's onActivityResult must recognise request code 3 to react when the
				// dialog closes.
				activity.startActivityForResultTranslucent(intent, 3);
			}
			
			@Override
			public void onError(VolleyError error, JsonNode objJSON, String responseString) {
			}
		});
	}
	
	
	
	/**
	 * Friend
	 * @param activity Activity
	 * @param input Jsonデータ
	 * @return リスト表示用ArrayList
	 */
	public static List friend(LDActivity activity, JsonNode input) {
		
		List     data = new ArrayList();
		Map        map = null;
		JsonNode list  = input.path("friends");
		
		JsonNode def    = null;
		JsonNode child  = null;

		// If "friends" is absent, getElements yields nothing and the result is an empty list.
		for (Iterator i = list.getElements(); i.hasNext() ; ) {
			def = (JsonNode) i.next();
			
			map = new HashMap();
			
			map.put("id",           Integer.toString(def.path("id").getIntValue()));
			map.put("name",         def.path("name").getTextValue());
			map.put("image",        def.path("image").getTextValue());
			// The list key "title" holds the title_thumbnail field, not a title string.
			map.put("title",        def.path("title_thumbnail").getTextValue());
			map.put("level",        Integer.toString(def.path("level").getIntValue()));
			map.put("guildName",    def.path("guildName").getTextValue());
			map.put("total_attack", Integer.toString(def.path("total_attack").getIntValue()));
			
			child = def.path("name");
			child.getTextValue();       // The use of the child is pending.

			data.add(map);
		}
		
		return data;
	}
	
	/**
	 * ギルド―申請中
	 * @param input Jsonデータ
	 * @return リスト表示用ArrayList
	 */
	public static List getGuildRequest(LDActivity activity, JsonNode input) {
		
		// Null input returns null rather than an empty list, so callers must check for it.
		if (input == null)
		{
			return null;
		}
    	
    	List     data = new ArrayList();
    	Map        map = null;
		JsonNode list  = input.path("list");
    	
    	JsonNode def    = null;

    	for (Iterator i = list.getElements(); i.hasNext() ; ) {
    	    def = (JsonNode) i.next();
    	    
    	    map = new HashMap();
    	    
    	    map.put("id",           String.valueOf(def.path("id").getIntValue()));
    	    map.put("name",         def.path("name").getTextValue());
    	    map.put("image",        def.path("image").getTextValue());
    	    map.put("title",        def.path("title_thumbnail").getTextValue());
    	    map.put("level",        String.valueOf(def.path("level").getIntValue()));
    	    map.put("guildName",    def.path("guildName").getTextValue());
    	    map.put("total_attack", String.valueOf(def.path("total_attack").getIntValue()));
    	    // asText gives text for non-string values, so a boolean true is stored as "true".
    	    map.put("isMaster",     def.path("is_master").asText());
    	    
    	    // String.valueOf uses the node's JSON text, so the number 15 becomes "15", while a
    	    // string value keeps its surrounding quotes.
    	    if (LDGlobals.getApplicationName().equals("Eternal")) { 
    	    	map.put("sender_id",    String.valueOf(def.path("sender_id")));
    	    }
    	    
    	    data.add(map);
    	}
		
		return data;
	}
	
	/**
	 * ギルド―招待中
	 * @param input Jsonデータ
	 * @return リスト表示用ArrayList
	 */
	public static List getGuildInvite(LDActivity activity, JsonNode input) {
		
		// Same null contract as getGuildRequest.
		if (input == null)
		{
			return null;
		}
    	
    	List     data = new ArrayList();
    	Map        map = null;
    	JsonNode list  = input.path("list");
    	
    	JsonNode def    = null;

    	for (Iterator i = list.getElements(); i.hasNext() ; ) {
    	    def = (JsonNode) i.next();
    	    
    	    map = new HashMap();
    	    
    	    map.put("id",           String.valueOf(def.path("id").getIntValue()));
    	    map.put("name",         def.path("name").getTextValue());
    	    map.put("image",        def.path("image").getTextValue());
    	    map.put("title",        def.path("title_thumbnail").getTextValue());
    	    map.put("level",        String.valueOf(def.path("level").getIntValue()));
    	    map.put("guildName",    def.path("guildName").getTextValue());
    	    map.put("total_attack", String.valueOf(def.path("total_attack").getIntValue()));
    	    // The source field is capitalised as CreatedAt, but the map key is createDt.
    	    map.put("createDt",     def.path("CreatedAt").getTextValue());
    	    
    	    data.add(map);
    	}
		return data;
	}
}

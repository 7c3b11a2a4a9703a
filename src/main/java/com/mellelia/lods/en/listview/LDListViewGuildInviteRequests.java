/*
 * Shows pending requests to join the guild, one row per map, with name, formatted attack value, a
 * kill/death field and two images. Tapping the nameplate opens the requester's profile. The yes
 * and no buttons both go through processJoinRequest, which opens a confirmation popup carrying the
 * requester's id and the chosen answer. The result returns to the activity under
 * LDTabGuildRequest.REQUEST_CODE_PROCESS_REQUEST. setRequests replaces the row list and
 * addRequests appends to it.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.guild.LDTabGuildRequest;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewGuildInviteRequests extends BaseAdapter implements Cleanable{
	LDActivity activity;
	private List requests;
	
	public LDListViewGuildInviteRequests(LDActivity activity) {
		super();
		this.activity = activity;
		requests = new ArrayList();
	}

	@Override
	public int getCount() {
		return requests.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View child;

		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = inflater.inflate(R.layout.listview_guild_requests, null);
        } else {
        	child = convertView;
        }
        
		// Each map needs string values for "id", "name", "atk", "kdrt" and both thumbnails. "atk"
		// goes through Integer.parseInt, so "1500" works, while an empty or non-numeric value
		// throws NumberFormatException.
		final HashMap personalPartyInfo = (HashMap) requests.get(position);
		final String id = (String) personalPartyInfo.get("id");
		
        ((TextView)child.findViewById(R.id.txtSubTitle)).setText((String)personalPartyInfo.get("name"));
        ((TextView)child.findViewById(R.id.txt_attack_force)).setText(LDUtilities.formatNumThousands(Integer.parseInt((String)personalPartyInfo.get("atk"))));
        
        // An empty "kdrt" shows " --" instead of a value. A missing key yields null, and the
        // equals call then throws.
        if(((String)personalPartyInfo.get("kdrt")).equals("")){
        	((TextView)child.findViewById(R.id.txt_allyUnits)).setText(" --");
        }else{
        	((TextView)child.findViewById(R.id.txt_allyUnits)).setText((String)personalPartyInfo.get("kdrt"));
        }

        
        String thumbnail = (String)personalPartyInfo.get("thumbnail");
        String titleThumbnail = (String)personalPartyInfo.get("title_thumbnail");
        LDNetworkImageView thumbNail;
        LDNetworkImageView titleNail;
        thumbNail= (LDNetworkImageView)child.findViewById(R.id.img_characterThumbNameplate);
        titleNail = (LDNetworkImageView)child.findViewById(R.id.img_characterTitle);
        thumbNail.setImageUrl(thumbnail);
        titleNail.setImageUrl(titleThumbnail);
	        
	        

	      	// All three listeners are replaced on every bind, so a recycled row always acts on the
	      	// id of the position it currently shows.
	      	thumbNail.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					//view the target's profile
					TabGuildAPIFunctions.viewOtherProfile(activity, id, "-1");
				}
			});
	        // Neither button acts on the request directly; each opens the confirmation through
	        // processJoinRequest, passing "no" or "yes".
	        child.findViewById(R.id.btn_nope).setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					processJoinRequest(id, "no");				
				}
			});
	        child.findViewById(R.id.btn_yes).setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					processJoinRequest(id, "yes");
				}
			});
			
        return child;
	}
		
	/**
	 * Builds one confirmation Intent for both answers, and only the message and second button
	 * label differ between them.
	 */
	final void processJoinRequest(String userid, String process){
        Intent i = new Intent(LDListViewGuildInviteRequests.this.activity.getApplicationContext(), LDPopConfirmation.class);
    	i.putExtra("title", activity.getResources().getString(R.string.ui_GuildRequests_JoinRequestTitleNotice));
    	
    	// Any value other than "yes" gets the reject texts. The process string itself is forwarded
    	// unchanged as the "ap" extra, so "no" produces the reject notice and "ap" set to "no".
    	if (process.equals("yes")) {
    		i.putExtra("msg", activity.getResources().getString(R.string.ui_GuildRequests_JoinRequestAcceptNotice));
            i.putExtra("btnNm2", activity.getApplicationContext().getResources().getString(R.string.txt_yes_capital_letter));
    	}
    	else {
    		i.putExtra("msg", activity.getResources().getString(R.string.ui_GuildRequests_JoinRequestRejectNotice));
            i.putExtra("btnNm2", activity.getApplicationContext().getResources().getString(R.string.txt_reject_request));
    	}

    	i.putExtra("id", userid);
    	i.putExtra("ap",process);
    	i.putExtra("isCancelBlack", true);
    	
    	i.putExtra("btnNm1", activity.getString(R.string.txt_process_cancel));
    	
    	// The popup's result comes back to the activity under this request code, together with the
    	// id and the answer set above.
    	activity.startActivityForResultTranslucent(i, LDTabGuildRequest.REQUEST_CODE_PROCESS_REQUEST);   	
	}
	
	/**
	 * Appends into whatever list the adapter holds. After setRequests that is the caller's own
	 * list, so the caller's list grows too.
	 */
	public void addRequests(List resultList) {
        requests.addAll(resultList);
    }
	
	/**
	 * Stores the caller's list without copying it or calling notifyDataSetChanged, so the caller
	 * must refresh the ListView.
	 */
	public void setRequests(List requests) {
        this.requests = requests;
    }
	
	@Override
	public void cleanup() {
	}
}

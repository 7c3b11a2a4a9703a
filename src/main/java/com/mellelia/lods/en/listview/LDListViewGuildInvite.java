/*
 * Lists players who can be invited to the guild, binding each map in the invite list to a row with
 * name, level, win and loss counts, win rate and two images. Entries whose "personId" is null stay
 * in the count but are hidden. Tapping the nameplate image opens that player's profile. The next
 * button opens a confirmation popup whose result returns to the hosting LDTabGuildInvite under
 * SEND_INVITE. Ids of bound rows are collected in personIds, which setInviteList resets and
 * getPersonIds exposes.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guild.LDTabGuildInvite;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewGuildInvite extends BaseAdapter implements Cleanable{
	LDActivity activity;
	private List inviteList;
	/**
	 * getView appends to this list each time it binds a visible row, so ids appear in bind order,
	 * and the same id is added again when its row scrolls back into view. Only setInviteList
	 * empties it.
	 */
	private List personIds;
	
	public LDListViewGuildInvite(LDActivity activity) {
		super();
		this.activity = activity;
		inviteList = new ArrayList();
		personIds = new ArrayList();
	}

	@Override
	public int getCount() {
		return inviteList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View child;
		
		if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = inflater.inflate(R.layout.listview_guild_invite, null);
        } else {
        	child = convertView;
        }
        
		final HashMap guild = (HashMap) inviteList.get(position);
		final String personId = (String) guild.get("personId");
		
		// A null id hides the row with GONE rather than dropping the entry, so getCount still
		// counts it and the list keeps an invisible slot there.
		if (personId == null) {
			//EMPTY
			child.setVisibility(View.GONE);
		}
		else {
			// Visibility has to be restored because a recycled view may have been hidden by an
			// earlier null-id entry.
			child.setVisibility(View.VISIBLE);
			personIds.add(personId);
			
	        ((TextView)child.findViewById(R.id.txtSubTitle)).setText((String)guild.get("personNm"));
	        ((TextView)child.findViewById(R.id.txt_level)).setText((String)guild.get("level"));
	        ((LDTextView)child.findViewById(R.id.txt_considerable_force)).setText(this.activity.getString(R.string.ui_list_victories) + "\n" + (String)guild.get("winCnt") + "\n\n" + this.activity.getString(R.string.ui_list_lose) + "\n" + (String)guild.get("loseCnt"));
	        ((TextView)child.findViewById(R.id.txt_winRate)).setText((String)guild.get("winRt"));	        
	        
	        LDNetworkImageView thumbNail = (LDNetworkImageView)child.findViewById(R.id.img_characterThumbNameplate);
	        LDNetworkImageView titleNail = (LDNetworkImageView)child.findViewById(R.id.img_characterTitle);
	        String thumbnail = (String)guild.get("thumbnail");
	        String titleThumbnail = (String)guild.get("title_thumbnail");
	        thumbNail.setImageUrl(thumbnail);
	        titleNail.setImageUrl(titleThumbnail);
	        
	        	
	      	// The listeners are replaced on every bind, so a recycled row always acts on the
	      	// personId of the position it currently shows.
	      	thumbNail.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					//view the target's profile
					TabGuildAPIFunctions.viewOtherProfile(activity, personId, "-1");
				}
			});

	        child.findViewById(R.id.btn_next).setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// Starting the popup casts the activity to LDTabGuildInvite, so an adapter
					// built with any other LDActivity throws ClassCastException when the button is
					// tapped. The personId extra identifies who the invite is for when the result
					// comes back.
					Intent i = new Intent(LDListViewGuildInvite.this.activity.getApplicationContext(), LDPopConfirmation.class);
		        	i.putExtra("personId", personId);	        	
		        	i.putExtra("title", activity.getResources().getString(R.string.txt_guild_invite_confirm_title));
		        	i.putExtra("msg", activity.getResources().getString(R.string.txt_guild_invite_confirm_msg));
	        		// On the GLOBAL release target the popup's first button is styled gold. On
	        		// every other target it gets the black cancel flag instead.
	        		if(LDGlobals.getLODReleaseTarget()== LODReleaseTarget.GLOBAL){
		        		i.putExtra("btnNm1Color", "gold");
		        	}else{
		        		i.putExtra("isCancelBlack", true);
		        	}
		        	
		        	((LDTabGuildInvite)LDListViewGuildInvite.this.activity).startActivityForResultTranslucent(i, LDTabGuildInvite.SEND_INVITE);					
				}
			});
		}
		
        return child;
	}
	
	/**
	 * Clears the collected ids before taking the new list, so they only reflect rows bound from
	 * it. The caller's list is kept as is, without a copy or a notifyDataSetChanged call.
	 */
	public void setInviteList(ListView invitesList, List guild, List favoriteList) {
		personIds.clear();
        this.inviteList = guild;
    }
	
	public List getPersonIds() {
		return personIds;
    }
	
	@Override
	public void cleanup() {
	}
}

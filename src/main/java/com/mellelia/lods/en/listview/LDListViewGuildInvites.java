/*
 * Shows guild invitations that were sent and are still pending, one row per map, with name, guild
 * name, formatted attack value, level and two images. Tapping the nameplate opens the player's
 * profile. The cancel button opens a confirmation popup through cancelRequest, whose result
 * returns to the activity under LDTabGuildRequest.REQUEST_CODE_CANCEL_LISTS. setInvites replaces
 * the invite list and addInvites extends it.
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
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.guild.LDTabGuildRequest;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewGuildInvites extends BaseAdapter implements Cleanable{
	LDActivity activity;
	
	private List invites;
	
	public LDListViewGuildInvites(LDActivity activity) {
		super();
		this.activity = activity;
		
		invites = new ArrayList();
	}

	@Override
	public int getCount() {
		return invites.size();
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
            child = inflater.inflate(R.layout.listview_guild_invite_sent, null);
        } else {
        	child = convertView;
        }
        
		// Each map needs string values for "id", "name", "guildName", "atk", "level" and both
		// thumbnails. "atk" goes through Integer.parseInt, so "2300" works, while an empty or
		// non-numeric value throws NumberFormatException.
		final HashMap pendingInvitation = (HashMap) invites.get(position);
		final String id = (String) pendingInvitation.get("id");
		
	        ((TextView)child.findViewById(R.id.txtSubTitle)).setText((String)pendingInvitation.get("name"));
	        ((TextView)child.findViewById(R.id.txt_guildTitle)).setText((String)pendingInvitation.get("guildName"));
			((TextView)child.findViewById(R.id.txt_attack_force)).setText(LDUtilities.formatNumThousands(Integer.parseInt((String)pendingInvitation.get("atk"))));
			
	        ((TextView)child.findViewById(R.id.txt_member_level)).setText((String)pendingInvitation.get("level"));
	        
	        String thumbnail = (String)pendingInvitation.get("thumbnail");
	        String titleThumbnail = (String)pendingInvitation.get("title_thumbnail");
	        LDNetworkImageView thumbNail;
	        LDNetworkImageView titleNail;
	        thumbNail= (LDNetworkImageView)child.findViewById(R.id.img_characterThumbNameplate);
	        titleNail = (LDNetworkImageView)child.findViewById(R.id.img_characterTitle);
	        thumbNail.setImageUrl(thumbnail);
	        titleNail.setImageUrl(titleThumbnail);
	        
	      	// The listeners are replaced on every bind, so a recycled row always acts on the id of
	      	// the position it currently shows.
	      	thumbNail.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					//view the target's profile
					TabGuildAPIFunctions.viewOtherProfile(activity, id, "-1");
				}
			});
			
	      	child.findViewById(R.id.btn_cancel_request).setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					//cancel invitation
					cancelRequest(id);					
				}
			});
	        
		
        return child;
	}
	
	/**
	 * This method only builds and starts the confirmation. The id travels in the Intent, so it is
	 * available together with the popup's result under the cancel request code.
	 */
	final void cancelRequest(String userid){
        Intent i = new Intent(LDListViewGuildInvites.this.activity.getApplicationContext(), LDPopConfirmation.class);
    	i.putExtra("title", activity.getResources().getString(R.string.txt_cancel_join_request_and_send));
    	
    	i.putExtra("msg", activity.getResources().getString(R.string.ui_GuildRequests_JoinRequestCancelNotice));
        i.putExtra("id", userid);
    	
    	i.putExtra("isCancelBlack", true);
    	i.putExtra("btnNm1", activity.getString(R.string.txt_process_cancel));
    	
    	activity.startActivityForResultTranslucent(i, LDTabGuildRequest.REQUEST_CODE_CANCEL_LISTS);
	}
	
	/**
	 * Appends to the list the adapter holds. After setInvites that is the caller's own list, which
	 * grows as well.
	 */
	public void addInvites(List resultList) {
        invites.addAll(resultList);
    }
	
	/**
	 * Stores the reference without copying it or calling notifyDataSetChanged, so the caller must
	 * refresh the ListView for new rows to appear.
	 */
	public void setInvites(List invites) {
        this.invites = invites;
    }

	@Override
	public void cleanup() {
	}
}

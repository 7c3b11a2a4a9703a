/*
 * Binds friend or guild request records to rows of list_row_friend_request. Each record is a
 * HashMap with keys such as id, name, level, guildName, total_attack, image and title. The caller
 * sets friendRequestMode, which decides which action buttons a row shows and which confirmation
 * each button opens. The click listeners read that field when clicked, not when bound, so a mode
 * change also changes what rows already on screen do. The avatar and every button carry the row's
 * id as their view tag, and each handler launches a translucent activity with that id, using
 * LDTabNews request codes so the result can be told apart.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPINewsRequestFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewFriendRequest extends BaseAdapter implements Cleanable {
	/**
	 * Compared against the LDAPINewsRequestFunction constants FRIEND_REQUEST, GUILD_REQUEST,
	 * GUILD_INVITES and FRIEND_INVITES; any value other than FRIEND_REQUEST or GUILD_REQUEST gets
	 * the layout with only the incoming button.
	 */
	int friendRequestMode;
	LDActivity activity;
	private List friendRequests;
	
	public LDListViewFriendRequest(LDActivity activity) {
		this.activity = activity;
		friendRequests = new ArrayList();
	}
	
	@Override
	public void cleanup() {
	}

    /**
     * Replaces the backing list by reference, so later addFriendRequests calls append into the
     * caller's own list, and that list must be mutable, since addAll on an unmodifiable list
     * throws UnsupportedOperationException. The ListView only redraws after the caller calls
     * notifyDataSetChanged.
     */
    public void setFriendRequests(List friendRequests, ListView listView) {
        this.friendRequests = friendRequests;
    }
    
    public void addFriendRequests(List newFriendRequests, ListView listView) {
    	this.friendRequests.addAll(newFriendRequests);
    }
    
    public void setFriendRequestMode(int mode) {
    	this.friendRequestMode = mode;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Counts every record, including ones without an id, which getView draws as GONE rows
        // instead of leaving them out.
        return friendRequests.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_row_friend_request, null);
        }

        // Each element must be a HashMap whose values are Strings; any other element type throws
        // ClassCastException here.
        final HashMap data = (HashMap) friendRequests.get(position);
        final String id = (String) data.get("id");
        
        // Records with no id get a hidden row; because rows are recycled, the else branch must set
        // VISIBLE again, or a view last used for an id-less record would stay hidden.
        if (id == null) {
        	rowView.setVisibility(View.GONE);
        } else {
	        rowView.setVisibility(View.VISIBLE);
	        final TextView name = (TextView) rowView.findViewById(R.id.name);
	        name.setText((CharSequence) data.get("name"));
	
	        TextView level = (TextView) rowView.findViewById(R.id.level);
	        level.setText((CharSequence) data.get("level"));
	
	        TextView myGuildName = (TextView) rowView.findViewById(R.id.myGuildName);
	        myGuildName.setText((CharSequence) data.get("guildName"));
	        
	        TextView totalAttack = (TextView) rowView.findViewById(R.id.totalAttack);
	        totalAttack.setText(LDUtilities.formatNumThousands((String) data.get("total_attack")));
	
	        LDNetworkImageView image = (LDNetworkImageView) rowView.findViewById(R.id.image);
	        image.setImageUrl((String) data.get("image"));
	        // The click handler reads this tag, not a captured variable, so a recycled image
	        // always opens the profile of the record it was last bound to.
	        image.setTag(id);
	        
	        image.setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					Intent i = null;
					// In GUILD_REQUEST mode the tag must be a decimal integer string, for example
					// "42" becomes the int extra gid = 42, since Integer.parseInt throws
					// NumberFormatException otherwise; every other mode passes the tag unchanged
					// as the String extra id to LDModalProfile.
					if (friendRequestMode == LDAPINewsRequestFunction.GUILD_REQUEST)
					{
						i = new Intent(activity.getApplicationContext(), LDModalGuildPlayerProfile.class);
						int gid = Integer.parseInt((String) v.getTag());
						i.putExtra("gid", gid);
					}
					else
					{
						i = new Intent(activity.getApplicationContext(), LDModalProfile.class);
						i.putExtra("id", (String) v.getTag());						
					}
					
					activity.startActivityTranslucent(i);
				}
			});
	        
	        LDNetworkImageView titleImage = (LDNetworkImageView) rowView.findViewById(R.id.titleImage);
	        titleImage.setImageUrl((String) data.get("title"));
	        
	        // txtGetProfile is only changed for the JAPAN release target, where it shows only in
	        // GUILD_INVITES mode; on other targets it keeps whatever visibility the layout or an
	        // earlier binding left.
	        if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.JAPAN)
	        {
	        	if (friendRequestMode == LDAPINewsRequestFunction.GUILD_INVITES)
	        		((TextView) rowView.findViewById(R.id.txtGetProfile)).setVisibility(View.VISIBLE);
	        	else
	        		((TextView) rowView.findViewById(R.id.txtGetProfile)).setVisibility(View.GONE);
	        }
	        	
	        // FRIEND_REQUEST shows reject, accept and invite; GUILD_REQUEST shows reject and
	        // accept; every other mode shows only incoming. All four buttons are set in each
	        // branch, so a row recycled from before a mode change keeps no stale buttons.
	        if (friendRequestMode == LDAPINewsRequestFunction.FRIEND_REQUEST)
	        {
		        rowView.findViewById(R.id.reject).setVisibility(View.VISIBLE);
		        rowView.findViewById(R.id.accept).setVisibility(View.VISIBLE);
		        rowView.findViewById(R.id.invite).setVisibility(View.VISIBLE);
		        rowView.findViewById(R.id.incoming).setVisibility(View.GONE);
	        }
	        else if (friendRequestMode == LDAPINewsRequestFunction.GUILD_REQUEST) //guild base
			{
		        rowView.findViewById(R.id.reject).setVisibility(View.VISIBLE);
		        rowView.findViewById(R.id.accept).setVisibility(View.VISIBLE);
		        rowView.findViewById(R.id.invite).setVisibility(View.GONE);
		        rowView.findViewById(R.id.incoming).setVisibility(View.GONE);
		        
			}
	        else
	        {
		        rowView.findViewById(R.id.reject).setVisibility(View.GONE);
		        rowView.findViewById(R.id.accept).setVisibility(View.GONE);
		        rowView.findViewById(R.id.invite).setVisibility(View.GONE);
		        rowView.findViewById(R.id.incoming).setVisibility(View.VISIBLE);
	
	        }
	
	        Button reject = (Button) rowView.findViewById(R.id.reject);
	        reject.setTag(id);
	        // The reject button is visible only in FRIEND_REQUEST and GUILD_REQUEST modes, so the
	        // else branch inside it handles guild rejection.
	        reject.setOnClickListener(new  OnControlledClickListener() {
	            @Override
	            public void onControlledClick(View v) {
	            	Intent i = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
	                i.putExtra("title", activity.getResources().getString(R.string.confirm_popup_title));
	                i.putExtra("btnNm1", activity.getResources().getString(R.string.popup_btn_OK));
	                i.putExtra("isCancelBlack", true);
	                i.putExtra("id", (String) v.getTag());
	                // The result handler (LDTabNews) tells the actions apart by request code: cancel
	                // is 2 or 8, and invite is 14.
	                if (friendRequestMode == LDAPINewsRequestFunction.FRIEND_REQUEST) {
	                	i.putExtra("msg", activity.getResources().getString(R.string.confirm_popup_request_reject));
	                	activity.startActivityForResultTranslucent(i, LDTabNews.REQUEST_CODE_FRIEND_REQUEST_REFUSE);
	                }else {
	                	i.putExtra("msg", activity.getResources().getString(R.string.confirm_popup_guild_request_reject));
	                	activity.startActivityForResultTranslucent(i, LDTabNews.REQUEST_CODE_GUILD_REQUEST_REFUCE);	                	
	                }
	            }
	        });
	
	        Button accept = (Button) rowView.findViewById(R.id.accept);
	        accept.setTag(id);
	        accept.setOnClickListener(new OnControlledClickListener() {
	            @Override
	            public void onControlledClick(View v) {
	            	Intent i = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
	                i.putExtra("title", activity.getResources().getString(R.string.confirm_popup_title));
	                i.putExtra("btnNm1", activity.getResources().getString(R.string.popup_btn_OK));
	                i.putExtra("isCancelBlack", true);
	                i.putExtra("id", (String) v.getTag());
	                // Same pattern as reject: the popup gets the id extra, and the result arrives
	                // under the friend or guild accept request code.
	                if (friendRequestMode == LDAPINewsRequestFunction.FRIEND_REQUEST) {
	                	i.putExtra("msg", activity.getResources().getString(R.string.confirm_popup_request_accept));
	                	activity.startActivityForResultTranslucent(i, LDTabNews.REQUEST_CODE_FRIEND_REQUEST_ACCEPT);
	                }else{
	                	i.putExtra("msg", activity.getResources().getString(R.string.confirm_popup_guild_request_accept));
	                	activity.startActivityForResultTranslucent(i, LDTabNews.REQUEST_CODE_GUILD_REQUEST_ACCEPT);
	                }
	            }
	        });
	        
	        ((Button) rowView.findViewById(R.id.incoming)).setTag(id);
	        // Visible only outside FRIEND_REQUEST and GUILD_REQUEST modes; FRIEND_INVITES cancels
	        // a friend invite, and any other mode, such as GUILD_INVITES, is handled as a guild
	        // invite cancel.
	        rowView.findViewById(R.id.incoming).setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					Intent i = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
	                i.putExtra("title", activity.getResources().getString(R.string.confirm_popup_title));
	                i.putExtra("msg", activity.getResources().getString(R.string.confirm_popup_request_cancel));
	                i.putExtra("btnNm1", activity.getResources().getString(R.string.popup_btn_OK));
	                i.putExtra("isCancelBlack", true);
	                i.putExtra("id", (String) v.getTag());
	                
	                if (friendRequestMode == LDAPINewsRequestFunction.FRIEND_INVITES) {
	                	activity.startActivityForResultTranslucent(i, LDTabNews.REQUEST_CODE_CANCEL_FRIEND_INVITE);
	                } else {
	                	activity.startActivityForResultTranslucent(i, LDTabNews.REQUEST_CODE_CANCEL_GUILD_INVITE);
	                }
	                
				}
			});
	
	        Button invite = (Button) rowView.findViewById(R.id.invite);
	        invite.setTag(id);
	        invite.setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					// Unlike the other popups, this one is built with the activity itself as
					// context and sets no btnNm1 label, and its result comes back under the
					// literal request code 14.
					Intent i = new Intent(activity, LDPopConfirmation.class);
		            i.putExtra("title", activity.getString(R.string.confirm_popup_title));
		            i.putExtra("msg", activity.getString(R.string.confirm_popup_request_community));
		            i.putExtra("isCancelBlack", true);
	                i.putExtra("id", (String) v.getTag());
	                activity.startActivityForResultTranslucent(i, 14);					
				}
			});
		}
		// Returned even for hidden rows, because a ListView needs a non-null view for every
		// position.
		return rowView;
	}
}

/*
 * Renders a list of guild members into rows of the lod_ui_guild_member layout, reading each member
 * as a HashMap by string key, and opens LDModalProfile when a member's thumbnail is tapped.
 * getView fills a row and stores the row's position as the thumbnail's tag. The one shared
 * clickListener reads that tag back to look up the member's id in the same guildMembers list.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class LDTabTopGuildMembersAdapter extends BaseAdapter{
	
	/**
	 * One listener instance serves every row. It relies on getView having set the thumbnail's tag
	 * to the current position, so a recycled thumbnail always points at the row it now shows.
	 */
	private OnControlledClickListener clickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			Integer pos = (Integer) v.getTag();
			
			if(v.getId() == R.id.lod_ui_guild_member_thumb){
				String id = (String) ((HashMap) guildMembers.get(pos)).get("id");
				
				//if there is id, do this listener
				if(!id.equals("")){
					// Only the id extra is passed to LDModalProfile; the rest of the member's map
					// stays with the adapter.
					Intent intent = new Intent(activity.getApplicationContext(), LDModalProfile.class);
					intent.putExtra("id", id);
					activity.startActivity(intent);
					
					
				}
			}
		}
	};
	
	LDActivity activity;
	final ArrayList guildMembers;
	

	public LDTabTopGuildMembersAdapter(LDActivity activity,ArrayList guildMembers) {
		this.activity = activity;
		this.guildMembers = guildMembers;

	}

	

	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return (guildMembers != null) ? guildMembers.size() : 0;
	}
	
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View v = null;
		if (convertView == null) {
			v = new View(activity);
            v = inflater.inflate(R.layout.lod_ui_guild_member, null);
        } else {
            v = convertView;
        }
		((TextView) v.findViewById(R.id.lod_ui_guild_member_name)).setText((CharSequence) ((HashMap) guildMembers.get(position)).get("name"));
		
		String isEmptyWin = (String) ((HashMap) guildMembers.get(position)).get("win");
		// Both branches set visibility, so a recycled row that hid the winning rate for one member
		// shows it again for the next. With an empty win, the win and point texts are not
		// rewritten and keep whatever the recycled row last held, hidden.
		if(isEmptyWin.equals("")){
			v.findViewById(R.id.lod_ui_guild_winning_rate).setVisibility(View.INVISIBLE);
		}
		else{
			v.findViewById(R.id.lod_ui_guild_winning_rate).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.lod_ui_guild_member_win)).setText((CharSequence) ((HashMap) guildMembers.get(position)).get("win"));
			((TextView) v.findViewById(R.id.lod_ui_guild_member_point)).setText((CharSequence) ((HashMap) guildMembers.get(position)).get("point"));
		}
		
		String imgUrl = (String) ((HashMap) guildMembers.get(position)).get("thumbnail");
		
		LDNetworkImageView iv = ((LDNetworkImageView) v.findViewById(R.id.lod_ui_guild_member_thumb));
		iv.setImageUrl(imgUrl);
		// The tag and listener are reset on every bind, since convertView may still carry a
		// previous position.
		iv.setTag(position);
		iv.setOnClickListener(clickListener);
		
		LDNetworkImageView imgClass = ((LDNetworkImageView) v.findViewById(R.id.LD_Win_Class));
		// The member's "title" value is loaded as an image URL into the class icon.
		imgClass.setImageUrl((String) ((HashMap) guildMembers.get(position)).get("title"));
		
		return v;
	}
}

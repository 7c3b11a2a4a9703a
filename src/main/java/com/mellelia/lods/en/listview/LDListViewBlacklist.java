/*
 * Shows the blacklist of players, each a HashMap with string values under "id", "name", "image"
 * and "title_thumbnail". Each row shows the player's image, title image and name. The remove
 * button opens LDPopConfirmation for a result, with the player's id and
 * REQUEST_REMOVE_FROM_BLACKLIST, so the hosting activity handles the answer. Until setList is
 * called the list is null and the adapter reports no rows.
 */
package com.mellelia.lods.en.listview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.LDTabMenuSettingsBlacklist;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class LDListViewBlacklist extends BaseAdapter{
	
	Activity activity;
	/**
	 * Held by reference; getBlacklist returns this same list, so changes made to it show after the
	 * caller notifies.
	 */
	private ArrayList blacklist;
	
	public LDListViewBlacklist(Activity a) {
		this.activity = a;
	}
	
	/**
	 * Does not notify; the caller must call notifyDataSetChanged.
	 */
	public void setList(ArrayList list){
		blacklist = list;
	}
	
	public ArrayList getBlacklist(){
		return blacklist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if ( convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) LDListViewBlacklist.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_blacklist, null);
			holder.playerThumbnail = (LDNetworkImageView) convertView.findViewById(R.id.icon_user);
			holder.titleThumbnail = (LDNetworkImageView) convertView.findViewById(R.id.title_image);
			holder.playerName = (TextView) convertView.findViewById(R.id.user_name);
			holder.removeBtn = (LDButton) convertView.findViewById(R.id.remove_blacklist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry must be a HashMap whose values are Strings.
		HashMap hashMap = (HashMap) blacklist.get(position);
		final String id = (String) hashMap.get("id");
		String name = (String) hashMap.get("name");
		holder.playerThumbnail.setImageUrl((String) hashMap.get("image"));
		holder.titleThumbnail.setImageUrl((String) hashMap.get("title_thumbnail"));
		holder.playerName.setText(name);
		// A new listener is set on every bind, so a recycled button removes the player in its
		// current row.
		holder.removeBtn.setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(activity, LDPopConfirmation.class);
				intent.putExtra("title", activity.getString(R.string.black_list_remove_alert_title));
				intent.putExtra("msg", activity.getString(R.string.black_list_remove_alert_msg));
				intent.putExtra("isCancelBlack", true);
				intent.putExtra("id", id);
				// The confirmation's result comes back to this activity's onActivityResult under
				// this request code.
				activity.startActivityForResult(intent, LDTabMenuSettingsBlacklist.REQUEST_REMOVE_FROM_BLACKLIST);
			}
			
		});
		return convertView;
	}
	
	class ViewHolder{
		LDNetworkImageView playerThumbnail;
		TextView playerName;
		LDButton removeBtn;
		LDNetworkImageView titleThumbnail;
	}

	@Override
	public int getCount() {
		// Reports no rows while the list is null, before setList or after setList(null).
		return blacklist != null ? blacklist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}

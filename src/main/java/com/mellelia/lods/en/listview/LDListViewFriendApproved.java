/*
 * Draws one row per approved friend and sends taps either to the profile pop-up or to a removal
 * confirmation. Rows are recycled through a ViewHolder kept in each row's tag. One shared click
 * listener serves every row: it tells the thumbnail from the remove button by view id and reads
 * the friend id from that view's tag. The adapter shows no rows until setFriendApproves supplies a
 * list.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDTabMenuFriendList;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of approved friends from HashMaps keyed id, name, image, title_thumbnail, level, guildName
 * and total_attack. The thumbnail opens the friend's profile. The remove button asks for
 * confirmation, which comes back to the activity under REQUEST_CODE_ANNUL with the friend's id as
 * "personId".
 */
public class LDListViewFriendApproved extends BaseAdapter {

	LDActivity activity;
	/**
	 * Starts as an empty list, so the adapter reports zero rows before any data arrives.
	 */
	private List<HashMap<String, String>> friendApproves = new ArrayList<HashMap<String, String>>();

	public LDListViewFriendApproved(LDActivity activity) {
		this.activity = activity;
	}

	/**
	 * Kept by reference; addFriends appends into the same list. The caller refreshes the list view.
	 */
	public void setFriendApproves(List<HashMap<String, String>> friends) {
		friendApproves = friends;
	}

	public void addFriends(List<HashMap<String, String>> friends) {
		// Appends into the list that setFriendApproves handed over, so the caller's list grows as
		// well; friends must not be null, because addAll throws on null.
		friendApproves.addAll(friends);
	}

	@Override
	public int getCount() {
		return friendApproves.size();
	}

	@Override
	public Object getItem(int position) {
		return friendApproves.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_row_friend_approved, null);
			holder.image = (LDNetworkImageView) convertView.findViewById(R.id.image);
			holder.titleImage = (LDNetworkImageView) convertView.findViewById(R.id.titleImage);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.guildName = (TextView) convertView.findViewById(R.id.myGuildName);
			holder.totalAttack = (TextView) convertView.findViewById(R.id.totalAttack);
			holder.annul = (Button) convertView.findViewById(R.id.annul);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> friend = friendApproves.get(position);
		holder.image.setImageUrl(friend.get("image"));
		holder.titleImage.setImageUrl(friend.get("title_thumbnail"));
		holder.name.setText(friend.get("name"));
		holder.level.setText(friend.get("level"));
		holder.guildName.setText(friend.get("guildName"));
		holder.totalAttack.setText(LDUtilities.formatNumThousands(friend.get("total_attack")));

		// The id travels on the view tags, so a recycled row acts on the friend it shows now.
		holder.image.setTag(friend.get("id"));
		holder.image.setOnClickListener(clickListener);
		holder.annul.setTag(friend.get("id"));
		holder.annul.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * Clicks on any view other than the thumbnail or the remove button match neither branch and do
	 * nothing.
	 */
	private OnControlledClickListener clickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			if (v.getId() == R.id.image) {
				Intent i = new Intent(activity.getApplicationContext(), LDModalProfile.class);
				i.putExtra("id", (String) v.getTag());
				// The profile opens over the list with no transition animation and gets the
				// friend's id as the "id" extra.
				activity.startActivityTranslucent(i);
			} else if (v.getId() == R.id.annul) {
				Intent i = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
				i.putExtra("title", activity.getResources().getString(R.string.confirm_popup_title));
				i.putExtra("msg", activity.getResources().getString(R.string.ld_msg_friend_annul_confirm));
				i.putExtra("isCancelBlack", true);
				// The title, message and isCancelBlack extras set up the pop-up; the friend id is
				// the only row data passed on.
				i.putExtra("personId", (String) v.getTag());
				activity.startActivityForResultTranslucent(i, LDTabMenuFriendList.REQUEST_CODE_ANNUL);
			}
		}
	};

	/**
	 * Holds the row's child views so that getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		LDNetworkImageView image;
		LDNetworkImageView titleImage;
		TextView name;
		TextView level;
		TextView guildName;
		TextView totalAttack;
		Button annul;
	}
}

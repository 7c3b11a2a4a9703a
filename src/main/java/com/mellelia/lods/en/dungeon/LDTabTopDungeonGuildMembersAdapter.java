/*
 * Lists guild members as rows for a ListView, reading each member from a HashMap with string
 * values under name, roundNumber, thumbnail, titleThumbnail and id. Rows reuse the recycled view
 * and hide the rank area when roundNumber is empty. Tapping a member's card image opens the
 * profile modal for that member's id, using the row position stored as the image's tag.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class LDTabTopDungeonGuildMembersAdapter extends BaseAdapter {
	LDActivity activity;
	final ArrayList guildMembers;

	public LDTabTopDungeonGuildMembersAdapter(LDActivity activity, ArrayList guildMembers) {
		this.activity = activity;
		this.guildMembers = guildMembers;
	}

	// ここで list_view の各 item の view を生成する
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflater を使ってギルドメンバーのレイアウトを inflate する
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = new View(activity);
			convertView = inflater.inflate(R.layout.item_guild_member2, null);
		}

		((TextView) convertView.findViewById(R.id.textViewGuildMember)).setText((String) ((HashMap) guildMembers.get(position)).get("name"));
		// roundNumber must be a non-null String; an empty string hides the rank view, otherwise
		// the number is shown.
		if (((String) ((HashMap) guildMembers.get(position)).get("roundNumber")).equals("")) {
			convertView.findViewById(R.id.viewRank).setVisibility(View.GONE);
		} else { 
			convertView.findViewById(R.id.viewRank).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.roundNumber)).setText((String) ((HashMap) guildMembers.get(position)).get("roundNumber"));
		}
		String thumbnail = (String) ((HashMap) guildMembers.get(position)).get("thumbnail");
		String titleThumbnail = (String) ((HashMap) guildMembers.get(position)).get("titleThumbnail");
		LDNetworkImageView ldThumbnail = (LDNetworkImageView) convertView.findViewById(R.id.dataBoxViewBattleCardImage);
		LDNetworkImageView ldTitleThumbnail = (LDNetworkImageView) convertView.findViewById(R.id.imageViewTitleCard);

		ldThumbnail.setImageUrl(thumbnail);
		ldTitleThumbnail.setImageUrl(titleThumbnail);
		// The tag is reset on every bind, so a recycled view always points at its current row when
		// clicked.
		ldThumbnail.setTag(position);
		ldThumbnail.setOnClickListener(clickListener);
		

		return convertView;
	}

	private OnControlledClickListener clickListener = new OnControlledClickListener() {
		public void onControlledClick(final View v) {
			final Integer index = (Integer) v.getTag();
			new StringBuilder().append("inex ;g;alg -- ").append(index).append(" -- ");
			// Only the card image id is handled; any other view falls through and does nothing.
			switch (v.getId()) {
			case R.id.dataBoxViewBattleCardImage:
				String userId = (String) ((HashMap) guildMembers.get(index)).get("id");
				// An empty id means no profile is opened for that row.
				if(!userId.equals("")) {
					Intent intent = new Intent(activity, LDModalProfile.class);
					intent.putExtra("id", userId);
					activity.startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return guildMembers != null ? guildMembers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0, so members are reached only through guildMembers by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}

/*
 * Shows players in auto_ed_user_list_row rows with a thumbnail, name, level, attack and defense,
 * reusing the activity, list handling and getItem inherited from LDListViewAutoEDResult. Tapping a
 * thumbnail opens LDModalProfile for that player. The player id is carried in the thumbnail's tag
 * and passed on as the "id" extra.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewPlayersEncountered extends LDListViewAutoEDResult {
	
	public LDListViewPlayersEncountered(LDActivity activity, List list) {
		super(activity, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.auto_ed_user_list_row, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.playerImage = (LDNetworkImageView) convertView.findViewById(R.id.user_thumbnail);
			viewHolder.playerName =	(LDTextViewBold) convertView.findViewById(R.id.name);
			viewHolder.playerLevel = (LDTextViewBold) convertView.findViewById(R.id.level);
			viewHolder.playerAttack = (LDTextViewBold) convertView.findViewById(R.id.attack);
			viewHolder.playerDefense = (LDTextViewBold) convertView.findViewById(R.id.user_defence);
			
			convertView.setTag(viewHolder);
	    } else {
	      viewHolder = (ViewHolder) convertView.getTag();
	    }
		
		// The inherited getItem result is cast to Player, so the list given to the constructor
		// must hold Player objects.
		Player player = (Player) getItem(position);
		viewHolder.playerName.setText(player.getName());
		// Numeric fields are passed through formatNumThousands; the defense shown is
		// getDefenseWarrior().
		viewHolder.playerLevel.setText(LDUtilities.formatNumThousands(player.getLevel()));
		viewHolder.playerAttack.setText(LDUtilities.formatNumThousands(player.getAttack()));
		viewHolder.playerDefense.setText(LDUtilities.formatNumThousands(player.getDefenseWarrior()));
		viewHolder.playerImage.setImageUrl(player.getThumbnail());
		// The player id is stored as the tag and turned back into a String with String.valueOf
		// when the thumbnail is tapped.
		viewHolder.playerImage.setTag(player.getId());
		viewHolder.playerImage.setOnClickListener(mClickListener);
		return convertView;
	}
	
	/**
	 * A field initialiser, so the listener exists before any getView call attaches it.
	 */
	private OnControlledClickListener mClickListener = new OnControlledClickListener() {
		
		@Override
		public void onControlledClick(View v) 
		{
			int vId = v.getId();
			// The listener is attached only to user_thumbnail views, so this id check always
			// matches for clicks from this adapter.
			if(vId == R.id.user_thumbnail)
        	{
        		// player profile
        		Intent i = new Intent(mActivity, LDModalProfile.class);
        		i.putExtra("id", String.valueOf(v.getTag()));
        		// The profile is started with startActivity, so no result comes back to this
        		// screen.
        		mActivity.startActivity(i);
        	}
		}
	};
	
	static class ViewHolder {
		LDNetworkImageView playerImage;
		LDTextViewBold playerName;
		LDTextViewBold playerLevel;
		LDTextViewBold playerAttack;
		LDTextViewBold playerDefense;
	}
}

/*
 * Builds kill-list post rows directly inside a given container, without an adapter. setKills
 * stores the list, getView inflates one row per post and appends it to parentView, and
 * refreshImages then passes the thumbnail list to LDImageListCache. That cache's callback puts
 * each drawable into a row's kill_image view. Nothing here removes rows, so each setKills call
 * adds rows after those already present.
 */
package com.mellelia.lods.en.listview;

import android.app.Service;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIBattleRevengeResultFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.model.ImageContainer;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDImageListCache;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.HashMap;
import java.util.List;

public class LDListViewGuildKillListTop {
	
	LDActivity activity;
	
	/* PRIVATE VARIABLES */
	private ViewGroup parentView;
	/**
	 * Null until setKills runs, so calling getView first throws NullPointerException.
	 */
	private List killList;
	
	public LDListViewGuildKillListTop(LDActivity activity, ViewGroup parent){
		this.activity = activity;
		this.parentView = parent;
	}	
	
	/**
	 * The cache object is created only for its side effect. setBitmapToChild gets a container
	 * whose wanted view is a row, and the drawable goes into that row's kill_image.
	 */
	private void refreshImages(List thumbnail) {
		new LDImageListCache(activity, parentView, thumbnail) {
			@Override
			public void setBitmapToChild(ImageContainer container) {
				((ImageView) container.getWantedView().findViewById(R.id.kill_image)).setImageDrawable(container.getThumbnail());
			}
		};
	}
	
	public void setKills(List killList, List thumbnail){
		this.killList = killList; 
		
		// The rows are built first, so parentView already holds them when it is handed to the
		// image cache.
		getView();
		
		refreshImages(thumbnail);
	}
	
	public void getView() {
		for (int i = 0; i < killList.size(); i++) {
			final HashMap map = (HashMap)killList.get(i);

			LayoutInflater inflater;
			inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.gui_lstv_kill_post_top, null);
			
			TextView killPostHeadline = (TextView) v.findViewById(R.id.message);
			killPostHeadline.setText((CharSequence)map.get("msg"));
			
			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText((CharSequence)map.get("opponentName"));
			
			TextView level = (TextView) v.findViewById(R.id.level);
			level.setText((CharSequence)map.get("level"));
			
			TextView atk = (TextView) v.findViewById(R.id.base_atk_txt);
			// Attack is shown exactly as received, with no thousands formatting.
			atk.setText((CharSequence)map.get("atk"));
			
			String tmpTL = (String) map.get("remainTime");
			Long tmpStart = Long.parseLong(tmpTL);
			// remainTime is used directly as seconds left, with no correction for time since the
			// fetch. A value of 90 starts the timer at 90000 ms.
			Long tmpDiff = tmpStart;
			
			String hasRevenged = (String) map.get("hasRevenged");
			
			// Revenged posts hide the timer and show the details. An expired post hides only the
			// timer and leaves kill_x as the layout defines it. Otherwise kill_x is hidden and the
			// timer starts.
			if (Boolean.parseBoolean(hasRevenged)) {
				v.findViewById(R.id.kill_timer_container).setVisibility(View.GONE);
				v.findViewById(R.id.kill_x).setVisibility(View.VISIBLE);
			} else {
				if(tmpDiff < 0) {
					v.findViewById(R.id.kill_timer_container).setVisibility(View.GONE);
				} 
				else {
					v.findViewById(R.id.kill_x).setVisibility(View.GONE);
					LDTimer timer = (LDTimer) v.findViewById(R.id.kill_timer);
					timer.setTime(tmpDiff * 1000);
					timer.start();
				}
			}
			
			v.findViewById(R.id.kill_timer_container).setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					Intent i = new Intent(activity.getApplicationContext(), LDTabBattle.class);
					i.putExtra("battleMode", 1);
					i.putExtra("rid", (String) map.get("id"));
					i.putExtra("opponentId", (String) map.get("opponentId"));
					activity.startActivityTranslucent(i);
				}
			});
			
			v.findViewById(R.id.kill_btnDetail_post).setOnClickListener(new OnControlledClickListener() {
				public void onControlledClick(View v) {
					LDAPIBattleRevengeResultFunction.getDetails(activity, (String) map.get("id"));
				}
			});
			
			
			View thumb = v.findViewById(R.id.kill_image);
			thumb.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// The opponent id is compared as a string with the stored own id. An own post
					// opens LDTabTop; any other opens LDModalProfile with that id.
					if(((String)map.get("opponentId")).equals(LDSharedPref.getMyId(activity))){
						activity.startActivity(new Intent(activity.getApplicationContext(),LDTabTop.class));
					}else{
						Intent i = new Intent(activity.getApplicationContext(), LDModalProfile.class);
						i.putExtra("id", (String) map.get("opponentId"));
						activity.startActivityTranslucent(i);
					}
				}
			});	

			
			// Each row is appended after the container's existing children, and invalidate
			// requests a redraw.
			parentView.addView(v);
			parentView.invalidate();
		}			
	}
}

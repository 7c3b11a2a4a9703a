/*
 * Shows the guild's top tab: either the active guild item with a countdown timer or a placeholder,
 * plus buttons that open the member list, guild shop and rankings. The host activity is cast to
 * LDTabGuild, which stores whether the timer is shown and supplies the timer callback. timeLeft
 * and pauseTime track the countdown in wall-clock time across pause and resume, so time spent away
 * from the screen still counts down. showActiveGuildItem and showNoActiveGuildItem use views found
 * in onCreateView, so they must be called after it.
 */
package com.mellelia.lods.en.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.LDModalRankings;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDFragmentGuildTop extends Fragment {
	private View guildTopView = null;
	/**
	 * Wall-clock instant from which the next elapsed interval is subtracted from timeLeft.
	 */
	private long pauseTime;
	/**
	 * Remaining countdown in milliseconds.
	 */
	private int timeLeft;
	// Guild item current selected.
	private View activeItem;
	/**
	 * Placeholder shown instead of activeItem when the guild has no item.
	 */
	private View noActiveItem;
	public LDTimer timer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (guildTopView == null)
		{
			guildTopView=inflater.inflate(R.layout.guild_tab_top, container, false);
		}
		
		// The cached view is reused, but the timer, item views and listeners are looked up again
		// on every onCreateView.
		timer = ((LDTimer)guildTopView.findViewById(R.id.guild_scout_Timer));
		
		activeItem = guildTopView.findViewById(R.id.guild_item_rltv);
		
		pauseTime = System.currentTimeMillis();
		
		noActiveItem = guildTopView.findViewById(R.id.guild_no_item_relative_layout);
	
		guildTopView.findViewById(R.id.tab_guild_members).setOnClickListener(clickListener);
		guildTopView.findViewById(R.id.tab_guild_rank).setOnClickListener(clickListener);
		guildTopView.findViewById(R.id.shop_guild_top).setOnClickListener(clickListener);
		
		if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.JAPAN
				&& LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.GOOGLE_PLAY) {
			// Converts dp to pixels with +0.5 rounding; at density 2.0, 12 dp gives (int) 24.5 =
			// 24 px.
			guildTopView.findViewById(R.id.tab_guild_rank).setPadding(
					(int) (12 * getResources().getDisplayMetrics().density + 0.5f), 
					(int) (2 * getResources().getDisplayMetrics().density + 0.5f), 
					0, 
					0);
			guildTopView.findViewById(R.id.tab_guild_members).setPadding(
					(int) (10 * getResources().getDisplayMetrics().density + 0.5f), 
					(int) (2 * getResources().getDisplayMetrics().density + 0.5f), 
					0, 
					0);
		}
		
		return guildTopView;
	}
	
	
	public void showActiveGuildItem(JsonNode itemJson){
  	      ((LDTabGuild)getActivity()).setShowTimer(true);
  	      noActiveItem.setVisibility(View.GONE);
  	      activeItem.setVisibility(View.VISIBLE);
  	      timer.setVisibility(View.VISIBLE);
  	      ((LDTextView)guildTopView.findViewById(R.id.guild_item_name)).setTextMaxLineEllipsesEnd(itemJson.path("name").asText());
  	      ((LDTextView)guildTopView.findViewById(R.id.guild_item_description)).setText(itemJson.path("description").asText());
  	      // Image
  	      ((LDNetworkImageView)guildTopView.findViewById(R.id.guild_item_image)).setImageUrl(itemJson.path("thumbnail").asText());
  	      // Time left
  	      timeLeft = itemJson.path("remain_time").asInt() * 1000;
  	      pauseTime = System.currentTimeMillis();
  	      timer.setProperties(timeLeft, null, true, 0, ((LDTabGuild)getActivity()).getCallback());
  	      timer.start();
	}
	
	public void showNoActiveGuildItem(){
		activeItem.setVisibility(View.GONE);
	    noActiveItem.setVisibility(View.VISIBLE);
	    timer.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Clears the previous timer run before it is restarted or hidden.
		timer.cleanup();
		if (((LDTabGuild)getActivity()).isTimerShown())
		{ 
			long currTime = System.currentTimeMillis();
			// Subtracts the time spent paused; if onPause left 50000 ms and the fragment resumes
			// 5000 ms later, 45000 ms remain.
			timeLeft -= currTime - pauseTime;
			pauseTime = currTime;
			timer.setProperties(timeLeft, null, true, 0, ((LDTabGuild)getActivity()).getCallback());
			timer.start();
		}
		else
		{
			// When the host reports no active item, the timer stays hidden.
			timer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Removes the time run since the last start, then records the pause instant that
		// onResume subtracts from the remaining time.
		long now = System.currentTimeMillis();
		timeLeft -= now - pauseTime;
		pauseTime = now;
		timer.cancel();
	}
	
	private OnControlledClickListener clickListener = new OnControlledClickListener() {
		
		@Override
		public void onControlledClick(View v) {
			// Dispatches on the tapped view's id; the rankings screen is opened with tabIndex 1.
			switch(v.getId()){
				case R.id.tab_guild_members:
					Intent guild_members= new Intent(LDFragmentGuildTop.this.getActivity(), LDModalMember.class);
					startActivity(guild_members);
					break;
				case R.id.shop_guild_top:
					startActivity(new Intent(LDFragmentGuildTop.this.getActivity(), LDGuildShop.class));
					break;
				case R.id.tab_guild_rank:
					Intent intent = new Intent(LDFragmentGuildTop.this.getActivity(), LDModalRankings.class);
					intent.putExtra("tabIndex", 1);
					startActivity(intent);
					break;
			}
		}
	};

}

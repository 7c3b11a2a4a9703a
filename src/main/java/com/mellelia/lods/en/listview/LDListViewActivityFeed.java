/*
 * Shows an activity news feed in which each entry is a HashMap of string values under keys such as
 * "person_id", "message" and "revengeLimit". Rows without a person_id are hidden. Tapping the
 * player image opens the profile modal and passes battleResultLogId for revenge entries. A revenge
 * entry also gets a countdown and a button that opens LDTabBattleRevenge. timeOnDataGet records,
 * in seconds, when data was last set or appended, and each row measures its revenge time from it.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDTabBattleRevenge;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewActivityFeed extends BaseAdapter implements
		Cleanable {

	/**
	 * Starts as an empty list so getCount works before any data arrives; setNewsFeedEnemyList then
	 * keeps the caller's list by reference, so later appends go into that same list.
	 */
	private List newsFeedEnemyList;
	LDActivity activity;
	private List targetIds;
	/**
	 * Seconds since the epoch when data was last set or appended; 0 until then.
	 */
	private long timeOnDataGet = 0;

	public LDListViewActivityFeed(LDActivity a) {
		activity = a;
		newsFeedEnemyList = new ArrayList();
		targetIds = new ArrayList();
	}

	/**
	 * Replaces the entries, clears targetIds and stamps the load time; it does not notify, so the
	 * caller must call notifyDataSetChanged.
	 */
	public void setNewsFeedEnemyList(List a) {
		targetIds.clear();
		newsFeedEnemyList = a;
		timeOnDataGet = System.currentTimeMillis() / 1000;	
	}
	
	/**
	 * Restamping covers every entry, old and new, so all revenge limits are then measured from
	 * this load.
	 */
	public void addNewsFeedEnemyList(List list) {
		newsFeedEnemyList.addAll(list);
		timeOnDataGet = System.currentTimeMillis() / 1000;
	}
	
	public List getPersonIds(){
		return targetIds;
	}

	@Override
	public int getCount() {
		return newsFeedEnemyList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.news_entry, null);
		}
		// Rows are read straight from the list instead of through getItem; each value must be a
		// String, or a cast throws ClassCastException.
		HashMap newsFeedEnemy = (HashMap) newsFeedEnemyList.get(position);
		final String personId = (String) newsFeedEnemy.get("person_id");
		// A hidden row still counts in getCount; the else branch makes a recycled view visible
		// again in case it was hidden before.
		if(personId == null){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			TextView message = (TextView) convertView.findViewById(R.id.message_news);
			message.setText((CharSequence) newsFeedEnemy.get("message"));
	
			TextView guildName = (TextView) convertView.findViewById(R.id.guild_name);
			guildName.setText((CharSequence) newsFeedEnemy.get("guild_name"));
	
			TextView level = (TextView) convertView.findViewById(R.id.player_level);
			level.setText((CharSequence) newsFeedEnemy.get("level"));
	
			TextView attack = (TextView) convertView.findViewById(R.id.total_attack);
			attack.setText((CharSequence) newsFeedEnemy.get("total_attack"));
	
			TextView loggedAt = (TextView) convertView.findViewById(R.id.logged_at);
			loggedAt.setText((CharSequence) newsFeedEnemy.get("date"));
			
			String playerImage = (String) newsFeedEnemy.get("imageThumbnail");
			String titleImage = (String) newsFeedEnemy.get("title_thumbnail");
	
			LDNetworkImageView playerImageView = (LDNetworkImageView) convertView.findViewById(R.id.player_image);
			LDNetworkImageView titleImageView  = (LDNetworkImageView) convertView.findViewById(R.id.title_image);
			playerImageView.setImageUrl(playerImage);
			titleImageView.setImageUrl(titleImage);
			// parseBoolean gives false for null or any text other than "true" in any letter case.
			final boolean isRevenge =  Boolean.parseBoolean((String) newsFeedEnemy.get("isRevenge"));
			final String battleResultLogId = (String) newsFeedEnemy.get("battleResultLogId");
			playerImageView.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					Intent intent = new Intent(activity.getApplicationContext(), LDModalProfile.class);
					intent.putExtra("id", "" + personId);
					if(isRevenge){
						intent.putExtra("battleResultLogId", battleResultLogId);
					}
					activity.startActivityTranslucent(intent);
				}
			});
			// Seconds left = load time + limit − now; for example a load at 1000, a limit of "600"
			// and a current time of 1100 leave 500 s, so the timer gets 500000 ms. This runs for
			// every shown row, so a missing or non-numeric "revengeLimit" throws
			// NumberFormatException even when the row is not a revenge.
			long revengeLimit = timeOnDataGet + Long.parseLong((String)newsFeedEnemy.get("revengeLimit")) - System.currentTimeMillis() / 1000; 
			if (isRevenge) {
				// When the limit has passed the timer is not started, but the revenge button is
				// still shown.
				if(revengeLimit > 0) {
					LDTimer revengeTimeLeft =  (LDTimer) convertView.findViewById(R.id.revenge_limit);
					revengeTimeLeft.setTime((revengeLimit) * 1000); //ms単位に変換
					revengeTimeLeft.start();
				}
				final View revengeButton = convertView.findViewById(R.id.revenge_button);
				revengeButton.setVisibility(View.VISIBLE);
				// For the Amazon market the listener goes on the inner button_revenge; otherwise
				// it goes on the revenge_button container. Both open LDTabBattleRevenge with the
				// same log id.
				if(LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON) {
					convertView.findViewById(R.id.button_revenge).setOnClickListener(new OnControlledClickListener() {
						@Override
						public void onControlledClick(View v) {
							Intent intent = new Intent(activity.getApplicationContext(), LDTabBattleRevenge.class);
							intent.putExtra("battleResultLogId", battleResultLogId);
							activity.startActivity(intent);
						}
					});
				} else {
					revengeButton.setOnClickListener(new OnControlledClickListener() {
						@Override
						public void onControlledClick(View v) {
							Intent intent = new Intent(activity.getApplicationContext(), LDTabBattleRevenge.class);
							intent.putExtra("battleResultLogId", battleResultLogId);
							activity.startActivity(intent);
						}
					});
				}
			}else{
				// A recycled row may still show the button from a revenge entry, so it is hidden
				// explicitly.
				convertView.findViewById(R.id.revenge_button).setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Cleanable requires this method; the adapter releases nothing here.
	 */
	@Override
	public void cleanup() {
	}
}

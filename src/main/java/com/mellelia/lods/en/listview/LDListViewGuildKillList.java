/*
 * Renders guild kill-list posts into a ListView and attaches itself as that ListView's adapter on
 * construction. Each post is a HashMap of string values. setKills replaces the list and addKills
 * appends to it, and both record the fetch time in seconds. getView adds that time to each post's
 * remainTime to get a live countdown. setKillListType picks between avenge and being-avenged
 * artwork. Rows themselves are disabled, so interaction goes only through per-row listeners: the
 * thumbnail opens another player's profile, the timer container starts LDTabBattle and the detail
 * button asks LDAPIBattleRevengeResultFunction for details.
 */
package com.mellelia.lods.en.listview;

import android.app.Service;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIBattleRevengeResultFunction;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDLinearLayout;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.guild.LDFragmentKillList;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lab.valbevan.custom.views.KCSSelectorButton;

public class LDListViewGuildKillList extends BaseAdapter implements Cleanable {
	
	LDActivity activity;
	
	/* PRIVATE VARIABLES */
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Epoch seconds at the last setKills or addKills. It stays 0 until one of them runs.
	 */
	private long timeOnDataGet = 0;
	private List killList;
	/**
	 * Null until setKillListType is called; null falls into the being-avenged artwork branch in
	 * getView.
	 */
	private LDFragmentKillList.KillListType type;
	
	public LDListViewGuildKillList (LDActivity activity, ListView listView){
		this.activity = activity;
		this.listView = listView;
		this.killList = new ArrayList();
		// Registering here means constructing the adapter is enough for the ListView to show it.
		this.listView.setAdapter(this);
	}
	
	@Override
	public int getCount() {
		return this.killList.size();
	}
	
	/**
	 * getItem and getItemId carry no data; getView reads posts straight from killList by position.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final ViewHolder holder;
		
		if (arg1 == null) {
			holder = new ViewHolder();
			
			inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			arg1 = inflater.inflate(R.layout.gui_lstv_kill_post, null);
			
			holder.killPostHeadline = (TextView) arg1.findViewById(R.id.message);
			holder.name = (TextView) arg1.findViewById(R.id.name);
			holder.level = (TextView) arg1.findViewById(R.id.level);
			holder.atk = (TextView) arg1.findViewById(R.id.base_atk_txt);
			holder.health = (TextView) arg1.findViewById(R.id.health);
			holder.guildName = (TextView) arg1.findViewById(R.id.guild_name);
			holder.image = (LDNetworkImageView) arg1.findViewById(R.id.kill_image);
			holder.title = (LDNetworkImageView) arg1.findViewById(R.id.kill_title_image);
			holder.units = (LinearLayout) arg1.findViewById(R.id.kill_units);
			// The headline background view id depends on the target market. On markets other than
			// Google Play this view is later cast to ImageView.
			holder.killPostHeadlineBG = arg1.findViewById(LDGlobals.getTargetMarket() == TargetMarket.AMAZON? R.id.kill_listbg_id_amazon : R.id.kill_listbg_id_market);
			holder.killListPanelBG = arg1.findViewById(R.id.kill_listbg);
			holder.timerContainer = (LDLinearLayout) arg1.findViewById(R.id.kill_timer_container);
			holder.killListDetails = (LinearLayout) arg1.findViewById(R.id.kill_x);
			holder.timer = (LDTimer) arg1.findViewById(R.id.kill_timer);
			holder.btn_Detail = (KCSSelectorButton) arg1.findViewById(R.id.kill_btnDetail_post);

			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		} 
		
		// The values under atk, opponentId and remainTime are parsed as numbers below, so they
		// must be numeric strings or parsing throws NumberFormatException.
		final HashMap map = (HashMap) this.killList.get(arg0);	
		
		holder.killPostHeadline.setText((CharSequence) map.get("msg"));
		holder.name.setText((CharSequence) map.get("opponentName"));
		holder.level.setText((CharSequence) map.get("level"));
		// atk arrives as a string, is parsed to int and then formatted with thousands grouping.
		holder.atk.setText(LDUtilities.formatNumThousands(Integer.parseInt((String) map.get("atk"))));
		holder.health.setText((CharSequence) map.get("health"));
		holder.guildName.setText((CharSequence) map.get("guildName"));
		holder.title.setImageUrl((String) map.get("title_thumbnail"));
		
		LDNetworkImageView thumb = (LDNetworkImageView) holder.image;
		// The thumbnail opens a profile only for other players, passing the current guild id along
		// with the opponent id.
		if(Integer.parseInt((String)map.get("opponentId")) != LDUser.ID){
			thumb.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					TabGuildAPIFunctions.viewOtherProfile(activity, (String) map.get("opponentId"), String.valueOf(LDTabGuild.guildId));
				}
			});
		} else {
			// a recycled row may still carry another opponent's profile listener
			thumb.setOnClickListener(null);
		}
		thumb.setImageUrl((String) map.get("thumbnail"));
		
		displayWarriorUnits(holder.units, map);
		
		int killListPostBGResource;
		int killListPanelBGResource;
		
		if(type == LDFragmentKillList.KillListType.AVENGE){
			killListPostBGResource = R.drawable.menu_guild_killlist_avenge_overlay;
			killListPanelBGResource = R.drawable.menu_guild_killlist_avenge_bg;
		} else {
			killListPostBGResource = R.drawable.menu_guild_killlist_be_avenged_overlay;
			killListPanelBGResource = R.drawable.menu_guild_killlist_being_avenged_bg;
		}
		
		// On Google Play both drawables are set as backgrounds. On other markets the headline
		// drawable is set as the ImageView's image and the panel still gets a background.
		if(LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY){
			holder.killPostHeadlineBG.setBackgroundResource(killListPostBGResource);
			holder.killListPanelBG.setBackgroundResource(killListPanelBGResource);
		} else {
			((ImageView) holder.killPostHeadlineBG).setImageResource(killListPostBGResource);
			holder.killListPanelBG.setBackgroundResource(killListPanelBGResource);
		}

		String timePST = (String) map.get("remainTime");		
		String hasRevenged = (String) map.get("hasRevenged");	
		
		Long tmpStart = Long.parseLong(timePST);
		// Seconds left = fetch time + remainTime − now. For example, data fetched at 1000 s with
		// remainTime 300, bound at 1100 s, gives 200 s, and the timer gets 200000 ms. A negative
		// result means the window has passed.
		Long tmpDiff = this.timeOnDataGet + tmpStart - System.currentTimeMillis() / 1000;
		
		// Revenged posts show the details and hide the timer. Unrevenged posts still in time show
		// a running timer unless isMine is true. Own posts and expired posts hide both.
		if(Boolean.parseBoolean(hasRevenged)) {
			holder.timerContainer.setVisibility(View.GONE);
			holder.killListDetails.setVisibility(View.VISIBLE);
		} else {
			if(tmpDiff >= 0) {
				if(!Boolean.parseBoolean((String) map.get("isMine"))) {
					holder.killListDetails.setVisibility(View.GONE);
					holder.timerContainer.setVisibility(View.VISIBLE);
					LDTimer timer = (LDTimer) holder.timer;
					timer.setTime(tmpDiff * 1000);
					// The timer is reset and restarted on every bind, so a recycled row shows the
					// new post's countdown.
					timer.start();
				} else {
					holder.timerContainer.setVisibility(View.GONE);
					holder.killListDetails.setVisibility(View.GONE);
				}
			} else {
				holder.timerContainer.setVisibility(View.GONE);
				holder.killListDetails.setVisibility(View.GONE);
			}
		}
		
		// Listeners are replaced on every bind so they always capture the map of the post now
		// shown.
		holder.timerContainer.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent i = new Intent(activity.getApplicationContext(), LDTabBattle.class);
				i.putExtra("battleMode", 1);
				i.putExtra("rid", (String) map.get("id"));
				i.putExtra("opponentId", (String) map.get("opponentId"));
				activity.startActivityTranslucent(i);
			}
		});

		holder.btn_Detail.setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				LDAPIBattleRevengeResultFunction.getDetails(activity, (String) map.get("id"));
			};
		});

		return arg1;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Every row is disabled, so ListView row clicks and selection never fire.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	
	/**
	 * Fills exactly five unit images from keys unit0 to unit4. A missing key passes null to
	 * setImageUrl.
	 */
	private void displayWarriorUnits(ViewGroup root, HashMap map){
		int[] imageViewIds = {R.id.img_unit_id0_post, R.id.img_unit_id1_post, R.id.img_unit_id2_post, R.id.img_unit_id3_post, R.id.img_unit_id4_post};
        for(int i = 0; i < 5; i++) {
            String unitThumbnail = (String)map.get("unit" + String.valueOf(i));

            LDNetworkImageView imgUnit = (LDNetworkImageView) root.findViewById(imageViewIds[i]);
            imgUnit.setImageUrl(unitThumbnail);
        }
	}
	
	static class ViewHolder {
            
		LDNetworkImageView image;
		TextView killPostHeadline;
		TextView name;
		TextView level;
		TextView atk;
		TextView health;
		LinearLayout units;
		/* AVENGE HANDLERS */
		LDLinearLayout timerContainer;
		LDTimer timer;
		LinearLayout killListDetails;
        KCSSelectorButton btn_Detail;
		/* END */
		
		LDNetworkImageView title;
		TextView guildName;
		View killListPanelBG;
		View killPostHeadlineBG;
	}
	
	/**
	 * Appends to the existing list, refreshes the view and then restamps the fetch time. That
	 * changes the countdown base for every post, including older ones.
	 */
	public void addKills(List _killList, List units, List title) {
		this.killList.addAll(_killList);
		
		cleanup();
		notifyDataSetChanged();
		this.timeOnDataGet = System.currentTimeMillis() / 1000; 
	}
	
	/**
	 * The adapter keeps the caller's list object by reference after this, so later changes the
	 * caller makes to that list show up here.
	 */
	public void setKills(List _killList, List units, List title) {
		cleanup();
		this.killList.clear();
		this.killList = _killList;
		
		notifyDataSetChanged();
		this.timeOnDataGet = System.currentTimeMillis() / 1000; 
	}
	
	public void setKillListType(LDFragmentKillList.KillListType type) {
		this.type = type;
	}
	
	@Override
	public void cleanup() {
		
	}

}

/*
 * Binds guild battle reward rows from a list of string-keyed maps. Each row shows the winning
 * guild, the reward name and a thumbnail. Its two background views switch to first-place artwork
 * when the entry's reward mode or rank is "1". Tapping the thumbnail sends the Incentives object
 * stored under "incentives" to LDPopIncentives, which the activity starts translucently.
 */
package com.mellelia.lods.en.listview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class LDListViewGuildBattleReward extends ArrayAdapter<HashMap<String, Object>>{
	LDActivity activity;
	private int layout;
	int seriesTextView;
	
	public LDListViewGuildBattleReward(LDActivity act, ArrayList<HashMap<String, Object>> items, int layout) {
		// The ArrayAdapter is given the application context, but rows are inflated with the
		// activity's own inflater in getView.
		super(act.getApplicationContext(), layout, items);
		this.activity = act;
		this.layout = layout;
		
		String str = "REWARD LISt-- " + items;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// A recycled row is reused as it is, so every text, background, image and listener
			// below must be set on each bind to avoid showing values from the row's previous
			// position.
			row = (ViewGroup) inflater.inflate(this.layout, null);
		}
		final HashMap<String, Object> o = (HashMap<String, Object>) this.getItem(position);
		final Incentives incentives;
		
		((TextView)row.findViewById(R.id.guildname)).setText((String)o.get("winning_guild"));
		((TextView)row.findViewById(R.id.txt_reward_item_name)).setText((String)o.get("reward_item_name"));
		
		View oddBackground      = row.findViewById(R.id.oddGuildBattleRankingGreenBackground);
		View evenBackground 	= row.findViewById(R.id.evenGuildBattleRankingGreenBackground);
		

		int backgroundOdd = R.drawable.green_border_bar_background_odd;
		int backgroundEven = R.drawable.green_border_bar_background_even;
		
		String rewardeMode = (String)o.get("reward_mode");
		String rank = (String)o.get("rank");
		// Putting the "1" literal first means a missing key (null) keeps the green drawables
		// instead of throwing. For example, rank "1" selects the first-place pair, while rank "3"
		// with reward mode "0" stays green.
		if("1".equals(rewardeMode)||"1".equals(rank) ){
			backgroundOdd = R.drawable.first_border_bar_background_odd;
			backgroundEven = R.drawable.first_border_bar_background_even;
		}
		
		if(LDGlobals.getTargetMarket()==TargetMarket.GOOGLE_PLAY){
			oddBackground.setBackgroundResource(backgroundOdd);
			evenBackground.setBackgroundResource(backgroundEven);
		}else{
			oddBackground.setBackgroundResource(backgroundOdd);
			evenBackground.setBackgroundResource(backgroundEven);
		}
		
		LDNetworkImageView rewardItemImg = (LDNetworkImageView) row.findViewById(R.id.img_item);
		rewardItemImg.setImageUrl((String)this.getItem(position).get("thumbnail"));
		rewardItemImg.invalidate();
		
		
		// This value is captured by the listener created for this bind. Rebinding replaces the
		// listener, so a tap always sends the incentives of the position the row currently shows.
		incentives = (Incentives)this.getItem(position).get("incentives");
		
		
		
		rewardItemImg.setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				Intent i = new Intent(LDListViewGuildBattleReward.this.activity.getApplicationContext(), LDPopIncentives.class);
				i.putExtra("title", activity.getResources().getString(R.string.txt_item_information));
				i.putExtra("incentives", incentives);
	        	activity.startActivityTranslucent(i);
				
			}
		});
		
		return row;
	}
}

/*
 * Shows a list of battle opponents, one HashMap per row, together with avatar and title image URLs
 * from parallel lists at the same position. Each row shows name, health, level, attack and
 * defending-warrior count, with the last three formatted with thousands separators, plus up to
 * five unit images. Tapping the avatar stores the opponent's userTid in LDTabBattle.lastTID and
 * opens LDModalProfile translucently. The attack button goes through getAttackFunction, which asks
 * the hosting LDTabBattle to start a battle. Rows themselves are never selectable, so the avatar
 * and the button are the only tap targets.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPIStartBattle;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDTabBattleOpponentListAdapter extends BaseAdapter implements Cleanable{
	
	public LDActivity activity;
	ArrayList opponentDetails;
	private List imgUrl;
	private List titleUrl;
	/**
	 * Five slot ids in unit order; index i shows the unit URL at index i.
	 */
	private int warriorImgId[] = {R.id.imgWarrior1, R.id.imgWarrior2, R.id.imgWarrior3, R.id.imgWarrior4, R.id.imgWarrior5};
	
	static class ViewHolder {	
		LDNetworkImageView img;
		LDNetworkImageView title;
		TextView name;
		TextView level;
		TextView attack;
		TextView health;
		TextView defWarriors;
		Button btnAttack;
		LDNetworkImageView warriorImg[];
	}
	

	public LDTabBattleOpponentListAdapter(LDActivity activity){
		this.activity = activity;

		// Starts empty so getCount returns 0 before setOpponent runs.
		opponentDetails = new ArrayList();
		
	}
	


	/**
	 * All three lists are indexed by the same row position, so url and title must be at least as
	 * long as opponents.
	 */
	public void setOpponent(ArrayList opponents,List url, List title){
		opponentDetails = opponents;
		imgUrl = url;
		titleUrl = title;
	}
	
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.stm_tab_battle_listview, null);

			holder = new ViewHolder();
			holder.warriorImg = new LDNetworkImageView[5];
			holder.img = (LDNetworkImageView)convertView.findViewById(R.id.imgTreasureA);
			holder.title = (LDNetworkImageView)convertView.findViewById(R.id.imgTreasureT); 
			holder.name = (TextView)convertView.findViewById(R.id.tvName);
			holder.level = (TextView)convertView.findViewById(R.id.tvLv);
			holder.attack = (TextView)convertView.findViewById(R.id.tvAT);
			holder.health = (TextView)convertView.findViewById(R.id.tvHP);
			holder.defWarriors = (TextView)convertView.findViewById(R.id.tvWarriors);
			holder.btnAttack = (Button)convertView.findViewById(R.id.btnAttack);
			
			for(int i = 0; i<holder.warriorImg.length;i++){
				holder.warriorImg[i] = (LDNetworkImageView)convertView.findViewById(warriorImgId[i]);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// units must be a non-null list of URL strings. Entries past the fifth are not shown.
		ArrayList unitUrl = (ArrayList)((HashMap<String,Object>) opponentDetails.get(position)).get("units");
		
		// The first unitUrl.size() slots get the unit images; the remaining slots are cleared.
		for(int i = 0; i<holder.warriorImg.length;i++){
			holder.warriorImg[i].setImageUrl(i < unitUrl.size() ? (String) unitUrl.get(i) : null);
		}

		holder.name.setText(String.valueOf(((HashMap<String,Object>) opponentDetails.get(position)).get("userName")));
		// userLevel, userAttack and userDefWarrior are stored as decimal strings; parseInt throws
		// NumberFormatException on anything else. userHealth is shown unformatted.
		holder.level.setText(LDUtilities.formatNumThousands(Integer.parseInt((String)((HashMap<String,Object>) opponentDetails.get(position)).get("userLevel")))); 
		holder.attack.setText(LDUtilities.formatNumThousands(Integer.parseInt((String)((HashMap<String,Object>) opponentDetails.get(position)).get("userAttack")))); 
		holder.defWarriors.setText(LDUtilities.formatNumThousands(Integer.parseInt((String)((HashMap<String,Object>) opponentDetails.get(position)).get("userDefWarrior"))));
		holder.health.setText(String.valueOf(((HashMap<String,Object>) opponentDetails.get(position)).get("userHealth")));
		
		final String url = (String) imgUrl.get(position);
		holder.img.setImageUrl(url);
		
		final String tUrl = (String) titleUrl.get(position); 
		holder.title.setImageUrl(tUrl);
		
		
		// Both listeners are replaced on every bind, so a recycled row acts on its current
		// position rather than the earlier one.
		holder.img.setOnClickListener(new OnControlledClickListener(){

			@Override
			public void onControlledClick(View v) {
				LDTabBattle.lastTID = String.valueOf(((HashMap<String,Object>) opponentDetails.get(position)).get("userTid"));
				Intent i = new Intent(activity.getApplicationContext(), LDModalProfile.class);
				i.putExtra("id", String.valueOf(((HashMap<String,Object>) opponentDetails.get(position)).get("userID")));
				activity.startActivityTranslucent(i);
			}
			
		});
		
		holder.btnAttack.setOnClickListener(new OnControlledClickListener(){

			@Override
			public void onControlledClick(View v) {
				getAttackFunction(position);
			}
			
		});
		
		return convertView;
	}
	
	
	/**
	 * Resets LDAPIStartBattle.isAttackAgain to false, then passes userID, userTid, the row
	 * position and the parsed userLevel. The activity must be an LDTabBattle or the cast throws
	 * ClassCastException.
	 */
	public void getAttackFunction (int position){
		
		LDAPIStartBattle.isAttackAgain = false;
		((LDTabBattle)this.activity).startBattle(
					String.valueOf(((HashMap<String,Object>) opponentDetails.get(position)).get("userID")),
					String.valueOf(((HashMap<String,Object>) opponentDetails.get(position)).get("userTid")),
					position,
					Integer.parseInt((String)((HashMap<String,Object>) opponentDetails.get(position)).get("userLevel"))
		);
		
	}
		
	/**
	 * Together with isEnabled returning false, this keeps the ListView from treating any row as
	 * selectable or clickable.
	 */
	public boolean areAllItemsEnabled(){
		return false;
	}
	
	public boolean isEnabled(int position) {
		return false;
	}
	
	public int getCount() {
		return opponentDetails.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns the same list the adapter renders from.
	 */
	public ArrayList getOpponentDetails (){
		return opponentDetails; 
	}
	
	/**
	 * Nothing is held that needs releasing.
	 */
	public void cleanup(){
		
	}

}

/*
 * Shows a list with one row per collection series, and each row has six item slots built from the
 * data of a BattleCollection. setCollectionSeries must run before any row is drawn. setSelected
 * supplies the tid whose slot gets the highlighted background. setJsonResult supplies a JSON array
 * whose element at the row's position is handed back when a slot is tapped. Tapping a slot that is
 * not marked "false" for isAbleToTake fills the activity's own intent with that row's and slot's
 * data, sets it as the result with LDTabBattle.RESULTCODE_CHANGED_TID, and finishes the activity.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.BattleCollection;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

public class LDTabBattleCollectionSeriesAdapter extends BaseAdapter implements Cleanable{
	
	LDActivity activity;
	/**
	 * collectionDetails holds, for each row, an ArrayList of six HashMaps with the keys num,
	 * treasure, tid and isAbleToTake. seriesId and seriesName are read at the same row index.
	 */
	ArrayList seriesId,seriesName,collectionDetails;
	JsonNode result;
	
	/**
	 * layout is the row layout resource. to, item and itemLayout are view-id arrays indexed by
	 * slot, giving each slot's count text, image and clickable container.
	 */
	private int layout, to[], item[], itemLayout[];
	private String selected;
	
	/**
	 * Caches a row's views so findViewById runs only when a new row is inflated; the arrays of six
	 * match the six slots.
	 */
	static class ViewHolder {
		final LDTabBattleCollectionSeriesAdapter adapter;
		TextView seriesName;
		LinearLayout[] layout;
		TextView[] txNum;
		LDNetworkImageView[] imgItem;
		
		ViewHolder(LDTabBattleCollectionSeriesAdapter adapter){
			this.adapter = adapter;
			layout = new LinearLayout[6];
			txNum = new TextView[6];
			imgItem = new LDNetworkImageView[6];
		}
	}
	public LDTabBattleCollectionSeriesAdapter(LDActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Only references are taken here. Because getCount reads collectionDetails, the list stays
	 * empty until this is called.
	 */
	public void setCollectionSeries(BattleCollection bcs){
		collectionDetails = bcs.getCollection();
		layout = bcs.getLayout();
		to = bcs.getTo();
		itemLayout = bcs.getItemLayout();
		item = bcs.getItem();
		seriesName = bcs.getSeriesName();
		seriesId = bcs.getSeriesId();
	}
	
	public void setSelected(String selected){
		this.selected = selected;
	}
	public void setJsonResult(JsonNode result){
		this.result = result;
	}
		
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			ViewGroup group = (ViewGroup) activity.getLayoutInflater().inflate(layout, null);

			holder = new ViewHolder(this);
			holder.seriesName = (TextView)group.findViewById(R.id.tvSeriesName);
			// The bound is txNum.length, which is six, so to, item and itemLayout must each hold
			// at least six ids.
			for(int i = 0;i<holder.txNum.length;i++){
				holder.layout[i] = (LinearLayout)group.findViewById(itemLayout[i]);
				holder.layout[i].setTag(position);
				holder.txNum[i] = (TextView)group.findViewById(to[i]);
				holder.imgItem[i] = (LDNetworkImageView)group.findViewById(item[i]);
			}

			group.setTag(holder);
			convertView = group;
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.seriesName.setText((CharSequence) seriesName.get(position));
		for(int i = 0;i<holder.txNum.length;i++){
			// The slot map for row position and slot i is looked up again on each use below; num
			// must be present because it is compared with equals next.
			String num =(String) ((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(i)).get("num");
			
			holder.txNum[i].setText(num);
			holder.imgItem[i].setImageUrl(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(i)).get("treasure"));
			// A count of "0" is drawn red and any other count white, which also overwrites the
			// colour left by a recycled row.
			if(num.equals("0")){
				holder.txNum[i].setTextColor(Color.RED);
	    	}else{
	    		holder.txNum[i].setTextColor(Color.WHITE);
	    	}
			
			// The slot whose tid equals selected gets stm_tab_bg_left_btn and every other slot the
			// _press drawable; tid must be non-null here.
			if(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(i)).get("tid").equals(selected)){
				holder.layout[i].setBackgroundResource(R.drawable.stm_tab_bg_left_btn);
	    	}else{
	    		holder.layout[i].setBackgroundResource(R.drawable.stm_tab_bg_left_btn_press);
	    	}
			
			// Only slots that carry isAbleToTake have their alpha and click listener set in this
			// block.
			if(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(i)).get("isAbleToTake") != null ){
				if(((((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(i)).get("isAbleToTake").equals("false"))) ){
					holder.imgItem[i].setAlpha(50);	
					holder.layout[i].setOnClickListener(null);
				}else{
					holder.imgItem[i].setAlpha(-1);
					// The listener captures the final position, so a tap reports the row this view
					// was bound to on its latest getView.
					holder.layout[i].setOnClickListener(new OnControlledClickListener(){
						public void onControlledClick(View v) {
							Intent i = activity.getIntent();
							i.putExtra("indexTID", position);
							i.putExtra("seriesID", (Serializable) seriesId.get(position));
							// result must hold an element at position, otherwise get returns null
							// and toString fails.
							i.putExtra("treasureSeries",result.get(position).toString());
							i.putExtra("seriesName", (String) seriesName.get(position));
							// The container id picks the slot index: llFirstItem to llSixthItem
							// map to 0 to 5, so tapping llThirdItem sends the tid of the map at
							// index 2. An id not in this list adds no tid and does not finish the
							// activity.
							switch(v.getId()){
								case R.id.llFirstItem:
									v.setBackgroundResource(R.drawable.stm_tab_bg_left_btn);
									i.putExtra("tid", String.valueOf(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(0)).get("tid")));
									activity.setResult(LDTabBattle.RESULTCODE_CHANGED_TID, i);
									activity.finish();
									break;
								case R.id.llSecondItem:
									v.setBackgroundResource(R.drawable.stm_tab_bg_left_btn);
									i.putExtra("tid", String.valueOf(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(1)).get("tid")));
									activity.setResult(LDTabBattle.RESULTCODE_CHANGED_TID, i);
									activity.finish();
									break;
								case R.id.llThirdItem:
									v.setBackgroundResource(R.drawable.stm_tab_bg_left_btn);
									i.putExtra("tid", String.valueOf(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(2)).get("tid")));
									activity.setResult(LDTabBattle.RESULTCODE_CHANGED_TID, i);
									activity.finish();
									break;
								case R.id.llFourthItem:
									v.setBackgroundResource(R.drawable.stm_tab_bg_left_btn);
									i.putExtra("tid", String.valueOf(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(3)).get("tid")));
									activity.setResult(LDTabBattle.RESULTCODE_CHANGED_TID, i);
									activity.finish();
									break;
								case R.id.llFifthItem:
									v.setBackgroundResource(R.drawable.stm_tab_bg_left_btn);
									i.putExtra("tid", String.valueOf(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(4)).get("tid")));
									activity.setResult(LDTabBattle.RESULTCODE_CHANGED_TID, i);
									activity.finish();
									break;	
								case R.id.llSixthItem:
									v.setBackgroundResource(R.drawable.stm_tab_bg_left_btn);
									i.putExtra("tid", String.valueOf(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(5)).get("tid")));
									activity.setResult(LDTabBattle.RESULTCODE_CHANGED_TID, i);
									activity.finish();
									break;								
							}
						}
						
					});
				}
			} 
			
		}
		
		
		
		return convertView;
	}
	public int getCount() {
		return collectionDetails != null ? collectionDetails.size() : 0;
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
	 * Returning false makes the ListView call isEnabled for each row.
	 */
	public boolean areAllItemsEnabled(){
		return false;
	}
	
	/**
	 * A row is disabled as soon as any of its six slots has isAbleToTake "false". For example,
	 * with "true", "false" and then others, the loop stops at index 1 and returns false.
	 */
	@Override
    public boolean isEnabled(int position) {
		boolean itemIsEnabled = true;
			for(int i = 0;i<6;i++){
				if(((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(i)).get("isAbleToTake") != null ){
					if(((((HashMap<String,String>)((ArrayList<Object>) collectionDetails.get(position)).get(i)).get("isAbleToTake").equals("false"))) ){
						itemIsEnabled = false;
						break;
					}
				}
			}
        return itemIsEnabled;
    }
	
	/**
	 * Nothing is held that needs releasing.
	 */
	public void cleanup(){
		
	}
}

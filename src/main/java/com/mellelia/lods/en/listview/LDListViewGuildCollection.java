/*
 * Shows guild collection series, one row per series, with the series' incentive text, progress
 * fields and image, plus a strip of the collection items that series needs. setCollections
 * supplies the series list and a map from collection id to CollectionInfo. getView reads each
 * series' collection ids and looks each one up in that map, and addUnits builds one item view per
 * id. Tapping an item image opens a detail popup with that item's name, description and image.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.inventory.LDPopTopInventoryCollectionsItem;
import com.mellelia.lods.en.model.CollectionInfo;
import com.mellelia.lods.en.model.CollectionSeries;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewGuildCollection extends BaseAdapter {
	LDActivity activity;
	/**
	 * Holds CollectionSeries entries; its size is the row count, and position indexes into it
	 * directly.
	 */
	private List seriesList;
	/**
	 * Maps each collection id to its CollectionInfo. Every id a series lists needs an entry here,
	 * because addUnits calls getCount on the looked-up value without a null check.
	 */
	private HashMap infos;
	private LayoutInflater inflater;
	
	public LDListViewGuildCollection(LDActivity activity) {
		super();
		this.activity = activity;
		seriesList = new ArrayList();
		infos = new HashMap();
	}

	@Override
	public int getCount() {
		return seriesList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		int size;
		List collectIDs;
		if (view == null) {
			// Kept in a field because addUnits inflates item views with it, so addUnits depends on
			// this assignment having run on an earlier inflate.
			inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_collection_info, null);
		}
		
        CollectionSeries series = (CollectionSeries)this.seriesList.get(position);        
        ((TextView)view.findViewById(R.id.txt_series_name)).setText(series.getSeriesName());
        ((TextView)view.findViewById(R.id.txtTitle)).setText(series.getIncentiveName());
        ((TextView)view.findViewById(R.id.txtTopInventoryCollectionsContent)).setText(series.getIncentiveDetail());
        ((TextView)view.findViewById(R.id.txt_rewardGauge)).setText(series.getRequired());
        ((TextView)view.findViewById(R.id.txt_reward_status)).setText(series.getTraded());
        ((LDNetworkImageView)view.findViewById(R.id.img_incentive)).setImageUrl(series.getIncentiveImg());
        
        LinearLayout items = (LinearLayout) view.findViewById(R.id.inventory_constraints);
        // A recycled row still holds the item views of the series it showed before, so they are
        // removed before the current series' items are added.
        items.removeAllViews();
        collectIDs = series.getCollectionId();

        size = collectIDs.size();
        
        for (int i=0; i < size; i++) { 
        	this.addUnits(items, (CollectionInfo)infos.get(collectIDs.get(i)), i);
        }    
        
        return view;
	}

	private void addUnits(LinearLayout collectionLayout, final CollectionInfo info, int position) {

		// Each item view is freshly inflated, so the red colour set for a zero count can't carry
		// over to a different item.
		View child =  inflater.inflate(R.layout.inventory_collection_items_list, null);
		TextView count = (TextView)child.findViewById(R.id.txt_count);
		String str = info.getCount();
		count.setText(str);
		// The check compares text, so only the exact string "0" turns red; "00", for example,
		// keeps the default colour.
		if(str.equals("0")){
			count.setTextColor(Color.RED);
		}

		
		LDNetworkImageView itemImg = (LDNetworkImageView)child.findViewById(R.id.img_collection_items);
		itemImg.setImageUrl(info.getCollectThumbnail());
		itemImg.setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				Intent i = new Intent(LDListViewGuildCollection.this.activity.getApplicationContext(), LDPopTopInventoryCollectionsItem.class);
				i.putExtra("title", info.getCollectName());
				i.putExtra("msg", info.getCollectInformation());
				i.putExtra("strImg", info.getCollectImage());
	        	activity.startActivityTranslucent(i);
				
			}
		});
		
		collectionLayout.addView(child);
		collectionLayout.invalidate();
	}

	/**
	 * Swaps in the caller's list and map as the adapter's own references, so later changes the
	 * caller makes to them show up here. Nothing here calls notifyDataSetChanged, so the caller
	 * must refresh the ListView afterwards.
	 */
	public void setCollections(List seriesList, HashMap infos, ListView collectionsList, List guildDetail) {
        this.seriesList.clear();
        this.infos.clear();


        //setting the collection series info
        this.seriesList = seriesList;
        this.infos = infos;
    }

}

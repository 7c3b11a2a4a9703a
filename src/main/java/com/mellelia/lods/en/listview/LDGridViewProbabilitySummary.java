/*
 * Fills a grid of probability summary cells, each showing a rank image and a probability text.
 * getView inflates a cell only when no recycled view is offered, keeps its child views in a
 * ViewHolder stored as the view's tag, and binds the GachaProbabilitySummary at that position.
 * setData swaps the whole contents. getRarityImageResId turns a rank from 0 to 15 into a drawable
 * id and gives 0 for any other rank.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.GachaProbabilitySummary;

import java.util.Iterator;
import java.util.List;

public class LDGridViewProbabilitySummary extends ArrayAdapter {
	
	/**
	 * Built once in the constructor from the given context and used for every new cell.
	 */
	LayoutInflater mInflater;

	public LDGridViewProbabilitySummary(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means no cell can be reused, so the layout is inflated and its
		// lookups cached in the holder; a recycled cell only reads the holder back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_probability_summary, null);
			holder = new ViewHolder();
			
			holder.rankImage = (ImageView) convertView.findViewById(R.id.ranking_image); 
			holder.probabilityNormal = (TextView) convertView.findViewById(R.id.probability_normal); 
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every item must be a GachaProbabilitySummary, or this cast throws ClassCastException.
		GachaProbabilitySummary item = (GachaProbabilitySummary) getItem(position);
		
		holder.rankImage.setImageResource(this.getRarityImageResId(item.getRank()));
		holder.probabilityNormal.setText(item.getProbability());
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView rankImage;
		TextView probabilityNormal;
		TextView probabilityUltmate;
	}

	/**
	 * Clears the adapter, adds each element of data in order, then notifies; every element must be
	 * a GachaProbabilitySummary.
	 */
	public void setData(List data) {
		clear();
		for(Iterator i = data.iterator();i.hasNext();){
			GachaProbabilitySummary item = (GachaProbabilitySummary) i.next();
			add(item);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Example: rank 3 picks rare03; rank 16 or -1 matches no case, so targetId stays 0 and 0 is
	 * returned.
	 */
	private int getRarityImageResId(final int rank) {
		int targetId = 0;
		switch (rank) {
		case 0:
			targetId = R.drawable.rare00;
			break;
		case 1:
			targetId = R.drawable.rare01;
			break;
		case 2:
			targetId = R.drawable.rare02;
			break;
		case 3:
			targetId = R.drawable.rare03;
			break;
		case 4:
			targetId = R.drawable.rare04;
			break;
		case 5:
			targetId = R.drawable.rare05;
			break;
		case 6:
			targetId = R.drawable.rare06;
			break;
		case 7:
			targetId = R.drawable.rare07;
			break;
		case 8:
			targetId = R.drawable.rare08;
			break;
		case 9:
			targetId = R.drawable.rare09;
			break;
		case 10:
			targetId = R.drawable.rare10;
			break;
		case 11:
			targetId = R.drawable.rare11;
			break;
		case 12:
			targetId = R.drawable.rare12;
			break;
		case 13:
			targetId = R.drawable.rare13;
			break;
		case 14:
			targetId = R.drawable.rare14;
			break;
		case 15:
			targetId = R.drawable.rare15;
			break;
		}
		return targetId;
	}
}

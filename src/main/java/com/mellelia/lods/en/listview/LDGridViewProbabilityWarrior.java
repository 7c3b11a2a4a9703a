/*
 * Fills a grid of warrior cells with a network thumbnail, a rank number, a probability text and
 * icons for unique items and features. A half-transparent smoke overlay covers warriors that are
 * not owned. The smoke and empty drawables are loaded once in the constructor and given to every
 * cell. An item with an empty thumbnail becomes a blank placeholder that ignores taps. A tap on a
 * real thumbnail is passed to OnWarriorGridClickListener with the Warrior read back from the
 * view's tag.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.Iterator;
import java.util.List;

public class LDGridViewProbabilityWarrior extends ArrayAdapter {

	/**
	 * Drawable.setAlpha takes 0 to 255, so 125 draws the smoke overlay at about half opacity.
	 */
	private static final int NOT_HAD_WARRIOR_ALPHA = 125;
	private LayoutInflater mInflater;
	OnWarriorGridClickListener mListener;
	/**
	 * One instance is handed to the overlay of every cell, so a change to it shows in all of them.
	 */
	private Drawable smokeFilterWarrorDrawable;
	private Drawable emptyWarriorDrawable;

	public LDGridViewProbabilityWarrior(Context context, int textViewResourceId, List objects, OnWarriorGridClickListener listener) {
		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
		mListener = listener;
		smokeFilterWarrorDrawable = getContext().getResources().getDrawable(R.drawable.smoke_filter_full);
		smokeFilterWarrorDrawable.setAlpha(NOT_HAD_WARRIOR_ALPHA);
		emptyWarriorDrawable	  = getContext().getResources().getDrawable(R.drawable.empty);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_probability_warrior, null);
			holder = new ViewHolder();
			
			holder.warriorImage = (LDNetworkImageView) convertView.findViewById(R.id.warrior_image); 
			holder.fakeWarriorImage = (ImageView) convertView.findViewById(R.id.warrior_image_smokefilter); 
			holder.skillActivated =  (ImageView) convertView.findViewById(R.id.skill_activated);
			// The overlay drawable is set only when the cell is inflated; each bind after that
			// changes only its visibility.
			holder.fakeWarriorImage.setImageDrawable(smokeFilterWarrorDrawable);
			holder.rarityText = (TextView) convertView.findViewById(R.id.warrior_rarity);
			holder.probabilty = (TextView) convertView.findViewById(R.id.probability_normal);
			holder.iconUniqueItem = convertView.findViewById(R.id.icon_unique_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Warrior item = (Warrior) getItem(position);
		
		// Set before the thumbnail branch so the unique item icon is right on blank cells too.
		boolean hasUniqueItem = item.hasUniqueItem();
		holder.iconUniqueItem.setVisibility(hasUniqueItem ? View.VISIBLE : View.GONE);
		
		// An empty or null thumbnail gives a blank cell: the URL a recycled cell may still hold is
		// reset, the placeholder is shown, rank and probability go INVISIBLE so they keep their
		// space, and the click listener is removed.
		if (TextUtils.isEmpty(item.getUnitCardThumbnail())) {
			holder.warriorImage.setImageUrl(null);
			holder.warriorImage.setImageDrawable(emptyWarriorDrawable);
			holder.fakeWarriorImage.setVisibility(View.GONE);
			holder.skillActivated.setVisibility(View.GONE);
			holder.rarityText.setVisibility(View.INVISIBLE);
			holder.probabilty.setVisibility(View.INVISIBLE);
			holder.warriorImage.setOnClickListener(null);
		} else {
			holder.rarityText.setVisibility(View.VISIBLE);
			holder.probabilty.setVisibility(View.VISIBLE);
			holder.warriorImage.setImageUrl(item.getUnitCardThumbnail());
			// The click handler reads the warrior from this tag, so a tap reports the warrior
			// bound most recently.
			holder.warriorImage.setTag(item);
			// The smoke overlay is shown only for warriors that are not owned.
			if (item.isHad()) {
				holder.fakeWarriorImage.setVisibility(View.GONE);
			} else {
				holder.fakeWarriorImage.setVisibility(View.VISIBLE);
			}
			if (item.isFeature()) {
				holder.skillActivated.setVisibility(View.VISIBLE);
			} else {
				holder.skillActivated.setVisibility(View.GONE);
			}
			// The rank is shown as a plain number, for example 5 as "5".
			holder.rarityText.setText(String.valueOf(item.getRank()));
			holder.probabilty.setText(item.getProbability());
			holder.warriorImage.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// With no listener set, taps are ignored.
					if (mListener != null) {
						mListener.onWarriorThumbnailClick((Warrior)v.getTag());
					}
				}
			});
		}
		
		
		return convertView;
	}
	
	public interface OnWarriorGridClickListener {
		public void onWarriorThumbnailClick(Warrior warrior) ;
	}

	static class ViewHolder {
		LDNetworkImageView warriorImage;
		ImageView fakeWarriorImage;
		ImageView skillActivated;
		TextView rarityText;
		TextView probabilty;
		View  iconUniqueItem;
	}

	/**
	 * Replaces the whole contents with data, whose elements must all be Warrior, then notifies.
	 */
	public void setData(List data) {
		clear();
		for(Iterator i = data.iterator();i.hasNext();){
			Warrior item = (Warrior) i.next();
			add(item);
		}
		notifyDataSetChanged();
	}
}

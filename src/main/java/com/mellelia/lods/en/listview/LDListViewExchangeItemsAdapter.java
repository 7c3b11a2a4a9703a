/*
 * Renders a caller-supplied list of InventoryItems as exchangeitem_row views, with ViewHolder
 * recycling. Each row shows an image, a name, the stock count and a description. In mode 1, items
 * are also treated as SuccessRateItem and a coloured success-rate percentage is shown. The use
 * button is enabled only for items in stock; it carries the item as its tag and fires the single
 * listener passed to the constructor, which can read the item back from the clicked view's tag.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.InventoryItems;
import com.mellelia.lods.en.model.SuccessRateItem;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

public class LDListViewExchangeItemsAdapter extends BaseAdapter {
		
		/**
		 * A value of 1 turns on the success-rate group; other values leave that group as the
		 * layout defines it.
		 */
		private int mode;
		private Context context;
		/**
		 * Kept by reference from the constructor and read by position on each getCount, getItem
		 * and getView call.
		 */
		private ArrayList items;
		private OnClickListener onClickListener;
		
		public LDListViewExchangeItemsAdapter(int mode, Context context, ArrayList items, OnClickListener onClickListener) {
			this.mode = mode;
			this.context = context;
			this.items = items;
			this.onClickListener = onClickListener;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final InventoryItems data = (InventoryItems) items.get(position);
			ViewHolder holder;
			
			if (convertView == null) {
			    LayoutInflater mInflater = LayoutInflater.from(context);
			    convertView = mInflater.inflate(R.layout.exchangeitem_row, null);
			    holder = new ViewHolder();
			    
			    holder.itemImage 				= (LDNetworkImageView) convertView.findViewById(R.id.image);
			    holder.itemName 		= (TextView) convertView.findViewById(R.id.item_name);
			    holder.stockNum 		= (TextView) convertView.findViewById(R.id.score);
			    holder.itemDescription 	= (LDTextView) convertView.findViewById(R.id.item_description);
			    holder.successRateGroup	= convertView.findViewById(R.id.rate_change);
			    holder.successRateChangeTxt	= (TextView) convertView.findViewById(R.id.rate_change_txt);
			    holder.useButton  = (Button) convertView.findViewById(R.id.button_use);
			    convertView.setTag(holder);
			} else {
			    holder = (ViewHolder) convertView.getTag();
			}
			
			holder.itemImage.setImageUrl(data.getItemThumbnail());
			
			holder.itemName.setText(data.getName());
			// getHave returns text; parseInt throws NumberFormatException on a non-numeric value
			// such as "" or "1,000". The parsed number drives both the stock label and the
			// button's enabled state.
			int numStockItem = Integer.parseInt(data.getHave()); 
			
			holder.stockNum.setText("x " + LDUtilities.formatNumThousands(numStockItem));
			holder.itemDescription.setTextMaxLineEllipsesEnd(data.getDetail());
			holder.useButton = (Button) convertView.findViewById(R.id.button_use);
			
			if(mode == 1) {
				holder.successRateGroup.setVisibility(View.VISIBLE);
				
				// In mode 1, every element must be a SuccessRateItem, or this cast throws
				// ClassCastException.
				int rate = ((SuccessRateItem)data).getSuccessRate();
				holder.successRateChangeTxt.setText(rate + "%");
				holder.successRateChangeTxt.setTextColor(getRateColor(rate));
			}
			
			// Allow the item to be used only when in stock.
			if (numStockItem <= 0) {		// Change button appearance to unclickable
				holder.useButton.setEnabled(false);						// Set button to not be enabled
			} else {
				holder.useButton.setEnabled(true);
				// Tagging the button with the item lets one shared listener tell which row was
				// tapped.
				holder.useButton.setTag(data);
				holder.useButton.setOnClickListener(onClickListener);
			} 
		    return convertView;
		}
		
		/**
		 * Maps a rate to a colour: 80 and above is green, 50 to 79 is yellow, and 49 and below is
		 * pink. For example, 80 gives MEDIUMSPRINGGREEN, 50 gives BRIGHTYELLOW and 49 gives
		 * DEEPPINK.
		 */
		private int getRateColor(int rate) {
			int res;
			if(rate > 79) {
				res = R.color.MEDIUMSPRINGGREEN;
			} else if(rate > 49) {
				res = R.color.BRIGHTYELLOW;
			} else {
				res = R.color.DEEPPINK;
			}
			
			return context.getResources().getColor(res);
		}
		
		static class ViewHolder {
			LDNetworkImageView 		itemImage;
			TextView 				itemName;
			TextView 				stockNum;
			LDTextView 				itemDescription;
			View					successRateGroup;
			TextView				successRateChangeTxt;
			Button 					useButton;
		}
		

	}

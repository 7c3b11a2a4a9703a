/*
 * Lists auto-use items, each with a name, a thumbnail and a count button. Tapping the count opens
 * a dialog of counts from getItemNum down to 1, with a pacify entry first for items whose effect
 * is "PACIFY". The choice sets the item's quantity and redraws the list. Each bind reports the
 * item's effect and quantity to OnItemSetListener, so a redraw after a choice reports the new
 * count.
 */
package com.mellelia.lods.en.listview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.AutoEDItem;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewAutoED extends BaseAdapter {
	
	Activity activity;
	private List autoItems;
	/**
	 * Shared by all rows: it is rebuilt on each tap, and the dialog picks its choice from it by
	 * index, so it must still match the array shown.
	 */
	ArrayList itemCountList = new ArrayList();
	private OnItemSetListener onItemSetListener;

	/**
	 * The item list is kept by reference, not copied.
	 */
	public LDListViewAutoED(Activity a, ArrayList items) {
		this.activity = a;
		this.autoItems = items;
	}
	
	public void setOnItemSetListener(OnItemSetListener l){
		onItemSetListener = l;
	}

	@Override
	public int getCount() {
		return autoItems.size();
	}

	@Override
	public AutoEDItem getItem(int position) {
		return (AutoEDItem) autoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((AutoEDItem)autoItems.get(position)).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_autoed, null);
			holder = new ViewHolder();
			
			holder.itemName  = (LDTextViewBold) convertView.findViewById(R.id.autoed_name);
			holder.itemNum   = (LDTextViewBold) convertView.findViewById(R.id.count_auto_button);
			holder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.autoed_image);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AutoEDItem item = getItem(position);
		holder.itemName.setText(item.getItemName());
		holder.itemImage.setImageUrl(item.getItemThumbnail());

		int quantity = item.getQuantity();
		String itemEffect = item.getItemEffect();
		// getItemEffect must not be null, or equals throws NullPointerException.
		boolean isPacify = itemEffect.equals("PACIFY");
		
		// A pacify item with quantity 0 shows the pacify label instead of "0".
		if(isPacify && quantity == 0){
			holder.itemNum.setText(R.string.pacify);
		}else{
			holder.itemNum.setText(String.valueOf(quantity));
		}
		
		// The pacify flag is stored in the tag for the click handler to read.
		holder.itemNum.setTag(isPacify);
		holder.itemNum.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View view) {
				//アラートのリスト変更
				itemCountList.clear();
				boolean isPacify = (Boolean)view.getTag();
				if(isPacify){
					itemCountList.add(activity.getString(R.string.pacify));
				}
				// Example: getItemNum 3 on a pacify item gives [pacify label, "3", "2", "1"]; on
				// any other item it gives ["3", "2", "1"]. getItemNum 0 leaves only the pacify
				// entry or an empty list.
				for(int i = item.getItemNum(); i >= 1; --i){
					itemCountList.add(String.valueOf(i));
				}
				String[] cs = (String[]) itemCountList.toArray(new String[itemCountList.size()]);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setItems(cs, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String numString = (String) itemCountList.get(which);
						//鎮静は０に
						if(TextUtils.isDigitsOnly(numString)){
							// Any entry that is not all digits sets quantity 0.
							int num = Integer.valueOf(numString);
							item.setQuantity(num);
						}else{
							item.setQuantity(0);
						}
						// Redrawing calls getView again, which reports the new quantity to the
						// listener.
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		// This runs on every bind, scroll rebinds included, so the listener can get the same
		// effect and count many times.
		notifyItemSetListener(itemEffect, String.valueOf(quantity));
		
		return convertView;	
	}

	private void notifyItemSetListener(String autoId, String autoCount) {
		if(onItemSetListener != null){
			onItemSetListener.onItemSet(autoId, autoCount);
		}
	}

	public static class ViewHolder{
		LDTextViewBold itemNum;	
		LDNetworkImageView itemImage;
		LDTextViewBold itemName;
	}
	
	public interface OnItemSetListener {
		 void onItemSet(String autoItemId, String autoItemCount);
	}
}

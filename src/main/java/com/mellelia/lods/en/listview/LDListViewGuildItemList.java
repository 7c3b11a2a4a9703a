/*
 * Backs a list of guild stockpile items, one row per InventoryItems entry. addItem appends an item
 * and records whether the viewer is a leader. getView inflates or recycles a row through a
 * ViewHolder, fills it from the item and decides whether the use button shows. Tapping that button
 * opens LDPopTopInventoryItemDetail for a result, with the item's fields as extras. The list view
 * re-reads the data only after notifyDataSetChanged, which this class calls only in
 * clearGuildItemList.
 */
package com.mellelia.lods.en.listview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.inventory.LDPopTopInventoryItemDetail;
import com.mellelia.lods.en.model.InventoryItems;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewGuildItemList extends BaseAdapter {
	
	LDActivity activity;
	
	/* PRIVATE VARIABLES */
	private List inventoryItems;
	private LayoutInflater inflater;
	/**
	 * One flag for the whole list, overwritten by each addItem call, so the last call decides
	 * use-button visibility for every row.
	 */
	private boolean isLeader;
	
	public LDListViewGuildItemList(LDActivity activity) {
		this.activity = activity;
		this.inventoryItems = new ArrayList();
		this.inflater = LayoutInflater.from(activity);
	}
	
	static public class ViewHolder {
		LDNetworkImageView itemImage;
		LDTextViewBold itemName;
		LDTextViewBold itemQty;
		LDTextViewBold itemDesc;
		LDTextViewBold expirationDate;
		Button useBtn;
	}
	
	public void addItem(InventoryItems item, boolean isLeader) {
		this.inventoryItems.add(item);
		this.isLeader = isLeader;
	}
	
	@Override
	public int getCount() {
		return this.inventoryItems.size();
	}
	
	@Override
	public InventoryItems getItem(int arg0) {
		return (InventoryItems) this.inventoryItems.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		// The row id is the item's own id rather than its position.
		return ((InventoryItems) this.inventoryItems.get(arg0)).getItemId();
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final ViewHolder holder;
		View v; 
		
        // A null convertView means a new row: its child views are looked up once, kept in a holder
        // and stored as the row's tag. A recycled row gets the same holder back from its tag.
        if(arg1 == null) {
			holder = new ViewHolder();
			v = this.inflater.inflate(R.layout.gui_lstv_guild_stockpile, null);
			holder.itemName = (LDTextViewBold) v.findViewById(R.id.lst_item_name);
			holder.itemQty = (LDTextViewBold) v.findViewById(R.id.lst_item_qty);
			holder.itemDesc = (LDTextViewBold) v.findViewById(R.id.lst_item_desc);
			holder.itemImage = (LDNetworkImageView) v.findViewById(R.id.lst_item_image);
			holder.expirationDate = (LDTextViewBold) v.findViewById(R.id.lst_item_expire_date);
			holder.useBtn = (Button) v.findViewById(R.id.lst_item_use_btn);
			v.setTag(holder);
		} else {
			v = arg1;
			holder = (ViewHolder) v.getTag();
		}
		
		InventoryItems theItem = this.getItem(arg0);
		
		String imageUrl = theItem.getItemThumbnail();
		holder.itemImage.setImageUrl(imageUrl);		
		holder.itemName.setText(theItem.getName());
		// The quantity gets an "x" prefix, so have = 3 shows "x3".
		holder.itemQty.setText("x" + theItem.getHave());
		holder.itemDesc.setTextMaxLineEllipsesEnd(theItem.getDetail());
		// The button carries the bound item as its tag, so the listener reads whichever item the
		// recycled row currently shows instead of capturing a position.
		holder.useBtn.setTag(theItem);

        String expDate = theItem.getAvailableDate();

        // INVISIBLE rather than GONE keeps the date's space, so rows without a date keep the same
        // layout.
        if (!expDate.isEmpty()) {
            holder.expirationDate.setVisibility(View.VISIBLE);
            holder.expirationDate.setText(expDate);
        } else {
            holder.expirationDate.setVisibility(View.INVISIBLE);
        }

		// The button shows only for leaders, and never for items whose effect is
		// GUILD_MISSION_UNLOCK.
		if(this.isLeader && !theItem.getEffect().equals("GUILD_MISSION_UNLOCK")) {
			holder.useBtn.setVisibility(View.VISIBLE);
		} else {
			holder.useBtn.setVisibility(View.INVISIBLE);
		}
	
		holder.useBtn.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				InventoryItems item = (InventoryItems) v.getTag();
					
				// Most values are passed as strings through String.valueOf, e.g. item id 42
				// becomes "42". have and effect go in as returned, and showGotoShop is always
				// false. The result comes back under request code 6.
				Intent i = new Intent(activity.getApplicationContext(), LDPopTopInventoryItemDetail.class);
				i.putExtra("itemName", item.getName());
				i.putExtra("msg", item.getDetail());
				i.putExtra("strImg", item.getItemImage());
				i.putExtra("itemId", String.valueOf(item.getItemId()));
				i.putExtra("isUse", String.valueOf(item.isUse()));
				i.putExtra("canUse", String.valueOf(item.getCanUse()));
				i.putExtra("atk", String.valueOf(item.getAtk()));
				i.putExtra("def", String.valueOf(item.getDef()));				
				i.putExtra("itemDurStr", item.getItemDurStr());
				i.putExtra("isAtk", String.valueOf(item.isAtk()));
				i.putExtra("isDef", String.valueOf(item.isDef()));
				i.putExtra("useItemType", String.valueOf(item.getUseItemType()));
				i.putExtra("have", item.getHave());
				i.putExtra("effect", item.getEffect());
				i.putExtra("showGotoShop", false);
				activity.startActivityForResultTranslucent(i, 6);
			}
		});
		
		return v;
	}
	
	/**
	 * Tells the ListView that some rows may be disabled. isEnabled is not overridden, so
	 * BaseAdapter's default of true still applies per row.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	public void clearGuildItemList(){
		this.inventoryItems.clear();
		this.notifyDataSetChanged();
	}
	
}

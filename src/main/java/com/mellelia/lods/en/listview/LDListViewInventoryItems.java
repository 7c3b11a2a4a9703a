/*
 * Renders inventory items, switching each row between a description layout and an attack/defense
 * layout, with optional in-use, expiry and delete controls. The caller sets or appends the item
 * list. One outside click listener receives taps on each row's container and delete button, and
 * the row's item is stored as the view's tag. A single flag set by setClickable decides whether
 * rows are enabled for list selection. Every field is reset on each bind so that a recycled row
 * keeps no value from a previous item.
 */
package com.mellelia.lods.en.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.InventoryItems;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewInventoryItems extends BaseAdapter implements Cleanable {

	private LDActivity activity;
	private List inventoryItems;
	private LayoutInflater inflater;
	/**
	 * This single shared reference is reassigned on each getView call to the holder of the row
	 * being bound.
	 */
	private LDListViewInventoryItemsViewHolder viewHolder;
	private View.OnClickListener clickListener;
	
	private boolean isClickable = false;
	
	public LDListViewInventoryItems(LDActivity pActivity, View.OnClickListener pClickListener) {
		activity = pActivity;
		clickListener = pClickListener;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Keeps the given list itself; it must be set before getCount, getItem or addInventoryItems is
	 * used.
	 */
	public void setInventoryItems(List i){
		inventoryItems = i;
	}

	/**
	 * Appends to the list passed to setInventoryItems, so that caller's list grows too.
	 */
	public void addInventoryItems(List i){
		inventoryItems.addAll(i);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return isClickable;
	}

	@Override
	public int getCount() {
		return inventoryItems.size();
	}

	@Override
	public InventoryItems getItem(int position) {
		return (InventoryItems) inventoryItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((InventoryItems) inventoryItems.get(position)).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ld_inventory_item, null);

			viewHolder = new LDListViewInventoryItemsViewHolder();
			
			viewHolder.container = convertView.findViewById(R.id.ld_inventory_item_container);
			viewHolder.itemName = (LDTextViewBold) convertView.findViewById(R.id.ld_inventory_item_name);
			viewHolder.itemQty = (LDTextViewBold) convertView.findViewById(R.id.ld_inventory_item_qty);
			viewHolder.itemDesc = (LDTextViewBold) convertView.findViewById(R.id.ld_inventory_item_description);
			viewHolder.llAtk = (LinearLayout) convertView.findViewById(R.id.ld_inventory_item_attack_linearlayout);
			viewHolder.llDef = (LinearLayout) convertView.findViewById(R.id.ld_inventory_item_defense_linearlayout);
			viewHolder.itemAtk = (LDTextViewBold) convertView.findViewById(R.id.ld_inventory_item_attack);
			viewHolder.itemDef = (LDTextViewBold) convertView.findViewById(R.id.ld_inventory_item_defense);
			viewHolder.itemUsing = (ImageView) convertView.findViewById(R.id.ld_inventory_item_using);
			viewHolder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.ld_inventory_item_image);
			viewHolder.atkdefHolder = (ViewGroup) convertView.findViewById(R.id.ld_inventory_item_atkdef_holder);
			viewHolder.expirationDate = (TextView)convertView.findViewById(R.id.ld_inventory_item_expiration);
			viewHolder.touchBlocker = convertView.findViewById(R.id.ld_touch_blocker);
			viewHolder.btnDelete = (Button)convertView.findViewById(R.id.ld_inventory_item_delete_button);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LDListViewInventoryItemsViewHolder) convertView.getTag();
		}
		
		InventoryItems iItem = getItem(position);

		String iThumbnailURL = iItem.getItemThumbnail();
		viewHolder.itemImage.setImageUrl(iThumbnailURL);
		
		String iName = iItem.getName();

		// A null name or quantity shows empty text instead of leaving the previous row's text on a
		// recycled view.
		if(iName != null){
			viewHolder.itemName.setText(iName);
		} else {
			viewHolder.itemName.setText("");
		}
		
		String iQty = iItem.getHave();
		
		if(iQty != null){
			viewHolder.itemQty.setText("x" + iQty);
		} else {
			viewHolder.itemQty.setText("");
		}
		
		if(iItem.isUsing()) {
			viewHolder.itemUsing.setVisibility(View.VISIBLE);
		} else {
			viewHolder.itemUsing.setVisibility(View.GONE);
		}
		
		// isUse takes priority over the attack and defense flags, so an item that is both usable
		// and an attack item shows its description, not its stats.
		if(iItem.isUse()){
			viewHolder.atkdefHolder.setVisibility(View.GONE);
			viewHolder.itemDesc.setVisibility(View.VISIBLE);
			viewHolder.itemDesc.setTextMaxLineEllipsesEnd(iItem.getDetail());
		} else if(iItem.isAtk() || iItem.isDef()){
			viewHolder.atkdefHolder.setVisibility(View.VISIBLE);
			viewHolder.itemDesc.setVisibility(View.GONE);
			
			String iAtk = String.valueOf(iItem.getAtk());
			viewHolder.itemAtk.setText(LDUtilities.formatNumThousands(iAtk));
			// INVISIBLE keeps the stat's space in the layout, so for an item with attack 0 and
			// defense 35 only the defense block shows, in its usual place.
			viewHolder.llAtk.setVisibility(iAtk.equals("0") ? View.INVISIBLE : View.VISIBLE);

			String iDef = String.valueOf(iItem.getDef());
			viewHolder.itemDef.setText(LDUtilities.formatNumThousands(iDef));
			viewHolder.llDef.setVisibility(iDef.equals("0") ? View.INVISIBLE : View.VISIBLE);
		} else {
			viewHolder.atkdefHolder.setVisibility(View.GONE);
			viewHolder.itemDesc.setVisibility(View.VISIBLE);
			viewHolder.itemDesc.setTextMaxLineEllipsesEnd(iItem.getDetail());
		}

		// check if expiration date exists
		String tmpDate = iItem.getAvailableDate();
		if (tmpDate != null) {
			viewHolder.expirationDate.setVisibility(View.VISIBLE);
			viewHolder.expirationDate.setText(tmpDate);
		} else {
			viewHolder.expirationDate.setVisibility(View.GONE); 
		}
		
		boolean canDelete = iItem.getCanDelete();
		// The touch blocker and the delete button appear together, and only for items that can be
		// deleted.
		viewHolder.touchBlocker.setVisibility(canDelete ? View.VISIBLE : View.GONE);
		viewHolder.btnDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
		// The tagged item tells the shared listener which item the tapped button or container
		// belongs to.
		viewHolder.btnDelete.setTag(iItem);
		viewHolder.btnDelete.setOnClickListener(clickListener);
		
		viewHolder.container.setTag(iItem);
		viewHolder.container.setOnClickListener(clickListener);
		
		return convertView;
	}

	@Override
	public void cleanup() {}
	
	public void setClickable(boolean clickable){
		isClickable = clickable;
	}
	
	public boolean getClickable(){
		return isClickable;
	}
	
}

/*
 * Binds a list of Ticket objects to ticket_row views, and reuses recycled rows through a
 * ViewHolder kept in each row's tag. The list is supplied through setItems, and getCount and
 * getView then read it by position. Each row shows the ticket's name, usable and required
 * quantities and image. When the ticket is available, its use button opens a confirmation activity
 * that carries the ticket id under request code LDPopTopDungeonUseTicket.REQUEST_USE_TICKET;
 * otherwise the button is dimmed and cannot be clicked.
 */
package com.mellelia.lods.en.listview;

import android.content.Intent;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.dungeon.LDPopTopDungeonUseTicket;
import com.mellelia.lods.en.model.Ticket;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

import lab.valbevan.custom.views.KCSSelectorButton;

public class LDListViewDungeonUseTicket extends BaseAdapter
{
	LDActivity activity;
	/**
	 * Raw list whose elements getView casts to Ticket, so any other element type throws
	 * ClassCastException when its row is drawn.
	 */
	private List items;
	
	public LDListViewDungeonUseTicket(LDActivity activity)
	{
		this.activity = activity;
		items = new ArrayList();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Ticket ticket = (Ticket) items.get(position);
		
		ViewHolder holder;
		// Child views are inflated and looked up only when the ListView has no recycled row to
		// give; otherwise the holder in the tag already points at the same children, which avoids
		// repeated findViewById calls.
		if (convertView == null) {
		    LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = mInflater.inflate(R.layout.ticket_row, null);
		    holder = new ViewHolder();
		        	
		    holder.itemImage 		= (LDNetworkImageView) convertView.findViewById(R.id.image);
		    holder.itemName 		= (LDTextViewBold) convertView.findViewById(R.id.item_name);
		    holder.itemCount		= (LDTextViewBold) convertView.findViewById(R.id.item_count);
		    holder.itemRequired	= (LDTextViewBold) convertView.findViewById(R.id.required_count);
		    holder.use				= (KCSSelectorButton) convertView.findViewById(R.id.use_button);
		   
		    convertView.setTag(holder);			
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		
		holder.itemName.setText(ticket.getName());
		holder.itemCount.setText(String.valueOf(LDUtilities.formatNumThousands(ticket.getUsableQuantity())));
		holder.itemRequired.setText(String.valueOf(LDUtilities.formatNumThousands(ticket.getRequiredQuantity())));
		holder.itemImage.setImageUrl(ticket.getImage());
    	
		// Both branches set clickability, colour and alpha because a recycled row may still show
		// another ticket's state; for example, a row dimmed to 0.5 that is reused for an available
		// ticket is brought back to 1.
		if(ticket.isAvailable()) {
			holder.use.setClickable(true);
			holder.use.setTextColor(activity.getResources().getColor(R.color.BRIGHTYELLOW));
			setViewAlpha(holder.use, 1f);
			
			// The listener captures the final ticket of this bind, so when a row is rebound, the
			// new listener replaces the old one and refers to the new ticket.
			holder.use.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View arg0) {
					Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
					
					// Only the dialog title depends on the release target; the message, the button
					// labels and the ticket id extra are the same for both.
					if(LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
						intent.putExtra("title", 			activity.getString(R.string.alert));
					} else {
						intent.putExtra("title", 			activity.getString(R.string.confirm));
					}
					
					intent.putExtra("msg", 			activity.getString(R.string.popup_confirm_shop_use_items));
					intent.putExtra("isCancelBlack",	true);
					intent.putExtra("btnNm1",			activity.getApplicationContext().getString(R.string.ok));
					intent.putExtra("btnNm2",			activity.getApplicationContext().getString(R.string.close));
					intent.putExtra("ticket_id", 		ticket.getTicketId());
					activity.startActivityForResultTranslucent(intent, LDPopTopDungeonUseTicket.REQUEST_USE_TICKET);
				}
			});
		} else {
			holder.use.setClickable(false);
			holder.use.setTextColor(Color.WHITE);
			setViewAlpha(holder.use, 0.5f);
		}
		
		return convertView;
	}
	
	// Keeps the view at a fixed alpha by running a one-frame animation that is held after it ends
	private static void setViewAlpha(View button, float startAlpha) {
	    
		// Because the start and end values are equal, nothing visibly fades; the alpha is applied
		// to how the view is drawn, not to the view's own alpha property.
		AlphaAnimation animation1 = new AlphaAnimation(startAlpha, startAlpha);
	    animation1.setDuration(1);
	    animation1.setFillEnabled(true);
	    animation1.setFillAfter(true);
	    button.startAnimation(animation1);
	}

	/**
	 * The adapter keeps the caller's list object itself, and mList and fields are not read. No
	 * notifyDataSetChanged call is made here, so rows redraw only when something else triggers it.
	 */
	public void setItems(ListView mList, List data, List fields) {
		this.items.clear();
		
		this.items = data;
		
	}
	
	/**
	 * Caches the five child views of one ticket_row so that rebinding a recycled row skips the
	 * lookups.
	 */
	class ViewHolder
	{
		LDNetworkImageView itemImage;
		LDTextViewBold 	itemName;
		LDTextViewBold 	itemCount;
		LDTextViewBold	itemRequired;
		KCSSelectorButton use;
	}
}

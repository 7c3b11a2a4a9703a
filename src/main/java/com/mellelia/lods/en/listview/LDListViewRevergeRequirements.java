/*
 * Lists the items a reverge needs, each with its thumbnail, its name, the required count and the
 * possessed count. A notice appears on rows whose item is not sufficient. Rows keep a ViewHolder
 * in their tag, so views are looked up only when a row is first inflated.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.RevergeItem;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewRevergeRequirements extends ArrayAdapter<RevergeItem>
{
	private Context mContext;

	public LDListViewRevergeRequirements(Context context, List<RevergeItem> items)
	{
		super(context, R.layout.reverge_requirements_row, items);
		mContext = context;

	}

	/**
	 * Holds the five row views found at inflation, so binding a recycled row needs no
	 * findViewById.
	 */
	static class ViewHolder
	{
		private TextView itemName;
		private LDNetworkImageView itemImage;
		private TextView requiredItemCount;
		private TextView itemCount;
		private TextView itemsNotification;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.reverge_requirements_row, null);

			//Return to a class of references to each row's elements.
			viewHolder = new ViewHolder();
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.item_image);
			viewHolder.requiredItemCount = (TextView) convertView.findViewById(R.id.required_item_count);
			viewHolder.itemCount = (TextView) convertView.findViewById(R.id.item_count);
			viewHolder.itemsNotification = (TextView) convertView.findViewById(R.id.items_notification);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//Set the content.
		RevergeItem item = getItem(position);
		viewHolder.itemName.setText(item.getItemName());
		viewHolder.itemImage.setImageUrl(item.getItemThumbNail());
		// Both counts get thousands grouping before they are put into their string resources.
		String requiredItemCount = mContext.getString(R.string.REVERGE_REQUIREMENT_ITEM_PLUS, LDUtilities.formatNumThousands(item.getRequiredItemCount()));
		viewHolder.requiredItemCount.setText(requiredItemCount);
		String possessedItemCount = mContext.getString(R.string.ITEMS_POSSESSED, LDUtilities.formatNumThousands(item.getItemCount()));
		viewHolder.itemCount.setText(possessedItemCount);

		// INVISIBLE keeps the notice's space in the layout, so rows stay the same size either way.
		// Visibility is set on every bind because a recycled row may still carry the previous
		// item's state.
		int visibility = item.isSufficient() ? View.INVISIBLE : View.VISIBLE;
		viewHolder.itemsNotification.setVisibility(visibility);

		return convertView;
	}
}

/*
 * Shows each RevergeItem with its thumbnail, its name, the quantity held now and the quantity left
 * after the required amount is taken. Each row keeps a ViewHolder in its tag, so view lookups
 * happen only when the row is first inflated and recycled rows are just rebound.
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

public class LDListViewRevergeChecking extends ArrayAdapter<RevergeItem>
{
	private Context mContext;

	public LDListViewRevergeChecking(Context context, List<RevergeItem> items)
	{
		super(context, R.layout.reverge_checking_row, items);
		mContext = context;

	}

	/**
	 * Holds the four row views found at inflation, so binding a recycled row needs no
	 * findViewById.
	 */
	static class ViewHolder
	{
		private TextView itemName;
		private LDNetworkImageView itemImage;
		private TextView itemQuantityBefore;
		private TextView itemQuantityAfter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.reverge_checking_row, null);

			//Return to a class of references to each row's elements.
			viewHolder = new ViewHolder();
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.item_image);
			viewHolder.itemQuantityBefore = (TextView) convertView.findViewById(R.id.item_quantity_before);
			viewHolder.itemQuantityAfter = (TextView) convertView.findViewById(R.id.item_quantity_after);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RevergeItem item = getItem(position);
		//Set the content
		String itemBeforeQuan = LDUtilities.formatNumThousands(item.getItemCount());
		// The remaining quantity is held minus required: 10 held with 3 required shows 7. The
		// value is not clamped here, so a shortfall comes out negative.
		String itemAfterQuan = LDUtilities.formatNumThousands(item.getItemCount() - item.getRequiredItemCount());
		viewHolder.itemName.setText(item.getItemName());
		viewHolder.itemImage.setImageUrl(item.getItemThumbNail());
		// Only the current quantity goes through the PRO_CUR_AMOUNT_PS string. The remaining
		// quantity is shown as the bare formatted number.
		String itemQuantityBefore = mContext.getString(R.string.PRO_CUR_AMOUNT_PS, itemBeforeQuan);
		viewHolder.itemQuantityBefore.setText(itemQuantityBefore);
		viewHolder.itemQuantityAfter.setText(itemAfterQuan);

		return convertView;
	}
}

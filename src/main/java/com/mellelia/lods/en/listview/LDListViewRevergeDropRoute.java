/*
 * Lists the drop routes for an item, each row showing the route's detail text and a button.
 * Pressing a button puts the chosen RevergeItemRoute as an extra into the hosting activity's own
 * intent, returns that intent with the transfer-location result code and finishes the activity.
 * Each button's listener is created once when its row is inflated and reads the row position from
 * the button's tag.
 */
package com.mellelia.lods.en.listview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.RevergeItemRoute;
import com.mellelia.lods.en.reverge.RevergeUtils;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.io.Serializable;
import java.util.List;

public class LDListViewRevergeDropRoute extends ArrayAdapter<RevergeItemRoute>
{
	Activity mActivity;

	public LDListViewRevergeDropRoute(Activity mContext, List<RevergeItemRoute> objects)
	{
		super(mContext, R.layout.reverge_drop_route_row, objects);
		mActivity = mContext;
	}

	static class ViewHolder
	{
		TextView itemDropLocation;
		Button transferLocation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.reverge_drop_route_row, null);

			//Return to a class of references to each row's elements.
			viewHolder = new ViewHolder();
			viewHolder.itemDropLocation = (TextView) convertView.findViewById(R.id.reverge_drop_name);
			viewHolder.transferLocation = (Button) convertView.findViewById(R.id.reverge_drop_button);

			viewHolder.transferLocation.setOnClickListener(new OnControlledClickListener()
			{
				public void onControlledClick(View v)
				{
					// The position is read at click time from the tag set in getView, so the
					// listener works for whichever item a recycled row currently shows.
					int currentIndex = (Integer) v.getTag();

					Intent intent = mActivity.getIntent();
					// Return the chosen route to the calling activity
					intent.putExtra("key.reverge.drop.route", (Serializable) getItem(currentIndex));
					mActivity.setResult(RevergeUtils.RESULT_REVERGE_TRANSFER_LOCATION, intent);
					mActivity.finish();
				}
			});

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//Set the content.
		RevergeItemRoute revergeItemRoute = getItem(position);

		viewHolder.itemDropLocation.setText(revergeItemRoute.getRouteDetail());
		// This must run on every bind, not only on inflation. Otherwise a recycled row's button
		// would return the item it showed before.
		viewHolder.transferLocation.setTag(position);

		return convertView;
	}
}

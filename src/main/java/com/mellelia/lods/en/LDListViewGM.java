/*
 * Shows incentive records, each a HashMap with String values, as rows of list_row_gm_incentive,
 * using the created_at text as the date and name as the item name.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewGM extends BaseAdapter 
{
	

	private LDActivity activity;
	private List incentiveList;
	
	public LDListViewGM (LDActivity _activity)
	{
		this.activity = _activity;
		this.incentiveList = new ArrayList();
	}

	
	/**
	 * Replaces the list by reference without telling the ListView; the caller must call
	 * notifyDataSetChanged for the rows to refresh.
	 */
	public void setIncentives (List _incentiveList)
	{
		this.incentiveList = _incentiveList;
	}
	
	@Override
	public int getCount() 
	{
		return incentiveList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = convertView;
		
		// A recycled row is reused as it is; both text fields are overwritten on every bind, so no
		// stale text from a previous record survives.
		if (rowView == null) 
		{
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_row_gm_incentive, null);
        }
		
		HashMap data = (HashMap) incentiveList.get(position);
		
		TextView date = (TextView) rowView.findViewById(R.id.txtDate);
		date.setText((CharSequence) data.get("created_at"));
		
		TextView title = (TextView) rowView.findViewById(R.id.itemName);
		title.setText((CharSequence) data.get("name"));
		
		data.get("detail");
		
		return rowView;
	}


}

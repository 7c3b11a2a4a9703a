/*
 * Shows a list of history records as list rows, each record a Map whose detail text and pay time
 * fill one row. getView inflates a row once, stores its two text views in a holder set as the view
 * tag, and reuses them when the list recycles the row. The adapter keeps the caller's list by
 * reference, so after setData or after the list changes elsewhere, the caller must call
 * notifyDataSetChanged for the rows to redraw.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;

import java.util.List;
import java.util.Map;

public class LDListViewHistoryList extends BaseAdapter {
	
	LDListViewHistoryListViewHolder vh;
	
	List historyList;
	Context context;
	LayoutInflater inflater;
	
	LDActivity activity;
	
	public LDListViewHistoryList(LDActivity activity, List historyList) {
		this.historyList = historyList;
		this.context = activity.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_history_list, null);
			vh = new LDListViewHistoryListViewHolder();
			
			vh.historyDetail = (LDTextViewBold)convertView.findViewById(R.id.history_detail);
			vh.historyTime = (LDTextViewBold)convertView.findViewById(R.id.history_time);
			
			convertView.setTag(vh);
		}else{
			vh = (LDListViewHistoryListViewHolder)convertView.getTag();
		}
		
		Map itemRec = (Map)historyList.get(position);
		String content = (String)itemRec.get("detail");
		// A missing detail or time hides that view instead of leaving text from the record this
		// recycled row showed before.
		if(content != null){
			vh.historyDetail.setTextMaxLineEllipsesEnd(content);
			vh.historyDetail.setVisibility(View.VISIBLE);
		}else{
			vh.historyDetail.setVisibility(View.GONE);
		}
		
		String time = (String)itemRec.get("pay_time");
		if(time != null){
			vh.historyTime.setText(time);
			vh.historyTime.setVisibility(View.VISIBLE);
		}else{
			vh.historyTime.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		return historyList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(List data) {
		historyList = data;
	}
}

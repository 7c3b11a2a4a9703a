/*
 * Shows news records, each a HashMap, as list rows; tapping a row opens that news item in a web
 * view tab. The list starts empty. setNewsGeneral swaps in a new list by reference, addNewsGeneral
 * appends to the current list, and clear empties it in place, so later pages can be added as they
 * load. getView fills in the title and date, attaches a click handler, and shows the section
 * header only on the first row.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewNewsGeneral extends BaseAdapter {
	
	LDActivity activity;
	
	private List newsGeneral;
	
	public LDListViewNewsGeneral(LDActivity activity){
		this.activity = activity;
		newsGeneral = new ArrayList();
	}

	public int getCount() {
		return newsGeneral.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public void setNewsGeneral(List newsGeneral){
		this.newsGeneral = newsGeneral;
	}
	
	public void addNewsGeneral(List newsGeneral){
		this.newsGeneral.addAll(newsGeneral);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.new_social_news_item, null);
		}
		
		HashMap tempItem = (HashMap) newsGeneral.get(position);
		final String newsId = (String) tempItem.get("Id");
		
		// A record without an Id still takes up a row, but that row is hidden and gets no click
		// handler.
		if(newsId == null){
			itemView.setVisibility(View.GONE);
		}else{
			itemView.setVisibility(View.VISIBLE);
			((LDTextViewBold)itemView.findViewById(R.id.new_social_news_item_txt_News_Title)).setText((String)tempItem.get("Title"));
			((LDTextViewBold)itemView.findViewById(R.id.new_social_news_item_txt_News_Date)).setText((String)tempItem.get("DisplayDateFrom"));
			itemView.findViewById(R.id.new_social_item_root).setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					Intent intent = new Intent(activity.getApplicationContext(),LDTabWebView.class);
					// The URL extra carries no id; the news id goes in the template id extra, and
					// the result comes back under REQUEST_CODE_SHOW_NEWS.
					intent.putExtra(LDTabWebView.INTENT_URL, "/announce/show?id=");
					intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, newsId);
					activity.startActivityForResultTranslucent(intent, LDTabNews.REQUEST_CODE_SHOW_NEWS);
				}
			});
			
			// Other positions must hide the header, because a recycled row may have been shown at
			// position 0 before.
			if(position == 0){
				itemView.findViewById(R.id.new_social_item_news_header).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.new_social_item_news_header).invalidate();
			}else{
				itemView.findViewById(R.id.new_social_item_news_header).setVisibility(View.GONE);
			}
		}

		return itemView;
	}

	public void clear() {
		newsGeneral.clear();
	}
}

/*
 * Adds a "more" footer to a ListView and tracks which page the user has asked for. Each click
 * raises the page number and records the list's first and last visible positions, then calls
 * onClick(page), which subclasses override to load that page. removeMoreButton later drops the
 * footer, reattaches an adapter and scrolls back to the recorded first position. createMoreButton
 * resets the page to 1, so one instance can serve a freshly built list.
 */
package com.mellelia.lods.en.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mellelia.lods.en.R;

public class LDMoreButton {

	// The first visible element of listView after "more" button is clicked.
	int firstVisibleIndex;
	
	// The last visible element of listView after "more" button is clicked.
	int lastVisibleIndex;
	
	int page;
	
	private Context context;

	public LDMoreButton(Context context) {
		this.context = context;
		page = 1;
		firstVisibleIndex = 0;
	}
	
	/**
	 * Inflating against the list gives the footer the list's layout parameters. attachToRoot is
	 * false because addFooterView does the attaching.
	 */
	protected View getLayout(ListView listView) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return listView != null ?
				inflater.inflate(R.layout.list_bottom_more, listView, false)
				: inflater.inflate(R.layout.list_bottom_more, null, false);
	}

	public View createMoreButton(final ListView listView) {
		page = 1;
		View view = getLayout(listView);
		view.findViewById(R.id.btn_more).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				page++;
				// Get the top position for the first visible element of after "more" clicked.
				firstVisibleIndex = listView.getFirstVisiblePosition();
				lastVisibleIndex = listView.getLastVisiblePosition();
				LDMoreButton.this.onClick(page);
			}
		});
		
		if (listView != null) {
			// The footer is added with no data object and as not selectable, so it never becomes
			// the list's selected row.
			listView.addFooterView(view, null, false);
		}

		return view;
	}
	
	protected void onClick(int page) {
	}
	
	public void scrollBackToFirstVisibleIdx(final ListView listView) {
		listView.setSelection(firstVisibleIndex);
		View itemView = listView.getChildAt(firstVisibleIndex);
		if(itemView != null){
			itemView.requestFocus();
		}
	}
	
	public void removeMoreButton(final ListView listView, ListAdapter adapter) {		
		if (listView != null) {
			listView .removeFooterView(listView.findViewById(R.id.listParent));
			// Setting an adapter resets the list's scroll position, so scrollBackToFirstVisibleIdx
			// then restores the position saved on the last click.
			listView.setAdapter(adapter);
			scrollBackToFirstVisibleIdx(listView);
		}
		
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	public int getLastVisibleIndex() {
		return lastVisibleIndex;
	}
}

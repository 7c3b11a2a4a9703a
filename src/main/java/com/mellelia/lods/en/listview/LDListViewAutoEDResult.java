package com.mellelia.lods.en.listview;

import android.widget.BaseAdapter;

import com.mellelia.lods.en.custom.activities.LDActivity;

import java.util.List;

/**
 * Base of the auto-run result lists. It holds the activity and the rows; each subclass gives the
 * row layout for its kind of result. Pages fetched later are appended with addItem.
 */
public abstract class LDListViewAutoEDResult extends BaseAdapter {

	protected LDActivity mActivity;
	/**
	 * The caller's list itself, not a copy, so addItem appends into it.
	 */
	private List mList;

	public LDListViewAutoEDResult(LDActivity activity, List list) {
		this.mActivity = activity;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(Object item) {
		mList.add(item);
	}
}

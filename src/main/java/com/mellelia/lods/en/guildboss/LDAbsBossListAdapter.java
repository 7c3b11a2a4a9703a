/*
 * Base list adapter that keeps AbsBossList rows in the order they are added; the activity clears
 * it for page one and appends for later pages, and subclasses build each row view with the shared
 * inflater and click listener.
 */
package com.mellelia.lods.en.guildboss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.custom.activities.LDActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class LDAbsBossListAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;

    protected View.OnClickListener mClickListener;

    protected List mBossList;

    protected LDActivity mActivity;

    public LDAbsBossListAdapter(LDActivity activity, View.OnClickListener clickListener) {
        super();
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mClickListener = clickListener;
        mBossList = new ArrayList();
    }

    /**
     * Neither addItem nor clearItems notifies the list view; a refresh must be triggered
     * separately.
     */
    public void addItem(AbsBossList item) {
        mBossList.add(item);
    }

    public void clearItems() {
        mBossList.clear();
    }

    @Override
    public int getCount() {
        return mBossList.size();
    }

    @Override
    public AbsBossList getItem(int position) {
        return (AbsBossList) mBossList.get(position);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public long getItemId(int position) {
        return 0;
    }

}

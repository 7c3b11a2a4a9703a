/*
 * Supplies a ViewPager with tab pages that already exist in the activity's layout, and updateTabs
 * chooses which optional tabs appear. The attribute tab is always present, while the item,
 * unique-normal and skill tabs come and go. getItemPosition returns POSITION_NONE for removed
 * views so the pager drops them after notifyDataSetChanged.
 */
package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.R;

import java.util.ArrayList;

public class LDWarriorFilterPagerAdapter extends PagerAdapter {
	private Activity activity;
	private ArrayList pages;
	private View pageItem;
	private View pageItemUniqueNormal;
	private View pageSkill;

	public LDWarriorFilterPagerAdapter(Activity anActivity) {
		pages = new ArrayList();
		this.activity = anActivity;
		pageItem = activity.findViewById(R.id.tab_item);
		pageItemUniqueNormal = activity.findViewById(R.id.tab_item_unique_normal);
		pageSkill = activity.findViewById(R.id.tab_skill);
		pages.add(activity.findViewById(R.id.tab_item_attribute));
	}
	
	@Override
	  public Object instantiateItem(View container, int position) {
		return pages.get(position);
	}
	   
	@Override
	  public void destroyItem(ViewGroup ViewPager, int position, Object View) {
	}

	@Override
	public int getCount() {
		return pages.size();
	}
	
	public void updateTabs(boolean[] tabs) {
		// Show the selected tabs, but keep order
		pages.remove(pageItem);
		pages.remove(pageItemUniqueNormal);
		pages.remove(pageSkill);
		// tabs needs at least three entries. Both views are inserted at index 0, so item ends up
		// first: with tabs[0] and tabs[2] true, pages becomes item, unique-normal, attribute,
		// skill.
		if (tabs[0]) {
			pages.add(0, pageItemUniqueNormal);
			pages.add(0, pageItem);
		}
		if (tabs[2])
			pages.add(pageSkill);
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override 
	public int getItemPosition(Object object) {
        int index = pages.indexOf (object);
        if (index < 0)
            return POSITION_NONE;
        else
            return index;
    }

}

/*
 * Backs a view pager with a list supplied by the caller. getItem casts each element it returns to
 * Fragment, and the page count follows the list size.
 */
package com.mellelia.lods.en.top;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class LDCampaignAdapter extends FragmentPagerAdapter {
	private List fragments;
	
	public LDCampaignAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

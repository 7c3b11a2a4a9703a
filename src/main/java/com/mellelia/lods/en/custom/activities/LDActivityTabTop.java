package com.mellelia.lods.en.custom.activities;

import android.os.Bundle;

import com.mellelia.lods.en.custom.views.LDMainTabs;

/**
 * Top Tab Activities are those that belong at the head of a footer tab.
 */
public class LDActivityTabTop extends LDActivityTab
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Hide back button
		setBackButtonVisiblity(false);
	}

	/**
	 * Footer Tab Index for this activity so the correct button will be enabled
	 */
	@Override
	public int getTabIndex()
	{
		// The index is looked up from this activity's class rather than read from the intent.
		return LDMainTabs.getTabIndex(getClass());
	}
	
	/**
	 * If this TabTop is already being used for its respective footer tab, refresh.
	 */
	@Override
	protected void onFooterTabClick(Class newTab) 
	{
		// If it's the current header, refresh
		if (getClass().equals(newTab))
		{
			// Tapping the footer tab of the activity already on screen refreshes it instead of
			// opening it again.
			onFooterTabRefresh();
		}
		else
		{
			super.onFooterTabClick(newTab);
		}
	}
	
	/**
	 * Does nothing by default; subclasses override it to reload their content.
	 */
	protected void onFooterTabRefresh() { }
}

package com.mellelia.lods.en.custom.activities;

import android.os.Bundle;

/**
 * Child Tab Activities are those that can be found "deeper" into the navigation stack.
 * 
 * They use the tab index of their parent tab, passed in the intent.
 */
public class LDActivityTabChild extends LDActivityTab
{
	
	private int mParentTab = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Tab index of the parent tab, read once from the intent.
	 */
	@Override
	public int getTabIndex() 
	{	
		// -1 means the intent has not been read yet, so the lookup runs once. A missing extra
		// falls back to tab 0.
		if(mParentTab < 0)
		{
			mParentTab = getIntent().getIntExtra("parentTabIndex", 0);
		}
		
		return mParentTab;
	}
	
}

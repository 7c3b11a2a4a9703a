/*
 * Links a row of three sort sub-tabs to a title grid adapter, and pads title lists for a
 * four-column grid. generateSubTab must run before refreshSelectedTab, because it stores the
 * adapter, the sort values and the tab view that refreshSelectedTab uses. The selected tab
 * position indexes the sort-value array, so that array needs an entry for every tab.
 */
package com.mellelia.lods.en.title;

import android.content.Context;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.model.Title;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TitleSortHelper {
	int mCurrentTabPos;
	Title.SortByType[] mSortPerTabValues;
	LDGridViewTitles mAdapter;
	private LDSubTabs titleSubTabs;
	
	public void generateSubTab(Context context,LinearLayout layoutHolder, Title.SortByType[] sortPerTabValues,LDGridViewTitles adapter){
		mCurrentTabPos = 0;
		mSortPerTabValues = sortPerTabValues;
		mAdapter = adapter;
		List<String> tabNames = Arrays.asList(context.getResources().getStringArray(R.array.title_sort_by_names));
		List<Integer> tabNamesDrawables = new ArrayList<Integer>();
		tabNamesDrawables.add(R.drawable.lu_icon_date);
		tabNamesDrawables.add(R.drawable.lu_icon_ele);
		tabNamesDrawables.add(R.drawable.lu_icon_rank);
		
		// The list of three icons is passed alongside the tab names read from resources. The last
		// argument matches mCurrentTabPos starting at 0.
		titleSubTabs = new LDSubTabs(context,tabNames,tabNamesDrawables,0) {
			@Override
			protected void onClickMenu(int pos) {
				// Tapping the tab that is already selected does nothing, so the adapter is not
				// sorted again for no change.
				if(mCurrentTabPos != pos){
					mCurrentTabPos = pos;
					mAdapter.sortTitlesBy(mSortPerTabValues[pos]);
				}
			}
		};
		titleSubTabs.setFirstTabMarginDimensionId(R.dimen.lu_margin_medium);
    	titleSubTabs.setLastTabMarginDimensionId(R.dimen.lu_margin_medium);
    	titleSubTabs.setTextSizeDimensionID(R.dimen.lu_text_size_normal);
    	titleSubTabs.isBold(true);
		titleSubTabs.generateTabs(layoutHolder);
	}
	
	public void refreshSelectedTab(){
		// The adapter is re-sorted by the stored tab and the tab highlight is redrawn, which
		// callers use after replacing the adapter's list.
		mAdapter.sortTitlesBy(mSortPerTabValues[mCurrentTabPos]);
		titleSubTabs.refreshSelectedTab(mCurrentTabPos);
	}
	
	// Pads the list with empty titles so the last grid row of 4 is full
	public static void addEmptyTitle(List<Title> list){
		// A list of 5 gives 5 % 4 = 1 and 3 free slots, so it grows to 8. A list of 8, or an empty
		// list, gives 4 and is left unchanged.
		int freeSlots = (4 - (list.size() % 4));
    	if(freeSlots < 4){
    		for(int i = 0; i < freeSlots; i++){
    			list.add(new Title());
    		}
    	}
	}
}

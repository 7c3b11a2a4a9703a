package com.mellelia.lods.en.warriors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;

import java.util.List;

/**
 * A helper class that assits in the display of unique items in the warrior details screen.
 *
 */
public class LDUniqueItemDisplayHelper
{
	private boolean isVisible;
	protected LDActivity mActivity;
	protected LayoutInflater mInflater;

	public LDUniqueItemDisplayHelper(LDActivity activiity)
	{
		mActivity = activiity;
		mInflater = activiity.getLayoutInflater();
	}

	/**
	 * Displays unique item details of a warrior.
	 *
	 * @param uniqueItem the unique item dat to show.
	 */
	public void displayUniqueItem(LDUniqueItemModel uniqueItem)
	{
		ViewGroup rootLayout = (ViewGroup) mActivity.findViewById(R.id.warrior_details_unique_item_container);
		displayUniqueItem(uniqueItem, rootLayout);
	}

	/**
	 * Displays unique item details of a warrior.
	 *
	 * @param uniqueItem the unique item dat to show.
	 * @param container {@code ViewGroup} view that stores the unique item data sections.
	 */
	public void displayUniqueItem(LDUniqueItemModel uniqueItem, ViewGroup container)
	{
		// Reset on every call, so sections from an earlier call cannot keep the container visible.
		isVisible = false;
		// With a non-null root, inflate attaches the layout to container and returns container
		// itself. Each call therefore appends another copy to container.
		ViewGroup uniqueItemLayout = (ViewGroup) mInflater.inflate(R.layout.warrior_unique_item_display, container);
		String[] uniqueItemsType = mActivity.getResources().getStringArray(R.array.unique_items_type);

		// The array index is used as the section number, so the order of unique_items_type must
		// match the SECTION_* values 0, 1 and 2. Any index past 2 gets null.
		for (int i = 0; i < uniqueItemsType.length; i++)
		{
			addUniqueItemSection(uniqueItemLayout, uniqueItem.getItemList(i), uniqueItemsType[i]);
		}

		if (isVisible)
		{
			container.setVisibility(View.VISIBLE);
		}
		else
		{
			container.setVisibility(View.GONE);
		}
	}

	private void addUniqueItemSection(ViewGroup uniqueItemLayout, List itemList, String title)
	{
		// An empty list adds no section and leaves isVisible unchanged.
		if (itemList.size() > 0)
		{
			// Container visible only when there is something to show
			isVisible = true;

			// The section is inflated without a parent and attached by the addView below.
			ViewGroup uniqueItemSection = (ViewGroup) mInflater.inflate(R.layout.warrior_unique_items_section, null);
			ViewGroup sectionContainer = (ViewGroup) uniqueItemSection.findViewById(R.id.warrior_details_unique_items_summary);

			TextView uniqueItemTitle = (TextView) uniqueItemSection.findViewById(R.id.warrior_details_unique_items_title);
			uniqueItemTitle.setText(title);

			for (int i = 0; i < itemList.size(); i++)
			{
				addUniqueItemDetails(sectionContainer, (String) itemList.get(i));
			}

			uniqueItemLayout.addView(uniqueItemSection);
		}
	}

	private void addUniqueItemDetails(ViewGroup uniqueItemsSectionRoot, String uniqueItem)
	{
		ViewGroup uniqueItemSub = (ViewGroup) mInflater.inflate(R.layout.warrior_unique_items_summary, null);
		TextView uniqueItemSumary = (TextView) uniqueItemSub.findViewById(R.id.warrior_details_unique_item_summary);
		uniqueItemSumary.setText(uniqueItem);

		uniqueItemsSectionRoot.addView(uniqueItemSub);
	}
}

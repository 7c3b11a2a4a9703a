package com.mellelia.lods.en.expandapk;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mellelia.lods.en.R;

/*
 * Page adapter that creates one fragment per warrior page,
 * passing the warrior's name, description and image in its arguments.
 *
 * The page count is LDDownloadWarriorPage.NUM_PAGES.
 * */
public class LDDownloadWarriorPageAdapter extends FragmentStatePagerAdapter {
	/* Download warrior properties */
	private String[] names;
	private String[] desc;
	private int[] imageIds;

	/**
	 * Every resource array needs at least NUM_PAGES entries, because getItem indexes them by page
	 * number without a bounds check.
	 */
	public LDDownloadWarriorPageAdapter(FragmentManager fm, Context context) {
		super(fm);

		Resources resource = context.getResources(); // Gets download resources
		names = resource.getStringArray(R.array.download_warrior_names); // Name resource array
		desc = resource.getStringArray(R.array.download_warrior_desc); // Description resource array

		// Image resource array
		TypedArray imgArray = resource.obtainTypedArray(R.array.download_warrior_images);
		imageIds = new int[imgArray.length()];
		for (int i = 0; i < imgArray.length(); i++) {
			// Gives -1 for an entry that is not a resource reference.
			imageIds[i] = imgArray.getResourceId(i, -1);
		}
		// A TypedArray must be recycled after use; all IDs are copied out first.
		imgArray.recycle();
	}

	/* Initialize respective fragments with bundle data */
	@Override
	public Fragment getItem(int pageNum) {
		// This adapter can call getItem again for pages it destroyed, so each page carries its
		// data in arguments, which are kept with the fragment state.
		Fragment fragment = new LDDownloadWarriorPage();
		Bundle args = new Bundle();

		args.putInt(LDDownloadWarriorPage.KEY_PAGE_NUM, pageNum); // Binds page info to fragment bundle

		args.putString(LDDownloadWarriorPage.KEY_WAR_NAME, names[pageNum]); // Binds warrior name
		args.putString(LDDownloadWarriorPage.KEY_WAR_DESC, desc[pageNum]); // Binds warrior desc

		// Binds resource image using id
		args.putInt(LDDownloadWarriorPage.KEY_WAR_IMG_ID, imageIds[pageNum]);
		fragment.setArguments(args); //Sets all given data

		return fragment; //Returns a fragment per warrior
	}

	@Override
	public int getCount() {
		// The count is fixed and does not follow the array lengths.
		return LDDownloadWarriorPage.NUM_PAGES; // Returns total page length
	}
}

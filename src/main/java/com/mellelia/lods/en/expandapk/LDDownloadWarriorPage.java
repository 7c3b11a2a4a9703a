package com.mellelia.lods.en.expandapk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;

/**
 * Shows one warrior page. It is built only by the adapter, which supplies every value through the
 * argument keys below.
 */
public class LDDownloadWarriorPage extends Fragment {


	/* Binds page ID*/
	public static final String KEY_PAGE_NUM = "page";

	/* Binds everything else */
	public static final String KEY_WAR_NAME = "name";
	public static final String KEY_WAR_DESC = "desc";
	public static final String KEY_WAR_IMG_ID = "image";

	/* Number of warrior pages */
	public static final int NUM_PAGES = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.ld_download_warrior, container, false);

		/* Setup variables passed to fragment */
		Bundle bundle = getArguments();
		// getArguments is assumed non-null; a page created without the adapter would fail here.
		int pageNum = bundle.getInt(KEY_PAGE_NUM);
		String warName = bundle.getString(KEY_WAR_NAME);
		String warDesc = bundle.getString(KEY_WAR_DESC);
		int warImageID = bundle.getInt(KEY_WAR_IMG_ID);

		TextView warTitle = rootView.findViewById(R.id.warrior_name_textview);
		TextView warDescription = rootView.findViewById(R.id.warrior_desc_textview);
		TextView pageIndicatorNumber = rootView.findViewById(R.id.warrior_page_indicator);
		ImageView warImage = rootView.findViewById(R.id.warrior_imageview);

		warDescription.setMovementMethod(new ScrollingMovementMethod()); //Makes the description scrollable

		/* Set image, title, desc, page indicator */
		warTitle.setText(warName); // Shows warrior name
		warDescription.setText(warDesc); // Shows warrior desc
		// Page numbers are 0-based, so page 0 shows as 1 of NUM_PAGES. The format string takes
		// these two integers.
		pageIndicatorNumber.setText(String.format(getString(R.string.warrior_page_indicator), pageNum + 1, NUM_PAGES));

		// Binds resource image using id
		warImage.setImageResource(warImageID);

		return rootView; // Returns a fragment page view
	}
}

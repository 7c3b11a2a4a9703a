package com.mellelia.lods.en.expandapk;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * setAlpha, setTranslationX and setScaleX/Y exist only from API 11.
 */
@SuppressLint("NewApi")
public class LDDownloadWarriorPageTransformer implements ViewPager.PageTransformer {

	/**
	 * Scale of a page that is a full width to the right.
	 */
	private static float MIN_SCALE = 0.75f;

	/* As we swipe from page to page, we are going to animate/transform sideways
	 * and also scale down any image to add depth
	 */
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) // Way off-screen to the left
			view.setAlpha(0);
		else if (position <= 0) { // Sliding out to the left
			view.setAlpha(1); // Fully opaque
			view.setTranslationX(0); // Use the default slide
			view.setScaleX(1); // Full scale
			view.setScaleY(1); // Full scale
		} else if (position <= 1) { // Page on the right side
			view.setAlpha(1 - position); // Fade out as the page moves right
			// Cancels the pager's own slide, so the incoming page stays in place while it fades
			// and grows. At position 0.5: alpha 0.5 and scale 0.75 + 0.25 × 0.5 = 0.875.
			view.setTranslationX(pageWidth * -position); // Counteract the default slide
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)); // Sets scale factor of the image in animation
			view.setScaleX(scaleFactor); // Apply scale X factor to add depth
			view.setScaleY(scaleFactor); // Apply scale Y factor to add depth
		} else // Way off-screen to the right
			view.setAlpha(0); // Set invisible to view
	}
}

/*
 * LinearLayout that is clickable, with a state-based background from LDButton. Outside the Google
 * Play market, it sizes a layout that is wrap_content in both dimensions to its background's
 * intrinsic size times the image scale ratio.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;

/**
 * This custom view does not rely on BitmapFactory; it works with Drawables.
 */
public class LDLinearLayout extends LinearLayout implements Cleanable {

	public LDLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setBackgroundDrawable(LDButton.getBackgroundStates(this, attrs));
	}

	@Override
	protected void onMeasure(int width, int height) {
		if (LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
			super.onMeasure(width, height);
		} else {
			Drawable d = getBackground();
			int layoutWidth = Integer.MIN_VALUE;
			int layoutHeight = Integer.MIN_VALUE;
			if (d != null) {
				if (getLayoutParams().width == LayoutParams.WRAP_CONTENT && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
					// here we set the width and height of the view ONLY if the
					// view has WRAP_CONTENT.
					layoutWidth = (int) (d.getIntrinsicWidth() * LDGlobals.getImageScaleRatio());
					// For instance, a 200 by 80 background at a ratio of 0.75 yields 150 by 60.
					layoutHeight = (int) (d.getIntrinsicHeight() * LDGlobals.getImageScaleRatio());
				}
			}
			if (layoutWidth != Integer.MIN_VALUE && layoutHeight != Integer.MIN_VALUE) {
				super.onMeasure(layoutWidth, layoutHeight);
				setMeasuredDimension(layoutWidth, layoutHeight);

				// Writing the pixel sizes into the layout params means later passes no longer see
				// WRAP_CONTENT, so they take the plain super.onMeasure branch.
				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = layoutWidth;
				params.height = layoutHeight;
				setLayoutParams(params);

			} else {
				super.onMeasure(width, height);
			}
		}
	}

	public void cleanup() {
		// Releases the background and click listener set up for this layout.
		setBackgroundDrawable(null);
		setOnClickListener(null);
	}
}

/*
 * Grows a view inside a LinearLayout from zero height up to its natural height. The constructor
 * measures the view with no constraints, collapses it to 0 and makes it visible. Each frame then
 * sets the height to a fraction of the measured height.
 */
package com.mellelia.lods.en.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends Animation {

	private int mEndHeight;
	private View mView;
	private LinearLayout.LayoutParams mLayoutParams;

	public ExpandAnimation(View v, int duration) {
		setDuration(duration);
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		mView = v;
		// Measured with UNSPECIFIED specs, so this is the height the view wants when it has no
		// limits.
		mEndHeight = mView.getMeasuredHeight();
		mLayoutParams = (LinearLayout.LayoutParams) (v.getLayoutParams());
		mLayoutParams.height = 0;
		mView.requestLayout();
		mView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return true;
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// For a measured height of 200 at interpolatedTime 0.25, the height is set to 50.
			mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
		} else {
			// At the final frame the height goes back to WRAP_CONTENT, so later content changes
			// can still resize the view.
			mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		mView.requestLayout();
	}

}

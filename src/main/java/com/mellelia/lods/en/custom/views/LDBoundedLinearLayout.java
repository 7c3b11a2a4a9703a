/*
 * A LinearLayout whose measured height is capped at a maximum read from its XML styleable
 * attribute. A missing or 0 value means no cap. Created from code, the layout has no cap.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;

public class LDBoundedLinearLayout extends LinearLayout {

	private int maxHeight;

	public LDBoundedLinearLayout (Context context) {
		super(context);
	}

	public LDBoundedLinearLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LDBoundedLinearLayout (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs) {
		init(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LDBoundedLinearLayout, defStyle, 0);
		// This is index 0 of the LDBoundedLinearLayout styleable, in pixels, with 0 as the default
		// when the attribute is absent.
		maxHeight = styledAttributes.getDimensionPixelSize(0, 0);
		styledAttributes.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Only the size is lowered, and the measure mode is kept. Example: with a maxHeight of 300
		// and a spec of 500 at AT_MOST, the parent is measured as if given 300 at AT_MOST.
		if (maxHeight > 0 && maxHeight < height) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

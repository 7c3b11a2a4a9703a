/*
 * ImageView that, for wrap_content or match_parent layouts, fixes its measured size to its
 * drawable's intrinsic size scaled by LDGlobals.getImageScaleRatio, and rotates its drawing by a
 * settable angle.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellelia.lods.en.expandapk.LDDiskResourceLoader;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;

/**
 * This custom view does not rely on BitmapFactory; it works with Drawables.
 */
public class LDImageView extends ImageView implements Cleanable {

	private int degree = 0;
	private static final String xmlns = "http://schemas.android.com/apk/res/android";
	/**
	 * Integer.MIN_VALUE in width or height means no fixed size was computed, and onMeasure falls
	 * back to normal measuring.
	 */
	private int width = Integer.MIN_VALUE;
	private int height = Integer.MIN_VALUE;

	public LDImageView(Context context) {
		super(context);
	}

	public LDImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LDImageView(Context context, AttributeSet attrs, int defStyled) {
		super(context, attrs, defStyled);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LDDiskResourceLoader.loadResourceToView(this, context, attrs);
		Drawable dr = getDrawable();
		int layoutHeight = attrs.getAttributeIntValue(xmlns, "layout_height", Integer.MIN_VALUE);
		int layoutWidth = attrs.getAttributeIntValue(xmlns, "layout_width", Integer.MIN_VALUE);
		if (layoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT
				|| (layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT && layoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT)
				|| layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
			if (null == dr) {
				int id = attrs.getAttributeResourceValue(xmlns, "src", Integer.MIN_VALUE);
				// With neither a loaded drawable nor an android:src resource, the sizes stay
				// unset.
				if (id == Integer.MIN_VALUE) {
					return;
				}
				dr = context.getResources().getDrawable(id);
			}

			float ratio = LDGlobals.getImageScaleRatio();
			// For example, a 100 by 40 drawable with a ratio of 1.5 gives a fixed size of 150 by
			// 60.
			width = (int) (dr.getIntrinsicWidth() * ratio);
			height = (int) (dr.getIntrinsicHeight() * ratio);
		}
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
			super.onMeasure(width, height);
			setMeasuredDimension(width, height);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The canvas turns by degree degrees about the view centre before the image draws; a new
		// angle shows on the next redraw.
		canvas.rotate(degree, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
	}

	public void cleanup() {
		// Drops the click listener and both drawables so the view no longer holds them.
		setOnClickListener(null);
		setImageDrawable(null);
		setBackgroundDrawable(null);
	}
}

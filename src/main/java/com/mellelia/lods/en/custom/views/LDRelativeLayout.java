/*
 * Gives a RelativeLayout a background from LDButton.getBackgroundStates at construction. In
 * markets other than Google Play, and when the application name is not "Eternal", it can also size
 * itself from that background: if both layout dimensions are WRAP_CONTENT, it measures to the
 * drawable's intrinsic size times the global image scale ratio. cleanup drops the background and
 * the click listener.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;

public class LDRelativeLayout extends RelativeLayout implements Cleanable {

    public LDRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(LDButton.getBackgroundStates(this, attrs));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (LDGlobals.getTargetMarket() != LDGlobals.TargetMarket.GOOGLE_PLAY &&
                !LDGlobals.getApplicationName().equals("Eternal")) {
            Drawable d = getBackground();
            // Integer.MIN_VALUE is a sentinel for no size taken from the drawable; both values
            // must be replaced before the fixed-size branch runs.
            int dWidth = Integer.MIN_VALUE;
            int dHeight = Integer.MIN_VALUE;

            if (d != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                    getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Size the view to the background's intrinsic size, scaled by the image scale ratio
                dWidth = (int) (d.getIntrinsicWidth() * LDGlobals.getImageScaleRatio());
                dHeight = (int) (d.getIntrinsicHeight() * LDGlobals.getImageScaleRatio());
            }

            if (dWidth != Integer.MIN_VALUE && dHeight != Integer.MIN_VALUE) {
                super.onMeasure(dWidth, dHeight);
                setMeasuredDimension(dWidth, dHeight);
                // Writing the pixel size into the layout params means later passes no longer see
                // WRAP_CONTENT, so the parent keeps the fixed size; for example, an intrinsic
                // 100x40 with ratio 1.5 stays at 150x60.
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = dWidth;
                lp.height = dHeight;
                setLayoutParams(lp);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void cleanup() {
        setBackgroundDrawable(null);
        setOnClickListener(null);
    }
}

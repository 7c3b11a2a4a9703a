/*
 * ProgressBar that reloads its android:progressDrawable and sets each layer's bounds to its
 * intrinsic size times LDGlobals.getImageScaleRatio before applying it.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;

/**
 * This custom view does not rely on BitmapFactory; it works with Drawables.
 */
public class LDProgressBar extends ProgressBar implements Cleanable {

    public LDProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "progressDrawable", Integer.MIN_VALUE);

        // Without a progressDrawable attribute, the drawable set up by the superclass stays in
        // place.
        if (id != Integer.MIN_VALUE) {
            // The cast requires the resource to be a layer list.
            LayerDrawable d = (LayerDrawable) context.getResources().getDrawable(id);
            int num = d.getNumberOfLayers();
            for (int i = 0; i < num; i++) {
                Drawable layer = d.getDrawable(i);
                // For example, a 300 by 20 layer at a ratio of 2 gets bounds from 0,0 to 600,40.
                layer.setBounds(0, 0, (int) (layer.getIntrinsicWidth() * LDGlobals.getImageScaleRatio()),
                        (int) (layer.getIntrinsicHeight() * LDGlobals.getImageScaleRatio()));
                d.setDrawableByLayerId(i, layer);
            }
            setProgressDrawable(d);
        }
    }

    public void cleanup() {
        setOnClickListener(null);
        setBackgroundDrawable(null);
    }
}

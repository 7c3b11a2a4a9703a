/*
 * RelativeLayout whose cleanup clears its background and click listener so the container stops
 * holding them.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.utils.Cleanable;

public class LDMainScaledContainer extends RelativeLayout implements Cleanable {

	public LDMainScaledContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void cleanup() {
		setBackgroundDrawable(null);
		setOnClickListener(null);
	}
}

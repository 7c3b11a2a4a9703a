package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.lods.en.utils.Cleanable;

/**
 * Toggle Button whose drawables are named after its tag ("tag" and "tag_on").
 */
public class LDToggleButton extends ImageView implements Cleanable {

	/**
	 * Constructor for use when inflating a view from XML
	 * @param context {@link Context}
	 * @param attrs {@link AttributeSet}
	 */
    public LDToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = context.getResources();
        String pkgName = context.getPackageName();

        StateListDrawable drawable = new StateListDrawable();
        // android:tag is required, and drawables named tag and tag_on must exist. Otherwise
        // getIdentifier returns 0 and getDrawable throws. The selected state is added first
        // because StateListDrawable uses the first matching state, and a selected view is usually
        // also enabled.
        drawable.addState(SELECTED_STATE_SET, res.getDrawable(res.getIdentifier(getTag().toString() + "_on", "drawable", pkgName)));
        drawable.addState(ENABLED_STATE_SET, res.getDrawable(res.getIdentifier(getTag().toString(), "drawable", pkgName)));
        setImageDrawable(drawable);
    }
    
    @Override
    public void cleanup() {
        setImageDrawable(null);
        setOnClickListener(null);
        setBackgroundDrawable(null);
    }
	
	
}

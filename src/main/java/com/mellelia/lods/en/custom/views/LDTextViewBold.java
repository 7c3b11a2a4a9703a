package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;

/**
 * Custom LDTextViewBold (base custom TextView. bold is extended for buttons and such.)
 */
public class LDTextViewBold extends LDTextView implements Cleanable {

    /**
     * Constructor for use when inflating a view from XML
     *
     * @param context App's {@link Context}
     * @param attrs   {@link android.util.AttributeSet} of view
     */
    public LDTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);

        // read attributes
        int styleAttrId = attrs.getStyleAttribute();
        if (styleAttrId != 0) {
            TypedArray a = context.obtainStyledAttributes(styleAttrId, new int[]{android.R.attr.singleLine});
            isSingleLine = a.getBoolean(0, false);
            a.recycle();
        }
        // Repeats the singleLine read done by super, using the same rule.
        if (!isSingleLine) {
            isSingleLine = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "singleLine", false);
        }

        // set typeface
        if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
            setTypeface(LDGlobals.Font.BOLD.getFont());
        }

    }

    @Override
    public void cleanup() {
        // Does not call super.cleanup, so it repeats its two steps and also clears the typeface.
        setBackgroundDrawable(null);
        setOnClickListener(null);
        setTypeface(null);
    }
}

/*
 * A checkbox that sets its font from the release target. The global build uses the main font.
 * Other builds use a gothic font with wider line spacing when the "ruby" attribute is set, and
 * otherwise a bold main font with 2dp of extra top and bottom padding.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.Font;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;

public class LDCheckBox extends CheckBox {

	public LDCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		if( LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL ) {
			setTypeface(LDTextView.getMainFontStyle(context, attrs));

		} else {

			// attrs is dereferenced here, so outside the global build this view must be inflated
			// from XML.
			if( attrs.getAttributeBooleanValue(LDConstants.getResAutoNamespace(), "ruby", false) ) {
				setTypeface(Font.GOTHIC.getFont());
				// With a multiplier of 0, the line height comes from the added amount alone: the
				// text size plus 2 px.
				setLineSpacing(getTextSize() + 2.0f, 0.0f);

			} else {
				setTypeface(LDTextView.getMainFontStyle(context, attrs), Typeface.BOLD);
				setIncludeFontPadding(false);
				// 2dp is rounded to whole pixels: at a density of 3, 2 × 3 + 0.5 = 6.5, which
				// truncates to 6 px on each side.
				setPadding(getPaddingLeft(), getPaddingTop() + (int)(2.0f * this.getResources().getDisplayMetrics().density + 0.5f),
						getPaddingRight(), getPaddingBottom() + (int)(2.0f * this.getResources().getDisplayMetrics().density + 0.5f));
			}
		}

	}

}

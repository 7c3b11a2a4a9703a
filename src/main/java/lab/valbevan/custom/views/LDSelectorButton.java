/*
 * A Button that sets its typeface by release target (bold unless the target is GLOBAL), reads an
 * isDark flag from XML and records its text color. It then wraps its XML background in a
 * SetAutoBackground layer, which tints it on press or disable using isDark, curColor and the color
 * constants here. cleanup clears the background and click listener.
 */
package lab.valbevan.custom.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;

/**
 * Generates a Button and gives it default setup. allows to customizing background
 * with the xml "selector" feature.
 * 
 * 
 */
public class LDSelectorButton extends Button implements Cleanable {

    private static final String TAG = LDSelectorButton.class.getSimpleName();
    
    /**
     * Pressed tints: DARK_COLOR is multiplied when isDark, LIGHT_COLOR is screened otherwise;
     * DISABLED_COLOR is multiplied while disabled.
     */
    final static int DARK_COLOR = Color.parseColor("#ff8c8c8c"), 
            LIGHT_COLOR = Color.parseColor("#20ffffc7"), 
            DISABLED_COLOR = Color.parseColor("#ff7a7a7a");
    /**
     * The base text color; SetAutoBackground derives the disabled text color from it.
     */
    int curColor;
    boolean isDark;

    
    public LDSelectorButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        // set defaults
        if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL)
            setTypeface(LDTextView.getMainFontStyle(context, attrs));
        else
            setTypeface(LDTextView.getMainFontStyle(context, attrs), Typeface.BOLD);
        
        // get list of attributes from xml
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LDSelectorButton);
        // Defaults to true, so a button without the attribute gets the MULTIPLY press tint.
        isDark = array.getBoolean(0, true);
        array.recycle(); // Do this when done.
        
        try {
            // If the textColor lookup throws NotFoundException, curColor takes the text color set by super.
            curColor = context.getResources().getColor(
                    attrs.getAttributeResourceValue(context.getResources().getString(R.string.xmlns), "textColor", 0xFFFFFFFF));
        } catch (Resources.NotFoundException e) {
            curColor = getCurrentTextColor();
        }

        // add automatically highlighter
        try {
            // A missing background resource lands in the catch below, leaving the background set
            // by super untouched.
            setBackgroundDrawable(new SetAutoBackground(this, context.getResources().getDrawable(attrs.getAttributeResourceValue(
                    context.getResources().getString(R.string.xmlns), "background", 0xFFFFFFFF))));
        } catch (Resources.NotFoundException e) {
            e.getMessage();
        }
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void cleanup() {
        // Drops the SetAutoBackground, which holds a reference back to this button.
        setBackgroundDrawable(null);
        setOnClickListener(null);
    }
}

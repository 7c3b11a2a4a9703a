/*
 * A Button that builds its look from layout attributes. The background becomes a StateListDrawable
 * made from a base drawable name and its "_on" variant. That name comes from a custom background
 * attribute, or else from the view's tag. Unless pressedStyle is 2, which takes LDButton's state
 * backgrounds instead. Text turns white while pressed, falls back to a default size, and uses a
 * bold font, plus extra top padding for release targets other than GLOBAL. For markets other than
 * the one tested first, onMeasure sizes the button from its background's scaled intrinsic size and
 * writes that size into its layout params.
 */
package lab.valbevan.custom.views;

import com.mellelia.lods.en.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;

public class KCSSelectorButton extends Button implements Cleanable{
	
	public KCSSelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Must be stored before the setTag(String) call below, which reads it.
		this.context = context;
		
		String namespace = context.getResources().getString(R.string.KCSLIBNamespace);
		String backgroundNamespace = context.getResources().getString(R.string.KCSBackground);

		// Reads 0 when the attribute is absent.
		int pressedStyle = attrs.getAttributeIntValue(namespace, "pressedStyle", 0);
		// Pressed style 2 takes its state backgrounds from LDButton
		if(pressedStyle == 2) {
			setBackgroundDrawable(LDButton.getBackgroundStates(this, attrs));
		} else {
			// Without a background attribute (-1), the view's tag string names the drawable. With
			// neither, the button keeps the background the layout gave it.
			int res = attrs.getAttributeResourceValue(backgroundNamespace, "background", -1);
	    	// A missing background attribute reads as -1; otherwise the resource's entry name is
	    	// used.
	    	String tagName = (res > 0 ? getResources().getResourceEntryName(res):(getTag() != null ? getTag().toString() : null));
	    	// tagName is a String, so this calls the overload below, which builds the background;
	    	// the View tag itself is not replaced.
	    	if (tagName != null) setTag(tagName);
		}

		// The empty state set matches every state, so it must come last; pressed gives white, any
		// other state keeps the color the layout set.
		ColorStateList textColor = new ColorStateList(new int[][]{{android.R.attr.state_pressed},{}}, new int[]{Color.WHITE, getTextColors().getDefaultColor()});
		setTextColor(textColor);
		
		setClickable(true);

		// Fall back to the default text size when the layout sets none
		String textSize = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");
		if(textSize == null) {
			float defaultTextSize = getResources().getDimension(R.dimen.KCSScoprionText);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		}		
				
		if(LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL) {
				setTypeface(LDGlobals.Font.BOLD.getFont());
		} else {
				setTypeface(LDGlobals.Font.BOLD.getFont(), Typeface.BOLD);
				
				final float scale = getResources().getDisplayMetrics().density;
				// Adds 2dp rounded to pixels, e.g. density 1.5 gives (int)(3.0 + 0.5) = 3 px on
				// top of the existing padding.
				int pPixel = getPaddingTop() + (int)((2.0f * scale) + 0.5f);
				
				setPadding(getPaddingLeft(), pPixel, getPaddingRight(), getPaddingBottom());
		}
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	// For this market, measuring is left entirely to Button.
    	if(LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	} else {
    		LayoutParams params = getLayoutParams();

    		int width = Integer.MIN_VALUE;
    		int height = Integer.MIN_VALUE;
    		
    		Drawable d = getBackground();

    		// The background size is used when width wraps, when width matches and height wraps,
    		// or when height matches.
    		if(d != null && ((params.width == LayoutParams.WRAP_CONTENT) || 
    				(params.width == LayoutParams.MATCH_PARENT && params.height == LayoutParams.WRAP_CONTENT) ||
    				(params.height == LayoutParams.MATCH_PARENT))) {
    			// Scales the intrinsic size, e.g. a 100x40 background with ratio 1.5 gives 150x60.
    			width = (int) (d.getIntrinsicWidth() * LDGlobals.getImageScaleRatio()); 
    			height = (int) (d.getIntrinsicHeight() * LDGlobals.getImageScaleRatio());
    			
    		} 
    	
    		if(width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
    			
    			// Raw pixel counts passed as measure specs carry no mode bits and so read as
    			// UNSPECIFIED; setMeasuredDimension then fixes the result.
    			super.onMeasure(width, height);
        		setMeasuredDimension(width, height);	
        		setWidth(width); setHeight(height);

        		// With fixed sizes in its params, later passes fail the test above and use the
        		// parent's specs, which the parent now derives from these sizes.
        		params.width = width;
        		params.height = height;
            
        		setLayoutParams(params);
        		
    		} else {
    			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    		}        		
    	}
	}    

	private Context context;

	/**
	 * Looks up drawable resources named tagName and tagName + "_on". If the base name is not
	 * found, an empty StateListDrawable is set, which draws nothing. A missing "_on" drawable only
	 * drops the pressed and selected states.
	 */
	public void setTag(String tagName) {
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        StateListDrawable states = new StateListDrawable();
        Integer defID = res.getIdentifier(tagName, "drawable", packageName);

        if(defID > 0) {

          Integer pressID = res.getIdentifier(tagName + "_on", "drawable", packageName); 
          if(pressID > 0) {
            // StateListDrawable uses the first state set that matches, so pressed and selected
            // must be added before enabled and the catch-all empty set.
            states.addState(PRESSED_ENABLED_STATE_SET, res.getDrawable(pressID));
            states.addState(SELECTED_STATE_SET, res.getDrawable(pressID));
          }

          states.addState(ENABLED_STATE_SET, res.getDrawable(defID));
          states.addState(EMPTY_STATE_SET, res.getDrawable(defID));
        }

        setBackgroundDrawable(states);
      }
 
     @Override
     public void setBackgroundResource(int backgroundId) {
    	 // The plain resource is set first, then replaced by the state list. getIdentifier returns
    	 // 0 for a missing name and getDrawable then throws, so both the entry name and its "_on"
    	 // variant must exist as drawables.
    	 super.setBackgroundResource(backgroundId);

    	 if(backgroundId > 0) {
    		 Resources res = context.getResources();
    		 String packageName = context.getPackageName();

        	 String tagName = getResources().getResourceEntryName(backgroundId);

    		 StateListDrawable states = new StateListDrawable();
    		 states.addState(PRESSED_ENABLED_STATE_SET, res.getDrawable(res.getIdentifier(tagName + "_on", "drawable", packageName)));
    		 states.addState(SELECTED_STATE_SET, res.getDrawable(res.getIdentifier(tagName + "_on", "drawable", packageName)));
    		 states.addState(ENABLED_STATE_SET, res.getDrawable(res.getIdentifier(tagName, "drawable", packageName)));
    		 states.addState(EMPTY_STATE_SET, res.getDrawable(res.getIdentifier(tagName, "drawable", packageName)));

    		 setBackgroundDrawable(states);
    	 }
     }

	@Override
	public void cleanup() {
		// Drops the background and click listener so they no longer hold references through this
		// view.
		setBackgroundDrawable(null);
		setOnClickListener(null);
	}
}

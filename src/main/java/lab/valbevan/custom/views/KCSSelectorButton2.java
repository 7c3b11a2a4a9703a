/*
 * A Button whose background comes only from a custom background attribute. That attribute goes
 * through setBackgroundResource, which swaps the plain drawable for a state list of the resource's
 * entry name and its "_on" variant. Text falls back to a default size, and the font is bold, with
 * 2dp extra top padding for release targets other than GLOBAL. For markets other than the one
 * tested first, onMeasure uses the background's scaled intrinsic size, but only when both
 * dimensions wrap content.
 */
package lab.valbevan.custom.views;

import com.mellelia.lods.en.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;

public class KCSSelectorButton2 extends Button implements Cleanable{
	
	public KCSSelectorButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Must be set before the setBackgroundResource call below, because the override reads it.
		this.context = context;
		
		String backgroundNamespace = context.getResources().getString(R.string.KCSBackground);

		int res = attrs.getAttributeResourceValue(backgroundNamespace, "background", -1);
		// -1 means the attribute is absent, so the layout's own background stays.
		if(res != -1) {
    		setBackgroundResource(res);
		}
    	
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
				// Adds 2dp in pixels, rounded, e.g. density 2.0 gives 4 px.
				int pPixel = getPaddingTop() + (int)((2.0f * scale) + 0.5f);
				
				setPadding(getPaddingLeft(), pPixel, getPaddingRight(), getPaddingBottom());
		}
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	if(LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	} else {
    		LayoutParams params = getLayoutParams();

    		int width = Integer.MIN_VALUE;
    		int height = Integer.MIN_VALUE;

    		Drawable d = getBackground();

    		// Only a button that wraps content in both dimensions takes its size from the
    		// background, e.g. 80x80 at ratio 1.25 gives 100x100.
    		if(d != null && (params.width == LayoutParams.WRAP_CONTENT) && (params.height == LayoutParams.WRAP_CONTENT)) {
    			width = (int) (d.getIntrinsicWidth() * LDGlobals.getImageScaleRatio()); 
    			height = (int) (d.getIntrinsicHeight() * LDGlobals.getImageScaleRatio());

    		} 
    	
    		if(width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
    			
    			// Pixel counts without mode bits read as UNSPECIFIED specs; setMeasuredDimension
    			// then fixes the size.
    			super.onMeasure(width, height);
        		setMeasuredDimension(width, height);	
        		setWidth(width); setHeight(height);

        		// Storing fixed sizes means later passes no longer see WRAP_CONTENT and fall
        		// through to the normal measure.
        		params.width = width;
        		params.height = height;
            
        		setLayoutParams(params);
        		
    		} else {
    			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    		}        		
    	}
	}
    
	private Context context;
 
     @Override
     public void setBackgroundResource(int backgroundId) {
    	 // Both the entry name and its "_on" variant must exist as drawables, since getIdentifier
    	 // returns 0 for a missing name and getDrawable then throws.
    	 super.setBackgroundResource(backgroundId);

    	 if(backgroundId > 0) {
    		 Resources res = context.getResources();
    		 String packageName = context.getPackageName();

        	 String tagName = getResources().getResourceEntryName(backgroundId);

    		 StateListDrawable states = new StateListDrawable();
    		 // The first matching state set wins, so pressed and selected precede the enabled and
    		 // empty sets.
    		 states.addState(PRESSED_ENABLED_STATE_SET, res.getDrawable(res.getIdentifier(tagName + "_on", "drawable", packageName)));
    		 states.addState(SELECTED_STATE_SET, res.getDrawable(res.getIdentifier(tagName + "_on", "drawable", packageName)));
    		 states.addState(ENABLED_STATE_SET, res.getDrawable(res.getIdentifier(tagName, "drawable", packageName)));
    		 states.addState(EMPTY_STATE_SET, res.getDrawable(res.getIdentifier(tagName, "drawable", packageName)));

    		 setBackgroundDrawable(states);
    	 }
     }

	@Override
	public void cleanup() {		
		// Drops the background and listener references.
		setBackgroundDrawable(null);
		setOnClickListener(null);
	}
}

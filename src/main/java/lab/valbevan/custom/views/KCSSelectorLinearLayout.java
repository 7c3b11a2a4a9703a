/*
 * A clickable LinearLayout whose background is a state list built from a custom background
 * attribute: the named drawable for enabled, its "_on" variant for pressed or selected.
 */
package lab.valbevan.custom.views;

import com.mellelia.lods.en.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mellelia.lods.en.utils.Cleanable;

public class KCSSelectorLinearLayout extends LinearLayout implements Cleanable {
	
	public KCSSelectorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Must be set before setBackgroundResource below, which reads it.
		this.context = context;
		
		String backgroundNamespace = context.getResources().getString(R.string.KCSBackground);

		int res = attrs.getAttributeResourceValue(backgroundNamespace, "background", -1);
    	// Called even when the attribute is absent (-1); the override ignores ids of zero or less,
    	// so the layout's own background stays.
    	setBackgroundResource(res);
    	
		setClickable(true);		
	
	}

	private Context context;
 
     @SuppressWarnings("deprecation")
	@Override
     public void setBackgroundResource(int backgroundId) {
    	 // super is not called, so only the state list is applied. With no empty state set, a view
    	 // that is disabled and not selected matches no entry and shows no background.
    	 if(backgroundId > 0) {
    		 Resources res = context.getResources();
    		 String packageName = context.getPackageName();

        	 String tagName = getResources().getResourceEntryName(backgroundId);

    		 StateListDrawable states = new StateListDrawable();
    		 // Both the entry name and its "_on" variant must exist as drawables; a missing name
    		 // gives id 0, and getDrawable then throws.
    		 states.addState(PRESSED_ENABLED_STATE_SET, res.getDrawable(res.getIdentifier(tagName + "_on", "drawable", packageName)));
    		 states.addState(SELECTED_STATE_SET, res.getDrawable(res.getIdentifier(tagName + "_on", "drawable", packageName)));
    		 states.addState(ENABLED_STATE_SET, res.getDrawable(res.getIdentifier(tagName, "drawable", packageName)));

    		 setBackgroundDrawable(states);
    	 }
     }

	@SuppressWarnings("deprecation")
	@Override
	public void cleanup() {
		setBackgroundDrawable(null);
		setOnClickListener(null);
	}
}

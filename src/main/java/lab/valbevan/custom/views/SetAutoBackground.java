package lab.valbevan.custom.views;

import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * <p>
 * sets the background for the button to automatically change color from the
 * default background defenition according to the button's state 
 * </p>
 * @see LDSelectorButton
 *
 */
class SetAutoBackground extends LayerDrawable {
    
    final LDSelectorButton button; // origin view

    public SetAutoBackground(final LDSelectorButton view, final Drawable drawable) {
        super(new Drawable[] {drawable});
        button = view;
    }

    @Override
    protected boolean onStateChange(final int[] stateSet) {
        boolean enabled = false, pressed = false;

        // round up stateSet attributes        
        for (int state : stateSet) {
            // stateSet lists only the states that are on, so an absent state counts as false.
            if (state == android.R.attr.state_enabled)
                enabled = true;
            else if (state == android.R.attr.state_pressed)
                pressed = true;
        }

        // Mutate before tinting so the filter isn't shared with other drawables loaded from the
        // same resource.
        mutate();
        
        // set color filter according to the above calculation
        if (enabled && pressed)
            if (!button.isDark)
                setColorFilter(LDSelectorButton.LIGHT_COLOR, Mode.SCREEN);
            else
                setColorFilter(LDSelectorButton.DARK_COLOR, Mode.MULTIPLY);
        else if (!enabled) {
            // The disabled state takes precedence, so the pressed tint applies only while enabled.
            setColorFilter(LDSelectorButton.DISABLED_COLOR, Mode.MULTIPLY);
            button.setTextColor(button.curColor - 0xFF7A7A7A);
        }
        else
            setColorFilter(0xFFFFFFFF, Mode.MULTIPLY);

        invalidateSelf();
        return super.onStateChange(stateSet);
    }

    @Override
    public boolean isStateful() {
        // Must return true, or the framework never calls onStateChange.
        return true;
    }
}

package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDGlobals;

/**
 * Button in the game's bold font whose background is tinted while pressed or disabled. The
 * pressed style (0 darkens, 1 lightens) comes from the layout's pressedStyle attribute or from
 * setPressedStyle.
 */
public class LDButton extends Button implements Cleanable {

	public LDButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(LDGlobals.Font.BOLD.getFont());
		setBackgroundDrawable(getBackgroundStates(this, attrs));
	}

	public void setPressedStyle(int style) {
		setBackgroundDrawable(getBackgroundStateColorFilter(this, style));
	}

	/**
	 * The view's background wrapped so that it shows the pressed style read from attrs; a view
	 * without background keeps none.
	 */
	public static Drawable getBackgroundStates(View v, AttributeSet attrs) {
		if (v.getBackground() == null) {
			return null;
		}
		int style = attrs == null ? 0 : attrs.getAttributeIntValue(LDConstants.getResAutoNamespace(), "pressedStyle", 0);
		return getBackgroundStateColorFilter(v, style);
	}

	public static LayerDrawable getBackgroundStateColorFilter(View v, int pressedStyle) {
		return new LDBackgroundStateColorFilter(v, pressedStyle);
	}

	@Override
	public void cleanup() {
		setBackgroundDrawable(null);
		setOnClickListener(null);
	}

	/**
	 * Wraps a view's background and tints it by state: darker (style 0) or lighter (style 1) while
	 * pressed, grey while disabled.
	 */
	public static class LDBackgroundStateColorFilter extends LayerDrawable {

		private static final int DARK_COLOR = Color.parseColor("#ff8c8c8c");
		private static final int LIGHT_COLOR = Color.parseColor("#40ffffc7");
		private static final int DISABLED_COLOR = Color.parseColor("#ff7a7a7a");

		private final int pressedStyle;

		public LDBackgroundStateColorFilter(View v, int pressedStyle) {
			super(new Drawable[] { baseOf(v.getBackground()) });
			this.pressedStyle = pressedStyle;
		}

		private static Drawable baseOf(Drawable background) {
			if (background instanceof LDBackgroundStateColorFilter) {
				return ((LDBackgroundStateColorFilter) background).getDrawable(0);
			}
			return background == null ? new ColorDrawable(Color.TRANSPARENT) : background;
		}

		public int getPressedStyle() {
			return pressedStyle;
		}

		@Override
		protected boolean onStateChange(int[] stateSet) {
			boolean enabled = false, pressed = false;
			for (int state : stateSet) {
				if (state == android.R.attr.state_enabled) {
					enabled = true;
				} else if (state == android.R.attr.state_pressed) {
					pressed = true;
				}
			}
			mutate();
			if (!enabled) {
				setColorFilter(DISABLED_COLOR, Mode.MULTIPLY);
			} else if (pressed) {
				setColorFilter(pressedStyle == 1 ? LIGHT_COLOR : DARK_COLOR, pressedStyle == 1 ? Mode.SCREEN : Mode.MULTIPLY);
			} else {
				clearColorFilter();
			}
			invalidateSelf();
			return super.onStateChange(stateSet);
		}

		@Override
		public boolean isStateful() {
			return true;
		}
	}
}

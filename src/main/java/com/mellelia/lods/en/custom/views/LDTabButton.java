/*
 * Implements a tab button. setMenuSkin builds a state-list background from drawables named after
 * the view's tag, and a text color list from the selected and default colors. In markets other
 * than Google Play, and when the app is not "Eternal", onMeasure fixes the size to the
 * background's intrinsic size times the image scale ratio for several layout-parameter
 * combinations. Every constructor makes it clickable. cleanup releases the listener, the
 * background and the stored attributes.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;

public class LDTabButton extends Button implements Cleanable{

    /**
     * These are Integer so that null means unset; setMenuSkin fills in defaults.
     */
    private Integer color,defaultColor;
    private AttributeSet attrs;

    public LDTabButton(Context context) {
        super(context);
        setClickable(true);
    }

    public LDTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs=attrs;
        setClickable(true);
    }

    public LDTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs=attrs;
        setClickable(true);
    }

    public void setColor(int color){
        this.color = color;
    }
    public void setDefaultColor(int defaultColor){
        this.defaultColor = defaultColor;
    }

    public void setMenuSkin(Context context){

        // Needs LinearLayout.LayoutParams to be set already; LDSubTabs sets them before calling
        // this.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
        params.setMargins(0, 0, 0, 0);   
        this.setLayoutParams(params); 
        
        Resources res = context.getResources();
        String mPackage = context.getPackageName();

        StateListDrawable background = new StateListDrawable();

        // With tag "tab_a", pressed and selected use "tab_a_on" and enabled uses "tab_a".
        // StateListDrawable takes the first matching state, so pressed and selected come before
        // plain enabled.
        background.addState(PRESSED_ENABLED_STATE_SET , res.getDrawable(res.getIdentifier(getTag().toString()+"_on", "drawable", mPackage)));
        background.addState(SELECTED_STATE_SET , res.getDrawable(res.getIdentifier(getTag().toString()+"_on", "drawable", mPackage)));
        background.addState(ENABLED_STATE_SET , res.getDrawable(res.getIdentifier(getTag().toString(), "drawable", mPackage)));

        this.setBackgroundDrawable(background);
        
        // Unset colors default to opaque white for active states and to the button's current
        // default text color otherwise.
        if (color == null) color = 0xffffffff;
        if (defaultColor == null) defaultColor = getTextColors().getDefaultColor();
        // ColorStateList picks the first matching row: pressed gives color; selected but not
        // pressed gives color; otherwise not pressed gives defaultColor.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_pressed}, // pressed
                new int[] {android.R.attr.state_selected}, // selected
                new int[] {-android.R.attr.state_pressed}, // not pressed
                new int[] {-android.R.attr.state_selected}, // unselected
                };

        int[] colors = new int[] {
                color,
                color,
                defaultColor,
                defaultColor,
                };

        ColorStateList  colorList = new ColorStateList(states, colors);
        setTextColor(colorList);
        // Shift the text down by 2dp for the Japan release
        if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.JAPAN) {
            // 2dp is rounded to pixels; at density 3.0, 6.0 + 0.5 truncates to 6 px, added to the
            // top padding.
            int pixel = (int) (2.0f * getResources().getDisplayMetrics().density + 0.5f);
            setPadding(getPaddingLeft(), getPaddingTop() + pixel , getPaddingRight(), getPaddingBottom());
        }
    }

    public AttributeSet getAttrs(){
        return attrs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (LDGlobals.getTargetMarket() != LDGlobals.TargetMarket.GOOGLE_PLAY &&
                !LDGlobals.getApplicationName().equals("Eternal")) {
            Drawable d = getBackground();
            int dWidth = Integer.MIN_VALUE;
            int dHeight = Integer.MIN_VALUE;

            // Applies when width is WRAP_CONTENT, when height is MATCH_PARENT, or when width is
            // MATCH_PARENT with height WRAP_CONTENT; LDSubTabs' default WRAP_CONTENT width
            // qualifies.
            if (d != null && (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                    || (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT &&
                    getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
                    || getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT)) {
                // Size the button to the background's intrinsic size, scaled by the image scale ratio
                dWidth = (int) (d.getIntrinsicWidth() * LDGlobals.getImageScaleRatio());
                dHeight = (int) (d.getIntrinsicHeight() * LDGlobals.getImageScaleRatio());
                
            }

            if (dWidth != Integer.MIN_VALUE && dHeight != Integer.MIN_VALUE) {
                // The size is fixed as measured size, TextView width and height, and layout
                // params, so later passes see explicit sizes instead of the WRAP_CONTENT or
                // MATCH_PARENT that triggered this branch.
                setMeasuredDimension(dWidth, dHeight);
                setWidth(dWidth);
                setHeight(dHeight);
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = dWidth;
                lp.height = dHeight;
                setLayoutParams(lp);
                super.onMeasure(dWidth, dHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void cleanup() {
        setOnClickListener(null);
        setBackgroundDrawable(null);
        attrs = null;
    }
}

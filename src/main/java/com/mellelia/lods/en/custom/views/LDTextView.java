package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * Base custom TextView.
 *
 * Usage:
 * - call setReplaceNewLineAsSpace(true) to replace new lines with spaces.
 * - call setTextMaxLineEllipsesEnd(String text) to set a limited number of lines.
 *      in this case, if the text exceeds the number of lines, it is cut and a '...' is added.
 *      if the text is shorter, no '...' is added
 * - this must be set in XML:
 *      android:maxLines="3"
 */
public class LDTextView extends TextView implements Cleanable {

    /**
     * -1 means the original size has not been captured yet. onLayout records it on the first
     * shrink pass, and onTextChanged only restores sizes above zero.
     */
    protected float origFontSize = -1f;

    /**
     * Set when the text changes after capture, or when the width changes. Cleared once a shrink
     * pass has run.
     */
    protected boolean needsResize;
    protected int origHeight;

    /**
     * Target width for shrinking
     */
    protected int targetWidth;

    /**
     * 0 when android:maxLines is absent from the XML attributes. The manual ellipsis in onLayout
     * then does nothing.
     */
    protected int maxLine = 0;
    protected boolean isReplaceNewLine;

    protected boolean isSingleLine;
    protected boolean isShrinkText;

    protected boolean isRuby;
    /**
     * Set only below API 11. It is consumed by the next onLayout, which truncates the text once.
     */
    protected boolean isCompatEllipsize;

    /**
     * <p>Constructor for use when inflating a view from XML.</p>
     * <p/>
     * This constructor will set the TypeFace
     *
     * @param context App's {@link Context}
     * @param attrs   {@link AttributeSet} of view
     */
    public LDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fix for amazon image size change
        if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON) {
            // Runs after super, so these scaled drawables replace the ones super already set from
            // the same attributes.
            scaleDrawableOnCreate(context, attrs);
        }

        //set default text size
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
            float textSize = getResources().getDimension(R.dimen.text_size_fixed_small);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // read attributes
        int styleAttrId = attrs.getStyleAttribute();
        // The style's singleLine is read first. The inline attribute is consulted only when the
        // style did not give true, so an inline false cannot override a style's true.
        if (styleAttrId != 0) {
            TypedArray a = context.obtainStyledAttributes(styleAttrId, new int[]{android.R.attr.singleLine});
            isSingleLine = a.getBoolean(0, false);
            a.recycle();
        }
        if (!isSingleLine) {
            isSingleLine = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "singleLine", false);
        }
        // Read from the inline attributes only, so a maxLines set through a style is not seen
        // here.
        maxLine = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 0);

        // set typeface
        if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
            setTypeface(LDTextView.getMainFontStyle(context, attrs));
        } else {
            isRuby = attrs.getAttributeBooleanValue(LDConstants.getResAutoNamespace(), "ruby", false);
            if (isRuby) {
                // Needs to set typeface to Japanese Gothic Font
                setTypeface(LDGlobals.Font.GOTHIC.getFont());
                // Setting line spacing to 2px taller than text size
                this.setLineSpacing(this.getTextSize() + 2, 0);
            } else {
                setTypeface(getMainFontStyle(context, attrs), Typeface.BOLD);
                // Sets no padding for top and bottom.
                this.setIncludeFontPadding(false);
                // Adds 2dp, rounded to pixels, at top and bottom. At density 1.5 that is (int)(3.0
                // + 0.5) = 3px.
                setPadding(
                        this.getPaddingLeft(),
                        this.getPaddingTop() + (int) (2 * getResources().getDisplayMetrics().density + 0.5f),
                        this.getPaddingRight(),
                        this.getPaddingBottom() + (int) (2 * getResources().getDisplayMetrics().density + 0.5f)
                );
            }
        }

        // Shrinking is on unless the XML sets shrinkText to false.
        isShrinkText = attrs.getAttributeBooleanValue(LDConstants.getResAutoNamespace(), "shrinkText", true);
    }

    /**
     * sets drawables manually, scaled by the image scale ratio
     *
     * @param context App's {@link Context}
     * @param attrs   {@link AttributeSet} of view
     */
    private void scaleDrawableOnCreate(Context context, AttributeSet attrs) {
        // Integer.MIN_VALUE marks an absent attribute. scaleDrawable also skips 0.
        int drawableLeftId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableLeft", Integer.MIN_VALUE);
        int drawableRightId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableRight", Integer.MIN_VALUE);
        int drawableTopId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableTop", Integer.MIN_VALUE);
        int drawableBottomId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableBottom", Integer.MIN_VALUE);

        Drawable[] draw = scaleDrawable(drawableLeftId, drawableTopId, drawableRightId, drawableBottomId);

        setCompoundDrawables(draw[0], draw[1], draw[2], draw[3]);
    }

    /**
     * scales left, top, right, bottom drawables
     *
     * @param drawableLeftId   left drawable resource id
     * @param drawableTopId    top drawable resource id
     * @param drawableRightId  right drawable resource id
     * @param drawableBottomId bottom drawable resource id
     * @return the scaled drawables, null where no drawable is set
     */
    private Drawable[] scaleDrawable(int drawableLeftId, int drawableTopId, int drawableRightId, int drawableBottomId) {

        // Order is left, top, right, bottom, matching setCompoundDrawables.
        int[] drawableIds = new int[]{drawableLeftId, drawableTopId, drawableRightId, drawableBottomId};

        ScaleDrawable scaleDrawable;
        List<Drawable> drawables = new ArrayList<Drawable>();

        for (int i = 0; i < drawableIds.length; i++) {
            Drawable draw = null;
            if (drawableIds[i] != Integer.MIN_VALUE && drawableIds[i] != 0) {
                draw = getResources().getDrawable(drawableIds[i]);
                if (draw != null) {
                    // The cast truncates. A 41px icon at ratio 1.5 gives 61px.
                    final int width = (int) (draw.getIntrinsicWidth() * LDGlobals.getImageScaleRatio());
                    final int height = (int) (draw.getIntrinsicHeight() * LDGlobals.getImageScaleRatio());

                    draw.setBounds(0, 0, width, height);
                    scaleDrawable = new ScaleDrawable(draw, Gravity.NO_GRAVITY, width, height);
                } else {
                    scaleDrawable = null;
                }
            } else {
                scaleDrawable = null;
            }

            // The kept drawable carries the scaled size in its bounds, which setCompoundDrawables
            // uses.
            drawables.add(scaleDrawable != null ? scaleDrawable.getDrawable() : null);
        }

        // Always four entries, with null where no drawable is set.
        return drawables.toArray(new Drawable[drawableIds.length]);
    }

    /*
     * sets left, top, right, bottom drawables (scaled outside Google Play)
     * (non-Javadoc)
     * @see android.widget.TextView#setCompoundDrawablesWithIntrinsicBounds(int, int, int, int)
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // Scales on every market except Google Play, while the constructor scales XML drawables
        // only on Amazon.
        if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.GOOGLE_PLAY) {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else {
            Drawable[] draw = scaleDrawable(left, top, right, bottom);
            setCompoundDrawables(draw[0], draw[1], draw[2], draw[3]);
        }
    }

    /**
     * Sets whether new lines are replaced with spaces in setTextMaxLineEllipsesEnd
     *
     * @param isReplaceNewLineAsSpace Replace new lines with spaces or not
     */
    public void setReplaceNewLineAsSpace(boolean isReplaceNewLineAsSpace) {
        this.isReplaceNewLine = isReplaceNewLineAsSpace;
    }

    /**
     * Sets limited line view
     *
     * @param text text to display
     */
    public void setTextMaxLineEllipsesEnd(String text) {
        // text must be non-null when new lines are replaced.
        setText(this.isReplaceNewLine ? text.replace("\n", " ") : text);
        // API 11 and above use the built-in end ellipsis. Older versions are truncated manually in
        // onLayout.
        if (Build.VERSION.SDK_INT > 10) {
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            isCompatEllipsize = true;
        }
    }

    /**
     * Loads the main font from the fontStyle attribute
     *
     * @param context App's {@link Context}
     * @param attrs   {@link AttributeSet} of view
     * @return main font for normal style, bold font otherwise
     */
    public static Typeface getMainFontStyle(Context context, AttributeSet attrs) {
        // Defaults to bold. Any value other than normal's ordinal yields the bold font.
        int fontStyle = attrs.getAttributeIntValue(LDConstants.getResAutoNamespace(), "fontStyle", LDGlobals.FontStyle.bold.getValue());
        return (fontStyle == LDGlobals.FontStyle.normal.ordinal()) ? LDGlobals.Font.MAIN.getFont() : LDGlobals.Font.BOLD.getFont();
    }


    @Override
    public void cleanup() {
        setBackgroundDrawable(null);
        setOnClickListener(null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Once a size has been captured, new text is measured from the original size rather than a
        // previously shrunk one.
        if (this.origFontSize > 0.0f) {
            this.needsResize = true;
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, origFontSize);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isCompatEllipsize) {
            if (maxLine != 0 && getLineCount() > maxLine) {
                int lineEnd = this.getLayout().getLineEnd(maxLine - 1);
                setText(this.getText().subSequence(0, lineEnd - 3) + "...");
            }
            isCompatEllipsize = false;
        }

        // Shrinking only runs for single-line views.
        if (isShrinkText && needsResize && isSingleLine) {
            // Step1: Get target width to fit inside
            final int targetWidth = this.getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();

            // Step2: Save original font size & height
            if (this.origFontSize == -1f) {
                this.origFontSize = this.getTextSize();
                this.origHeight = this.getHeight();
            } else {
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.origFontSize);
            }

            // Step3: Set text size
            int textWidthFromSize = Math.round(this.getPaint().measureText(this.getText().toString().replace("\n", " ")));
            if (targetWidth < textWidthFromSize) {
                // For example, a 200px target, 300px text and a 30px original give 20px. The
                // result is clamped between header_scale_min and the original size, then truncated
                // to int.
                float newSize = targetWidth * this.origFontSize / textWidthFromSize;
                float minSize = getResources().getDimensionPixelSize(R.dimen.header_scale_min);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.min(Math.max(newSize, minSize), this.origFontSize));
                // Restore height
                this.setHeight(this.origHeight);
            }

            this.needsResize = false;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Height-only changes do not trigger a new shrink pass.
        if (width != oldWidth) {
            this.needsResize = true;
        }

        super.onSizeChanged(width, height, oldWidth, oldHeight);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (LDGlobals.getTargetMarket() != LDGlobals.TargetMarket.GOOGLE_PLAY && !LDGlobals.getApplicationName().equals("Eternal")) {
            Drawable bk = getBackground();
            int width = Integer.MIN_VALUE;
            int height = Integer.MIN_VALUE;
            // getLayoutParams must be non-null here.
            if (bk != null
                    && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = (int) (bk.getIntrinsicWidth() * LDGlobals.getImageScaleRatio());
                height = (int) (bk.getIntrinsicHeight() * LDGlobals.getImageScaleRatio());
            }

            if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
                super.onMeasure(width, height);
                // Layout params are rewritten to fixed pixel sizes, so later measures no longer
                // match WRAP_CONTENT and skip this branch.
                setMeasuredDimension(width, height);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                setLayoutParams(layoutParams);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * needsResize is untouched, so a shrink runs only after the next text or width change.
     */
    protected void setIsShrinkText(boolean isShrinkText) {
        this.isShrinkText = isShrinkText;
        requestLayout();
        invalidate();
    }
}

/*
 * An image button that shares a post to Facebook through FacebookHelper and, on success, asks the
 * social API to grant an incentive tied to a message id. init sets the image, click listener and
 * enabled look, and setParams supplies the Bundle each click hands to share. Outside Google Play
 * builds, onMeasure rescales wrap_content bitmaps by a global image scale ratio and sizes the view
 * from the scaled result.
 */
package com.valbevan.facebook;

import com.mellelia.lods.en.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.LDGlobals;

/**
 * Custom button that handles share event to facebook. Uses FacebookHelper class to assist.
 */
public class ShareButton extends ImageButton {

    LDActivity ldActivity;
    FacebookHelper fbHelper;
    Bundle params;
    /**
     * Message id sent with the incentive request, converted to a string.
     */
    int msgId;
    /**
     * Integer.MIN_VALUE marks a size not yet computed; once onMeasure sets these values they keep
     * being applied on later passes.
     */
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;
    /**
     * Last scaled drawables; comparing against them stops an already scaled drawable from being
     * scaled again on the next measure pass.
     */
    private Drawable mBgDrawable;
    private Drawable mDrawable;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getAttributeResourceValue returns the default when the layout gives no
        // android:background resource, and then the button is made transparent.
        int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background", Integer.MIN_VALUE);
        if (res == Integer.MIN_VALUE) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public ShareButton(Context context) {
        super(context);
    }

    public ShareButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(LDActivity activity, FacebookHelper helper, boolean isSnsOff, int messageId){
        ldActivity = activity;
        fbHelper = helper;
        msgId = messageId;

        setBackgroundResource(R.drawable.sns_bt_fb);
        drawableStateChanged();
        setOnClickListener(new buttonOnClickListener());

        // When sharing is off the button ignores clicks and its background is drawn at alpha 0x82
        // of 0xFF, about half opacity.
        if (isSnsOff) {
            setClickable(false);
            getBackground().setAlpha(0x82);
        } else {
            setClickable(true);
            getBackground().setAlpha(0xFF);
        }
    }

    public void setParams (Bundle aParams) {
        params = aParams;
    }

    public void setPressedStyle(int style) {
        setBackgroundDrawable(getBackgroundStateColorFilter(this, style));
    }

    public static LayerDrawable getBackgroundStateColorFilter(View v, int pressedColor) {
        return new LDButton.LDBackgroundStateColorFilter(v, pressedColor);
    }

    /**
     * Outside Google Play builds, scales wrap_content drawables by the image scale ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.GOOGLE_PLAY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Scaling happens only when both dimensions are wrap_content; sizes computed on an earlier
        // pass are still applied below.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            Drawable background = getBackground();
            // check if LayerDrawable(for change state/style)
            if (background instanceof LayerDrawable && mBgDrawable != background) {
				// Only layer 0 is scaled; if the old background was a state color filter, its
				// pressed style is read and the filter rebuilt around the new scaled background so
				// pressed feedback survives. MIN_VALUE means no style was found.
				Drawable drawable = ((LayerDrawable) background).getDrawable(0);
				// BitmapDrawable?
				if (drawable instanceof BitmapDrawable) {
					mBgDrawable = scaleDrawable(drawable);
					setBackgroundDrawable(mBgDrawable);
					// keep the pressed style of a state color filter
					int pressedStyle = Integer.MIN_VALUE;
					if (background instanceof LDButton.LDBackgroundStateColorFilter) {
						pressedStyle = ((LDButton.LDBackgroundStateColorFilter) background).getPressedStyle();
					}
					if (pressedStyle != Integer.MIN_VALUE) {
						mBgDrawable = LDButton.getBackgroundStateColorFilter(this, pressedStyle);
						setBackgroundDrawable(mBgDrawable);
					}
				}
			}

			if (background instanceof BitmapDrawable && mBgDrawable != background) {
				mBgDrawable = scaleDrawable(background);
				setBackgroundDrawable(mBgDrawable);
			}

			Drawable drawable = getDrawable();
			if (drawable instanceof BitmapDrawable && mDrawable != drawable) {
				mDrawable = scaleDrawable(drawable);
				setImageDrawable(mDrawable);
			}
			// The background's size takes precedence over the foreground image's when both exist.
			if (mBgDrawable != null) {
				width = mBgDrawable.getIntrinsicWidth();
				height = mBgDrawable.getIntrinsicHeight();
			} else if (mDrawable != null) {
				width = mDrawable.getIntrinsicWidth();
				height = mDrawable.getIntrinsicHeight();
			}
		}

		if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
			setMeasuredDimension(width, height);
			super.onMeasure(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private Drawable scaleDrawable(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// For example, a 100 by 40 bitmap with a ratio of 2 becomes a filtered 200 by 80 bitmap;
		// each product is stored back into an int.
		width *= LDGlobals.getImageScaleRatio();
		height *= LDGlobals.getImageScaleRatio();
		Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
		return new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(
				bm, width, height, true));
	}

	final class buttonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (fbHelper != null) {
				// A click shares the bundle last passed to setParams, and only a successful share
				// triggers the incentive call with the stored message id.
				fbHelper.share(params, new FacebookHelper.ShareListener() {
                    @Override
                    public void onShareSuccess() {
                        // give incentive
                        LDAPISocialFunction.giveIncentive(ldActivity, 2,
                                String.valueOf(2), String.valueOf(msgId));
                    }

                });
			}
		}
    }
}

/*
 * NetworkImageView that remembers its last URL. It drops the load when its window is hidden and
 * reloads it when shown again. Relative URLs get the API server base as a prefix. The view can
 * also be drawn rotated about its centre. Setting a local resource or bitmap clears the remembered
 * URL, so later visibility changes do not load over it.
 */
package com.mellelia.lods.en.utils.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mellelia.lods.en.expandapk.LDDiskResourceLoader;
import com.mellelia.lods.en.utils.LDGlobals;

public class LDNetworkImageView extends NetworkImageView {
    private static final String TAG = LDNetworkImageView.class.getSimpleName();
    private int centerX;
    private int centerY;
    private boolean detached;
    private int imageResId = 0;
    public static final int NO_IMAGE = -1;
    /**
     * Integer.MIN_VALUE means no rotation; other values are degrees for Canvas.rotate.
     */
    private int angle = Integer.MIN_VALUE;
    private String imageUrl = "";

    /** see ImageView#onWindowVisibilityChanged */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Acts only when a URL is remembered. The detached flag makes the clear happen once per
        // hide.
        if (!TextUtils.isEmpty(imageUrl)) {
            // If the view is shown again.
            if (visibility == VISIBLE) {
                setImageUrl(imageUrl);
                detached = false;
            }
            // If the view is detached from window.
            else if (!detached) {
                // Calls super directly so imageUrl is kept for the reload when the view becomes
                // VISIBLE.
                super.setImageUrl(null, RequestManager.getImageLoader(getContext()));
                detached = true;
            }
        }
    }

    public LDNetworkImageView(Context context) {
        this(context, null);
    }

    public LDNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LDNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // On a failed load NetworkImageView passes -1 to setImageResource. That records -1 as
        // imageResId and clears imageUrl, but draws nothing.
        setErrorImageResId(NO_IMAGE);

        int scaleTypeId = Integer.MIN_VALUE;
        if (attrs != null)
        {
            // The scale type is read as a raw int. When the attribute is absent the view defaults
            // to FIT_XY.
            scaleTypeId = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "scaleType", Integer.MIN_VALUE);

            LDDiskResourceLoader.loadResourceToView(this, context, attrs);
        }

        if (scaleTypeId == Integer.MIN_VALUE)
        {
            setScaleType(ScaleType.FIT_XY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // For example, with imageResId 0 and a URL set, super lays out and loads the URL. After
        // setImageResource with a real id, super.onLayout is skipped, so no network load replaces
        // it.
        if ((imageResId == 0 && !TextUtils.isEmpty(imageUrl)) || (imageResId == 0 && getDrawable() == null))
        {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (!TextUtils.isEmpty(url)) {
            String apiServerPath = LDGlobals.getApiServerPath();
            // The prefix is the API server path cut before its last slash. A URL that already
            // starts with it is left as is; a relative path is appended to it.
            if (!url.startsWith(apiServerPath.substring(0, apiServerPath.lastIndexOf("/")))) {
                url = apiServerPath.substring(0, apiServerPath.lastIndexOf("/")) + url;
            }
        }
        this.imageUrl = url;
        super.setImageUrl(url, imageLoader);
    }

    public void setImageUrl(String url) {
        // The overload stores the prefixed form again.
        this.imageUrl = url;
        setImageUrl(url, RequestManager.getImageLoader(getContext()));
    }

    /**
     * Shows a bitmap loaded elsewhere. The URL is cleared, so layout and visibility changes do not
     * load over it.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        this.imageUrl = "";
        setImageBitmap(bitmap);
    }

    public void setImageUrlWithSize(String url, int imgWidth, int imgHeight) {
        this.imageUrl = url;
        this.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgHeight));
        this.setImageUrl(url);
    }

    @Override
    public void setImageResource(int resId) {
        // Zero or a repeat of the current id changes nothing. A new id clears the URL.
        if (resId != 0 && resId != imageResId) {
            imageResId = resId;
            imageUrl = "";
        }
        // NO_IMAGE is recorded but never drawn.
        if (resId != NO_IMAGE)
        {
            super.setImageResource(resId);
        }
    }

    protected void onImageReset()
    {
        //OVERRIDE ME FOR CUSTOM BEHAVIOR
    }

    public void setAngle(int angle)
    {
        this.angle = angle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored as the rotation pivot for onDraw; for example a 200×100 view pivots at (100, 50).
        centerX = w / 2;
        centerY = h / 2;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas c) {
        if (angle != Integer.MIN_VALUE)
        {
            c.rotate(angle, centerX, centerY);
        }

        super.onDraw(c);
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

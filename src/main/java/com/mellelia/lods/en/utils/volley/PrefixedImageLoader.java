/*
 * Volley ImageLoader that resolves relative image URLs against the API server base. Its requests
 * are CachingImageRequests, so fetched images get cache lifetimes. Results flow back through
 * ImageSuccessListener and ImageErrorListener into the overridden callbacks, which hand them to
 * ImageLoader's own batching. isCached and setBatchedResponseDelay only delegate.
 */
package com.mellelia.lods.en.utils.volley;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.utils.LDGlobals;

public class PrefixedImageLoader extends ImageLoader {
    private static final String TAG = PrefixedImageLoader.class.getSimpleName();

    public PrefixedImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        return super.isCached(requestUrl, maxWidth, maxHeight);
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight) {
        ImageContainer ic = null;

        // A null or empty URL starts no request and returns a null container, so callers must
        // handle null.
        if (!TextUtils.isEmpty(requestUrl)) {
            String apiServerPath = LDGlobals.getApiServerPath();
            // Uses the same prefix rule as LDNetworkImageView, so a URL that was already prefixed
            // is not prefixed twice.
            if (!requestUrl.startsWith(apiServerPath.substring(0, apiServerPath.lastIndexOf("/")))) {
                String apiServer = apiServerPath.substring(0, apiServerPath.lastIndexOf("/"));
                requestUrl = apiServer + requestUrl;
            }
            ic = super.get(requestUrl, imageListener, maxWidth, maxHeight);
        }
        return ic;
    }

    @Override
    public void setBatchedResponseDelay(int newBatchedResponseDelayMs) {
        super.setBatchedResponseDelay(newBatchedResponseDelayMs);
    }

    @Override
    protected void onGetImageSuccess(String cacheKey, Bitmap response) {
        super.onGetImageSuccess(cacheKey, response);
    }

    @Override
    protected void onGetImageError(String cacheKey, VolleyError error) {
        super.onGetImageError(cacheKey, error);
    }

    @Override
    protected Request makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        // RGB_565 decodes at 2 bytes per pixel, half of ARGB_8888, with no alpha. scaleType is
        // ignored.
        return new CachingImageRequest(requestUrl, new ImageSuccessListener(this, cacheKey), maxWidth, maxHeight, Bitmap.Config.RGB_565,
                new ImageErrorListener(this, cacheKey));
    }
}

/*
 * ImageRequest that gives each successful image response a cache lifetime, so images served
 * without expiry headers still stay in Volley's disk cache.
 */
package com.mellelia.lods.en.utils.volley;

import android.graphics.Bitmap;
import android.text.format.DateUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

public class CachingImageRequest extends ImageRequest {

    public CachingImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response res = super.parseNetworkResponse(response);
        if (res.isSuccess() && res.cacheEntry != null) {
            //force cached
            long now = System.currentTimeMillis();
            Cache.Entry cacheEntry = res.cacheEntry;
            // Both values are absolute epoch milliseconds, and a value of zero or less means none
            // was given. The soft TTL becomes one day from now, and the hard TTL 1,827,387,392 ms,
            // about 21.15 days.
            if (cacheEntry.softTtl <= 0) {
                cacheEntry.softTtl = now + DateUtils.DAY_IN_MILLIS;
            }

            if (cacheEntry.ttl <= 0) {
                // about 21 days
                cacheEntry.ttl = now + 1827387392L;
            }
        }
        return res;
    }
}

/*
 * LRU cache of bitmaps keyed by URL string. Each entry weighs height × rowBytes × 4, so 100 rows
 * of 400 bytes count as 160,000.
 */
package com.mellelia.lods.en.utils.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {
    final LruImageCache owner;
    BitmapLruCache(LruImageCache owner, int maxSize)
    {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(Object key, Object _bm) {
        return sizeOfBitmap((String)key, (Bitmap)_bm);
    }

    protected int sizeOfBitmap(String key, Bitmap bm)
    {
        return bm.getHeight() * bm.getRowBytes() * 4;
    }
}

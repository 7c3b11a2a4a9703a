/*
 * Volley ImageCache backed by a BitmapLruCache with a limit of 10,485,760 in its size units.
 */
package com.mellelia.lods.en.utils.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruImageCache implements ImageLoader.ImageCache {
    private LruCache cache = null;

    public LruImageCache() {
        cache = new BitmapLruCache(this, 1024 * 1024 * 10);
    }

    @Override
    public Bitmap getBitmap(String s) {
        return (Bitmap) cache.get(s);
    }

    @Override
    public void putBitmap(String s, Bitmap bitmap) {
        cache.put(s, bitmap);
    }
}

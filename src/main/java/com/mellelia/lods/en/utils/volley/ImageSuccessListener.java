/*
 * Casts the decoded response to a Bitmap and passes it to the owning PrefixedImageLoader's
 * onGetImageSuccess. The url field holds the cache key given by makeImageRequest.
 */
package com.mellelia.lods.en.utils.volley;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ImageSuccessListener implements Response.Listener {
    final PrefixedImageLoader owner;
    final String url;

    ImageSuccessListener(PrefixedImageLoader owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onResponse(Object response) {
        deliverBitmap((Bitmap)response);
    }

    public void deliverBitmap(Bitmap response)
    {
        owner.onGetImageSuccess(url, response);
    }
}

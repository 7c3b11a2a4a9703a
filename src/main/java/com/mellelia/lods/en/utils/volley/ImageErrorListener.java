/*
 * Routes an image request failure to the owning PrefixedImageLoader. The url field holds the cache
 * key given by makeImageRequest.
 */
package com.mellelia.lods.en.utils.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageErrorListener implements Response.ErrorListener {
    final PrefixedImageLoader owner;
    final String url;

    ImageErrorListener(PrefixedImageLoader owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.onGetImageError(url, error);
    }
}

/*
 * ApiStringRequest that signs its params into a Content-Hash header through TokenManager.sign.
 * Before normal parsing, it passes the response headers to TokenManager.relogIfNeeded, so the
 * parent's 288/289 handling still applies.
 */
package com.mellelia.lods.en.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.mellelia.lods.en.utils.auth.TokenManager;

import java.util.HashMap;
import java.util.Map;

public class ContentHashRequest extends ApiStringRequest {
    public ContentHashRequest(String url, Map params, Priority priority, ApiResponseHandler handler ) {

        super(url, params, priority, handler);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        TokenManager.relogIfNeeded(response.headers);
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        // Starts from the parent's headers, so the User-Agent header is kept.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put("Content-Hash", TokenManager.sign(params));
        return headers;
    }
}

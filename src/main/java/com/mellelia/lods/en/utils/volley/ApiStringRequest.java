/*
 * POST StringRequest for API calls, with the same ApiResponseHandler acting as success and error
 * listener. It carries the params map and a priority and adds the app's User-Agent header. An
 * empty body with status 288 or 289 becomes a ParseError that carries the response, so the
 * handler's error path can read the status code and open the maintenance or update screen.
 */
package com.mellelia.lods.en.utils.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.mellelia.lods.en.utils.LDGlobals;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ApiStringRequest extends StringRequest {
    private static final String TAG = ApiStringRequest.class.getSimpleName();

    protected Map params = null;
    private Priority priority = Priority.NORMAL;

    public ApiStringRequest(String url, Map params, Priority priority, ApiResponseHandler handler) {
        super(Request.Method.POST, url, handler, handler);
        this.params = params;
        this.priority = priority;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String parsed = null;
        try {

            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // For example, status 288 with an empty body becomes an error whose networkResponse is
            // kept. A 288 or 289 with a non-empty body is parsed as an ordinary string.
            if ((TextUtils.isEmpty(parsed) || parsed == null) && (response.statusCode == 288 || response.statusCode == 289) ) {
                return Response.error(new ParseError(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Raised if the charset named in the headers is unsupported.
            return Response.error(new ParseError(e));
        }
        // StringRequest decodes the body again and attaches cache headers.
        return super.parseNetworkResponse(response);
    }

    @Override
    protected Map getParams() {

        String dbgQuery = null;
        // In debug mode params must be non-null; for example {a=1, b=2} becomes a=1&b=2.
        if (LDGlobals.isDebugMode()) {
            dbgQuery = params.toString().replace("{", "");
            dbgQuery = dbgQuery.replace("}", "");
            dbgQuery = dbgQuery.replace(",", "&");
            dbgQuery = dbgQuery.replace(" ", "");
        }

        return params;
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        // Copied because Volley's base getHeaders may return an immutable empty map.
        Map<String, String> headers = new HashMap<>(super.getHeaders());

        // Set User Agent of the app
        headers.put("User-Agent", LDGlobals.getUserAgent());
        return headers;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }
}

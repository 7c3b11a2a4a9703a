/*
 * Receives the outcome of HttpRequest's posts: three parsed reply fields, or an error body or
 * null.
 */
package com.mellelia.lods.en.billing.v3.util;

import org.json.JSONObject;

public interface HttpRequestCallback {
    void onSuccess(String processResult, int error_code, String errorMessage);

    void onFailure(JSONObject errorResponse);
}

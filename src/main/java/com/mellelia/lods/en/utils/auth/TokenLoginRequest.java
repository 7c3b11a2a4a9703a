/*
 * Handles the response to a relog login. On success it replaces TokenManager's current token with
 * the returned "token" field, marked as a relog, stamped now and persisted by construction.
 */
package com.mellelia.lods.en.utils.auth;

import android.content.Context;

import com.android.volley.VolleyError;

import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import org.codehaus.jackson.JsonNode;

final class TokenLoginRequest extends ApiResponseHandler {

    TokenLoginRequest(Context context, boolean showProgress, boolean silent) {
        super(context, showProgress, silent);
    }

    @Override
    public void onSuccess(JsonNode response) {
        String token = response.path("token").getTextValue();
        TokenManager.currentToken = AccessToken2.fromRelog(token);
    }

    /**
     * An error leaves the current token unchanged.
     */
    @Override
    public void onError(VolleyError error, JsonNode jsonResponse,
            String apiError) {
    }
}

/*
 * Sends a completed or consumed purchase to a server as form parameters with an Auth-Token header,
 * and reports the parsed reply to an HttpRequestCallback. The two public methods are identical
 * apart from their purpose: each builds a new async client, posts the purchase's fields, and reads
 * three fields from the JSON reply.
 */
package com.mellelia.lods.en.billing.v3.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class HttpRequest {
    public static void postPurchaseFinished(Purchase purchase, final HttpRequestCallback callback) {

        AsyncHttpClient client = new AsyncHttpClient();
        // Each call builds its own client, so the two posts share no headers or connection state.
        client.addHeader("Auth-Token", getToken());

        client.post("", createRequestParam(purchase), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    // If any of the three fields is missing, getString or getInt throws and the
                    // callback gets onFailure(null), so callers must accept a null error body.
                    String resultCode = response.getString("process_result");
                    int errorCode = response.getInt("result_code");
                    String errorMessage = response.getString("message");
                    // Argument order is process_result, result_code, message, matching the
                    // callback's processResult, error_code and errorMessage parameters.
                    callback.onSuccess(resultCode, errorCode, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                e.printStackTrace();
                // A transport or HTTP failure passes on the library's error body, unlike the parse
                // failure above.
                callback.onFailure(errorResponse);
            }
        });

    }

    private static String getToken() {
        return "";
    }

    public static void postConsumeFinished(Purchase purchase, final HttpRequestCallback callback) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Auth-Token", getToken());
        client.post("", createRequestParam(purchase), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    String resultCode = response.getString("process_result");
                    int errorCode = response.getInt("result_code");
                    String errorMessage = response.getString("message");
                    callback.onSuccess(resultCode, errorCode, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                e.printStackTrace();
                callback.onFailure(errorResponse);
            }
        });
    }

    private static RequestParams createRequestParam(Purchase purchase) {
        // A null purchase produces empty parameters, and the request is still sent.
        HashMap paramsHash = new HashMap();
        if (purchase != null) {
            paramsHash.put("signed_data", purchase.getOriginalJson());
            paramsHash.put("base64_signature", purchase.getSignature());
            paramsHash.put("order_id", purchase.getOrderId());
            paramsHash.put("package_name", purchase.getPackageName());
            paramsHash.put("sku", purchase.getSku());
            // State and time are numbers and are turned into strings here, so every form value is
            // text.
            paramsHash.put("purchase_state", "" + purchase.getPurchaseState());
            paramsHash.put("purchase_time", "" + purchase.getPurchaseTime());
            paramsHash.put("purchase_token", purchase.getToken());
            paramsHash.put("payload", purchase.getDeveloperPayload());
        }
        return new RequestParams(paramsHash);
    }
}

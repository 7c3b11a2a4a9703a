package com.mellelia.lods.en.utils.volley;

import android.content.Context;

import com.android.volley.VolleyError;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API handler that hands a successful answer on as an org.json object. Errors show the default
 * error dialog.
 */
public abstract class LDJsonResponseHandler extends ApiResponseHandler {

	public LDJsonResponseHandler(Context context, boolean showProgressDialog) {
		super(context, false, showProgressDialog);
	}

	protected abstract void handleJSONResponse(JSONObject response);

	@Override
	public void onSuccess(JsonNode jsonNode) {
		try {
			handleJSONResponse(new JSONObject(jsonNode.toString()));
		} catch (JSONException e) {
			onError(null, jsonNode, null);
		}
	}

	@Override
	public void onError(VolleyError error, JsonNode json, String errorString) {
		showDefaultErrorDialog(getContext(), json, errorString);
	}
}

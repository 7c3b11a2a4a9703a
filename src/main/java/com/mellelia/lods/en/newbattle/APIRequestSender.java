/*
 * Turns an APIRequest plus positional string values into a name/value list, sends it through
 * RequestManager, and passes the outcome to one listener along with the request that produced it.
 * The context and listener are fixed at construction and shared by every request, so callbacks for
 * different requests are told apart by their request argument.
 */
package com.mellelia.lods.en.newbattle;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class APIRequestSender {
	private Context mContext;
	APIRequestListener apiRequestListener;
	
	public APIRequestSender(Context context, APIRequestListener listener) {
		this.mContext = context;
		this.apiRequestListener = listener;
	}
	
	public void sendRequest(final APIRequest request, String... paramVals) {
		String[] params = request.getParamNames();
		
		// A count mismatch throws before anything is sent, so REQUEST_BATTLE_START always needs
		// four values, even if some are empty.
		if(paramVals.length != params.length)
			throw new IllegalArgumentException("Insufficient parameters");
		
		// empty values are left out of the request
		List<NameValuePair> paramValuePairs = new ArrayList<NameValuePair>();
		for(int i=0;i<params.length;i++)
		{
			if(!TextUtils.isEmpty(paramVals[i]))
				paramValuePairs.add(new BasicNameValuePair(params[i], paramVals[i]));
		}
		// The request parameter is final so both callbacks can report which request they answer.
		RequestManager.sendApiRequest(request.getModule(), request.getAction(), 
				paramValuePairs, new ApiResponseHandler(mContext, true) {
			@Override
			public void onSuccess(final JsonNode root) {
				apiRequestListener.onAPIRequestSuccess(request, root);
			}
			
			@Override
			public void onError(VolleyError error, JsonNode root, String errorType) {
				apiRequestListener.onAPIRequestError(request, root, errorType);
			}
		});
	}
	
	public interface APIRequestListener {
		public void onAPIRequestSuccess(APIRequest request, JsonNode response);
		
		public void onAPIRequestError(APIRequest request, JsonNode response, String errorMessage);
	}
	
}

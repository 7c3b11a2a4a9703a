package com.mellelia.lods.en.guild;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Wraps the "guild_shop" endpoints and forwards each result to the listener, tagged with its
 * request type.
 */
public class LDGuildShopAPI {

	private APIRequestListener mListener;
	private LDActivity mActivity;
	
	public enum APIRequestType{
		API_GUILD_SHOP_ITEMS,
		API_GUILD_PURCHASE
	}
	
	public LDGuildShopAPI(LDActivity activity, APIRequestListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
	}

	/**
	 * Interface used for decoupling the API Request.
	 */
	public interface APIRequestListener {
		/**
		 * Method triggered when an API request was completed successfully.
		 * @param requestType The type of the completed request.
		 * @param response The response object for the request.
		 */
		void onAPIRequestSuccess(APIRequestType requestType, JsonNode response);
		
		/**
		 * Method triggered when an API request failed due to an error.
		 * @param requestType The type of the failed request.
		 * @param error The response object for the request.
		 * @param message The message to show in the popup.
		 */
		void onAPIRequestError(APIRequestType requestType, JsonNode error, String message);
	}
	
	public void getItems(){
		
			// The item list request sends no parameters.
			RequestManager.sendApiRequest("guild_shop", "index",
					new ApiResponseHandler(mActivity, true) {

						@Override
						public void onSuccess(JsonNode response) {
							sendSuccessResponse(APIRequestType.API_GUILD_SHOP_ITEMS, response);
						}

						@Override
						public void onError(VolleyError volleyError,
								JsonNode errorJson, String message) {
							sendErrorResponse(APIRequestType.API_GUILD_SHOP_ITEMS, errorJson, message);
						}

					});
	}
	
	public void purchase(int id, String count){				
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair("product_id", String.valueOf(id)));
		// The count is sent as the string it was given.
		params.add( new BasicNameValuePair("num", count));		
		
		RequestManager.sendApiRequest("guild_shop", "purchase", params,
			new ApiResponseHandler(mActivity,true) {
	
				@Override
				public void onSuccess(JsonNode response) {
					sendSuccessResponse(APIRequestType.API_GUILD_PURCHASE, response);
				}
	
				@Override
				public void onError(VolleyError volleyError,
						JsonNode errorJson, String message) {
					sendErrorResponse(APIRequestType.API_GUILD_PURCHASE, errorJson, message);
				}
	
			});

	
	}
	
	public void showNotificationPopUpForResult(JsonNode response, String message, int requestCode)
	{
		// A null error body gets the "error" title. Any server body gets the "information" title.
		int titleId = (response == null) ? R.string.error : R.string.information; 
		String title = mActivity.getResources().getString(titleId);
		
		Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
		intent.putExtra("title", title);
		intent.putExtra("msg", message);
		// Started from mActivity, so the result arrives in that activity's onActivityResult with
		// requestCode.
		mActivity.startActivityForResult(intent, requestCode);				
	}
	
	final void sendSuccessResponse(APIRequestType type, JsonNode response) {
		// With no listener, the response is dropped.
		if (mListener != null) {
			mListener.onAPIRequestSuccess(type, response);
		}
	}
	
	final void sendErrorResponse(APIRequestType type,JsonNode error, String message) {
		if (mListener != null) {
			mListener.onAPIRequestError(type, error, message);
		}
	}
	
	
}

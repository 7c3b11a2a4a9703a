/*
 * Wraps the colosseum server actions behind one request method per action, each calling
 * RequestManager with the "colosseum" controller and an ApiResponseHandler bound to the held
 * Activity. Every handler routes its outcome into sendSuccessResponse or sendErrorResponse, tagged
 * with that action's APIRequestType. This lets one APIRequestListener serve all calls and tell the
 * replies apart by type. The listener and Activity given to the constructor are the only state,
 * and all requests share them. Nothing but the type ties a reply to its call, so two calls of the
 * same action cannot be told apart by the listener. A helper opens an acknowledgement pop for
 * showing errors.
 */
package com.mellelia.lods.en.colosseum;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIColosseum {

	/**
	 * One constant per request method below; the constant is the only thing that tells a listener
	 * callback which call it belongs to.
	 */
	public static enum APIRequestType {
		API_COLOSSEUM_INDEX,
		API_BATTLE_TOP,
		API_BATTLE,
		API_RANKING,
		API_LEADER_TOP,
		API_RECOMMEND_LEADER_UNITS,
		API_GRADE_LIST,
		API_OVERKILL,
		API_ITEM_RECOVER_OVERKILL,
		API_GOLD_RECOVER_OVERKILL,
		API_COLOSSEUM_CHECK
	}

	/**
	 * Receives every result from this class. On error, errorString is passed through unchanged from
	 * the response handler.
	 */
	public static interface APIRequestListener {
		public void onAPIRequestSuccess(APIRequestType requestType, JsonNode response);
		public void onAPIRequestError(APIRequestType requestType, JsonNode response, String errorString);
	}
	
	/**
	 * May be null; results are then dropped by sendSuccessResponse and sendErrorResponse.
	 */
	private APIRequestListener mListener;
	/**
	 * Passed to every ApiResponseHandler and used to launch the error pop through
	 * startActivityForResult.
	 */
	private Activity mActivity;
	
	public LDAPIColosseum(APIRequestListener listener, Activity activity){
		mListener = listener;
		mActivity = activity;
	}
	
	/**
	 * Uses the sendApiRequest overload without a parameter list; the reply comes back as
	 * API_COLOSSEUM_INDEX through the shared send methods.
	 */
	public void requestColosseumIndex() {
		RequestManager.sendApiRequest("colosseum", "index",
				new ApiResponseHandler(mActivity,true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_COLOSSEUM_INDEX, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_COLOSSEUM_INDEX, json, errorString);
					}
				});
	}
	
	public void requestBattleTop() {
		RequestManager.sendApiRequest("colosseum", "battle_top",
				new ApiResponseHandler(mActivity,true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_BATTLE_TOP, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_BATTLE_TOP, json, errorString);
					}
				});
	}
	
	/**
	 * Passes an empty parameter list, unlike the other calls without parameters, which use the
	 * overload that takes none.
	 */
	public void requestBattle(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		RequestManager.sendApiRequest("colosseum", "battle", params, new ApiResponseHandler(mActivity, true) {
			
			@Override
			public void onSuccess(JsonNode json) {
				sendSuccessResponse(APIRequestType.API_BATTLE, json);
			}
			
			@Override
			public void onError(VolleyError error, JsonNode json, String errorString) {
				sendErrorResponse(APIRequestType.API_BATTLE, json, errorString);
			}
		});
	}
	
	/**
	 * page is sent as its decimal string, e.g. page 3 becomes page=3; no range check is done here.
	 */
	public void requestRanking(int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		RequestManager.sendApiRequest("colosseum", "ranking", params,
				new ApiResponseHandler(mActivity, true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_RANKING, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_RANKING, json, errorString);
					}
				});
	}
	
	public void requestLeaderTop() {
		RequestManager.sendApiRequest("colosseum", "leader_top",
				new ApiResponseHandler(mActivity,true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_LEADER_TOP, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_LEADER_TOP, json, errorString);
					}
				});
	}
	
	/**
	 * typeId goes into the "type" pair unchanged, with no check for null or empty.
	 */
	public void requestRecommendedUnits(String typeId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", typeId));
		RequestManager.sendApiRequest("colosseum", "recommend_leader_units", params,
				new ApiResponseHandler(mActivity, true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_RECOMMEND_LEADER_UNITS, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_RECOMMEND_LEADER_UNITS, json, errorString);
					}
				});
	}
	
	public void requestGradeList() {
		RequestManager.sendApiRequest("colosseum", "grade_list",
				new ApiResponseHandler(mActivity,true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_GRADE_LIST, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_GRADE_LIST, json, errorString);
					}
				});
	}
	
	public void requestOverkill() {
		RequestManager.sendApiRequest("colosseum", "overkill",
				new ApiResponseHandler(mActivity, true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_OVERKILL, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_OVERKILL, json, errorString);
					}
				});
	}
	
	/**
	 * The numeric id is sent as a decimal string and useCount is sent unchanged, e.g. id 42 with
	 * "3" gives item_master_id=42 and useCount=3.
	 */
	public void requestItemRecoverOverkill(int id, String useCount) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("item_master_id", String.valueOf(id)));
		params.add(new BasicNameValuePair("useCount", useCount));
		RequestManager.sendApiRequest("colosseum", "overkill_recover_item", params,
				new ApiResponseHandler(mActivity, true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_ITEM_RECOVER_OVERKILL, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_ITEM_RECOVER_OVERKILL, json, errorString);
					}
				});
	}
	
	/**
	 * buyCount is sent under the key "type" for the overkill_recover_gold action.
	 */
	public void requestGoldRecoverOverkill(String buyCount) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", buyCount));
		RequestManager.sendApiRequest("colosseum", "overkill_recover_gold", params,
				new ApiResponseHandler(mActivity, true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_GOLD_RECOVER_OVERKILL, json);
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_GOLD_RECOVER_OVERKILL, json, errorString);
					}
				});
	}
	
	/**
	 * Named apart from the request methods but follows the same pattern; the reply arrives as
	 * API_COLOSSEUM_CHECK.
	 */
	public void checkColosseum() {
		RequestManager.sendApiRequest("colosseum", "check",
				new ApiResponseHandler(mActivity, true) {
					
					@Override
					public void onSuccess(JsonNode json) {
						sendSuccessResponse(APIRequestType.API_COLOSSEUM_CHECK, json);	
					}
					
					@Override
					public void onError(VolleyError error, JsonNode json, String errorString) {
						sendErrorResponse(APIRequestType.API_COLOSSEUM_CHECK, json, errorString);		
					}
				});
	}
	
	//////////////////////////////////////////
	//////////////// Utility /////////////////
	//////////////////////////////////////////
	public void showDefaultErrorDialog(String msg, JsonNode response) {
		// Passes requestCode -1, and a negative code makes startActivityForResult behave like
		// startActivity, so no onActivityResult comes back.
		showDefaultErrorDialogForResult(msg, response, -1);
	}

	/**
	 * Opens LDPopAcknowledgement with "title" and "msg" extras; the title depends only on whether
	 * a JSON response is present.
	 */
	public void showDefaultErrorDialogForResult(String msg,
			JsonNode response, int requestCode) {
		Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
		// A null response selects the server-offline title; any non-null body, even one that
		// describes an error, gets the general error title.
		int resId = response == null ? R.string.global_err_api_server_offline
				: R.string.global_err_general_title;
		intent.putExtra("title",
				mActivity.getResources().getString(resId));
		intent.putExtra("msg", msg);
		// mActivity receives requestCode in onActivityResult only when the code is zero or more.
		mActivity.startActivityForResult(intent, requestCode);
	}
	
	//////////////////////////////////////////
	/////////////// Listeners ////////////////
	//////////////////////////////////////////
	final void sendSuccessResponse(APIRequestType requestType, JsonNode response) {
		// The null check lets callers build the instance without a listener; replies are then
		// ignored without any error.
		if (mListener != null) {
			mListener.onAPIRequestSuccess(requestType, response);
		}
	}

	/**
	 * msg carries the errorString value from the response handler.
	 */
	final void sendErrorResponse(APIRequestType requestType, JsonNode response, String msg) {
		// If the listener passes this response on to showDefaultErrorDialog, a null one picks the
		// server-offline title there.
		if (mListener != null) {
			mListener.onAPIRequestError(requestType, response, msg);
		}
	}
}

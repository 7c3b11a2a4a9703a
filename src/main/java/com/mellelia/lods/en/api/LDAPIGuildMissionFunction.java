/*
 * Sends guild mission requests to the server's "guild_mission" API and passes each outcome to one
 * listener. Each public request method builds its form parameters and calls
 * RequestManager.sendApiRequest with an action name. Its response handler tags the result with the
 * matching APIRequestType and forwards it through sendSuccessResponse or sendErrorResponse. The
 * activity and listener given to the constructor are shared by every request. The error dialog
 * helpers let a listener show a standard acknowledgement popup for a failed call.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIGuildMissionFunction {

	private LDActivity mActivity;
	private APIRequestListener mListener;

	/**
	 * Lets the single listener tell which request a callback belongs to, since all requests report
	 * through the same two methods.
	 */
	public enum APIRequestType {
		API_GUILD_MISSIONS_ITEMS,
		API_GUILD_MISSION_VALIDATE_UNLOCK,
		API_GUILD_MISSION_UNLOCK,
		API_GUILD_MISSION_COLLECT,
		API_GUILD_MISSION_PARTICIPANTS,
	}

	/**
	 * The error callback gets the response JSON along with the message, and that node can be
	 * handed to showDefaultErrorDialog to pick the dialog title.
	 */
	public interface APIRequestListener {
		public void onAPIRequestSuccess(APIRequestType apiRequestType, JsonNode data);

		public void onAPIRequestError(APIRequestType apiRequestType, JsonNode data, String message);
	}

	public LDAPIGuildMissionFunction(LDActivity parent, APIRequestListener listener) {
		mActivity = parent;
		mListener = listener;
	}

	/**
	 * Requests the mission list for the given type under the "index" action; the other request
	 * methods send a single guild_mission_id instead.
	 */
	public void getGuildMissionList(String type) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		RequestManager.sendApiRequest("guild_mission", "index", params, new ApiResponseHandler(mActivity, true) {
			@Override
			public void onSuccess(JsonNode data) {
				sendSuccessResponse(APIRequestType.API_GUILD_MISSIONS_ITEMS, data);
			}

			@Override
			public void onError(VolleyError error, JsonNode data, String message) {
				sendErrorResponse(APIRequestType.API_GUILD_MISSIONS_ITEMS, data, message);
			}
		});
	}

	/**
	 * validate_unlock and unlock are separate calls, and nothing in this class runs one before the
	 * other; any ordering is left to the caller's listener.
	 */
	public void validateUnlock(int guildMissionId) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The id is sent as its decimal text, so 42 goes out as "42".
		params.add(new BasicNameValuePair("guild_mission_id", String.valueOf(guildMissionId)));
		RequestManager.sendApiRequest("guild_mission", "validate_unlock", params, new ApiResponseHandler(mActivity, true) {
			@Override
			public void onSuccess(JsonNode data) {
				sendSuccessResponse(APIRequestType.API_GUILD_MISSION_VALIDATE_UNLOCK, data);
			}

			@Override
			public void onError(VolleyError error, JsonNode data, String message) {
				sendErrorResponse(APIRequestType.API_GUILD_MISSION_VALIDATE_UNLOCK, data, message);
			}
		});
	}

	public void unlockMission(int guildMissionId) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("guild_mission_id", String.valueOf(guildMissionId)));
		RequestManager.sendApiRequest("guild_mission", "unlock", params, new ApiResponseHandler(mActivity, true) {
			@Override
			public void onSuccess(JsonNode data) {
				sendSuccessResponse(APIRequestType.API_GUILD_MISSION_UNLOCK, data);
			}

			@Override
			public void onError(VolleyError error, JsonNode data, String message) {
				sendErrorResponse(APIRequestType.API_GUILD_MISSION_UNLOCK, data, message);
			}
		});
	}

	public void collectRewards(int guildMissionId) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("guild_mission_id", String.valueOf(guildMissionId)));
		RequestManager.sendApiRequest("guild_mission", "collect", params, new ApiResponseHandler(mActivity, true) {
			@Override
			public void onSuccess(JsonNode data) {
				sendSuccessResponse(APIRequestType.API_GUILD_MISSION_COLLECT, data);
			}

			@Override
			public void onError(VolleyError error, JsonNode data, String message) {
				sendErrorResponse(APIRequestType.API_GUILD_MISSION_COLLECT, data, message);
			}
		});
	}

	public void getParticipants(int guildMissionId) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("guild_mission_id", String.valueOf(guildMissionId)));
		RequestManager.sendApiRequest("guild_mission", "player_list", params, new ApiResponseHandler(mActivity, true) {
			@Override
			public void onSuccess(JsonNode data) {
				sendSuccessResponse(APIRequestType.API_GUILD_MISSION_PARTICIPANTS, data);
			}

			@Override
			public void onError(VolleyError error, JsonNode data, String message) {
				sendErrorResponse(APIRequestType.API_GUILD_MISSION_PARTICIPANTS, data, message);
			}
		});
	}

	/**
	 * Passing -1 as the request code means, under Android's rule for negative codes, that the
	 * popup returns no result to onActivityResult.
	 */
	public void showDefaultErrorDialog(String message, JsonNode data) {
		this.showDefaultErrorDialogForResult(message, data, -1);
	}

	public void showDefaultErrorDialogForResult(String message, JsonNode data, int requestCode) {
		final Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
		// A null data node is taken as a connection failure and gets the connection error title;
		// any non-null node gets the general error title.
		int title = (data == null) ? R.string.common_title_connection_error : R.string.common_title_error;
		intent.putExtra("title", mActivity.getResources().getString(title));
		intent.putExtra("msg", message);

		mActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Results are dropped without notice when no listener was given.
	 */
	final void sendSuccessResponse(LDAPIGuildMissionFunction.APIRequestType apiRequestType, JsonNode data) {
		if (mListener != null) {
			mListener.onAPIRequestSuccess(apiRequestType, data);
		}
	}

	final void sendErrorResponse(LDAPIGuildMissionFunction.APIRequestType apiRequestType, JsonNode data, String message) {
		if (mListener != null) {
			mListener.onAPIRequestError(apiRequestType, data, message);
		}
	}
}

/*
 * Builds the dungeon, loop-quest and item-box requests and sends each reply to a single listener,
 * tagged with an APIRequestType. Callers set the stored sub-story id through the setters, and the
 * auto flag too before starting a dungeon, and then call a request method. Each request method
 * packs that id and any arguments into name-value pairs. It passes them to
 * RequestManager.sendApiRequest along with an anonymous ApiResponseHandler. That handler forwards
 * success or error to sendSuccessResponse or sendErrorResponse, which call the listener only when
 * it is non-null. The error-dialog helpers stand apart from the requests and start a popup
 * activity from the held activity.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Holds one activity and one listener for its whole lifetime. The sub-story id and auto flag are
 * mutable state shared by all request methods, so whatever values are set before a call are the
 * ones sent.
 */
public class LDAPIDungeonFunctions {

	/**
	 * The activity used for requests and dialogs
	 */
	private LDActivity mActivity;

	/**
	 * An interface for notifying back to an object that invoked this api class
	 */
    public interface APIRequestListener {
    	/**
    	 * Receives the type of the failed request together with whatever response body and message
    	 * the ApiResponseHandler passed to its onError.
    	 */
    	public void onAPIRequestError(APIRequestType type, JsonNode object, String errmsg);
    	/**
    	 * Receives the response body of a successful request; because one listener serves every
    	 * request, implementations must tell the replies apart by type.
    	 */
    	public void onAPIRequestSuccess(APIRequestType type, JsonNode object);
    }
    
    /**
     * The listener notified of request results
     */
    private APIRequestListener mListener;

    /**
     * An enum of the available API calls that we can send to the server
     */
    public enum APIRequestType {
    	/**
    	 * One constant per request method, used only to tag listener callbacks; the constant
    	 * itself is never put into the request data.
    	 */
    	API_PREPARE_BOSS,
    	API_BOSS_BATTLE,
    	API_BOSS_BATTLE_AFTER,
    	API_UNIT_BATTLE_AFTER,
    	API_START_DUNGEON,
    	API_UNIT_INVITE,
    	API_BOSS_INVITE,
    	API_STAGE_STORY,
    	API_GET_AUTO_POTION,
    	API_SET_AUTO_POTION,
    	API_GET_PROGRESS_ITEMS,
    	API_SET_PROGRESS_ITEMS,
    }
    
    /**
     * The substory id
     */
    private int mSubStoryId;
    
    /**
     * The auto dungeon flag
     */
    private boolean mIsAuto;
    
    /**
     * The listener may be null, in which case requests are still sent but their results are
     * dropped by sendSuccessResponse and sendErrorResponse.
     */
    public LDAPIDungeonFunctions(LDActivity activity, APIRequestListener listener) {
    	mActivity = activity;
    	mListener = listener;
    }
    
    /**
     * Every request method reads this id at call time, so it should be set before any request;
     * until then it is 0, the int default.
     */
    public void setSubStoryId(int id) {
    	mSubStoryId = id;
    }
    
    /**
     * Read only by requestStartDungeon, where true sends loop_quest_type=auto and false sends
     * normal.
     */
    public void setAutoDungeon(boolean isAuto) {
    	mIsAuto = isAuto;
    }
    
    /**
     * Sends bossPrepare to the subStory endpoint with the stored id; the reply arrives
     * asynchronously, tagged API_PREPARE_BOSS.
     */
    public void requestBossPrepare() {
    	final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("sub_story_id", String.valueOf(mSubStoryId)));
        // All subStory and loop_quest requests here build their handler with a second argument of
        // true, while the two itembox requests use the one-argument form.
        RequestManager.sendApiRequest("subStory", "bossPrepare", data, new ApiResponseHandler(mActivity, true) {
            @Override
        	public void onSuccess(JsonNode response) {	
            	sendSuccessResponse(APIRequestType.API_PREPARE_BOSS, response);
        	}
    	
        	@Override
        	public void onError(VolleyError error, JsonNode response, String errmsg) {
        		sendErrorResponse(APIRequestType.API_PREPARE_BOSS, response, errmsg);
        	}
        });
    }

    /**
     * Same request shape as requestBossPrepare, sent as bossBattleAfter and reported as
     * API_BOSS_BATTLE_AFTER.
     */
    public void requestBossBattleAfter() {
    	final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("sub_story_id", String.valueOf(mSubStoryId)));
        RequestManager.sendApiRequest("subStory", "bossBattleAfter", data, new ApiResponseHandler(mActivity, true) {
        	
            
            @Override
        	public void onSuccess(JsonNode response) {	
            	sendSuccessResponse(APIRequestType.API_BOSS_BATTLE_AFTER, response);
        	}
    	
        	@Override
        	public void onError(VolleyError error, JsonNode response, String errmsg) {
        		sendErrorResponse(APIRequestType.API_BOSS_BATTLE_AFTER, response, errmsg);
        	}
        });
    }

    /**
     * Same shape again, sent as bossBattle and reported as API_BOSS_BATTLE.
     */
    public void requestBossBattle() {
    	final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("sub_story_id", String.valueOf(mSubStoryId)));
        RequestManager.sendApiRequest("subStory", "bossBattle", data, new ApiResponseHandler(mActivity, true) {
        	
            
            @Override
        	public void onSuccess(JsonNode response) {	
            	sendSuccessResponse(APIRequestType.API_BOSS_BATTLE, response);
        	}
    	
        	@Override
        	public void onError(VolleyError error, JsonNode response, String errmsg) {
        		sendErrorResponse(APIRequestType.API_BOSS_BATTLE, response, errmsg);
        	}
        });
    }
    
    /**
     * Same shape again, sent as unitBattleAfter and reported as API_UNIT_BATTLE_AFTER.
     */
    public void requestAfterUnitBattle() {
    	final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("sub_story_id", String.valueOf(mSubStoryId)));
        RequestManager.sendApiRequest("subStory", "unitBattleAfter", data, new ApiResponseHandler(mActivity, true) {
        	
            
            @Override
        	public void onSuccess(JsonNode response) {	
            	sendSuccessResponse(APIRequestType.API_UNIT_BATTLE_AFTER, response);
        	}
    	
        	@Override
        	public void onError(VolleyError error, JsonNode response, String errmsg) {
        		sendErrorResponse(APIRequestType.API_UNIT_BATTLE_AFTER, response, errmsg);
        	}
        });
    }

	/**
	 * Sends start with the stored id and the auto flag; for example, with id 12 and auto on, the
	 * pairs are sub_story_id=12 and loop_quest_type=auto.
	 */
	public void requestStartDungeon() {
		
    	final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("sub_story_id", String.valueOf(mSubStoryId)));
        data.add(new BasicNameValuePair("loop_quest_type", mIsAuto ? "auto" : "normal"));
        
        RequestManager.sendApiRequest("subStory", "start", data, new ApiResponseHandler(mActivity, true) {
            
            @Override
        	public void onSuccess(JsonNode response) {	
            	sendSuccessResponse(APIRequestType.API_START_DUNGEON, response);
        	}
    	
        	@Override
        	public void onError(VolleyError error, JsonNode response, String errmsg) {
        		sendErrorResponse(APIRequestType.API_START_DUNGEON, response, errmsg);
        	}
        });
    }
	
	/**
	 * Sends unitInvite; isUse decides whether the use pair carries the text true.
	 */
	public void requestUnitInvite(boolean isUse) {
    	
    	final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
    	// When isUse is false the use pair is still added, but with a null value, so what reaches
    	// the server depends on how RequestManager encodes a null value.
    	data.add(new BasicNameValuePair("use", isUse ? "true" : null));
        data.add(new BasicNameValuePair("sub_story_id", String.valueOf(mSubStoryId)));
        
        RequestManager.sendApiRequest("subStory", "unitInvite", data, new ApiResponseHandler(mActivity, true) {
        	
            
            @Override
        	public void onSuccess(JsonNode response) {	
            	sendSuccessResponse(APIRequestType.API_UNIT_INVITE, response);
        	}
    	
        	@Override
        	public void onError(VolleyError error, JsonNode response, String errmsg) {
        		sendErrorResponse(APIRequestType.API_UNIT_INVITE, response, errmsg);
        	}
        });
    }
	
	/**
	 * Same request shape as requestUnitInvite, sent to bossInvite and reported as API_BOSS_INVITE.
	 */
	public void requestBossInvite(boolean isUse) {

    	final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
    	data.add(new BasicNameValuePair("use", isUse ? "true" : null));
        data.add(new BasicNameValuePair("sub_story_id", String.valueOf(mSubStoryId)));
        RequestManager.sendApiRequest("subStory", "bossInvite", data, new ApiResponseHandler(mActivity, true) {
        	
            @Override
        	public void onSuccess(JsonNode response) {	
            	sendSuccessResponse(APIRequestType.API_BOSS_INVITE, response);
        	}
    	
        	@Override
        	public void onError(VolleyError error, JsonNode response, String errmsg) {
        		sendErrorResponse(APIRequestType.API_BOSS_INVITE, response, errmsg);
        	}
        });
	}
	
	/**
	 * Do async request to get the stage story
	 */
	public void requestStageStory() {
		
		final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("sub_story_id", String.valueOf(mSubStoryId)));
		// Fetches the stage story for the stored id; the reply is tagged API_STAGE_STORY.
		RequestManager.sendApiRequest("subStory", "getStageStory", data, new ApiResponseHandler(mActivity, true) {

		@Override
			public void onSuccess(JsonNode response) {	
				sendSuccessResponse(APIRequestType.API_STAGE_STORY, response);
			}
			
			@Override
			public void onError(VolleyError error, JsonNode response, String errmsg) {
				sendErrorResponse(APIRequestType.API_STAGE_STORY, response, errmsg);
			}
		});
		
	}

	/**
	 * Do an async request for the current set auto potion and royal seal for the currently 
	 * selected stage/dungeon
	 */
	public void requestGetAutoPotion() {
		
		final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		// The loop_quest endpoints take the same stored id, but under the key
		// loop_quest_section_id instead of sub_story_id.
		data.add(new BasicNameValuePair("loop_quest_section_id", String.valueOf(mSubStoryId)));
		RequestManager.sendApiRequest("loop_quest", "get_auto_items", data, new ApiResponseHandler(mActivity, true) {

			@Override
			public void onSuccess(JsonNode response) {	
				sendSuccessResponse(APIRequestType.API_GET_AUTO_POTION, response);
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String errmsg) {
				sendErrorResponse(APIRequestType.API_GET_AUTO_POTION, response, errmsg);
			}
		});

	}
	
	/**
	 * Do an async request to set the auto potion and royal seal for the currently 
	 * selected stage/dungeon
	 * @param numPotion
	 * @param numRoyalSeal
	 */
	public void requestSetAutoPotion(String numPotion, String numRoyalSeal) {

		final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("loop_quest_section_id", String.valueOf(mSubStoryId)));
		// Both counts are passed through as strings without parsing, so the caller decides their
		// format.
		data.add(new BasicNameValuePair("potion_num", numPotion));
		data.add(new BasicNameValuePair("royal_seal_num", numRoyalSeal));
		
		RequestManager.sendApiRequest("loop_quest", "set_auto_items", data, new ApiResponseHandler(mActivity, true) {

			@Override
			public void onSuccess(JsonNode response) {	
				sendSuccessResponse(APIRequestType.API_SET_AUTO_POTION, response);
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String errmsg) {
				sendErrorResponse(APIRequestType.API_SET_AUTO_POTION, response, errmsg);
			}
		});

	}
	
	/**
	 * Do an async request to get the current progress item set for the currently selected
	 * stage/dungeon
	 * @param activity
	 */
	public void requestGetProgressItems(LDActivity activity) {
    	
    	final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        // Sends type 5 to itembox index together with the stored id as loop_quest_section_id.
        data.add(new BasicNameValuePair("type", "5"));
        data.add(new BasicNameValuePair("loop_quest_section_id", String.valueOf(mSubStoryId)));
        // This handler is built on the activity argument rather than mActivity, and with the
        // one-argument ApiResponseHandler constructor.
        RequestManager.sendApiRequest("itembox", "index", data, new ApiResponseHandler(activity) {
        	
            
            @Override
        	public void onSuccess(JsonNode response) {	
            	sendSuccessResponse(APIRequestType.API_GET_PROGRESS_ITEMS, response);
        	}
    	
        	@Override
        	public void onError(VolleyError error, JsonNode response, String errmsg) {
        		sendErrorResponse(APIRequestType.API_GET_PROGRESS_ITEMS, response, errmsg);
        	}
        });
	}

	/**
	 * Do an async request to set the progress item set for the currently selected
	 * stage/dungeon
	 * @param numItems
	 * @param itemIds
	 */
	public void requestSetProgressItems(String numItems, String itemIds) {
		
		final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		// The count and item ids are sent exactly as given, under num and item_master_id,
		// alongside the stored id.
		data.add(new BasicNameValuePair("num", numItems));
		data.add(new BasicNameValuePair("item_master_id", itemIds));
		data.add(new BasicNameValuePair("loop_quest_section_id", String.valueOf(mSubStoryId)));
		// Like the progress-item read, this uses the one-argument handler constructor, here with
		// the held activity.
		RequestManager.sendApiRequest("itembox", "use", data, new ApiResponseHandler(mActivity) {

			@Override
			public void onSuccess(JsonNode response) {
				sendSuccessResponse(APIRequestType.API_SET_PROGRESS_ITEMS, response);
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String errmsg) {
				sendErrorResponse(APIRequestType.API_SET_PROGRESS_ITEMS, response, errmsg);
			}
		});
		
	}
	
    /**
     * Shows the default error dialog to the user
     * @param msg the error message to display to the user at the dialog
     * @param errorRoot The JSONRoot object of the error, if any. Otherwise give NULL as object
     */
    public void showDefaultErrorDialog(String msg, JsonNode errorRoot) {
        // Android's startActivityForResult treats a negative request code as meaning that no
        // result is delivered back to onActivityResult.
        showDefaultErrorDialogForResult(msg, errorRoot, -1);
    }

	/**
	 * Shows the default error dialog to the user and listens for the result of the user if 
	 * needed
	 * @param msg
	 * @param body
	 * @param requestCode
	 */
	public void showDefaultErrorDialogForResult(String msg, JsonNode body, int requestCode) {
        
     // this means we have to show a popup message to the user acknowledging the
         // error
        Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
        
        // check if a body is given, if it is given, it is a server error. 
        // else, it is an app error
        int titleResourceId = (body == null) ? R.string.dialogtitle_app_error : R.string.dialogtitle_system_error;
        // The title depends only on whether a body was passed: null selects the app-error title
        // and any node selects the system-error title; the message itself is passed unchanged.
        intent.putExtra("title", mActivity.getResources().getString(titleResourceId));
        intent.putExtra("msg", msg);
        
        // Launches LDPopAcknowledgement from the held activity; a non-negative requestCode lets
        // that activity receive the popup's result in onActivityResult.
        mActivity.startActivityForResult(intent, requestCode);

	}
    
    /**
     * Called from every success handler; when no listener is set, the reply is silently dropped.
     */
    final void sendSuccessResponse(APIRequestType type, JsonNode data) {
    	if (mListener != null) {
    		mListener.onAPIRequestSuccess(type, data);
    	}
    }
    
    /**
     * Called from every error handler, with the same null-listener rule as sendSuccessResponse.
     */
    final void sendErrorResponse(APIRequestType type, JsonNode data, String errmsg) {
    	if (mListener != null) {
    		mListener.onAPIRequestError(type, data, errmsg);
    	}
    }
}

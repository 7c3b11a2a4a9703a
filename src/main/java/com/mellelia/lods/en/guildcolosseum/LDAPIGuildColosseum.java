/*
 * Sends the guild colosseum and guild message-board server calls and reports each reply to a
 * single listener, and opens acknowledgement and confirmation popups. Each request method turns
 * its arguments into name/value pairs and passes an endpoint group, an action name and an
 * anonymous ApiResponseHandler bound to the stored Activity to RequestManager.sendApiRequest. That
 * handler forwards to sendSuccessResponse or sendErrorResponse, tagged with a fixed
 * APIRequestType. The listener and activity are set once in the constructor and shared by every
 * request and dialog helper. The dialog helpers start popup activities on the same activity
 * through startActivityForResult.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Instances keep no per-request state, so several calls can be in flight at once. Nothing here
 * orders the replies, so the APIRequestType tag is the only thing that tells the listener which
 * call a callback belongs to.
 */
public class LDAPIGuildColosseum {

    /**
     * May be null: the send helpers check it, and replies that arrive while it is null are dropped
     * without any report.
     */
    private APIRequestListener mListener;

    /**
     * Used as the handler's context, as the resource source for error titles and as the host that
     * starts every popup, so a null activity fails with a NullPointerException in the dialog
     * helpers.
     */
    private Activity mActivity;

    /**
     * Each constant is passed by exactly one request method below. The three message-board
     * constants go with the "guild" endpoint group, and the rest go with "guild_colosseum".
     */
    public enum APIRequestType {
        API_GUILD_COLOSSEUM_INDEX,
        API_GRADE_LIST,
        API_GET_GUILD_MESSAGE_LIST,
        API_POST_MESSAGE,
        API_DELETE_MESSAGE,
        API_SCHEDULE_LIST,
        API_BATTLE_TOP,
        API_BATTLE,
        API_OVERKILL,
        API_ITEM_RECOVER_OVERKILL,
        API_GOLD_RECOVER_OVERKILL,
        API_LEADER_TOP,
        API_RECOMMEND_LEADER_UNITS,
        API_GET_G_COLO_RESULT,
        API_GET_REWARDS_LIST,
        API_GET_G_COLO_RANKING,
        API_GET_BATTLE_STATUS
    }

    /**
     * On error the listener gets the response body and message but never the VolleyError itself.
     * The body can be null, and showDefaultErrorDialogForResult relies on that to pick its title.
     */
    public interface APIRequestListener {
        public void onAPIRequestSuccess(APIRequestType requestType, JsonNode response);
        public void onAPIRequestError(APIRequestType requestType, JsonNode response, String message);
    }

    /**
     * Neither argument is checked. A null listener silences all callbacks, while a null activity
     * only fails later, when a handler or dialog uses it.
     */
    public LDAPIGuildColosseum(APIRequestListener listener, Activity activity) {
        mListener = listener;
        mActivity = activity;

    }

    /**
     * Uses the sendApiRequest overload that takes no parameter list, as requestOverkill and
     * requestLeaderTop do.
     */
    public void requestGuildColosseumIndex() {
        // The same pattern repeats in every request method: the anonymous handler captures this
        // instance and ties its two callbacks to one enum constant, so renaming or reusing a
        // constant changes how the listener routes the reply.
        RequestManager.sendApiRequest("guild_colosseum", "index", new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_GUILD_COLOSSEUM_INDEX, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_GUILD_COLOSSEUM_INDEX, response, message);
            }
        });
    }

    public void requestGradeList() {
        RequestManager.sendApiRequest("guild_colosseum", "grade_list", new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_GRADE_LIST, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_GRADE_LIST, response, message);
            }
        });
    }

    /**
     * The int is converted to text, so requestBattleTop(12) sends guild_colosseum_section_id=12.
     */
    public void requestBattleTop(int sectionId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("guild_colosseum_section_id", String.valueOf(sectionId)));
        RequestManager.sendApiRequest("guild_colosseum", "battle_top", params, new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_BATTLE_TOP, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_BATTLE_TOP, response, message);
            }
        });
    }

    /**
     * Passes an empty list rather than using the no-parameter overload, so the call goes through
     * the same overload as the requests that do carry parameters.
     */
    public void requestBattle() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        RequestManager.sendApiRequest("guild_colosseum", "battle", params, new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_BATTLE, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_BATTLE, response, message);
            }
        });
    }

    /**
     * Like requestBattle, sends an empty parameter list and reports under API_GET_BATTLE_STATUS.
     */
    public void requestBattleStatus() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        RequestManager.sendApiRequest("guild_colosseum", "battle_status", params, new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_GET_BATTLE_STATUS, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_GET_BATTLE_STATUS, response, message);
            }
        });
    }

    public void requestOverkill() {
        RequestManager.sendApiRequest("guild_colosseum", "overkill", new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_OVERKILL, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_OVERKILL, response, message);
            }
        });
    }

    /**
     * itemId is converted with String.valueOf, but useCount is sent exactly as given under the key
     * useCount, so the caller must format it. A null useCount is passed straight into the pair.
     */
    public void requestItemRecoverOverkill(int itemId, String useCount) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("item_master_id", String.valueOf(itemId)));
        params.add(new BasicNameValuePair("useCount", useCount));
        RequestManager.sendApiRequest("guild_colosseum", "overkill_recover_item", params, new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_ITEM_RECOVER_OVERKILL, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_ITEM_RECOVER_OVERKILL, response, message);
            }
        });
    }

    /**
     * The type text is sent unchanged, and the reply comes back tagged API_GOLD_RECOVER_OVERKILL.
     */
    public void requestGoldRecoverOverkill(String type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));
        RequestManager.sendApiRequest("guild_colosseum", "overkill_recover_gold", params, new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_GOLD_RECOVER_OVERKILL, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_GOLD_RECOVER_OVERKILL, response, message);
            }
        });
    }

    // Guild Screen Calls :

    public void getGuildMessages(int page) {
        // The page number goes out as text, so getGuildMessages(2) sends page=2 to
        // guild/getPostList.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        RequestManager.sendApiRequest("guild", "getPostList", params, new ApiResponseHandler(mActivity, true) {

            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_GET_GUILD_MESSAGE_LIST, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_GET_GUILD_MESSAGE_LIST, response, message);
            }
        });
    }

    /**
     * The text goes under the key comment, and the handler's own message parameter shadows this
     * argument inside onError.
     */
    public void postNewMessage(String message) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("comment", message));
        RequestManager.sendApiRequest("guild", "BBSPost", params, new ApiResponseHandler(mActivity, true) {

            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_POST_MESSAGE, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_POST_MESSAGE, response, message);
            }
        });
    }

    /**
     * The id is a String and is sent as message_id without conversion.
     */
    public void deleteGuildMessage(String messageId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("message_id", messageId));
        RequestManager.sendApiRequest("guild", "deletePost", params, new ApiResponseHandler(mActivity, true) {

            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_DELETE_MESSAGE, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_DELETE_MESSAGE, response, message);
            }
        });
    }

    /**
     * The argument is sent under the key guild_colosseum_event_id, not under a section key.
     */
    public void getScheduleList(String sectionId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("guild_colosseum_event_id", sectionId));
        RequestManager.sendApiRequest("guild_colosseum", "schedule", params, new ApiResponseHandler(mActivity, true) {

            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_SCHEDULE_LIST, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_SCHEDULE_LIST, response, message);
            }
        });
    }

    /**
     * Takes no parameters, so the server decides what the reply covers.
     */
    public void requestLeaderTop() {
        RequestManager.sendApiRequest("guild_colosseum", "leader_top", new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_LEADER_TOP, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_LEADER_TOP, response, message);
            }
        });
    }

    /**
     * Sends type as given to recommend_leader_units and reports under API_RECOMMEND_LEADER_UNITS.
     */
    public void requestRecommendedUnits(String type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));
        RequestManager.sendApiRequest("guild_colosseum", "recommend_leader_units", params, new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_RECOMMEND_LEADER_UNITS, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_RECOMMEND_LEADER_UNITS, response, message);
            }
        });
    }

    /**
     * resultId goes out as guild_colosseum_event_section_id. For example, 7 becomes the text 7.
     */
    public void getGuildColosseumResult(int resultId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("guild_colosseum_event_section_id", String.valueOf(resultId)));
        RequestManager.sendApiRequest("guild_colosseum", "battle_result", params, new ApiResponseHandler(mActivity, true) {

            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_GET_G_COLO_RESULT, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_GET_G_COLO_RESULT, response, message);
            }
        });
    }

    /**
     * Both ints are converted to text, so getRewardList(4, 1) sends guild_colosseum_section_id=4
     * and type=1.
     */
    public void getRewardList(int rewardId, int type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("guild_colosseum_section_id", String.valueOf(rewardId)));
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        RequestManager.sendApiRequest("guild_colosseum", "reward", params, new ApiResponseHandler(mActivity, true) {

            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_GET_REWARDS_LIST, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_GET_REWARDS_LIST, response, message);
            }
        });
    }

    /**
     * Adds three pairs in order. For example, getRankingData(5, 2, 3) sends
     * guild_colosseum_section_id=5, type=2 and page=3.
     */
    public void getRankingData(int rankingId, int type, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("guild_colosseum_section_id", String.valueOf(rankingId)));
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        RequestManager.sendApiRequest("guild_colosseum", "ranking", params, new ApiResponseHandler(mActivity, true) {

            @Override
            public void onSuccess(JsonNode response) {
                sendSuccessResponse(APIRequestType.API_GET_G_COLO_RANKING, response);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                sendErrorResponse(APIRequestType.API_GET_G_COLO_RANKING, response, message);
            }
        });
    }

    /**
     * Package-private and final so the anonymous handlers can call it and subclasses cannot change
     * the routing. It runs on whatever thread invokes the handler's onSuccess.
     */
    final void sendSuccessResponse(APIRequestType requestType, JsonNode response) {
        if (mListener != null) {
            mListener.onAPIRequestSuccess(requestType, response);
        }
    }

    /**
     * Mirrors sendSuccessResponse: forwards the body, which may be null, and the message only when
     * a listener is set.
     */
    final void sendErrorResponse(APIRequestType requestType, JsonNode response, String message) {
        if (mListener != null) {
            mListener.onAPIRequestError(requestType, response, message);
        }
    }

    /**
     * Uses request code -1. Android treats a negative request code in startActivityForResult as a
     * plain start, so no result comes back.
     */
    public void showDefaultErrorDialog(String message, JsonNode response) {
        showDefaultErrorDialogForResult(message, response, -1);
    }

    /**
     * The title depends only on whether a response body exists, and the caller's message becomes
     * the popup text under the extra msg.
     */
    public void showDefaultErrorDialogForResult(String message, JsonNode response, int requestCode) {
        Intent errorDialog = new Intent(mActivity, LDPopAcknowledgement.class);

        // The labeled block only scopes messageResourceId and title; nothing breaks out of it.
        title:
        {
            // Declared final, so the compiler checks that both branches assign it exactly once.
            final int messageResourceId;

            // No response body means the request never reached the API
            if (response == null) {
                messageResourceId = R.string.connection_err_ttl;
            } else {
                messageResourceId = R.string.api_error_ttl;
            }
            // Resolves the chosen string resource through the activity, which must still be
            // attached for this to work.
            String title = mActivity.getResources().getString(messageResourceId);
            errorDialog.putExtra("title", title);
        }

        errorDialog.putExtra("msg", message);

        // A requestCode of 0 or more makes the popup's result come back to this activity's
        // onActivityResult with that code.
        mActivity.startActivityForResult(errorDialog, requestCode);
    }

    public void showDefaultNotificationDialog(String title, String message) {
        showDefaultNotificationDialog(title, message, -1);
    }

    /**
     * Uses the same title and msg extra keys as the error dialog, so LDPopAcknowledgement reads
     * both kinds the same way.
     */
    public void showDefaultNotificationDialog(String title, String message, int requestCode) {
        Intent errorDialog = new Intent(mActivity, LDPopAcknowledgement.class);

        errorDialog.putExtra("title", title);
        errorDialog.putExtra("msg", message);

        mActivity.startActivityForResult(errorDialog, requestCode);
    }

    /**
     * Starts LDPopConfirmation with two button labels. The answer comes back through
     * onActivityResult under requestCode, which callers should keep at 0 or more to receive it.
     */
    public void showConfirmationPopupForResult(String title, String message, String buttonAgree, String buttonDisagree, int requestCode) {
        Intent errorDialog = new Intent(mActivity, LDPopConfirmation.class);

        errorDialog.putExtra("title", title);

        errorDialog.putExtra("msg", message);

        // btnNm1 carries the agree label and btnNm2 the disagree label, so swapping the arguments
        // swaps the buttons.
        errorDialog.putExtra("btnNm1", buttonAgree);
        errorDialog.putExtra("btnNm2", buttonDisagree);
        // Always set to true here, so callers cannot choose this popup option.
        errorDialog.putExtra("isCancelBlack", true);

        mActivity.startActivityForResult(errorDialog, requestCode);
    }
}

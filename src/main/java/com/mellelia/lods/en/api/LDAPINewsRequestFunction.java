/*
 * Loads and acts on four kinds of pending friend and guild lists for the news tab. setRequestMode
 * passes a mode to getRequestList, which maps it to a server module, action and parameters. The
 * response is turned into rows by an LDFriendAPIFunctions helper and handed to the shared adapter
 * together with the same mode. Page 1 replaces the adapter's contents and later pages are
 * appended, with the page number read from the list view. The three guild actions each send one id
 * and, on success, open an acknowledgement screen with request code GUILD_INVITES.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDFriendAPIFunctions;
import com.mellelia.lods.en.LDListViewFriendRequest;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPINewsRequestFunction {
    /**
     * Mode values chosen by callers. GUILD_INVITES is also the request code for the three
     * acknowledgement screens below.
     */
    public static final int FRIEND_REQUEST = 0;
    public static final int GUILD_REQUEST = 1;
    public static final int FRIEND_INVITES = 2;
    public static final int GUILD_INVITES = 3;
    LDTabNews mActivity;
    LDListView mListView;
    LDListViewFriendRequest adapterFriendRequest;

    public LDAPINewsRequestFunction(LDTabNews activity, LDListView listView,
                                    LDListViewFriendRequest adapterFriendRequest) {
        mActivity = activity;
        mListView = listView;
        this.adapterFriendRequest = adapterFriendRequest;
    }

    /**
     * The only public way to list. It fetches the list view's current page for the given mode, so
     * callers set the page first.
     */
    public void setRequestMode(final int requestMode) {
        getRequestList(requestMode);
    }

    /**
     * Builds the request for a mode. A value outside the four constants leaves module and action
     * null but still sends the request, and its response is parsed as guild invites by the else
     * branch below.
     */
    private void getRequestList(final int requestMode) {
        String module = null;
        String action = null;

        List params = new ArrayList();
        // Both friend modes call friend/list and differ only in status: "waiting" for
        // FRIEND_REQUEST, "applying" for FRIEND_INVITES.
        if (requestMode == FRIEND_REQUEST) {
            module = "friend";
            action = "list";
            params.add(new BasicNameValuePair("status", "waiting"));
            params.add(new BasicNameValuePair("page", String
                    .valueOf(mListView.getPage())));
        } else if (requestMode == GUILD_REQUEST) {
            module = "guild";
            action = "guildInviteList";
            params.add(new BasicNameValuePair("page", String
                    .valueOf(mListView.getPage())));
        } else if (requestMode == FRIEND_INVITES) {
            module = "friend";
            action = "list";
            params.add(new BasicNameValuePair("status", "applying"));
            params.add(new BasicNameValuePair("page", String
                    .valueOf(mListView.getPage())));
        } else if (requestMode == GUILD_INVITES) {
            module = "guild";
            action = "inviteHistory";
            params.add(new BasicNameValuePair("page", String
                    .valueOf(mListView.getPage())));
        }

        RequestManager.sendApiRequest(module, action, params,
                new ApiResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(JsonNode result) {
                        // The is_all_record flag from the response is handed to the list's more
                        // button before rows are parsed, so it is updated even when the page is
                        // empty.
                        mListView.updateMoreButton(result.path("is_all_record")
                                .getBooleanValue());
                        List list = null;
                        // The parser and the adapter's mode are chosen together from the mode this
                        // request was sent with, so rows and mode match even if another mode was
                        // requested since.
                        if (requestMode == FRIEND_INVITES) {
                            list = LDFriendAPIFunctions.friend(mActivity,
                                    result);
                            adapterFriendRequest.setFriendRequestMode(FRIEND_INVITES);
                        } else if (requestMode == FRIEND_REQUEST) {
                            list = LDFriendAPIFunctions.friend(mActivity,
                                    result);
                            adapterFriendRequest.setFriendRequestMode(FRIEND_REQUEST);
                        } else if (requestMode == GUILD_REQUEST) {
                            list = LDFriendAPIFunctions.getGuildRequest(
                                    mActivity, result);
                            adapterFriendRequest.setFriendRequestMode(GUILD_REQUEST);
                        } else {
                            list = LDFriendAPIFunctions.getGuildInvite(mActivity, result);
                            adapterFriendRequest.setFriendRequestMode(GUILD_INVITES);

                        }
                        // Page 1 replaces the rows, re-attaches the adapter and shows the empty
                        // view only when no rows came back. Later pages append to the current rows
                        // and notify.
                        if (mListView.getPage() == 1) {
                            adapterFriendRequest.setFriendRequests(list,
                                    mListView);
                            mActivity.getEmptyView().setVisibility(
                                    (adapterFriendRequest.isEmpty()) ? View.VISIBLE
                                            : View.GONE);
                            mListView.setAdapter(adapterFriendRequest);
                        } else {
                            adapterFriendRequest.addFriendRequests(list,
                                    mListView);
                            adapterFriendRequest.notifyDataSetChanged();
                        }

                    }

                    // Failures do nothing, so the list keeps its current content.
                    @Override
                    public void onError(VolleyError e, JsonNode result,
                                        String url) {
                    }
                });

    }

    /**
     * Deletes the guild invite sent to target_id. On success it opens an acknowledgement screen
     * whose result comes back under GUILD_INVITES.
     */
    public void cancelGuildInvite(final String target_id) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("target_id", target_id));
        RequestManager.sendApiRequest("guild", "deleteInvite", params,
                new ApiResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(JsonNode result) {
                        Intent intent = new Intent(
                                mActivity.getApplicationContext(),
                                LDPopAcknowledgement.class);
                        intent.putExtra("msg", mActivity.getResources()
                                .getString(R.string.guild_delete_yaButton));
                        // Button label, colour and close style extras for the acknowledgement
                        // screen; the same three are sent by all three guild handlers.
                        intent.putExtra("btnNm", "OK");
                        intent.putExtra("btnNmColor", "gold");
                        intent.putExtra("isCloseGold", true);
                        intent.putExtra("title", mActivity.getResources()
                                .getString(R.string.button_invite));

                        mActivity.startActivityForResultTranslucent(intent,
                                GUILD_INVITES);
                    }

                    @Override
                    public void onError(VolleyError e, JsonNode result,
                                        String url) {
                    }
                });
    }

    /**
     * Rejects the guild invitation identified by g_id, then acknowledges it the same way as
     * cancelGuildInvite.
     */
    public void refuseGuildRequest(final String g_id) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("g_id", g_id));
        RequestManager.sendApiRequest("guild", "guildInviteReject", params,
                new ApiResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(JsonNode result) {
                        Intent intent = new Intent(
                                mActivity.getApplicationContext(),
                                LDPopAcknowledgement.class);
                        intent.putExtra("msg", mActivity.getResources().getString(
                                R.string.guild_invitation_refusedsuccessfully));
                        intent.putExtra("title", mActivity.getResources().getString(
                                R.string.button_invite));
                        intent.putExtra("btnNm", "OK");
                        intent.putExtra("btnNmColor", "gold");
                        intent.putExtra("isCloseGold", true);
                        mActivity.startActivityForResultTranslucent(intent,
                                GUILD_INVITES);
                    }

                    @Override
                    public void onError(VolleyError e, JsonNode result,
                                        String url) {
                    }
                });
    }

    /**
     * Joins the guild identified by g_id through guildJoin, then acknowledges it with the same
     * extras and request code as the other guild actions.
     */
    public void acceptGuildRequest(final String g_id) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("g_id", g_id));
        RequestManager.sendApiRequest("guild", "guildJoin", params,
                new ApiResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(JsonNode result) {
                        Intent intent = new Intent(
                                mActivity.getApplicationContext(),
                                LDPopAcknowledgement.class);
                        intent.putExtra("msg", mActivity.getResources().getString(
                                R.string.guild_send_request_msg));
                        intent.putExtra("btnNm", "OK");
                        intent.putExtra("isCloseGold", true);
                        intent.putExtra("btnNmColor", "gold");
                        intent.putExtra("title", mActivity.getResources().getString(
                                R.string.button_invite));
                        mActivity.startActivityForResultTranslucent(intent,
                                GUILD_INVITES);
                    }

                    @Override
                    public void onError(VolleyError e, JsonNode result,
                                        String url) {
                    }
                });
    }

}

/*
 * Loads a paged wall of messages from the server into a list view, and posts, replies to and
 * deletes wall entries. getMessageBoardList sends the list view's current page, turns each
 * returned entry into a map of string fields, and either replaces the adapter's rows (page 1) or
 * appends to them (later pages). addPost and reply both open the same length-limited compose
 * dialog, whose result reaches dialogCallback. dialogCallback posts the text, then either reloads
 * the list from page 1 or, for a reply, opens an acknowledgement screen. getMessageBoardList needs
 * the list view and adapter, which only the three-argument constructor sets.
 */
package com.mellelia.lods.en.api;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewMessageBoardTemp;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPINewsMessageBoardFunction {
    /**
     * Rows from the latest page response, each a HashMap of string values. It is replaced on every
     * successful list response and stays null until the first one, which is why the post handler
     * checks it before prepending.
     */
    ArrayList hashMsgList;
    LDListViewMessageBoardTemp mAdapter;
    LDListView msgListView;
    LDTabNews mActivity;
    /**
     * Thumbnail URLs from every fetched entry and every own new post. It is only appended to here,
     * so it grows across pages and reloads.
     */
    List imgUrl = new ArrayList();
    /**
     * Request code given to the compose dialog and matched in dialogCallback's switch.
     */
    private static final int REQUEST_MESSAGE = 1;
    /**
     * Maximum post length in characters, used both as the input filter limit and to compute the
     * remaining-character counter.
     */
    int messageLength = 140;

    /**
     * Sets only the activity, leaving msgListView and mAdapter null, so this instance cannot list
     * and a successful post skips the reload. The cast throws ClassCastException unless activity
     * is an LDTabNews.
     */
    public LDAPINewsMessageBoardFunction(LDActivity activity) {
        mActivity = ((LDTabNews) activity);
    }

    /**
     * Sets everything the list and reload paths use; activity must be an LDTabNews or the cast
     * throws.
     */
    public LDAPINewsMessageBoardFunction(LDActivity activity,
                                         LDListView msgListView,
                                         LDListViewMessageBoardTemp adapter) {
        mActivity = ((LDTabNews) activity);
        mAdapter = adapter;
        this.msgListView = msgListView;
    }

    /**
     * Fetches one page of the wall, with the page number read from msgListView, so callers set or
     * advance that page before calling. The result is handled asynchronously in the handler below.
     */
    public void getMessageBoardList() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("page", String
                .valueOf(msgListView.getPage())));
        RequestManager.sendApiRequest("wall", "wallList", params,
                new ApiResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(JsonNode result) {
                        msgListView.updateMoreButton(result.path("is_all_record")
                                .getBooleanValue());
                        JsonNode wallList = result.path("wallList");
                        // A fresh list for each response, so the adapter receives only this page's
                        // rows and never rows of an earlier page.
                        hashMsgList = new ArrayList();
                        // If wallList is absent, path returns a missing node whose element
                        // iterator is empty, so the page simply yields zero rows.
                        Iterator itr = wallList.getElements();
                        while (itr.hasNext()) {
                            JsonNode wall = (JsonNode) itr.next();

                            imgUrl.add(wall
                                    .path("wrote_person_image_thumbnail")
                                    .getTextValue());

                            HashMap map = new HashMap();
                            // Numbers and booleans are stored as strings so every map value has
                            // one type. Because path never returns null, a missing field gives
                            // "false" or "0" here, and null for the text fields below.
                            map.put("isCanDelete",
                                    String.valueOf(wall.path("isCanDelete")
                                            .getBooleanValue()));
                            map.put("wall_id",
                                    String.valueOf(wall.path("wall_id")
                                            .getIntValue()));
                            map.put("wrote_person_id", String.valueOf(wall
                                    .path("wrote_person_id").getIntValue()));
                            map.put("imageThumbnail",
                                    wall.path("wrote_person_image_thumbnail")
                                            .getTextValue());
                            map.put("titleThumbnail",
                                    wall.path("wrote_person_title_thumbnail")
                                            .getTextValue());
                            map.put("name",
                                    wall.path("wrote_person_name").getTextValue());
                            map.put("msg",
                                    wall.path("wall_comment").getTextValue());
                            map.put("time",
                                    wall.path("created_at").getTextValue());
                            // The current user's id comes from the top-level user object, not from
                            // the entry, and is copied into every row; for a user id of 42, each
                            // row gets "42".
                            map.put("user_id", String.valueOf(result.path("user")
                                    .path("id").getIntValue()));
                            hashMsgList.add(map);
                        }

                        // Page 1 replaces the adapter's contents, re-attaches it and shows the
                        // activity's empty view only when no rows came back. Later pages append
                        // and just notify; a page 2 with 3 entries adds 3 rows after the existing
                        // ones.
                        if (msgListView.getPage() == 1) {
                            mAdapter.setMessageBoard(hashMsgList);
                            mActivity.getEmptyView().setVisibility(
                                    (mAdapter.isEmpty()) ? View.VISIBLE
                                            : View.GONE);
                            msgListView.setAdapter(mAdapter);

                        } else {
                            mAdapter.addMessageBoard(hashMsgList);
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    // Failures do nothing here, so the list keeps whatever rows it already shows.
                    @Override
                    public void onError(VolleyError e, JsonNode result,
                                        String jsonString) {
                    }
                });
    }

    /**
     * view must be a TextView or the cast throws. The null person id marks this as a new post
     * rather than a reply, which later picks the reload branch.
     */
    public void addPost(View view) {
        showRecruitMessage((TextView) view, null);
    }

    /**
     * Receives the compose dialog's result. Any result other than RESULT_OK returns at once, so
     * cancelling sends nothing.
     */
    private LDAlertDialog.DialogCallback dialogCallback = new LDAlertDialog.DialogCallback() {
        @Override
        public void onResult(int resultType, int requestCode, HashMap result) {
            if (resultType != Activity.RESULT_OK) {
                return;
            }
            switch (requestCode) {
                // REQUEST_MESSAGE is the request code showRecruitMessage hands to the dialog.
                case REQUEST_MESSAGE:
                    // message is the CharSequence the text watcher stored, turned into a String.
                    // personId is null for addPost and set for reply; it decides whether person_id
                    // is sent and which success branch runs.
                    String message = result.get("message").toString();
                    final String personId = (String) result.get("personId");
                    List params = new ArrayList();
                    params.add(new BasicNameValuePair("comment", message));
                    if (personId != null) {
                        params.add(new BasicNameValuePair("person_id", personId));
                    }
                    RequestManager.sendApiRequest("wall", "post", params,
                            new ApiResponseHandler(mActivity) {
                                @Override
                                public void onSuccess(JsonNode result) {
                                    // For a new post, the first element of the returned wallList
                                    // is taken as the created entry and mapped into the same
                                    // string fields as a fetched row.
                                    if (personId == null) {
                                        JsonNode wallObj = result.path("wallList")
                                                .get(0);
                                        imgUrl.add(wallObj
                                                .path("wrote_person_image_thumbnail")
                                                .getTextValue());
                                        HashMap hashWallObj = new HashMap();
                                        hashWallObj.put("isCanDelete", String
                                                .valueOf(wallObj.path("isCanDelete")
                                                        .getBooleanValue()));
                                        hashWallObj.put("wall_id",
                                                String.valueOf(wallObj.path("wall_id")
                                                        .getIntValue()));
                                        hashWallObj.put("wrote_person_id", String
                                                .valueOf(wallObj
                                                        .path("wrote_person_id")
                                                        .getIntValue()));
                                        hashWallObj.put("imageThumbnail", wallObj
                                                .path("wrote_person_image_thumbnail")
                                                .getTextValue());
                                        hashWallObj.put("titleThumbnail", wallObj
                                                .path("title_thumbnail")
                                                .getTextValue());
                                        hashWallObj.put("name", wallObj
                                                .path("wrote_person_name")
                                                .getTextValue());
                                        hashWallObj.put("msg", wallObj
                                                .path("wall_comment").getTextValue());
                                        hashWallObj.put("time", wallObj
                                                .path("created_at").getTextValue());
                                        hashWallObj.put("user_id", String.valueOf(
                                                result.path("user").path("id")
                                                        .getIntValue()));
                                        // Prepends only if some page was loaded earlier; otherwise
                                        // there is no list to add to.
                                        if (hashMsgList != null) {
                                            hashMsgList.add(0, hashWallObj);
                                        }
                                        // mAdapter is null when the one-argument constructor was
                                        // used; then no list reload is started. The reload starts
                                        // again at page 1, where the new post is.
                                        if (mAdapter != null) {
                                            msgListView.setPage(1);
                                            getMessageBoardList();
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // A reply does not touch the list; instead it opens the
                                        // acknowledgement screen, using request code 0.
                                        Intent intent = new Intent(
                                                mActivity.getApplicationContext(),
                                                LDPopAcknowledgement.class);
                                        intent.putExtra("msg", mActivity
                                                .getResources()
                                                .getString(
                                                        R.string.acknowledgement_send_recruit_message));
                                        intent.putExtra("title",
                                                mActivity
                                                        .getResources()
                                                        .getString(R.string.acknowledgement_title));
                                        mActivity
                                                .startActivityForResultTranslucent(
                                                        intent, 0);
                                    }

                                }

                                @Override
                                public void onError(VolleyError e,
                                                    JsonNode result, String requestUrl) {
                                    // Unlike listing and deleting, a failed post shows the default
                                    // error dialog with the server result and request URL.
                                    showDefaultErrorDialog(mActivity, result,
                                            requestUrl);

                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the compose dialog from the inflated layout. The text field is wired so that the
     * dialog's stored message, its OK button state and the remaining-character counter follow
     * every edit.
     */
    private void showRecruitMessage(TextView tv, final String personId) {
        ViewGroup viewGroup = (ViewGroup) mActivity.getLayoutInflater()
                .inflate(R.layout.ld_twitter_post_view, null);
        final LDAlertDialog dialog = new LDAlertDialog();
        final EditText textMsg = (EditText) viewGroup
                .findViewById(R.id.message);
        final TextView numberrLeft = (TextView) viewGroup
                .findViewById(R.id.number_of_words_left);
        // The field starts empty, so the counter starts at the full 140.
        numberrLeft.setText(String.valueOf(messageLength - ("").length()));
        textMsg.setText("");
        textMsg.setMinLines(5);
        // LengthFilter stops input beyond messageLength, so the counter cannot drop below 0;
        // typing 25 characters shows 115.
        textMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                messageLength)});

        textMsg.addTextChangedListener(new LDAlertDialog.DialogTextWatcher(dialog,
                new LDAlertDialog.TextWatcherCallback() {

                    @Override
                    public void onChange(CharSequence s) {
                        // Keeps the dialog's stored message in step with each edit, and enables OK
                        // only while the text has at least one character.
                        dialog.setResultData("message", s);
                        dialog.setEnabled(s.length() >= 1);
                        numberrLeft
                                .setText(String
                                        .valueOf(messageLength - s
                                                .length()));
                    }
                }));
        // Seeds message and personId before showing, so an unchanged dialog still carries both
        // entries to the callback.
        dialog.setResultData("message", textMsg.getText());
        dialog.setResultData("personId", personId);
        // Passing dialogCallback with REQUEST_MESSAGE routes the OK result into the callback's
        // posting branch.
        dialog.showLayoutDialog(mActivity, R.string.recruit_no,
                viewGroup,
                0, R.string.ok, dialogCallback,
                REQUEST_MESSAGE);
        // The view and the enabled state are set after the dialog is shown; with an empty field,
        // OK starts disabled.
        dialog.setResultData("view", tv);
        dialog.setEnabled(textMsg.length() >= 1);
    }

    /**
     * Deletes one wall entry, sending personId as "from". On success it opens the acknowledgement
     * screen with the caller's code, so the activity can match the returned result; a failure does
     * nothing.
     */
    public void deletePost(int wallId, int personId, int language, final int code) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("wall_id", String.valueOf(wallId)));
        params.add(new BasicNameValuePair("from", String.valueOf(personId)));
        RequestManager.sendApiRequest("wall", "delete", params,
                new ApiResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(JsonNode result) {
                        Intent intent = new Intent(
                                mActivity.getApplicationContext(),
                                LDPopAcknowledgement.class);
                        intent.putExtra("title", mActivity.getResources()
                                .getString(2131493430));
                        intent.putExtra("msg", mActivity.getResources()
                                .getString(R.string.news_message_board_delete));
                        mActivity.startActivityForResult(intent, code);
                    }

                    @Override
                    public void onError(VolleyError e, JsonNode result,
                                        String requestUrl) {
                    }
                });
    }

    /**
     * Opens the same compose dialog as addPost, but with personId set, so a successful post sends
     * person_id and shows an acknowledgement instead of reloading.
     */
    public void reply(View view, String personId) {
        showRecruitMessage((TextView) view, personId);
    }

}

/*
 * Loads one page of announcements for a news category and shows it in the news tab's list. The
 * success callback turns each entry into a map of Id, Title and DisplayDateFrom. Page 1 replaces
 * the adapter contents, attaches the adapter, records the first entry's Id as the last-read id and
 * resets the unread count. Later pages are appended to the adapter. Each response also refreshes
 * the campaign and notice badges, and errors are ignored.
 */
package com.mellelia.lods.en.api;

import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDListViewNewsGeneral;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPINewsGeneral {

    LDTabNews mActivity;
    LDListView mListView;
    LDListViewNewsGeneral mAdapter;

    public LDAPINewsGeneral(LDTabNews activity, LDListView listView, LDListViewNewsGeneral adapter) {
        mActivity = activity;
        mAdapter = adapter;
        mListView = listView;
    }

    // Volley Communication
    public void getGeneralNewsList(int requestName) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(mListView.getPage())));
        // Categories on the server start at 1, so the tab index is shifted: requestName 0 asks for
        // category 1.
        nameValuePairs.add(new BasicNameValuePair("category", String.valueOf(requestName + 1)));
        RequestManager.sendApiRequest("announce", "list", nameValuePairs, new ApiResponseHandler(mActivity) {

            @Override
            public void onSuccess(JsonNode jsonResponse) {
                // Store General News for later Reference
                List<HashMap<String, String>> generalNewsList = new ArrayList<HashMap<String, String>>();

                // Update news Read
                int maxId = -1;
                HashMap<String, String> generalNewsEntry;

                // List News General
                JsonNode jsonGeneralNewsList = jsonResponse.path("list");
                // path() returns a missing node rather than null when "list" is absent; its
                // element iterator is then empty, leaving the list empty and maxId at -1.
                if (jsonGeneralNewsList != null) {
                    Iterator<JsonNode> newsIterator = jsonGeneralNewsList.getElements();
                    // update current last reading id
                    if (newsIterator.hasNext()) {
                        // Only the first entry's Id becomes maxId, with no comparison against the
                        // rest, so the read marker relies on the server sending the newest
                        // announcement first.
                        JsonNode generalNews = newsIterator.next();
                        generalNewsEntry = new HashMap<String, String>();
                        // getIntValue gives 0 when Id is missing or not numeric, so such an entry
                        // gets the Id "0".
                        generalNewsEntry.put("Id", Integer.toString(generalNews.path("Id").getIntValue()));
                        generalNewsEntry.put("Title", generalNews.path("Title").getTextValue());
                        generalNewsEntry.put("DisplayDateFrom", generalNews.path("DisplayDateFrom").getTextValue());
                        generalNewsList.add(generalNewsEntry);
                        maxId = generalNews.path("Id").getIntValue();
                    }
                    // add other news list
                    while (newsIterator.hasNext()) {
                        JsonNode generalNews = newsIterator.next();
                        generalNewsEntry = new HashMap<String, String>();
                        generalNewsEntry.put("Id", Integer.toString(generalNews.path("Id").getIntValue()));
                        generalNewsEntry.put("Title", generalNews.path("Title").getTextValue());
                        generalNewsEntry.put("DisplayDateFrom", generalNews.path("DisplayDateFrom").getTextValue());
                        generalNewsList.add(generalNewsEntry);
                    }
                }

                // Display More if Load All is False and vice versa
                mListView.updateMoreButton(jsonResponse.path("is_all_record").getBooleanValue());

                //adds the data to the view
                if (mListView.getPage() == 1) {
                    // A first-page load replaces the whole adapter contents, so reloading page 1
                    // discards pages fetched earlier.
                    mAdapter.setNewsGeneral(generalNewsList);
                    mActivity.getEmptyView().setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    mListView.setAdapter(mAdapter);
                    // When page 1 is empty, -1 is stored as the last-read id.
                    MainSettingDAO.setLastReadingId(maxId);
                    MainSettingDAO.setUnreadNewsCount(0);
                    mActivity.updateNewsCount();
                } else {
                    // Later pages only append and do not touch the read marker or unread count.
                    mAdapter.addNewsGeneral(generalNewsList);
                    mAdapter.notifyDataSetChanged();
                }
                // Badge counts are refreshed on every successful page, not just the first.
                mActivity.updateBadge(jsonResponse.path("campaign_count").getIntValue(), jsonResponse.path("notice_count").getIntValue());
            }

            // Errors are ignored, so the list keeps whatever it showed before.
            @Override
            public void onError(VolleyError error, JsonNode jsonResponse, String errorCode) {

            }

        });

    }
}

/*
 * Drives the gift log screen of the news tab in two modes: gifts received and gifts sent. It also
 * offers a collect-all action for pending gifts. setRequestMode is the entry point; it hides the
 * token header and dispatches on the mode number. Both list requests read the page from the shared
 * list view; page 1 replaces the adapter contents and attaches that adapter, while later pages
 * append and notify. The received-gift callback also shows the tea point balance, and the
 * sent-gift callback decides whether the collect-all button appears.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDListViewGiftLog;
import com.mellelia.lods.en.LDListViewGiftSent;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.model.GiftSent;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPINewsGiftLogFunction {

    LDTabNews mActivity;
    LDListView listView;
    LDListViewGiftLog giftListAdapter;
    LDListViewGiftSent giftSentAdapter;
    /**
     * Collects thumbnail URLs across every received-gift page and reload; nothing in this class
     * clears or reads it.
     */
    List<String> imgUrl = new ArrayList<String>();

    public LDAPINewsGiftLogFunction(LDTabNews activity, LDListView listView, LDListViewGiftLog giftListAdapter,
            LDListViewGiftSent giftSentAdapter) {
        this.mActivity = activity;
        this.giftListAdapter = giftListAdapter;
        this.giftSentAdapter = giftSentAdapter;
        this.listView = listView;
    }

    private void getGiftList() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(listView.getPage())));
        RequestManager.sendApiRequest("gift", "list", nameValuePairs, new ApiResponseHandler(mActivity) {
            @Override
            public void onSuccess(JsonNode jsonResponse) {
                // The load-more button is updated before parsing, from the response's
                // is_all_record flag.
                listView.updateMoreButton(jsonResponse.path("is_all_record").getBooleanValue());
                List<HashMap<String, String>> giftList = new ArrayList<HashMap<String, String>>();
                JsonNode jsonGiftList = jsonResponse.path("giftHistoryList");
                HashMap<String, String> giftEntry;
                // path() never yields null, so this block always runs: the tea point count is
                // shown and the token header turned back on even when the list is missing or
                // empty.
                if (jsonGiftList != null) {
                    TextView tea_credit_number = (TextView) mActivity.findViewById(R.id.tea_credit_number);
                    // A missing tea_point reads as 0 and is shown as "0".
                    tea_credit_number.setText(LDUtilities.formatNumThousands(jsonResponse.path("user").path("tea_point").getIntValue()));
                    mActivity.toggleTokenHeader(true);

                    Iterator<JsonNode> giftIterator = jsonGiftList.getElements();
                    while (giftIterator.hasNext()) {
                        JsonNode gift = giftIterator.next();

                        giftEntry = new HashMap<String, String>();
                        imgUrl.add(gift.path("image_thumbnail").getTextValue());
                        // Numeric fields are stored as text and become "0" when missing, while
                        // text fields such as CreatedAt and name become null when missing.
                        giftEntry.put("Id", Integer.toString(gift.path("Id").getIntValue()));
                        giftEntry.put("PersonId", Integer.toString(gift.path("PersonId").getIntValue()));
                        giftEntry.put("GuestPersonId", Integer.toString(gift.path("GuestPersonId").getIntValue()));
                        giftEntry.put("IsDuringQuest", Integer.toString(gift.path("IsDuringQuest").getIntValue()));
                        giftEntry.put("GivenType", Integer.toString(gift.path("GivenType").getIntValue()));
                        giftEntry.put("CreatedAt", gift.path("CreatedAt").getTextValue());
                        // For Users
                        giftEntry.put("name", gift.path("name").getTextValue());
                        giftEntry.put("image_thumbnail", gift.path("image_thumbnail").getTextValue());
                        // Title Handler
                        giftEntry.put("title_thumbnail", gift.path("title_thumbnail").getTextValue());
                        // Level and total attack are stored already formatted with thousands
                        // separators, so the adapter gets display text, not numbers.
                        giftEntry.put("level", LDUtilities.formatNumThousands(gift.path("level").getIntValue()));
                        giftEntry.put("total_attack", LDUtilities.formatNumThousands(gift.path("total_attack").getIntValue()));

                        giftEntry.put("guild_name", gift.path("guild_name").getTextValue());
                        giftList.add(giftEntry);
                    }
                }
                // adds the data to the view
                if (listView.getPage() == 1) {
                    // Page 1 replaces the received list and attaches this adapter, which is how
                    // the shared list view switches from the sent-gift adapter.
                    giftListAdapter.setGiftList(giftList);
                    mActivity.getEmptyView().setVisibility(giftListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setAdapter(giftListAdapter);
                } else {
                    giftListAdapter.addGiftList(giftList);
                    giftListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error, JsonNode jsonResponse, String errorCode) {

            }

        });
    }

    private void getSentGifts() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", String.valueOf(listView.getPage())));

        RequestManager.sendApiRequest("gift_shop", "search_gifts", params, new ApiResponseHandler(mActivity) {

            @Override
            public void onSuccess(JsonNode jsonResponse) {
                listView.updateMoreButton(jsonResponse.path("is_all_record").getBooleanValue());

                // Uses get rather than path, so the response must contain "list": get returns null
                // when it is absent, and getElements would then throw.
                Iterator<JsonNode> giftSent = jsonResponse.get("list").getElements();
                ArrayList<GiftSent> listGiftSent = new ArrayList<GiftSent>();
                while (giftSent.hasNext()) {
                    JsonNode giftSentEntry = giftSent.next();
                    // GiftSent reads its own fields from each JSON entry.
                    listGiftSent.add(new GiftSent(giftSentEntry));
                }
                // adds the data to the view
                if (listView.getPage() == 1) {
                    // As in getGiftList, the first page resets the adapter and empty view; later
                    // pages append.
                    giftSentAdapter.setGiftSent(listGiftSent);
                    mActivity.getEmptyView().setVisibility(giftSentAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setAdapter(giftSentAdapter);
                } else {
                    giftSentAdapter.addGiftSent(listGiftSent);
                    giftSentAdapter.notifyDataSetChanged();
                }

                // check whether to display the Collect All button
                mActivity.toggleCollectAllGiftButton(jsonResponse.path("has_pending_gifts").asBoolean());
            }

            @Override
            public void onError(VolleyError error, JsonNode jsonResponse, String errorCode) {

            }

        });
    }

    /**
     * Sends gift_shop/accept_all with no parameters. On success it shows the server's
     * accept_message in an acknowledgement dialog whose result returns under
     * REQUEST_CODE_ACCEPT_ALL_GIFT, and it plays the incentive sound.
     */
    public void collectAll() {

        RequestManager.sendApiRequest("gift_shop", "accept_all", new ApiResponseHandler(mActivity) {

            @Override
            public void onSuccess(JsonNode jsonResponse) {
                Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
                intent.putExtra("title", mActivity.getString(R.string.gift_log_collect_all));
                intent.putExtra("msg", jsonResponse.path("accept_message").asText());
                mActivity.startActivityForResult(intent, LDTabNews.REQUEST_CODE_ACCEPT_ALL_GIFT);
                LDSoundManager.playSoundEffects(LDSoundManager.SOUND.INCENTIVE_ACCEPT);
            }

            // Errors are ignored, so no dialog or sound follows a failed collect-all.
            @Override
            public void onError(VolleyError error, JsonNode jsonResponse, String errorCode) {

            }
        });

    }

    /**
     * 
     * @param requestName
     *            - Gift List = 0 Sent Gift = 1
     */
    public void setRequestMode(int requestName) {
        // The header is hidden before each load; only a successful received-gift response shows it
        // again, so sent mode keeps it hidden.
        mActivity.toggleTokenHeader(false);
        // Any value other than 0 or 1 only hides the header and sends nothing.
        switch (requestName) {
        case 0:
            // The collect-all button is hidden for received gifts; in sent mode its visibility
            // comes from has_pending_gifts in the response.
            mActivity.toggleCollectAllGiftButton(false);
            getGiftList();
            break;
        case 1:
            getSentGifts();
            break;
        }
    }
}

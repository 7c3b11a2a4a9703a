/*
 * Wraps the inventory server calls (listing a page of the item box, using an item, deleting items
 * or equipment) and reports each result to one listener, tagged with an APIRequestType. Each
 * request builds a name/value parameter list and hands it to RequestManager.sendApiRequest with an
 * anonymous ApiResponseHandler. That handler's success and error callbacks forward through
 * sendSuccessResponse or sendErrorResponse. The list view supplies the page number for listing,
 * and the activity serves as the handler context and launches follow-up screens such as the
 * warrior picker and the acknowledgement dialog.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.mellelia.lods.en.warriors.LDTabTopAllWarriors;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIItemInventoryFunction {

    /**
     * Receives every result of this object's requests; it may be null, in which case both send
     * helpers drop the response without telling anyone.
     */
    private LDAPIItemInventoryFunction.APIRequestListener mListener;
    private LDActivity mActivity;
    private LDListView mListView;

    /**
     * Passed with every callback so a single listener can tell which of the three requests
     * answered.
     */
    public static enum APIRequestType {
        API_USE_ITEM, API_GET_ITEMS, API_DELETE_INVENTORY_ITEM
    }

    public LDAPIItemInventoryFunction(LDActivity activity, LDAPIItemInventoryFunction.APIRequestListener listener, LDListView mListView) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mListView = mListView;
    }

    /**
     * The null check lets this object be built without a listener; the anonymous handlers below
     * call this and sendErrorResponse from inside the class.
     */
    final void sendSuccessResponse(APIRequestType type, JsonNode jsonResponse) {
        if (mListener != null) {
            mListener.onAPIRequestSuccess(type, jsonResponse);
        }
    }

    final void sendErrorResponse(APIRequestType type, JsonNode jsonResponse, String errorCode) {
        if (mListener != null) {
            mListener.onAPIRequestError(type, jsonResponse, errorCode);
        }
    }

    public void getInventoryItemsList(int requestName) {
        getInventoryItemsList(requestName, null);
    }

    /**
     * The page is read from the list view when the call is made, so the view's page must be set
     * first; for example requestName 1, page 2 and sub-category "x" send type=1, page=2,
     * sub_category=x.
     */
    public void getInventoryItemsList(int requestName, String subCategory) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(requestName)));
        nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(mListView.getPage())));
        // Only request type 1 carries sub_category; for any other type subCategory is ignored, and
        // the one-argument overload passes null here.
        if (requestName == 1) {
            nameValuePairs.add(new BasicNameValuePair("sub_category", subCategory));
        }

        RequestManager.sendApiRequest("itembox", "index", nameValuePairs, new ApiResponseHandler(mActivity, true) {

            @Override
            public void onSuccess(JsonNode jsonResponse) {
                sendSuccessResponse(APIRequestType.API_GET_ITEMS, jsonResponse);
            }

            @Override
            public void onError(VolleyError error, JsonNode jsonResponse, String errorCode) {
                sendErrorResponse(APIRequestType.API_GET_ITEMS, jsonResponse, errorCode);
            }

        });
    }

    // Item Use
    public void useItem(String useUrl, Intent intent) {
        // Integer.parseInt throws NumberFormatException if the "useItemType" extra is missing or
        // not numeric, so callers must always set it.
        int itemType = Integer.parseInt(intent.getStringExtra("useItemType"));
        // Item types 2, 4 and 5 are applied to a warrior picked from the warrior list
        if (itemType == 2 || itemType == 4 || itemType == 5) {
            // No request is sent on this branch; the itemId extra travels to the warrior list, and
            // the choice comes back to the activity's result handling under
            // REQUEST_CODE_WARRIORLIST.
            Intent warriorIntent = new Intent(mActivity, LDTabTopAllWarriors.class);
            warriorIntent.putExtra("itemId", intent.getStringExtra("itemId"));
            mActivity.startActivityForResult(warriorIntent, LDTabMenuInventoryItems.REQUEST_CODE_WARRIORLIST);
        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("item_id", intent.getStringExtra("itemId")));
            nameValuePairs.add(new BasicNameValuePair("useCount", intent.getStringExtra("useCount")));

            // The "newName" extra is optional, and "name" is sent only when it is present.
            if (intent.getStringExtra("newName") != null) {
                nameValuePairs.add(new BasicNameValuePair("name", intent.getStringExtra("newName")));
            }

            RequestManager.sendApiRequest("itembox", "use", nameValuePairs, new ApiResponseHandler(mActivity, true) {

                @Override
                public void onSuccess(JsonNode jsonResponse) {
                    sendSuccessResponse(APIRequestType.API_USE_ITEM, jsonResponse);
                }

                @Override
                public void onError(VolleyError error, JsonNode jsonResponse, String errorCode) {
                    sendErrorResponse(APIRequestType.API_USE_ITEM, jsonResponse, errorCode);
                }
            });
        }
    }

    // Item Delete 
    /**
     * Sends request to delete the selected item from the inventory
     * 
     * @param isInventoryItem
     *            - Whether or not the item being deleted is an Item rather than an Equipment
     * @param masterId
     *            - The masterId of the item corresponding in the master table
     * @param count
     *            - The quantity of how many Items/Equipments to delete
     */
    public void deleteInventoryItem(boolean isInventoryItem, String masterId, String count) {
        // Equipment is the default target; isInventoryItem swaps the scope and the id parameter
        // name together, so the id always matches the endpoint it is sent to.
        String scope = "unit_equipment";
        String idParam = "unit_equipment_master_id";

        if (isInventoryItem) {
            scope = "item";
            idParam = "item_master_id";
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(idParam, masterId));
        nameValuePairs.add(new BasicNameValuePair("num", count));

        RequestManager.sendApiRequest(scope, "delete", nameValuePairs, new ApiResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JsonNode jsonResponse) {
                sendSuccessResponse(APIRequestType.API_DELETE_INVENTORY_ITEM, jsonResponse);
            }

            @Override
            public void onError(VolleyError error, JsonNode jsonResponse, String errorCode) {
                sendErrorResponse(APIRequestType.API_DELETE_INVENTORY_ITEM, jsonResponse, errorCode);
            }
        });
    }

    /**
     * A request code of -1 makes startActivityForResult behave like startActivity, so no result
     * comes back to the activity.
     */
    public void showDefaultErrorDialog(String message, JsonNode serverData) {
        showDefaultErrorDialogForResult(message, serverData, -1);
    }

    public void showDefaultErrorDialogForResult(String message, JsonNode serverData, int requestCode) {
        Intent acknowledgementIntent = new Intent(mActivity, LDPopAcknowledgement.class);
        // The title depends only on whether serverData is null: null gives the
        // payment-verification-failed string, and any node gives the generic acknowledgement
        // title.
        int errorString = serverData == null ? R.string.media_payment_verification_failed : R.string.common_acknowledgement;

        acknowledgementIntent.putExtra("title", mActivity.getResources().getString(errorString));
        acknowledgementIntent.putExtra("msg", message);
        mActivity.startActivityForResult(acknowledgementIntent, requestCode);
    }

    /**
     * Implemented by the screen that owns this object; the type argument says which request
     * finished.
     */
    public static interface APIRequestListener {
        void onAPIRequestSuccess(APIRequestType type, JsonNode jsonResponse);

        void onAPIRequestError(APIRequestType type, JsonNode jsonResponse, String errorCode);
    }
}

/*
 * Parses the store's purchase JSON once, in the constructor, and keeps the raw text and the
 * signature unchanged next to the fields it reads. Only text that isn't a JSON object throws. A
 * missing field reads as an empty string or 0, so an absent order id can't be told apart from an
 * empty one.
 */
package com.mellelia.lods.en.billing.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the store reports it: the signed JSON and its signature, with the fields
 * read from that JSON. The server checks the signature.
 */
public class Purchase {
    /**
     * Kept exactly as received, because a signature is checked against these exact characters, not
     * a re-serialized object.
     */
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    /**
     * Holds the store's number, which Consts.PurchaseState maps with 0 as PURCHASED; a missing
     * field also gives 0.
     */
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // IabHelper.consume refuses an empty token, which is what a missing purchaseToken produces
        // here.
        mToken = o.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }
}

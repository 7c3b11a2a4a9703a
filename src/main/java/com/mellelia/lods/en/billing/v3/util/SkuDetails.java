package com.mellelia.lods.en.billing.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it; the price is the store's formatted text, such as "$0.99".
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}

/*
 * Keeps a static product-to-price table filled by putProduct, and in production builds writes each
 * purchase's order id and looked-up price to the billing debug log.
 */
package com.mellelia.lods.en.billing;

import com.mellelia.lods.en.db.dao.BillingLogDAO;
import com.mellelia.lods.en.utils.LDGlobals;

import java.util.HashMap;

public class LDPurchaseManager {

	private static final String TAG = LDPurchaseManager.class.getSimpleName();

	/**
	 * Shared static state; a later put for the same id replaces its price.
	 */
	private static HashMap<String, Float> productMap = new HashMap<String, Float>();

	private static String NO_ORDER_ID = "-1";

	public static void measureLTV(String productId) {
		measureLTV(productId, NO_ORDER_ID);
	}

	public static void measureLTV(String productId, String orderId) {
		if (LDGlobals.isProduction()) {

			Float price = getPrice(productId);

			StringBuilder sb = new StringBuilder();
			sb.append("id: ").append(orderId);
			// An id never put yields a null price, which is appended as "null".
			sb.append(", price: ").append(price);

			BillingLogDAO.debug("billingItem : " + sb.toString());
		}
	}

	public static void putProduct(String productId, Float price) {
		productMap.put(productId, price);
	}

	public static Float getPrice(String productId) {
		return productMap.get(productId);
	}
}

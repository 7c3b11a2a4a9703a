/*
 * Receives the billing helper's outcomes as one error method and one completion method for each
 * step: setup, inventory query, purchase and consume. This lets the single-purpose adapter
 * listeners all report to one object.
 */
package com.mellelia.lods.en.billing.v3.listener;

import com.mellelia.lods.en.billing.v3.util.IabResult;
import com.mellelia.lods.en.billing.v3.util.Inventory;
import com.mellelia.lods.en.billing.v3.util.Purchase;

public interface OnBillingFinishedListener {
	
	void onIabSetupFinishedError();
	void onIabSetupFinishedComplete();
	
	void onQueryInventoryError(Inventory inventory);
	void onQueryInventoryComplete(Inventory inventory);
	
	void onIabPurchaseFinishedError(IabResult result, Purchase purchase);
	void onIabPurchaseFinishedComplete(Purchase purchase);

	void onConsumeFinishedError(Purchase purchase);
	void onConsumeFinishedComplete(Purchase purchase);
}

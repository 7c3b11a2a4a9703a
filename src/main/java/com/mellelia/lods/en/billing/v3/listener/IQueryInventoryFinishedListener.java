/*
 * Forwards an inventory query outcome. A result reporting success and not failure calls
 * onQueryInventoryComplete, and any other result calls onQueryInventoryError. Both receive the
 * inventory unchanged. A null target drops the outcome.
 */
package com.mellelia.lods.en.billing.v3.listener;

import com.mellelia.lods.en.billing.v3.util.IabHelper.QueryInventoryFinishedListener;
import com.mellelia.lods.en.billing.v3.util.IabResult;
import com.mellelia.lods.en.billing.v3.util.Inventory;

public class IQueryInventoryFinishedListener implements QueryInventoryFinishedListener {
	
	private static final String kClassName = IQueryInventoryFinishedListener.class.getSimpleName();

	private final OnBillingFinishedListener billingFinishedListener;
		
	public IQueryInventoryFinishedListener( OnBillingFinishedListener billingFinishedListener) {
		this.billingFinishedListener = billingFinishedListener;
	}	

	@Override
	public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
		if (result.isSuccess() && !result.isFailure()) {
			if (billingFinishedListener != null)
				billingFinishedListener.onQueryInventoryComplete(inventory);
		} else {
			if (billingFinishedListener != null)
				billingFinishedListener.onQueryInventoryError(inventory);
		}
	}

}

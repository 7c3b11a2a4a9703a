/*
 * Reports each result of a batch consume to OnBillingFinishedListener in order. Successes go to
 * onConsumeFinishedComplete and the first failure goes to onConsumeFinishedError, after which the
 * loop stops.
 */
package com.mellelia.lods.en.billing.v3.listener;

import com.mellelia.lods.en.billing.v3.util.IabHelper.OnConsumeMultiFinishedListener;
import com.mellelia.lods.en.billing.v3.util.IabResult;
import com.mellelia.lods.en.billing.v3.util.Purchase;

import java.util.List;

public class IOnConsumeMultiFinishedListener implements OnConsumeMultiFinishedListener {
	
	private static final String kClassName = IOnConsumeMultiFinishedListener.class.getSimpleName();

	private final OnBillingFinishedListener billingFinishedListener;
		
	public IOnConsumeMultiFinishedListener( OnBillingFinishedListener billingFinishedListener) {
		this.billingFinishedListener = billingFinishedListener;
	}

	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
		// Loops over results and pairs index i with purchases.get(i). The purchases list must
		// therefore be in the same order and at least as long, or get throws
		// IndexOutOfBoundsException.
		for(int i = 0; i < results.size(); i++) {
			final IabResult result = results.get(i);
			final Purchase purchase = purchases.get(i);
						
			if (result.isSuccess() && !result.isFailure()) {
				if (billingFinishedListener != null)
					billingFinishedListener.onConsumeFinishedComplete(purchase);
			} else {
				// stop at the first failed consumption
				if (billingFinishedListener != null)
					billingFinishedListener.onConsumeFinishedError(purchase);
				// Purchases after the failed one get no callback at all.
				break;
			}		
		}
	}
}

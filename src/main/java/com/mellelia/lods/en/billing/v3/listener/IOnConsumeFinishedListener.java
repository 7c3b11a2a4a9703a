/*
 * Adapts the helper's consume callback to OnBillingFinishedListener. A result that reports success
 * and not failure goes to onConsumeFinishedComplete, and any other result goes to
 * onConsumeFinishedError, both with the same purchase. With a null target listener the outcome is
 * dropped.
 */
package com.mellelia.lods.en.billing.v3.listener;

import com.mellelia.lods.en.billing.v3.util.IabHelper.OnConsumeFinishedListener;
import com.mellelia.lods.en.billing.v3.util.IabResult;
import com.mellelia.lods.en.billing.v3.util.Purchase;

public class IOnConsumeFinishedListener implements OnConsumeFinishedListener {
	
	private static final String kClassName = IOnConsumeFinishedListener.class.getSimpleName();

	private final OnBillingFinishedListener billingFinishedListener;
		
	public IOnConsumeFinishedListener( OnBillingFinishedListener billingFinishedListener) {
		this.billingFinishedListener = billingFinishedListener;
	}
	
	@Override
	public void onConsumeFinished(final Purchase purchase, final IabResult result) {
		
		if (result.isSuccess() && !result.isFailure()) {
			if (billingFinishedListener != null)
				billingFinishedListener.onConsumeFinishedComplete(purchase);

		} else {
			if (billingFinishedListener != null)
				billingFinishedListener.onConsumeFinishedError(purchase);
		}
	}

}

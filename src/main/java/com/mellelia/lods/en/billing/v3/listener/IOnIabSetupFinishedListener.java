/*
 * Maps the setup result onto OnBillingFinishedListener. It calls onIabSetupFinishedComplete when
 * the result reports success and not failure, and onIabSetupFinishedError otherwise. Neither call
 * passes the result on, and a null target drops the outcome.
 */
package com.mellelia.lods.en.billing.v3.listener;

import com.mellelia.lods.en.billing.v3.util.IabHelper.OnIabSetupFinishedListener;
import com.mellelia.lods.en.billing.v3.util.IabResult;

public class IOnIabSetupFinishedListener implements OnIabSetupFinishedListener {
	
	private static final String kClassName = IOnIabSetupFinishedListener.class.getSimpleName();

	private final OnBillingFinishedListener billingFinishedListener;
		
	public IOnIabSetupFinishedListener( OnBillingFinishedListener billingFinishedListener) {
		this.billingFinishedListener = billingFinishedListener;
	}	

	@Override
	public void onIabSetupFinished(final IabResult result) {
		if (result.isSuccess() && !result.isFailure()) {
			if (billingFinishedListener != null)
				billingFinishedListener.onIabSetupFinishedComplete();
		} else {
			if (billingFinishedListener != null)
				billingFinishedListener.onIabSetupFinishedError();
		}
	}

}

/*
 * Forwards a purchase outcome. A result reporting success and not failure calls
 * onIabPurchaseFinishedComplete with the purchase. Any other result calls
 * onIabPurchaseFinishedError with both the result and the purchase, so the response code can be
 * shown. A null target drops the outcome.
 */
package com.mellelia.lods.en.billing.v3.listener;

import com.mellelia.lods.en.billing.v3.util.IabHelper.OnIabPurchaseFinishedListener;
import com.mellelia.lods.en.billing.v3.util.IabResult;
import com.mellelia.lods.en.billing.v3.util.Purchase;

public class IOnIabPurchaseFinishedListener implements OnIabPurchaseFinishedListener {
	
	private static final String kClassName = IOnIabPurchaseFinishedListener.class.getSimpleName();

	private final OnBillingFinishedListener billingFinishedListener;
		
	public IOnIabPurchaseFinishedListener(OnBillingFinishedListener billingFinishedListener) {
		this.billingFinishedListener = billingFinishedListener;
	}
	
	@Override
	public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
		
        if (result.isSuccess() && !result.isFailure()) {
			if (billingFinishedListener != null)
				billingFinishedListener.onIabPurchaseFinishedComplete(purchase);
		} else {
			if (billingFinishedListener != null)
				billingFinishedListener.onIabPurchaseFinishedError(result, purchase);
		} 
	}
}

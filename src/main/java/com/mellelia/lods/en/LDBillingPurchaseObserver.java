/*
 * Handles in-app billing callbacks. Unsupported billing shows a cannot-connect dialog on the
 * current LDActivity. An accepted purchase request starts the billing check service, records when
 * it happened and marks the user adult in LDPopMenuShopCoins. A cancelled or failed request clears
 * the saved adult flag unless the user is already marked adult. A purchase state change records
 * LTV, refreshes gold if the coin shop is the current activity, and stops the check service.
 */
package com.mellelia.lods.en;

import android.os.Handler;

import com.mellelia.lods.en.billing.BillingCheckService;
import com.mellelia.lods.en.billing.BillingService.RequestPurchase;
import com.mellelia.lods.en.billing.BillingService.RestoreTransactions;
import com.mellelia.lods.en.billing.Consts.PurchaseState;
import com.mellelia.lods.en.billing.Consts.ResponseCode;
import com.mellelia.lods.en.billing.LDPurchaseManager;
import com.mellelia.lods.en.billing.PurchaseObserver;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.joga.AdultCheck;
import com.mellelia.lods.en.utils.LDGlobals;

 class LDBillingPurchaseObserver extends PurchaseObserver {
	/**
	 * Passed to showDialog, so the current activity's onCreateDialog must build the dialog for
	 * this id.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	private static final String TAG = LDBillingPurchaseObserver.class
			.getSimpleName();

	public LDBillingPurchaseObserver(LDActivity activity, Handler mHandler) {
		super(activity, mHandler);
	}

	@Override
	public void onBillingSupported(boolean supported, String type) {
		new StringBuilder().append("supported: ").append(supported);
		if (!supported) {
			// The global current activity may be null, and then no dialog appears.
			LDActivity activity = LDGlobals.getLDActivity();
			if (activity != null) {
				activity.showDialog(DIALOG_CANNOT_CONNECT_ID);
			}
		}
	}

	@Override
	public void onRequestPurchaseResponse(RequestPurchase request,
			ResponseCode responseCode) {
		new StringBuilder().append(request.mProductId).append(": ").append(responseCode);
		if (responseCode == ResponseCode.RESULT_OK) {
			new StringBuilder().append("sending purchase request : ").append(request.mProductId);
			BillingCheckService.startBillingCheckService(LDGlobals.getContext());
			// Records wall-clock milliseconds at the moment the request was accepted, not the time
			// the purchase completed.
			BillingCheckService.addDatePurchase(System.currentTimeMillis());
			LDPopMenuShopCoins.isUserAdult = true;
		} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
			new StringBuilder().append("dismissed purchase dialog. productId : ")
					.append(request.mProductId);
			// isUserAdult is static, so after one accepted request in this process, later
			// cancellations leave the saved adult flag alone.
			if (!LDPopMenuShopCoins.isUserAdult) AdultCheck.saveAdultFlag(false);
		} else {
			new StringBuilder().append("productId : ").append(request.mProductId)
					.append(" request purchase returned : ").append(responseCode);
			if (!LDPopMenuShopCoins.isUserAdult) AdultCheck.saveAdultFlag(false);
		}
	}

	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode) {
		if (responseCode != ResponseCode.RESULT_OK) {
			new StringBuilder().append("RestoreTransactions error: ").append(responseCode);
		}
	}

	@Override
	public void onPurchaseStateChange(PurchaseState purchaseState,
			String itemId, String purchaseJson, long purchaseTime,
			String developerPayload) {
		new StringBuilder().append("onPurchaseStateChange() itemId: ").append(itemId)
				.append(" ").append(purchaseState);

		if (developerPayload != null) {
			new StringBuilder().append("developerPayload: ").append(developerPayload);
		}

		LDPurchaseManager.measureLTV(itemId, purchaseJson);
		LDActivity activity = LDGlobals.getLDActivity();
		// instanceof is false for null, so no gold refresh happens when no activity is current.
		if (activity instanceof LDPopMenuShopCoins) {
			((LDPopMenuShopCoins) activity).updateGold();
		}
		// The check service stops after every state change, whatever the purchase state.
		BillingCheckService.stopBillingCheckService();
	}
}

/*
 * Turns billing helper outcomes into UI and server actions for one activity. It uses the manager
 * to end the pending async process, consume purchases and query the inventory again. A completed
 * purchase, or any owned purchases found by an inventory query, is first posted to the game server
 * with its signed data. Only when that server call succeeds is it consumed through the manager and
 * an UPDATE_GOLD local broadcast sent. Most failures show a non-cancellable alert whose button
 * finishes the activity, but a failed purchase queries the inventory again instead. Setup success
 * is announced with a local broadcast.
 */
package com.mellelia.lods.en.billing.v3.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.billing.v3.manager.BillingManager;
import com.mellelia.lods.en.billing.v3.util.IabHelper;
import com.mellelia.lods.en.billing.v3.util.IabResult;
import com.mellelia.lods.en.billing.v3.util.Inventory;
import com.mellelia.lods.en.billing.v3.util.Purchase;
import com.mellelia.lods.en.utils.LDAPIRequestBulkAsyncTask;
import com.mellelia.lods.en.utils.LDAPIRequestSingleAsyncTask2;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.Request;
import com.mellelia.lods.en.utils.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IOnBillingFinishedListener implements OnBillingFinishedListener {
	
	private static final String kClassName = IOnBillingFinishedListener.class.getSimpleName();
	
	/**
	 * Supplies the dialogs, resource strings, local broadcasts and the server task context.
	 * showAlertDialog tolerates a null activity, but getResourceString needs a non-null one.
	 */
	final Activity activity;
	/**
	 * Receives endAsyncProcess on every query, purchase and consume outcome, as well as the
	 * consume and re-query requests.
	 */
	final BillingManager manager;

	public IOnBillingFinishedListener(Activity activity, BillingManager manager) {
		this.activity = activity;
		this.manager = manager;
	}
	
	@Override
	public void onIabSetupFinishedError() {
		showAlertDialog(getResourceString(R.string.error_dialog_title),
				getResourceString(R.string.google_3_setup_error_message),
				getResourceString(R.string.ok_button_title),
				new OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
	}

	@Override
	public void onIabSetupFinishedComplete() {
		
		// Notify local receivers that the setup is complete
		final Intent intent = new Intent("IAB_SETUP_COMPLETE");
		// Only receivers registered with LocalBroadcastManager in this process get this broadcast.
		// Neither setup outcome calls endAsyncProcess.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	@Override
	public void onQueryInventoryError(Inventory inventory) {
		manager.endAsyncProcess();
		showAlertDialog(getResourceString(R.string.error_dialog_title),
				getResourceString(R.string.google_3_query_error_message),
				getResourceString(R.string.ok_button_title),
				new OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
	}

	@Override
	public void onQueryInventoryComplete(Inventory inventory) {
		manager.endAsyncProcess();
		
		final List<Purchase> purchases = inventory.getAllPurchases();
		// With no owned purchases nothing is posted, so an empty inventory stops here once the
		// async process is closed.
		if (!purchases.isEmpty()) {
        	requestPostPurchases(purchases);    	        	
        }		
	}

	@Override
	public void onConsumeFinishedError(Purchase purchase) {
		manager.endAsyncProcess();
		showAlertDialog(getResourceString(R.string.error_dialog_title), 
				getResourceString(R.string.google_3_consume_error_message), 
				getResourceString(R.string.ok_button_title), 
				new OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
			});
	}

	@Override
	public void onConsumeFinishedComplete(Purchase purchase) {
		manager.endAsyncProcess();
	}

	@Override
	public void onIabPurchaseFinishedError(IabResult result, Purchase purchase) {
		manager.endAsyncProcess();
		
		// The dialog shows the helper's description of the response code instead of a resource
		// string.
		final String errorMessage = IabHelper.getResponseDesc(result.getResponse());
		showAlertDialog(getResourceString(R.string.error_dialog_title),
				errorMessage,
				getResourceString(R.string.ok_button_title),
				new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Leaves the activity open and asks the manager to query the inventory
						// again, instead of finishing.
						manager.onInventory();
					}
				});
	}

	@Override
	public void onIabPurchaseFinishedComplete(Purchase purchase) {
		manager.endAsyncProcess();
		// The purchase is not consumed here; consuming waits until the server accepts it in
		// requestPostPurchase.
		requestPostPurchase(purchase);
	}
	
	private void requestPostPurchase(final Purchase purchase)
	{
		final List<NameValuePair> params = createRequestParam(purchase);
		final LDAPIRequestSingleAsyncTask2 task = new LDAPIRequestSingleAsyncTask2("google_play", "purchase_finished", params);	
		task.setEnabledDialog(true);
		task.setContext(activity);
		task.setCallback(new TaskCallback() 
		{
			@Override
			public void onSuccess(Object result)
			{
				// Consuming only after the server has accepted the purchase keeps it owned if the
				// post fails, so a later inventory query here posts it again.
				manager.onConsume(purchase);
				
				final Intent intent = new Intent("com.mellelia.lods.en.UPDATE_GOLD");
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
			
			@Override
			public void onFailure(String errorMessage, Object result)
			{
				// On failure the purchase stays unconsumed, and the dialog reuses the consume
				// error message and then closes the activity.
				showAlertDialog(getResourceString(R.string.error_dialog_title),
						getResourceString(R.string.google_3_consume_error_message),
						getResourceString(R.string.ok_button_title),
						new OnClickListener() {			
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						});
			}
		});
		
		task.execute();					
	}

	private void requestPostPurchases(final List<Purchase> purchases)
	{
		final List<Request> requests = new ArrayList<Request>();
		// Builds one purchase_finished request per purchase, in list order, so the bulk task sends
		// all of them in one run.
		for(int i = 0; i < purchases.size(); i++)
		{
			final List<NameValuePair> params = createRequestParam(purchases.get(i));
			final Request request = new Request("google_play", "purchase_finished", params);	
			requests.add(request);
		}

		
		final LDAPIRequestBulkAsyncTask asyncTask = new LDAPIRequestBulkAsyncTask(
				requests,
				new LDAPIRequestBulkAsyncTask.BulkTaskCallback() {
					@Override
					public void onSuccess(List results) {
						// A null or empty result list neither consumes, broadcasts nor shows a
						// dialog.
						if (results == null || results.isEmpty()) 
							return;
						
						// Consumes the whole list in a single manager call.
						manager.onConsume(purchases);
						
						final Intent intent = new Intent("com.mellelia.lods.en.UPDATE_GOLD");
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					}
					
					@Override
					public void onFailure(Map errors, List results) {
						showAlertDialog(getResourceString(R.string.error_dialog_title),
								getResourceString(R.string.google_3_consume_error_message),
								getResourceString(R.string.ok_button_title),
								new OnClickListener() {			
									@Override
									public void onClick(DialogInterface dialog, int which) {
										activity.finish();
									}
								});
					}
				});
		
		asyncTask.execute();
	}
	
	private List<NameValuePair> createRequestParam(final Purchase purchase)
	{
		// For a null purchase the list stays empty unless the extra device fields below are added.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (purchase != null) 
		{
			params.add(new BasicNameValuePair("signed_data", purchase.getOriginalJson()));
			params.add(new BasicNameValuePair("base64_signature", purchase.getSignature()));
			
			params.add(new BasicNameValuePair("order_id", purchase.getOrderId()));
			params.add(new BasicNameValuePair("package_name", purchase.getPackageName()));
			params.add(new BasicNameValuePair("sku", purchase.getSku()));
			
			// Numeric fields are sent as decimal text through string concatenation.
			params.add(new BasicNameValuePair("purchase_state", "" + purchase.getPurchaseState()));
			params.add(new BasicNameValuePair("purchase_time", "" + purchase.getPurchaseTime()));
			params.add(new BasicNameValuePair("purchase_token", purchase.getToken()));
			
			params.add(new BasicNameValuePair("payload", purchase.getDeveloperPayload()));		
		}
		
		// The device id, SIM country code and environment are appended only when the global flag
		// check returns true.
		if (LDGlobals.isKabam())
		{
			params.add(new BasicNameValuePair("mobileid", LDGlobals.getAndroidID()));
			params.add(new BasicNameValuePair("locale", LDGlobals.getSimCountryCode()));
			params.add(new BasicNameValuePair("environment", LDGlobals.getKabamEnv()));		
		}

		return params;		
	}	
	
	final void showAlertDialog(final String title, final String message, final String text, final DialogInterface.OnClickListener listener)	
	{
		// Nothing is shown once the activity is missing or finishing, so callbacks that arrive
		// after the screen closes are ignored.
		if (activity == null || activity.isFinishing())
			return;
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener still gets a button that only dismisses, because the dialog cannot be
		// cancelled any other way.
		if (listener == null)
		{
			builder.setPositiveButton(text, new OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// only dismisses the dialog
				}
			});
		}
		else
		{
			builder.setPositiveButton(text, listener);
		}
		// Back presses and outside taps cannot dismiss the dialog, so leaving it goes through the
		// button and its listener.
		builder.setCancelable(false);
		builder.create().show();	
	}		
	
	final String getResourceString(int resourceId) {
		return activity.getResources().getString(resourceId);
	}	
}

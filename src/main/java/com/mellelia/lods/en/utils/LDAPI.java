package com.mellelia.lods.en.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.LDPopTopEnergyHeal;
import com.mellelia.lods.en.LDPopTopHealthHeal;
import com.mellelia.lods.en.LDPopTopStaminaHeal;
import com.mellelia.lods.en.LDPopUseRecoveryItems;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPI
{
	/**
	 * Values sent to the server as the "from" field; they also pick the request code and the
	 * post-recovery UI.
	 */
	public static final String FROM_HEADER		= "1";
	public static final String FROM_BATTLE		= "2";
	public static final String FROM_QUEST		= "3";
	public static final String FROM_RAID_BOSS	= "4";
	public static final String FROM_OVERKILL	= "5";
	
	/**
	 * Values sent as "type". The numbers are not in name order: health is 20 and stamina is 30.
	 */
	public static final String RECOVER_ENERGY	= "10";
	public static final String RECOVER_STAMINA	= "30";
	public static final String RECOVER_HEALTH	= "20";
	public static final String RECOVER_ALL		= "40";
	
	public static final int REQUEST_RECOVER_GOLD_ERROR = 30001;
	public static final int REQUEST_HAS_RECOVER_ERROR = 30002;
	public static final int REQUEST_ADD_GOLD	= 1100;
	
	// ResultCodes
	public static final int  RESULT_ENERGY_HEAL		= 400;
	public static final int  RESULT_STAMINA_HEAL	= 401;
	public static final int  RESULT_HEALTH_HEAL		= 402;
	public static final int  RESULTCODE_RECOVER_USING_GOLD = 2;
	
	LDActivity activity;
	
	/**
	 * The callback and the error listener are optional. When set, each one replaces the built-in
	 * popup for its outcome.
	 */
	LDRecoverViaGoldCallback	callback;
	LDRecoverErrorListener		errorListener;
	/**
	 * These button texts are never cleared here, so once set they go to every later recovery popup
	 * from this instance.
	 */
	String						buttonText1	= null;
	String						buttonText2	= null;
	
	public LDAPI(LDActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Set custom button texts passed to the next recovery dialog/activity
	 * 
	 * @param btnForRecover The text for the first button
	 * @param btnForThank The text for the second button
	 */
	public void setRecoveryButtonText(String btnForRecover, String btnForThank)
	{
		buttonText1 = btnForRecover;
		buttonText2 = btnForThank;
	}
	
	public void setRecoveryCallback(LDRecoverViaGoldCallback callback)
	{
		this.callback = callback;
	}
	
	public void setRecoveryErrorListener(LDRecoverErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}
	
	/**
	 * Check if the user has recoverable items.
	 * If available, will popup a confirmation dialog/activity to recover using items.
	 * If items not available, a dialog/activity will popup for recover using gold.
	 * 
	 * @param type One of the RECOVER_* constants
	 * @param from One of the FROM_* constants
	 */
	public void hasRecover(String type, String from)
	{
		hasRecover(type, from, null, null);
	}
	
	/**
	 * Check if the user has recoverable items.
	 * If available, will popup a confirmation dialog/activity to recover using items.
	 * If items not available, a dialog/activity will popup for recover using gold.
	 * 
	 * @param type One of the RECOVER_* constants
	 * @param from One of the FROM_* constants
	 */
	public void hasRecover(String type, String from, String eventBossDiscoverId, String eventBossParamName)
	{
		// -1 means charge_amount is left out of the request.
		hasRecover(type, from, eventBossDiscoverId, eventBossParamName, -1);
	}
	
	/**
	 * Check if the user has recoverable items.
	 * If available, will popup a confirmation dialog/activity to recover using items.
	 * If items not available, a dialog/activity will popup for recover using gold.
	 * 
	 * @param type One of the RECOVER_* constants
	 * @param from One of the FROM_* constants
	 * @param chargeAmount sent as "charge_amount" when greater than zero
	 */
	public void hasRecover(String type, String from, int chargeAmount)
	{
		hasRecover(type, from, null, null, chargeAmount);
	}
	
	/**
	 * Check if the user has recoverable items.
	 * If available, will popup a confirmation dialog/activity to recover using items.
	 * If items not available, a dialog/activity will popup for recover using gold.
	 * 
	 * @param type One of the RECOVER_* constants
	 * @param from One of the FROM_* constants
	 * @param chargeAmount sent as "charge_amount" when greater than zero
	 */
	private void hasRecover(final String type, final String from, final String eventBossDiscoverId, final String eventBossParamName, int chargeAmount)
	{
		List<NameValuePair> postParams = new ArrayList<>();
		postParams.add(new BasicNameValuePair("type", type));
		postParams.add(new BasicNameValuePair("from", from));
		
		// Zero and negative amounts are left out of the request, not sent as-is.
		if (chargeAmount > 0)
		{
			postParams.add(new BasicNameValuePair("charge_amount", String.valueOf(chargeAmount)));
		}
		
		RequestManager.sendApiRequest("api", "hasRecover", postParams, new ApiResponseHandler(activity, true) {
			
			@Override
			public void onSuccess(JsonNode response)
			{
				boolean isHaveItems = response.path("isHaveItems").getBooleanValue();
				
				Class<?> onNextActivityClass = null;
				Intent onNextIntent = new Intent();

				if (isHaveItems)
				{
					JsonNode item = response.path("item");
					
					int itemId = item.path("itemId").getIntValue();
					String itemName = item.path("name").getTextValue();
					String itemImage = item.path("itemImage").getTextValue();
					String detail = item.path("detail").getTextValue();
					// "have" is put as a String but "canUse" as an int, so the receiving popup
					// must read each with the matching getter.
					String have = item.path("have").getIntValue() + "";
					int canUse = item.path("canUse").getIntValue();
					
					onNextIntent.putExtra("itemId", itemId);
					onNextIntent.putExtra("name", itemName);
					onNextIntent.putExtra("itemImage", itemImage);
					onNextIntent.putExtra("detail", detail);
					onNextIntent.putExtra("have", have);
					onNextIntent.putExtra("canUse", canUse);
					// Both values are needed. If either one is empty, neither is forwarded.
					if (!TextUtils.isEmpty(eventBossDiscoverId) && !TextUtils.isEmpty(eventBossParamName))
					{
						onNextIntent.putExtra("eventBossDiscoverId", eventBossDiscoverId);
						onNextIntent.putExtra("eventBossParamName", eventBossParamName);
					}
					onNextActivityClass = LDPopUseRecoveryItems.class;
				}
				else
				{
					String needGoldToRebocer = response.path("needRecoverGold").asText();
					int gold = response.path("user").path("gold").getIntValue();
					// The popup is chosen from the server's "type", not the argument. RECOVER_ALL
					// shares the health popup.
					String recoverType = response.path("type").asText();
					
					onNextIntent.putExtra("needGoldToRecover", needGoldToRebocer);
					onNextIntent.putExtra("gold", gold);
					
					if (recoverType.equals(RECOVER_ENERGY))
					{
						onNextActivityClass = LDPopTopEnergyHeal.class;
					}
					else if (recoverType.equals(RECOVER_HEALTH) || recoverType.equals(RECOVER_ALL))
					{
						onNextActivityClass = LDPopTopHealthHeal.class;
					}
					else if (recoverType.equals(RECOVER_STAMINA))
					{
						onNextActivityClass = LDPopTopStaminaHeal.class;
					}
				}

				if (buttonText1 != null)
				{
					onNextIntent.putExtra("btn_1", buttonText1);
				}
				
				if (buttonText2 != null)
				{
					onNextIntent.putExtra("btn_2", buttonText2);
				}
				
				onNextIntent.putExtra("from", from);
				// Overkill results come back under 1000, every other source under 1004.
				int requestCode = from.equals(FROM_OVERKILL) ? 1000 : 1004;
				onNextIntent.setClass(activity, onNextActivityClass);
				activity.startActivityForResultTranslucent(onNextIntent, requestCode);
			}
			
			@Override
			public void onError(VolleyError e, JsonNode response, String errorCode)
			{
				// A set listener takes over error handling completely, so no default dialog is
				// shown.
				if (errorListener != null)
				{
					errorListener.onHasRecoverError(errorCode);
				}
				else
				{
					showErrorDialogForResult(activity, response, errorCode, null, REQUEST_HAS_RECOVER_ERROR);
				}
			}
		});
	}
	
	/**
	 * Recover using gold when the user doesn't have any recoverable items
	 * 
	 * @param type One of the RECOVER_* constants
	 * @param userGold Gold of the requesting user
	 * @param recoverGold Gold required in order to complete the recovery process
	 * @param from One of the FROM_* constants
	 */
	public void recoverUseGold(String type, int userGold, String recoverGold, String from)
	{
		recoverUseGold(type, userGold, recoverGold, from, null, null);
	}
	
	/**
	 * Recover using gold when the user doesn't have any recoverable items
	 * 
	 * @param type One of the RECOVER_* constants
	 * @param userGold Gold of the requesting user
	 * @param recoverGold Gold required in order to complete the recovery process
	 * @param from One of the FROM_* constants
	 * @param extraValue the extra parameter's value
	 * @param extraName the extra parameter's name
	 */
	public void recoverUseGold(String type, final int userGold, final String recoverGold, final String from, String extraValue, String extraName)
	{
		List<NameValuePair> postParams = new ArrayList<>();
		postParams.add(new BasicNameValuePair("type", type));
		// The extra pair is sent only when both its name and value are non-empty.
		if (!TextUtils.isEmpty(extraValue) && !TextUtils.isEmpty(extraName))
		{
			postParams.add(new BasicNameValuePair(extraName, extraValue));
		}
		
		RequestManager.sendApiRequest("api", "recoverUseGold", postParams, new ApiResponseHandler(activity, true) {
			
			@Override
			public void onSuccess(JsonNode result)
			{
				boolean notEnoughGold = result.path("notHaveGold").getBooleanValue();
				
				if (notEnoughGold)
				{
					// recoverGold must be a plain decimal integer, or Integer.parseInt throws
					// NumberFormatException.
					showAddGold(userGold, Integer.parseInt(recoverGold));
				}
				else
				{
					// A set callback takes precedence over every from-specific branch below.
					if (callback != null)
					{
						LDSoundManager.playSoundEffects(LDSoundManager.SOUND.RECOVER);
						callback.onRecover(from);
					}
					else if (from.equals(FROM_BATTLE))
					{
						// Clears the flag that showAddGold sets, so the host activity can tell a
						// completed recovery from a redirect to buying gold.
						activity.getIntent().putExtra("add_gold", false);
						showRecoveredConfirmationPopUp();
					}
					else if (from.equals(FROM_QUEST) || from.equals(FROM_RAID_BOSS))
					{
						LDSoundManager.playSoundEffects(LDSoundManager.SOUND.RECOVER);
						Intent intent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);
						intent.putExtra("title", activity.getApplicationContext().getString(R.string.activity_pop_confirm2_notice));
						intent.putExtra("msg", activity.getResources().getString(2131494156));
						activity.startActivityForResultTranslucent(intent, LDTabTopQuestMain.REQUEST_RECOVER_DONE);
					}
					else
					{
						LDSoundManager.playSoundEffects(LDSoundManager.SOUND.RECOVER);
						Intent intent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);
						intent.putExtra("title", activity.getApplicationContext().getString(R.string.activity_pop_confirm_notice));
						intent.putExtra("msg", activity.getResources().getString(R.string.recovered_health_on_use_event_tutorial));
						activity.startActivityTranslucent(intent);
						
						intent.putExtra("data", result.path("user").toString());
						// Result code 2 equals RESULTCODE_RECOVER_USING_GOLD. "data" carries the
						// user JSON returned by the server.
						activity.setResult(RESULTCODE_RECOVER_USING_GOLD, intent);
						
						// Notifies local listeners that the gold balance changed.
						Intent updateGoldIntent = new Intent("com.mellelia.lods.en.UPDATE_GOLD");
						LocalBroadcastManager.getInstance(activity).sendBroadcast(updateGoldIntent);
					}
				}
			}
			
			@Override
			public void onError(VolleyError e, JsonNode result, String errorCode)
			{
				if (errorListener != null)
				{
					errorListener.onRecoverUseGoldError(errorCode);
				}
				else
				{
					showErrorDialogForResult(activity, result, errorCode, null, REQUEST_RECOVER_GOLD_ERROR);
				}
			}
		});
	}
	
	/**
	 * Calls an "Add Gold" dialog/activity
	 * 
	 * @param gold The current amount of gold that the requesting user has
	 * @param priceDiff The amount of gold that the requesting user needs in order to buy the item/service
	 */
	public void showAddGold(int gold, int priceDiff)
	{
		Intent addGoldIntent = new Intent(activity, LDPopTopAddGold.class);
		addGoldIntent.putExtra("message", activity.getString(R.string.insufficient_gold));
		addGoldIntent.putExtra("priceInGold", priceDiff);
		addGoldIntent.putExtra("gold", gold);
		activity.startActivityForResultTranslucent(addGoldIntent, REQUEST_ADD_GOLD);
		
		activity.getIntent().putExtra("add_gold", true);
	}
	
	/**
	 * Plays the recovery sound and asks whether to attack again. The answer returns under request
	 * code 2.
	 */
	public void showRecoveredConfirmationPopUp()
	{
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.RECOVER);
		
		Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
		intent.putExtra("title", activity.getString(R.string.error_unknown_title));
		intent.putExtra("msg", activity.getString(R.string.recovered_health_on_use_event_tutorial));
		intent.putExtra("btnNm1", activity.getString(R.string.data_error));
		intent.putExtra("btnNm2", activity.getString(R.string.activity_pop_top_energy_use_btn2));
		intent.putExtra("isCancelBlack", true);
		intent.putExtra("BATTLE_ATTACK_AGAIN", true);
		activity.startActivityForResultTranslucent(intent, 2);
	}
	
	public void showRecoveredPopUp()
	{
		Intent intent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);
		intent.putExtra("title", activity.getApplicationContext().getString(R.string.activity_pop_confirm_notice));
		intent.putExtra("msg", activity.getResources().getString(R.string.recovered_health_on_use_event_tutorial));
		activity.startActivityTranslucent(intent);
	}
	
	public static interface LDRecoverViaGoldCallback
	{
		/**
		 * A callback that will be fired when recovery is finished using the Gold-recovery method
		 */
		public void onRecover(String from);
	}
	
	public static interface LDRecoverErrorListener
	{
		/**
		 * A callback that will be fired when the hasRecover request fails
		 * 
		 * @param errorCode The error code
		 */
		public void onHasRecoverError(String errorCode);
		
		/**
		 * A callback that will be fired when an error occurs on using gold for recovery
		 * 
		 * @param errorCode The error code
		 */
		public void onRecoverUseGoldError(String errorCode);
	}
	
}

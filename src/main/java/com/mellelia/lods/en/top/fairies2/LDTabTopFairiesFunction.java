/*
 * Wraps the "worker" API calls behind the fairies tab, each as a static method that builds form
 * parameters, sends one request through RequestManager and handles the reply in an anonymous
 * ApiResponseHandler. Most successful replies are handed back to the calling screen's
 * updateContent, which assumes the passed activity is an LDTabTopFairies. Replies that need user
 * input instead open a translucent popup, often for a result, with a request code from
 * LDTabTopFairies. Reducing work time takes two calls in order: reduceTime fetches the usable
 * items and opens the item popup, then useWorkTimeShortItem spends the chosen item.
 */
package com.mellelia.lods.en.top.fairies2;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopBuyItemConfirm;
import com.mellelia.lods.en.LDPopFairiesCollectionFilled;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.top.fairies.LDPopTopFairiesCollected;
import com.mellelia.lods.en.top.fairies.LDPopTopFairiesUseItem;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopFairiesFunction {

	// [api] ----------------------------------------------------------------
	
	public static void index(final LDActivity activity, String areaType) {
		// Each call gets its own parameter list; values are sent as strings, so callers format ids
		// and counts themselves.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area_type", areaType));
		
		// The success handler casts the activity to LDTabTopFairies, so calling this from any
		// other LDActivity throws ClassCastException when the reply arrives.
		RequestManager.sendApiRequest("worker", "index", params, new ApiResponseHandler(activity, true) {

			@Override
			public void onSuccess(JsonNode resultJSON) {
				((LDTabTopFairies)activity).updateContent(resultJSON);
			}

			@Override
			public void onError(VolleyError error, JsonNode resultJSON, String message) {
				// Errors are routed with LDTabTopFairies.REQUEST_ERROR so the tab can tell an
				// error dialog's result apart from its other popups.
				showErrorDialogForResult(activity, resultJSON, message, null, LDTabTopFairies.REQUEST_ERROR);
			}
		});
	}
	
	
	public static void send(final LDActivity activity, String areaId, String workerCnt) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area_id", areaId));
		params.add(new BasicNameValuePair("worker_cnt", workerCnt));

		// The server reply after dispatching workers is expected to hold the full tab state, since
		// it is passed straight to updateContent like the index reply.
		RequestManager.sendApiRequest("worker", "send", params, new ApiResponseHandler(activity, true) {

			@Override
			public void onSuccess(JsonNode resultJSON) {
				((LDTabTopFairies)activity).updateContent(resultJSON);
			}

			@Override
			public void onError(VolleyError error, JsonNode resultJSON, String message) {
				showErrorDialogForResult(activity, resultJSON, message, null, LDTabTopFairies.REQUEST_ERROR);
			}
		});
	}
	
	
	public static void cancel(final LDActivity activity, String areaId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area_id", areaId));

		RequestManager.sendApiRequest("worker", "cancel", params, new ApiResponseHandler(activity, true) {

			@Override
			public void onSuccess(JsonNode resultJSON) {
				((LDTabTopFairies)activity).updateContent(resultJSON);
			}

			@Override
			public void onError(VolleyError error, JsonNode resultJSON, String message) {
				showErrorDialogForResult(activity, resultJSON, message, null, LDTabTopFairies.REQUEST_ERROR);
			}
		});
	}
	
	
	public static void collect(final LDActivity activity, String areaId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area_id", areaId));

		// Unlike index, send and cancel, a successful collect does not refresh the tab here; it
		// only opens a popup chosen by the reply.
		RequestManager.sendApiRequest("worker", "collect", params, new ApiResponseHandler(activity, true) {

			@Override
			public void onSuccess(JsonNode resultJSON) {
				// In Jackson 1.x, path() on a missing key gives a missing node whose
				// getBooleanValue() is false, so a reply without "isTreasureComplete" takes the
				// ordinary collected branch.
				if (resultJSON.path("isTreasureComplete").getBooleanValue()) {
					// コンプリート
					Intent intent = new Intent(activity.getApplicationContext(), LDPopFairiesCollectionFilled.class);
					// The reply is passed as its JSON text because an Intent extra cannot carry a
					// JsonNode; the popup has to parse it again.
					intent.putExtra("resultJSON", resultJSON.toString());
					activity.startActivityTranslucent(intent);

				} else {
					Intent intent = new Intent(activity.getApplicationContext(), LDPopTopFairiesCollected.class);
					intent.putExtra("resultJSON", resultJSON.toString());
					// Only this branch asks for a result, so the tab is told through
					// REQUEST_COLLECT_FINISHED after the ordinary collected popup, but gets no
					// result from the completion popup.
					activity.startActivityForResultTranslucent(intent, LDTabTopFairies.REQUEST_COLLECT_FINISHED);
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode resultJSON, String message) {
				showErrorDialogForResult(activity, resultJSON, message, null, LDTabTopFairies.REQUEST_ERROR);
			}
		});
	}

	
	public static void unlockAreaItemInfo(final LDActivity activity, String areaId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area_id", areaId));

		// This uses the single-argument handler constructor, and its onError is empty, so a failed
		// request opens no dialog from this class.
		RequestManager.sendApiRequest("worker", "unlockAreaItemInfo", params, new ApiResponseHandler(activity) {

			@Override
			public void onSuccess(JsonNode resultJSON) {
				JsonNode itemInfo = resultJSON.path("itemInfo");

				Intent intent = new Intent(activity, LDPopBuyItemConfirm.class);

				// Missing fields do not throw: getIntValue() on a missing node gives 0 and
				// getTextValue() gives null, so the confirm popup receives those defaults.
				intent.putExtra("imgUrl", itemInfo.path("itemImage").getTextValue());
				intent.putExtra("shopId", itemInfo.path("shopId").getIntValue());
				intent.putExtra("itemPrice", itemInfo.path("price").getIntValue());
				intent.putExtra("itemPoint", itemInfo.path("point").getIntValue());
				intent.putExtra("itemHave", itemInfo.path("have").getIntValue());
				intent.putExtra("atk", itemInfo.path("atk").getIntValue());
				intent.putExtra("def", itemInfo.path("def").getIntValue());
				intent.putExtra("payType", itemInfo.path("payType").getTextValue());

				intent.putExtra("itemName", itemInfo.path("name").getTextValue());
				intent.putExtra("itemDetail", itemInfo.path("detail").getTextValue());

				// The purchase outcome comes back to the tab under REQUEST_BUY_ITEM.
				activity.startActivityForResultTranslucent(intent, LDTabTopFairies.REQUEST_BUY_ITEM);
			}
			
			@Override
			public void onError(VolleyError error, JsonNode resultJSON, String message) {
			}
		});
	}
	

	public static void unlockArea(final LDActivity activity, String areaId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area_id", areaId));

		// On success the reply refreshes the tab; as with unlockAreaItemInfo, failures are not
		// reported here.
		RequestManager.sendApiRequest("worker", "unlockArea", params, new ApiResponseHandler(activity) {

			@Override
			public void onSuccess(JsonNode resultJSON) {
				((LDTabTopFairies)activity).updateContent(resultJSON);
			}
			
			@Override
			public void onError(VolleyError error, JsonNode resultJSON, String message) {
			}
		});
	}
	
	
	/**
	 * areaId is final because the anonymous handler reads it after this method has returned.
	 */
	public static void reduceTime(final LDActivity activity, final String areaId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area_id", areaId));

		// This request only lists the items that can shorten work time; the time is reduced later
		// by useWorkTimeShortItem once the user picks an item in the popup.
		RequestManager.sendApiRequest("worker", "workTimeShortItemList", params, new ApiResponseHandler(activity, true) {

			@Override
			public void onSuccess(JsonNode resultJSON) {
				Intent intent = new Intent(activity, LDPopTopFairiesUseItem.class);
				intent.putExtra("result", resultJSON.toString());
				// The area id travels with the item list so the popup can name the area when it
				// spends the item.
				intent.putExtra("id", areaId);
				activity.startActivityForResultTranslucent(intent, LDTabTopFairies.REQUEST_USE_ITEM);
			}
			
			@Override
			public void onError(VolleyError error, JsonNode resultJSON, String message) {
				showErrorDialogForResult(activity, resultJSON, message, null, LDTabTopFairies.REQUEST_ERROR);
			}
		});
	}

	
	public static void useWorkTimeShortItem(final LDActivity activity, String areaId, String itemId, String itemCnt) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area_id", areaId));
		params.add(new BasicNameValuePair("item_id", itemId));
		params.add(new BasicNameValuePair("item_cnt", itemCnt));

		RequestManager.sendApiRequest("worker", "useWorkTimeShortItem", params, new ApiResponseHandler(activity, true) {
			
			@Override
			public void onSuccess(JsonNode resultJSON) {
				((LDTabTopFairies)activity).updateContent(resultJSON);
				LDSoundManager.playSoundEffects(SOUND.COMMON_02);

				Intent intent = new Intent(activity, LDPopAcknowledgement.class);
				intent.putExtra("msg", activity.getString(R.string.frai_msg_039));
				intent.putExtra("title", activity.getString(R.string.info));
				intent.putExtra("btn", activity.getString(R.string.close));
				activity.startActivityTranslucent(intent);
			}
			
			@Override
			public void onError(VolleyError error, JsonNode resultJSON, String message) {
				showErrorDialogForResult(activity, resultJSON, message, null, LDTabTopFairies.REQUEST_ERROR);
			}
		});
	}
	
	
	
	public static void collectionComplete(LDTabTopFairies tabTopFairies) {
	}
	
	
}

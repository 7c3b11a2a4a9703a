/*
 * Sends the gift-shop requests behind a send-to-player popup: find a recipient by player id, load
 * and page a list of players to choose from, and buy a product as a gift for the chosen player.
 * Every method builds a form of name/value pairs, posts it to the "gift_shop" module through
 * RequestManager, and lets an anonymous ApiResponseHandler route the reply. Search and list
 * replies are handed back by casting the given activity to LDPopSendToPlayer, so those calls need
 * that popup as their activity. The purchase reply opens either an add-gold popup or an
 * acknowledgement.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopSendToPlayer;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPISendGiftFunction {

	/**
	 * Looks up one player by the typed value and sends the product and amount along. A found
	 * player goes to showSearchResult, and an error reply passes its message to
	 * showCouldNotFindResult.
	 */
	public static void search(final LDActivity activity, final String value,
			final int itemId, final String quantity) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("player_id", value));
		params.add(new BasicNameValuePair("product_id", String.valueOf(itemId)));
		params.add(new BasicNameValuePair("num", quantity));

		RequestManager.sendApiRequest("gift_shop", "search_player", params,
				new ApiResponseHandler(activity, true) {
					@Override
					public void onSuccess(JsonNode result) {
						((LDPopSendToPlayer) activity)
								.showSearchResult(result);
					}

					@Override
					public void onError(VolleyError error, JsonNode result,
							String message) {
						((LDPopSendToPlayer) activity)
								.showCouldNotFindResult(message);
					}
				});
	}

	/**
	 * Loads the first page of selectable players of the given type for this product and amount. It
	 * posts no "page" field, unlike updateList, which posts the same action with a page number and
	 * hands the reply to the popup's updateList instead of showList.
	 */
	public static void requestList(final LDActivity activity, final int type,
			final String productId, final String quantity) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("product_id", productId));
		params.add(new BasicNameValuePair("num", quantity));

		RequestManager.sendApiRequest("gift_shop", "select_player", params,
				new ApiResponseHandler(activity) {
					@Override
					public void onSuccess(JsonNode result) {
						((LDPopSendToPlayer) activity).showList(result);
					}

					@Override
					public void onError(VolleyError error, JsonNode result,
							String message) {

					}
				});

	}

	public static void updateList(final LDActivity activity,
			final String type, final int pageNumber,
			final String productId, final String quantity) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("product_id", productId));
		params.add(new BasicNameValuePair("num", quantity));
		params.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));

		RequestManager.sendApiRequest("gift_shop", "select_player", params,
				new ApiResponseHandler(activity) {
					@Override
					public void onSuccess(JsonNode result) {
						((LDPopSendToPlayer) activity).updateList(result);
					}

					@Override
					public void onError(VolleyError error, JsonNode result,
							String message) {

					}
				});

	}

	public static void sendGift(final LDActivity activity,
			final String message, final int productId, final String quantity,
			final int user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("message", message));
		params.add(new BasicNameValuePair("product_id", String
				.valueOf(productId)));
		params.add(new BasicNameValuePair("num", quantity));
		params.add(new BasicNameValuePair("player_id", String.valueOf(user_id)));

		RequestManager.sendApiRequest("gift_shop", "purchase", params,
				new ApiResponseHandler(activity) {

					@Override
					public void onSuccess(JsonNode result) {
						// Only the presence of the "isMoneyEnough" key is tested, not its value.
						// Any reply carrying it opens the add-gold popup with the price from
						// "scarcityPrice" and the user's current gold, and a reply without it
						// counts as a sent gift.
						if (result.has("isMoneyEnough")) {
							Intent intent = new Intent(activity,
									LDPopTopAddGold.class);
							intent.putExtra("message",
									activity.getString(R.string.not_enough_gold));
							intent.putExtra("priceInGold", result.path("scarcityPrice").getIntValue());
							intent.putExtra("gold", result.path("user").path("gold").getIntValue());
							activity.startActivityTranslucent(intent);
						} else {
							Intent intent = new Intent(activity, LDPopAcknowledgement.class);
							intent.putExtra("title", activity.getResources()
									.getString(R.string.gift_alert_sent));
							// getTextValue yields null when "message" is absent or not text, so
							// the acknowledgement then receives a null msg.
							intent.putExtra("msg", result.path("message").getTextValue());
							activity.startActivityForResultTranslucent(intent, 4);
						}
					}

					@Override
					public void onError(VolleyError error, JsonNode result,
							String message) {

					}
				});

	}
}

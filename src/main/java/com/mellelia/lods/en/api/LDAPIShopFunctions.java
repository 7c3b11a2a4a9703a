/*
 * Talks to the server's "shop" module: it fetches the item list for a shop tab and buys an item
 * with points, gold or social points. httpRequest hands its reply to the activity cast to
 * LDTabMenuShopNew. list() converts such a JSON array into maps of strings without touching the
 * network. processBuyResult picks the server action from the pay type. On success it either opens
 * an add-gold popup when money is short, or plays the purchase sound, writes the new gold and
 * point totals into the activity's intent, and opens an acknowledgement.
 */
package com.mellelia.lods.en.api;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDConstants.RequestCode;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIShopFunctions {

	/**
	 * Returns null for a null result, otherwise one HashMap per element in iteration order, with
	 * every value a string. Through path(), a missing int field becomes "0", a missing boolean
	 * "false" and a missing text field null. So an element {"shopId":12,"isHighlight":true} yields
	 * shopId "12", isHighlight "true", price "0" and name null.
	 */
	public static List list(JsonNode result) {
		List<HashMap<String, String>> list = null;
		if (result != null) {
			list = new ArrayList<HashMap<String, String>>();
			Iterator<JsonNode> it = result.getElements();

			while (it.hasNext()) {
				JsonNode item = it.next();
				HashMap<String, String> shopData = new HashMap<String, String>();
				shopData.put("shopId",
						String.valueOf(item.path("shopId").getIntValue()));
				shopData.put("name", item.path("name").getTextValue());
				shopData.put("detail", item.path("detail").getTextValue());
				shopData.put("price",
						String.valueOf(item.path("price").getIntValue()));
				shopData.put("point",
						String.valueOf(item.path("point").getIntValue()));
				shopData.put("social_point", String.valueOf(item.path("social_point").getIntValue()));
				shopData.put("needLevel",
						String.valueOf(item.path("needLevel").getIntValue()));
				shopData.put("needStage",
						String.valueOf(item.path("needStage").getIntValue()));
				shopData.put("isHighlight",
						String.valueOf(item.path("isHighlight")
								.getBooleanValue()));
				shopData.put("isUnlockLevel",
						String.valueOf(item.path("isUnlockLevel")
								.getBooleanValue()));
				shopData.put("isUnlockStage",
						String.valueOf(item.path("isUnlockStage")
								.getBooleanValue()));
				shopData.put("isSetItem",
						String.valueOf(item.path("isSetItem").getBooleanValue()));
				shopData.put("itemThumbnail",
						item.path("itemThumbnail").getTextValue());
				shopData.put("itemImage", item.path("itemImage").getTextValue());
				shopData.put("atk",
						String.valueOf(item.path("atk").getIntValue()));
				shopData.put("def",
						String.valueOf(item.path("def").getIntValue()));
				shopData.put("isCanBuy",
						String.valueOf(item.path("isCanBuy").getBooleanValue()));
				shopData.put(
						"isLimitCountItem",
						String.valueOf(item.path("isLimitCountItem")
								.getBooleanValue()));
				shopData.put("have",
						String.valueOf(item.path("have").getIntValue()));
				shopData.put("limitCount",
						String.valueOf(item.path("limitCount").getIntValue()));
				shopData.put("payType", item.path("payType").getTextValue());
				shopData.put("itemDurStr",
						item.path("itemDurStr").getTextValue());
				shopData.put("isAtk",
						String.valueOf(item.path("isAtk").getBooleanValue()));
				shopData.put("isDef",
						String.valueOf(item.path("isDef").getBooleanValue()));
				shopData.put("isDur",
						String.valueOf(item.path("isDur").getBooleanValue()));
				shopData.put("isStatus",
						String.valueOf(item.path("isStatus").getBooleanValue()));
				list.add(shopData);

			}
		}
		return list;
	}

	/**
	 * Asks for the item list of one shop tab. The activity must be an LDTabMenuShopNew, since the
	 * success reply reaches its updateContent through a cast.
	 */
	public static void httpRequest(final LDActivity activity, String tabType) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", tabType));

		RequestManager.sendApiRequest("shop", "itemList", nameValuePairs,
				new ApiResponseHandler(activity) {

					@Override
					public void onSuccess(JsonNode result) {
						((LDTabMenuShopNew) activity).updateContent(result);
					}

					@Override
					public void onError(VolleyError error, JsonNode result,
							String message) {
					}
				});
	}

	public static void processBuyResult(final LDActivity activity,
			final String payType, final int shopID, final String count,
			final String itemName) {

		// The pay type selects the server action, with "point", "gold" and "social_point" each
		// mapping to their own buy call. Only shop_id and count are posted, so the currency
		// travels solely in the action name.
		String url = "";
		if (payType.equals("point")) {
			url = "tryBuyItemWithPoint";
		} else if (payType.equals("gold")) {
			url = "buyItemByGold";
		} else if (payType.equals("social_point")) {
			url = "tryBuyItemWithSocialPoint";
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair("shop_id", String.valueOf(shopID)));
		nameValuePairs.add(new BasicNameValuePair("count", count));

		RequestManager.sendApiRequest("shop", url, nameValuePairs,
				new ApiResponseHandler(activity, true) {
					@Override
					public void onSuccess(JsonNode result) {
						// The acknowledgement intent is built first and is replaced below only
						// when the money check fails.
						Intent intent = new Intent(activity,
								LDPopAcknowledgement.class);
						// getBooleanValue is false when "isMoneyEnough" is missing as well as when
						// it is false, so a reply without the flag is treated as not enough money.
						// This differs from sendGift, which tests only that the key exists.
						if (!result.path("isMoneyEnough").getBooleanValue()) {
							intent = new Intent(activity, LDPopTopAddGold.class);
							intent.putExtra("message",
									activity.getString(R.string.not_enough_gold));
							intent.putExtra("priceInGold", result.path("scarcityPrice").getIntValue());
							intent.putExtra("gold", result.path("user").path("gold").getIntValue());
							
							activity.startActivityTranslucent(intent);
						} else {
							intent.putExtra("title", activity.getResources()
									.getString(R.string.purchase_succeed));
							// The item_bought string is filled with the item name first and the
							// count second, so a name of Potion and count "3" fill its two
							// placeholders in that order.
							intent.putExtra(
									"msg",
									String.format(
											LDGlobals.getResources().getString(
													R.string.item_bought),
											itemName, count));

							// Update number of coins or gold in the TopBar.
							JsonNode user = result.path("user");

							LDSoundManager.playSoundEffects(SOUND.SHOP_BUY);
							// The new totals are stored as formatted strings in the intent that
							// launched this activity, under "gold" and under "coin", which takes
							// the user's "point" value.
							activity.getIntent().putExtra(
									"gold",
									LDUtilities.formatNum(user.path("gold")
											.getIntValue(), "#,###,###"));
							activity.getIntent().putExtra(
									"coin",
									LDUtilities.formatNum(user.path("point")
											.getIntValue(), "#,###,###"));

							// A popup activity sets that same intent as its RESULT_OK result and
							// then shows the acknowledgement under RequestCode.FIRST. Other
							// activities only show the acknowledgement, with request code 4.
							if (activity instanceof LDActivityPop) {
								activity.setResult(Activity.RESULT_OK,
										activity.getIntent());

								activity.startActivityForResultTranslucent(
										intent, RequestCode.FIRST.ordinal());
							} else {
								activity.startActivityForResultTranslucent(
										intent, 4);
							}
						}

					}

					@Override
					public void onError(VolleyError error, JsonNode result,
							String message) {
						// Failures go to showErrorDialogForResult with no extra argument and
						// request code 101.
						showErrorDialogForResult(activity, result, message,
								null, 101);
					}
				});
	}

}

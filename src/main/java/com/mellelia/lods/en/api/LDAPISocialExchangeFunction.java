/*
 * Backs the social-point exchange screen: it fills a list adapter from the server's exchange list,
 * opens detail popups for a unit or an item, opens a trade confirmation, and posts the actual
 * exchange to the "socialPointExchange" module. An instance is bound to one activity. Only the
 * three-argument constructor also binds the list adapter and ListView that setList fills, so
 * setList needs it. The trade confirmation, the exchange acknowledgement and the exchange error
 * dialog all use LDTabMenuSocialExchangeInvite.REQUEST_CODE_TRADE, so their results come back
 * under one request code. The points spent by the last successful exchange live in a static field
 * shared by all instances.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatus;
import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatusRankUp;
import com.mellelia.lods.en.LDPopTradeSocialPointsConfirm;
import com.mellelia.lods.en.LDTabMenuSocialExchangeInvite;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.inventory.LDPopTopInventoryItemDetail;
import com.mellelia.lods.en.listview.LDListViewSocialExchange;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LDAPISocialExchangeFunction {

	private LDActivity _activity;
	private LDListViewSocialExchange _listViewAdapter;
	private ListView _listView;
	/**
	 * Static, so the value written by any instance's exchange is what every caller of
	 * getSocialPoints sees. It stays 0 until an exchange succeeds.
	 */
	static int socialPoints;
	
	/**
	 * Binds only the activity, which is enough for the popup and exchange methods but not for
	 * setList.
	 */
	public LDAPISocialExchangeFunction(LDActivity activity) {
		_activity = activity;
	}

	public LDAPISocialExchangeFunction(LDActivity activity,
			LDListViewSocialExchange listViewAdapter, ListView listView) {
		_activity = activity;
		_listViewAdapter = listViewAdapter;
		_listView = listView;
	}

	
	
	/**
	 * Reads the reply's "list" array into one string map per entry, with the usual path()
	 * defaults: missing ints give "0", booleans "false" and text null. thumbsUrl is filled in step
	 * with the maps, so index i of both lists refers to the same entry. Nothing reaches the
	 * adapter when result is null.
	 */
	public void setList(JsonNode result) {
		ArrayList<HashMap<String, String>> socialExchangeList = new ArrayList<HashMap<String, String>>();
		List<String> thumbsUrl = new ArrayList<String>();
		if (result != null) {
			Iterator<JsonNode> it = result.path("list").getElements();
			while (it.hasNext()) {
				JsonNode item = it.next();
				thumbsUrl.add(item.path("itemThumbnail").getTextValue());
				HashMap<String, String> exchangeMap = new HashMap<String, String>();
				
				exchangeMap.put("have", String.valueOf(item.path("have").getIntValue()));
				exchangeMap.put("name", item.path("name").getTextValue());
				exchangeMap.put("detail", item.path("detail").getTextValue());
				exchangeMap.put("itemThumbnail", item.path("itemThumbnail").getTextValue());
				exchangeMap.put("itemImage", item.path("itemImage").getTextValue());
				// unitInfo is kept as the node's JSON text rather than a single value, the form
				// showUnitInfo parses back with an ObjectMapper.
				exchangeMap.put("unitInfo", item.path("unitInfo").toString());
				exchangeMap.put("socialPointExchangeId", String.valueOf(item.path("socialPointExchangeId").getIntValue()));
				exchangeMap.put("socialPoint",	String.valueOf(item.path("socialPoint").getIntValue()));
				exchangeMap.put("type", String.valueOf(item.path("type").getIntValue()));
				exchangeMap.put("isLimitCountItem", String.valueOf(item.path("isLimitCountItem").getBooleanValue()));
				exchangeMap.put("isCanBuy", String.valueOf(item.path("isCanBuy").getBooleanValue()));
				exchangeMap.put("limitCount", String.valueOf(item.path(	"limitCount").getIntValue()));
				exchangeMap.put("payType", item.path("payType").getTextValue());
				exchangeMap.put("quantity", String.valueOf(item.path("quantity").getIntValue()));
				
				socialExchangeList.add(exchangeMap);
			}
			_listViewAdapter.setSocialExchangeList(socialExchangeList,
					_listView, thumbsUrl);
			_listViewAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Parses a unit's JSON text and opens its status popup. A parse or read failure is only
	 * printed, and no popup opens.
	 */
	public void showUnitInfo(String result) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JsonNode data = mapper.readTree(result);
			Intent intent = null;
			// A missing num_evolved reads as 0, so an unknown or unevolved unit opens the plain
			// status screen, while a value of 2, say, opens the rank-up screen.
			int evolveNum = data.path("num_evolved").getIntValue();

			if (evolveNum > 0) { // Check if the card has been evolved.
				intent = new Intent(_activity.getApplicationContext(),
						LDPopTopOtherProfileWarriorStatusRankUp.class);
			} else {
				intent = new Intent(_activity.getApplicationContext(),
						LDPopTopOtherProfileWarriorStatus.class);
			}

			intent.putExtra("unit_id", String.valueOf(data.path("unit_id").getIntValue()));
			intent.putExtra("attack", String.valueOf(data.path("attack").getIntValue()));
			intent.putExtra("defence", String.valueOf(data.path("defence").getIntValue()));
			intent.putExtra("num_evolved", String.valueOf(evolveNum));
			intent.putExtra("level", String.valueOf(data.path("level").getIntValue()));
			// String.valueOf on a null text value gives the string "null", so missing text fields
			// arrive as "null" rather than as absent extras.
			intent.putExtra("unitCardImageRegular",
					String.valueOf(data.path("unitCardImageRegular").getTextValue()));
			intent.putExtra("name", String.valueOf(data.path("name").getTextValue()));
			intent.putExtra("unitDetail",
					String.valueOf(data.path("unitDetail").getTextValue()));
			intent.putExtra("unit_series_name",
					String.valueOf(data.path("unit_series_name").getTextValue()));
			intent.putExtra("nextExp", String.valueOf(data.path("nextExp").getIntValue()));
			intent.putExtra("rank", String.valueOf(data.path("rank").getIntValue()));
			// mode is fixed to "otherProfile" for both screens.
			intent.putExtra("mode", "otherProfile");
			intent.putExtra("effected_attack", data.path("effected_attack").asText());
			intent.putExtra("effected_defence", data.path("effected_defence").asText());
			intent.putExtra("is_attack_effected", data.path("is_attack_effected").asText());
			intent.putExtra("is_defence_effected", data.path("is_defence_effected").asText());

			_activity.startActivityTranslucent(intent);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public void showItemInfo (String name, String msg, String strImg) 
	{
		// Fields that belong only to inventory items are sent as empty strings and the banner is
		// switched off, so the detail popup works from name, message and image alone.
		Intent intent = new Intent(_activity.getApplicationContext(), LDPopTopInventoryItemDetail.class);
		intent.putExtra("itemName", name);
		intent.putExtra("msg", msg);
		intent.putExtra("strImg", strImg);
		intent.putExtra("itemId", "");
		intent.putExtra("isUse", "");
		intent.putExtra("atk", "");
		intent.putExtra("def", "");
		intent.putExtra("itemDurStr", "");
		intent.putExtra("isAtk", "");
		intent.putExtra("isDef", "");
		intent.putExtra("showBanner", "false");
		_activity.startActivityTranslucent(intent);
	}
	
	/**
	 * Expects the keys imgUrl, shopId, itemPrice, itemPoint, limitCount, itemHave, payType,
	 * itemName and itemDetail. The five numeric ones go through Integer.parseInt, which throws
	 * NumberFormatException when a key is missing or holds non-digits. atk and def are always sent
	 * as 0.
	 */
	public void tradeSocialPoints (HashMap<String, String> data) {
		
		Intent intent = new Intent(_activity, LDPopTradeSocialPointsConfirm.class);
		intent.putExtra("imgUrl", data.get("imgUrl"));
		intent.putExtra("shopId", Integer.parseInt(data.get("shopId")));
		intent.putExtra("itemPrice", Integer.parseInt(data.get("itemPrice")));
		intent.putExtra("itemPoint", Integer.parseInt(data.get("itemPoint")));
		intent.putExtra("limitCount", Integer.parseInt(data.get("limitCount")));
		intent.putExtra("itemHave", Integer.parseInt(data.get("itemHave")));
		intent.putExtra("atk", 0);
		intent.putExtra("def", 0);
		intent.putExtra("payType", data.get("payType"));
		intent.putExtra("itemName", data.get("itemName"));
		intent.putExtra("itemDetail", data.get("itemDetail"));
		_activity.startActivityForResultTranslucent(intent, LDTabMenuSocialExchangeInvite.REQUEST_CODE_TRADE);
		
	}
	
	/**
	 * Send the request to trade social points for items
	 * @param activity
	 * @param count - Amount desired for that shop id
	 * @param socialPointExchangeId - Shop Id selected
	 */
	public void exchangeSocialPoints (final LDActivity activity, String count, String socialPointExchangeId) 
	{
		 // Only exceptions raised while building and sending the request are caught here, and they
		 // are just printed.
		 try {
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
		     
			 params.add(new BasicNameValuePair("count", count));
		     params.add(new BasicNameValuePair("socialPointExchangeId", socialPointExchangeId));
		     
		     RequestManager.sendApiRequest("socialPointExchange", "exchange", params, new ApiResponseHandler(activity, true) {
		    	 
		    	 @Override
		    	 	public void onSuccess(JsonNode result) {
		    		 String name = result.path("result").path("name").getTextValue();
		    		 // Points spent are the unit price times the quantity from the reply. For
		    		 // example, socialPoint 50 and quantity 3 store 150, and a missing field makes
		    		 // the product 0.
		    		 socialPoints = result.path("result").path("socialPoint").getIntValue() * result.path("result").path("quantity").getIntValue();
		    		 
		    		 Intent intent = new Intent(activity, LDPopAcknowledgement.class);
		    		 intent.putExtra("msg", name + " " + activity.getResources().getString(R.string.purchase_succeed_msg));
		    		 intent.putExtra("title", activity.getResources().getString(R.string.item_shop_purchase));
		    		 // The "data" extra carries the text "RESULT_OK", not the Activity result
		    		 // constant.
		    		 intent.putExtra("data", "RESULT_OK");
		    		 
		    		 activity.startActivityForResultTranslucent(intent, LDTabMenuSocialExchangeInvite.REQUEST_CODE_TRADE);
		    	 }
		    	 
		    	 @Override
		    	 public void onError(VolleyError error, JsonNode result,
		    	 String message) {
		    	 showErrorDialogForResult(activity, result, message, null, LDTabMenuSocialExchangeInvite.REQUEST_CODE_TRADE);
		    	 }
		     });
		       } catch (Exception  e) {
		              e.printStackTrace();
		       }
	}
	
	/**
	 * Returns the value stored by the last successful exchange from any instance, or 0 before the
	 * first one.
	 */
	public static int getSocialPoints () {
		return socialPoints;
	}
	

}

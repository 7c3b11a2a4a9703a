/*
 * Static helpers that each wrap one integer id in a single-entry form parameter list and pass it
 * to RequestManager.sendApiRequest with a fixed resource and action name. The caller's handler
 * receives the response.
 */
package com.mellelia.lods.en.reverge;

import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LDAPIRevergeFunction {

	public static void itemRoute(int itemMasTerId, ApiResponseHandler handler) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The id is sent as its decimal string, so 42 becomes "42".
		nameValuePairs.add(new BasicNameValuePair("item_master_id", String.valueOf(itemMasTerId)));

		RequestManager.sendApiRequest("item", "route", nameValuePairs, handler);
	}

	public static void useRevergeItem(int unitID, ApiResponseHandler handler) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("unit_master_id", String.valueOf(unitID)));

		// Sends the same unit_master_id parameter as revergeDetail below; only the action name
		// differs.
		RequestManager.sendApiRequest("unit", "use_reverge_item", nameValuePairs, handler);
	}

	public static void revergeDetail(int unitID, ApiResponseHandler handler) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("unit_master_id", String.valueOf(unitID)));

		RequestManager.sendApiRequest("unit", "reverge_detail", nameValuePairs, handler);
	}
}

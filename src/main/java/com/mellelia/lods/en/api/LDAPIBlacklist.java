/*
 * Wraps the three blacklist calls to the server (add, remove and index), all under the "blacklist"
 * namespace through RequestManager. Each method builds an ApiResponseHandler bound to the calling
 * screen, and its callback acts on that same screen. Add and remove open a translucent
 * acknowledgement popup with the screen's request code, while index refills the screen's list
 * adapter. Every onError here is empty, so failures get only whatever handling ApiResponseHandler
 * does itself.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDTabMenuSettingsBlacklist;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.listview.LDListViewBlacklist;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIBlacklist {
	
	public static void addToBlacklist(final LDTabNews news, final String user_id)
	{
		final String namespace = "blacklist";
		final String action = "add";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The server identifies the user by "target_id"; removeFromBlacklist sends the same key.
		nvps.add(new BasicNameValuePair("target_id", user_id));
		
		RequestManager.sendApiRequest(namespace, action, nvps, new ApiResponseHandler(news){

			@Override
			public void onSuccess(JsonNode result) {
				// pop up the acknowledgement dialog
				Intent intent = new Intent(news.getApplicationContext(),LDPopAcknowledgement.class);
				intent.putExtra("title", news.getString(R.string.blacklist));
				intent.putExtra("msg", news.getString(R.string.news_add_user_ack_content));
				// The request code comes back to LDTabNews when the popup closes, so the screen
				// can tell which popup returned.
				news.startActivityForResultTranslucent(intent, LDTabNews.REQUEST_CODE_ADD_CONFIRM_BLACKLIST);
			}

			@Override
			public void onError(VolleyError error, JsonNode result, String msg) {
				// do nothing
			}
			
		});
	}
	
	public static void removeFromBlacklist(final LDTabMenuSettingsBlacklist blacklist_activity, final String user_id)
	{
		final String namespace = "blacklist";
		final String action = "remove";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("target_id", user_id));
		
		RequestManager.sendApiRequest(namespace, action, nvps, new ApiResponseHandler(blacklist_activity){

			@Override
			public void onSuccess(JsonNode result) {
				// pop up the acknowledgement dialog
				Intent intent = new Intent(blacklist_activity.getApplicationContext(),LDPopAcknowledgement.class);
				intent.putExtra("title", blacklist_activity.getString(R.string.blacklist));
				intent.putExtra("msg", blacklist_activity.getString(R.string.blacklist_unlock_ack_content));
				// Same flow as addToBlacklist, but with the settings screen's own request code and
				// the unlock message.
				blacklist_activity.startActivityForResultTranslucent(intent, LDTabMenuSettingsBlacklist.REQUEST_REMOVE_CONFIRM_BLACKLIST);
			}

			@Override
			public void onError(VolleyError error, JsonNode result, String msg) {
				// do nothing
			}
			
		});
	}
	
	public static void getBlacklist(final LDTabMenuSettingsBlacklist blacklist_activity)
	{
		final String namespace = "blacklist";
		final String action = "index";
		
		RequestManager.sendApiRequest(namespace, action, new ApiResponseHandler(blacklist_activity){

			@Override
			public void onSuccess(JsonNode result) {
				// Each element of the "blacklist" array becomes one map with keys id, name, image
				// and title_thumbnail, and a field that is absent or not text is stored as null.
				// If "blacklist" is missing, the iterator is empty, the loop runs zero times and
				// the adapter receives an empty list.
				JsonNode blacklist = result.path("blacklist");
				ArrayList<HashMap<String, String>> content = new ArrayList<HashMap<String,String>>();
				Iterator<JsonNode> blacklist_iter = blacklist.getElements();
				JsonNode user;
				HashMap<String, String> map;
				while(blacklist_iter.hasNext())
				{
					user = blacklist_iter.next();
					map = new HashMap<String,String>();
					map.put("id", user.path("id").getTextValue());
					map.put("name", user.path("name").getTextValue());
					map.put("image", user.path("image").getTextValue());
					map.put("title_thumbnail", user.path("title_thumbnail").getTextValue());
					content.add(map);
				}
				LDListViewBlacklist list_adapter = blacklist_activity.getBlacklistAdapter();
				// The adapter's list is replaced, not appended to, so each index call shows only
				// the server's current list. notifyDataSetChanged must follow setList, or the
				// ListView keeps drawing the old rows.
				list_adapter.setList(content);
				list_adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(VolleyError error, JsonNode result, String msg) {
				// do nothing
			}			
		});
	}
}

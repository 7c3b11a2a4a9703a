/*
 * Loads one page of the activity feed into a list view, with the constructor doing all the work.
 * It sends an activity/index request with the feed type and page number. On success it picks the
 * friend, guild or enemy array by type, turns each entry into a string map, and then either
 * replaces or extends the adapter's list. Request errors are ignored.
 */
package com.mellelia.lods.en.api;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewActivityFeed;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIActivityFeedFunction {

  public LDAPIActivityFeedFunction(final LDActivity activity, final int type, final int page, final LDListViewActivityFeed feed, final LDListView view) {

    try {
      List<NameValuePair> data = new ArrayList<NameValuePair>();
      data.add(new BasicNameValuePair("type", String.valueOf(type)));
      data.add(new BasicNameValuePair("page", String.valueOf(page)));

      RequestManager.sendApiRequest("activity", "index", data, new ApiResponseHandler(activity) {
        @Override
        public void onSuccess(JsonNode response) {
          // is_all_record tells the list view whether the more button is still needed.
          view.updateMoreButton(response.path("is_all_record").getBooleanValue());

          ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

          JsonNode array;

          // Type 20 reads "friend", type 30 reads "guild", and any other value falls back to
          // "enemy".
          if (type == 20) {
            array = response.path("friend");
          } else if (type == 30) {
            array = response.path("guild");
          } else {
            array = response.path("enemy");
          }

          if (array != null) {
            for (Iterator<JsonNode> i = array.getElements(); i.hasNext(); ) {
              JsonNode object = i.next();
              if (object != null) {
                setValues(list, object);
              }
            }

            // Page 1 starts a fresh list and reattaches the adapter. Later pages append, so
            // earlier rows stay and the adapter is only notified.
            if (page == 1) {
              feed.setNewsFeedEnemyList(list);
              view.setAdapter(feed);
            } else {
              feed.addNewsFeedEnemyList(list);
              feed.notifyDataSetChanged();
            }
          }
        }

        @Override
        public void onError(VolleyError error, JsonNode response, String data) {
        }
      });
    } catch (Exception e) {
      // Failures while building or sending the request are only logged.
      e.printStackTrace();
    }
  }
	
	/**
	 * Flattens one entry to strings for the adapter. With Jackson's path, an absent numeric field
	 * becomes "0" and an absent text field becomes null. total_attack is stored already formatted
	 * with thousands separators.
	 */
	final void setValues(List<Map<String, String>> list, JsonNode object) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("person_id", String.valueOf(object.path("person_id").getIntValue()));
		map.put("battleResultLogId", String.valueOf(object.path("battleResultLogId").getIntValue()));
		map.put("name", object.path("name").getTextValue());
		map.put("guild_name", object.path("name").getTextValue());
		map.put("message", object.path("message").getTextValue());
		map.put("imageThumbnail", object.path("imageThumbnail").getTextValue());
		map.put("title_thumbnail", object.path("title_thumbnail").getTextValue());
		map.put("level", String.valueOf(object.path("level").getIntValue()));
		map.put("isRevenge", String.valueOf(object.path("isRevenge").getBooleanValue()));
		map.put("revengeLimit", String.valueOf(object.path("revengeLimit").getIntValue()));
		map.put("total_attack", String.valueOf(LDUtilities.formatNumThousands(object.path("total_attack").getIntValue())));
		map.put("date", object.path("date").getTextValue());
		list.add(map);

	}

}

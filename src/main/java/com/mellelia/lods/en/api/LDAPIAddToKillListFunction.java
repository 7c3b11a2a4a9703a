/*
 * Marks a battle for the kill list by reading result.myLogId from a battle result node and posting
 * it as battleLogId to battle/postOnKillList. On success it opens the kill-mark acknowledgement
 * screen and passes that same node along as JSON text under "result". Errors are ignored.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgementKillMark;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIAddToKillListFunction {
	public static void setToKillList(final LDActivity activity, final JsonNode node) {
		// A missing myLogId reads as 0 and is still sent.
		String myLogId = String.valueOf(node.path("result").path("myLogId").getIntValue());
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("battleLogId", myLogId));
  	  RequestManager.sendApiRequest("battle", "postOnKillList", data, new ApiResponseHandler(activity) {
  		  @Override
  		  public void onSuccess(JsonNode response) {
  			Intent intent = new Intent(activity.getApplicationContext(), LDPopAcknowledgementKillMark.class);
  			intent.putExtra("result", node.toString());
  			// Request code 1 is what the calling activity's result handler receives back.
  			activity.startActivityForResultTranslucent(intent, 1);
  		  }

  		  @Override
  		  public void onError(VolleyError error, JsonNode response, String data) {
  		  }
  	  });
	}
}

/*
 * Sends the getNewsCountSinceDate request as soon as the object is constructed. newsCount is
 * filled in asynchronously when the reply arrives. getNewsCount returns 0 until then, and it keeps
 * returning 0 if the request fails.
 */
package com.mellelia.lods.en;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDGetNewsCountSinceDate {

	private int newsCount;
	
	public int getNewsCount() {
		return newsCount;
	}
	
	final void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}

	/**
	 * Requests the number of news items since the given reading time.
	 * @param activity Caller's activity 
	 * @param lastReadingAt time of the last reading
	 */
	public LDGetNewsCountSinceDate(final LDActivity activity, long lastReadingAt) {

		try {
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	// The time is sent as its decimal string, for example 1500 becomes
	    	// last_reading_at=1500.
	    	params.add(new BasicNameValuePair("last_reading_at", Long.toString(lastReadingAt)));
			RequestManager.sendApiRequest("announce", "getNewsCountSinceDate", params, new ApiResponseHandler(activity, false, false){

				@Override
				public void onSuccess(JsonNode data) {
					
					// A missing newsCount field gives 0.
					setNewsCount(data.path("newsCount").getIntValue());
				}

				@Override 
				public void onError(VolleyError error, JsonNode objJSON, String responseString) {
				}
			});
		
		} catch (Exception e) {
			// This catch covers only building and sending the request. The reply handler runs
			// later, outside it.
			e.printStackTrace();
		}
	}
}

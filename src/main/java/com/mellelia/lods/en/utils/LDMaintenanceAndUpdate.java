/*
 * Asks a server whether the app may keep running and, if it may not, opens a blocking screen.
 * checkUpdate builds the URL with getURL and sends a POST with no body. It reads only the status
 * code: 200 returns at once, 288 starts LDMaintenanceActivity, 289 starts
 * LDForceApplicationUpdateActivity, and any other code is ignored.
 */
package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.content.Intent;

import com.mellelia.lods.en.LDForceApplicationUpdateActivity;
import com.mellelia.lods.en.LDMaintenanceActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class LDMaintenanceAndUpdate {

	public static void checkUpdate(Activity activity, String updateCheckUrl,
			List<NameValuePair> params) throws IOException {
		URL url = new URL(getURL(updateCheckUrl, params));
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		try {
		connection.setRequestMethod("POST");
		connection.connect();

		final int code = connection.getResponseCode();
		if(code == HttpURLConnection.HTTP_OK){
			return;
		}

		if(code == 288){			// メンテナンス
			Intent intent = new Intent(activity.getApplicationContext(), LDMaintenanceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(intent);
		}else if(code == 289){		// 強制アプリアップデート
			Intent intent =  new Intent(activity.getApplicationContext(), LDForceApplicationUpdateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(intent);
		}
		} finally {
			// Runs on every path, including the early return for 200 and any IOException from the
			// request.
			connection.disconnect();
		}
	}
	
	private static String getURL(String baseURL, List<NameValuePair> params){
		String plusURL = "";
		if(!params.isEmpty()){
			plusURL += "?";
			for(NameValuePair param : params){
				String paramStr = param.getName() + "=" + param.getValue();
				// The lone "?" has length 1, so the first pair gets no separator and each later
				// one gets "&". For example, pairs a=1 and b=2 give "?a=1&b=2". An empty list
				// leaves the base URL unchanged.
				plusURL += plusURL.length() > 1 ? "&" + paramStr : paramStr;
			}
		}
		
		return baseURL + plusURL;
	}
}

/*
 * Sends form-encoded HTTP POSTs to the game API server and keeps the latest response's status code
 * and decoded headers in static fields. requestToAPI adds the common parameters, checks
 * connectivity through isConnected, builds the URL and calls getResponse. getStatusCode and
 * getHeaders read whatever the most recent request stored, so each later request overwrites them.
 * Checked exceptions are rethrown unchecked through sneakyThrow.
 */
package com.mellelia.lods.en.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellelia.lods.en.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LDAPIRequest2 {
	public static boolean CONNECTION_STATUS = false;
	private static final int      CONNECTION_TIMEOUT = 30000;
	/**
	 * Stays -1 until a request has completed and its status line has been read.
	 */
	private static int           statusCode         = -1;
	private static Map           headers;
	public static boolean SHOW_POPUP = false;

	/**
	 * Never returns false: with no active connected network it throws UnknownHostException
	 * carrying the localized connection-error message. SHOW_POPUP is set to true on both paths.
	 */
	public static boolean isConnected(final Context context) {
		try {
			ConnectivityManager cm     = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo         active = cm.getActiveNetworkInfo();
			if(active == null || !active.isConnected()) {
				CONNECTION_STATUS = false;
				SHOW_POPUP = true;
				throw new UnknownHostException(context.getResources().getString(R.string.webview_msg_connect_error));
			}
			else {
				CONNECTION_STATUS = true;
				SHOW_POPUP = true;
				return true;
			}
		}
		catch(Throwable t) {
			// Lets the checked UnknownHostException leave this method without a throws clause.
			throw sneakyThrow(t);
		}
	}
	
	private static String getResponse(String url, List<NameValuePair> postParams) {
		try {
			HttpParams param = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(param, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(param, CONNECTION_TIMEOUT);
			HttpClient client = new DefaultHttpClient(param);
			HttpPost   post   = new HttpPost(url);
	
			BufferedReader reader = null;
			String body = "";
	
			// With null params the POST carries no body, only the two headers added below.
			if(postParams != null) {
					post.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			}
			post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			post.addHeader("User-Agent", LDGlobals.getUserAgent()); // Get User-Agent for android-app
	
			HttpResponse res = client.execute(post);
	
			// Get headers
			headers = new HashMap();
			Header[] response_headers = res.getAllHeaders();
			try {
					// A value that fails URL-decoding ends the loop, because the catches sit
					// outside it. The headers stored before it are kept and the rest are skipped.
					for(Header header : response_headers) {
							String  value = URLDecoder.decode(header.getValue(), "UTF-8");
							headers.put(header.getName(), value);
					}
			}
			catch(UnsupportedEncodingException e) {
			}
			catch(IllegalArgumentException e) {
			}
	
			reader = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "UTF-8"));
			// Only the first line of the body is returned; anything after a line break is dropped.
			body   = reader.readLine();
			reader.close();
			client.getConnectionManager().shutdown();
	
			// Set after the body is read, so a failure while reading leaves the previous request's
			// code in place.
			statusCode = res.getStatusLine().getStatusCode();
	
			return body;
		}
		catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public static String requestToAPI(Context context, String apiName, String actionName, List<NameValuePair> postParams) {
		String  result = null;
		if (postParams == null)
			postParams = new ArrayList<NameValuePair>();
		
		// Each insert at index 0 pushes the earlier ones back, so the final order is version,
		// opensocial_viewer_id, timeZoneName, then the caller's pairs. The caller's list itself is
		// modified.
		postParams.add(0, new BasicNameValuePair("timeZoneName", TimeZone.getDefault().getID()));
		
		String viewerId = LDGlobals.getOpenSocialViewerId();
		postParams.add(0, new BasicNameValuePair("opensocial_viewer_id", viewerId));
		postParams.add(0, new BasicNameValuePair("version", LDGlobals.getVersionName()));
		
		if(isConnected(context)) {
			String url = LDGlobals.getApiServerPath() + "/" + apiName + "/" + actionName;
			String parse = postParams.toString().replace("[", "").replace("]", "").replace(",", "&").replace(" ", "");
			result     = getResponse(url, postParams);
			
			// A null or whitespace-only body is reported as null.
			if (result == null || result.trim().equals(""))
			{
				return null;
			}
		}
		
		return result;
	}
	
	public static int getStatusCode() {
		return statusCode;
	}
	
	public static Map getHeaders() {
		return headers;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked, so any Throwable passes through unchanged. The RuntimeException
		// return type lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}
}

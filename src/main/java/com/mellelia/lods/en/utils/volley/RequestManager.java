package com.mellelia.lods.en.utils.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Priority;
import com.android.volley.RequestQueue;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDProgressDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

public class RequestManager {
	
	/**
	 * Retry policy values.
	 */
	private static final int TIMEOUT_MS = 30000;
	/**
	 * With zero retries each API call is tried once and fails after the 30 s timeout. The backoff
	 * multiplier then has no effect.
	 */
	private static final int MAX_RETRIES = 0;
	private static final int BACKOFF_MULTIPLIER = 0;
	
	/**
	 * The various RequestQueues (persistent, cache, uncached).
	 */
	private static RequestQueue persistentQueue = null;
	private static RequestQueue cacheQueue = null;
	private static RequestQueue uncachedQueue = null;
	
	/**
	 * The image loader that uses the cache queue.
	 */
	private static PrefixedImageLoader imageLoader = null;
	private static LruImageCache imageCache = null;
	
	/**
	 * API request management variables.
	 */
	private static Set pendingRequestKeys = new HashSet();
	
	/**
	 * Gets a new RequestQueue or items already in the persistent queue.
	 * Usage: context can be an Activity. Application context will be used.
	 */
	public static RequestQueue getPersistentQueue(Context context) {
		// Created on the first call with a non-null context. Until then, a null context makes this
		// return null.
		if (persistentQueue == null && context != null) {
			Context appContext = context.getApplicationContext();

			// Files-dir cache, so entries outlast system cache clearing.
			persistentQueue = VolleyQueues.createRequestQueue(appContext, VolleyQueues.FILES_CACHE, new DefaultHttpStack());
		}
		
		return persistentQueue;
	}
	
	/**
	 * Gets a new RequestQueue or items already in the cache queue.
	 * Usage: context can be an Activity. Application context will be used.
	 */
	public static RequestQueue getCacheQueue(Context context) {
		if (cacheQueue == null && context != null) {
			Context appContext = context.getApplicationContext();
			
			cacheQueue = VolleyQueues.createRequestQueue(appContext, VolleyQueues.DISK_CACHE, new DefaultHttpStack());
		}
		
		return cacheQueue;
	}
	
	/**
	 * Gets a new RequestQueue or items already in the uncached queue.
	 * Usage: context can be anything that has context. Application context will be used.
	 */
	public static RequestQueue getUncachedQueue(Context context) {
		if (uncachedQueue == null && context != null) {
			Context appContext = context.getApplicationContext();
			
			uncachedQueue = VolleyQueues.createRequestQueue(appContext, VolleyQueues.NO_CACHE, new DefaultHttpStack());
		}
		
		return uncachedQueue;
	}
	
	public static LruImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = new LruImageCache();
		}
		
		return imageCache;
	}
	
	/**
	 * Gets the shared PrefixedImageLoader backed by the cache queue.
	 */
	public static PrefixedImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			// The loader shares the cache queue. If that queue cannot be created yet, the loader
			// stays null and the next call tries again.
			RequestQueue queue = getCacheQueue(context);
			
			if (queue != null) {
				imageLoader = new PrefixedImageLoader(queue, getImageCache());
				
				// Zero delay delivers image responses without waiting to batch them.
				imageLoader.setBatchedResponseDelay(0);
			}
		}
		
		return imageLoader;
	}
	
	/**
	 * Cancels all persistent requests.
	 */
	public static void cancelPersistentRequests(Context context) {
		if (persistentQueue != null) {
			persistentQueue.cancelAll(new PersistentCancelFilter());
		}
	}
	
	/**
	 * Stops the cache queue, cancels all cache requests, and clears the cache queue
	 * and the image loader.
	 */
	public static void stopCacheQueue(Context context) {
		// Creates a queue if none exists, so a call with no live queue may build one only to stop
		// it.
		RequestQueue queue = getCacheQueue(context);
		
		if (queue != null) {
			queue.stop();
			queue.cancelAll(new CacheCancelFilter());
			
			// Both are dropped together because the loader is bound to the stopped queue. The next
			// getter calls build fresh ones.
			cacheQueue = null;
			imageLoader = null;
		}
	}
	
	/**
	 * Stops the uncached queue, cancels all uncached requests, and clears all progress dialogs.
	 */
	public static void shutdownUncachedQueue(Context context) {
		if (context != null) {
			// Never null here, because a non-null context makes the getter create a queue.
			RequestQueue queue = getUncachedQueue(context);
			
			// Cancel all pending requests and stop the queue.
			queue.cancelAll(new UncachedCancelFilter());
			queue.stop();
			
			// Clean up remaining remove callback runnables from handler.
			ApiResponseHandler.clearPendingRunnables();
			
			// Clear pending request keys and dismiss visible progress dialogs.
			pendingRequestKeys.clear();
			LDProgressDialog.forceDismissProgressDialog();
			
			// The next getUncachedQueue call builds and starts a new queue.
			uncachedQueue = null;
		}
	}
	
	/**
	 * Methods that send requests to the API server.
	 */
	public static ApiStringRequest sendApiRequest(String controller, String action) {
		// The short overloads pass null for any missing params, priority or handler.
		return sendApiRequest(controller, action, null, null, null);
	}
	
	public static ApiStringRequest sendApiRequest(String controller, String action, List<? extends NameValuePair> params) {
		return sendApiRequest(controller, action, params, null, null);
	}
	
	public static ApiStringRequest sendApiRequest(String controller, String action, ApiResponseHandler responseHandler) {
		return sendApiRequest(controller, action, null, null, responseHandler);
	}
	
	public static ApiStringRequest sendApiRequest(String controller, String action, List<? extends NameValuePair> params, ApiResponseHandler responseHandler) {
		return sendApiRequest(controller, action, params, null, responseHandler);
	}
	
	public static ApiStringRequest sendApiRequest(String controller, String action, Priority priority) {
		return sendApiRequest(controller, action, null, priority, null);
	}
	
	public static ApiStringRequest sendApiRequest(String controller, String action, List<? extends NameValuePair> params, Priority priority) {
		return sendApiRequest(controller, action, params, priority, null);
	}
	
	public static ApiStringRequest sendApiRequest(String controller, String action, Priority priority, ApiResponseHandler responseHandler) {
		return sendApiRequest(controller, action, null, priority, responseHandler);
	}
	
	public static ApiStringRequest sendApiRequest(String controller, String action, List<? extends NameValuePair> params, Priority priority, ApiResponseHandler responseHandler) {
		// E.g. controller "player" and action "login" give "<api path>/player/login".
		String url = LDGlobals.getApiServerPath() + "/" + controller + "/" + action;
		StringBuilder builder = new StringBuilder();
		// The key is controller, action, then each name and value, all run together. E.g. player,
		// login, id=5 gives "playerloginid5". Defaults added later are not part of the key.
		builder.append(controller);
		builder.append(action);
		
		// Put the parameters into a map; they also make up the request key.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		
		if (params != null) {
			for (NameValuePair param : params) {
				String paramName = param.getName();
				String paramValue = param.getValue();
				
				// Pairs with a null name or value are left out of both the map and the key.
				if (paramName != null && paramValue != null) {
					paramMap.put(paramName, paramValue);
					builder.append(paramName);
					builder.append(paramValue);
				}
			}
		}
		
		ApiStringRequest request = null;
		String requestKey = builder.toString();
		boolean enabled = true;
		
		// If there is already a pending request with the same key, do not send this request.
		if (pendingRequestKeys.contains(requestKey)) {
			enabled = false;
		} else if (responseHandler != null) {
			pendingRequestKeys.add(requestKey);
		}
		
		if (enabled) {
			// The key stays pending until removePendingKey or shutdownUncachedQueue removes it.
			if (responseHandler != null) {
				responseHandler.setRequestKey(requestKey);
				responseHandler.toggleProgressDialog();
			}
			
			// Default parameters added to every API call.
			if (!paramMap.containsKey("timeZoneName")) {
				paramMap.put("timeZoneName", TimeZone.getDefault().getID());
			}
			if (!paramMap.containsKey("version")) {
				paramMap.put("version", LDGlobals.getVersionName());
			}
			if (!paramMap.containsKey("opensocial_viewer_id")) {
				paramMap.put("opensocial_viewer_id", LDGlobals.getOpenSocialViewerId());
			}
			if (!paramMap.containsKey("token")) {
				long token = (new Random()).nextLong();
				
				// Negated so the token string normally has no minus sign.
				if (token < 0) {
					token *= -1;
				}
				
				paramMap.put("token", String.valueOf(token));
			}
			if (!paramMap.containsKey("timestamp")) {
				paramMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
			}
			
			// Default to NORMAL priority
			if (priority == null) {
				priority = Priority.NORMAL;
			}
			
			// Only login and getUser on "player" or "api" use a plain ApiStringRequest. Every
			// other call uses ContentHashRequest.
			if ((controller.equals("player") || controller.equals("api")) && (action.equals("login") || action.equals("getUser"))) {
				request = new ApiStringRequest(url, paramMap, priority, responseHandler);
			} else {
				request = new ContentHashRequest(url, paramMap, priority, responseHandler);
			}
			
			request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER));
			// Never cached, which matches the NoCache backing of the uncached queue.
			request.setShouldCache(false);
			
			RequestQueue queue = getUncachedQueue(responseHandler != null ? responseHandler.getContext() : null);
			
			if (queue != null) {
				// Volley returns the same request it was given.
				request = (ApiStringRequest) queue.add(request);
			}
		}
		
		return request;
	}
	
	/**
	 * Removes the request key from the pending request keys.
	 */
	public static void removePendingKey(String key) {
		// Does nothing if the key is not pending.
		pendingRequestKeys.remove(key);
	}
	
}

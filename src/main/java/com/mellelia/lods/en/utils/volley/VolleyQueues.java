package com.mellelia.lods.en.utils.volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.mellelia.lods.en.expandapk.LDDiskCache;

import java.io.File;

/**
 * Builds RequestQueues whose cache is picked by cacheType. Each queue is started before it is
 * returned, so requests added to it are dispatched right away.
 */
public class VolleyQueues extends Volley {
	
	// Determines which cache type to use by static members.
	// Use this if you want to new up multiple RequestQueues with different caches.
	public static final int NO_CACHE = 0;
	public static final int DISK_CACHE = 1;
	public static final int FILES_CACHE = 2;
	
	private static final String CACHE_DIR_NAME = "resource";
	
	// Sets up a reasonable default disk cache size.
	private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
	
	public static RequestQueue createRequestQueue(Context context, int cacheType, HttpStack httpStack) {
		// Fallback user agent if the package lookup fails. Only the HttpClientStack branch uses
		// it.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// Gives "packageName/versionCode", e.g. "<package>/12" for versionCode 12.
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		// Use the provided HttpStack.
		// If null, pick one by API level.
		if (httpStack == null) {
			// API level 9 is Android 2.3 (Gingerbread).
			if (Build.VERSION.SDK_INT >= 9) {
				// Native if Version >= 2.3
				httpStack = new HurlStack();
			} else {
				// Prior to Gingerbread, HttpUrlConnection was unreliable.
				httpStack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
			}
		}
		
		BasicNetwork network = new BasicNetwork(httpStack);
		
		// Determines which cache type to use
		Cache cache;
		
		// Any value other than FILES_CACHE or DISK_CACHE, including NO_CACHE, gets NoCache.
		switch (cacheType) {
		case FILES_CACHE:
			// Files dir rather than cache dir: Android may clear the cache dir when storage is
			// low, but not the files dir.
			File filesCacheDir = new File(context.getFilesDir(), CACHE_DIR_NAME);
			cache = new LDDiskCache(filesCacheDir);
			break;
		case DISK_CACHE:
			File diskCacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
			// Capped at 10 * 1024 * 1024 = 10,485,760 bytes.
			cache = new DiskBasedCache(diskCacheDir, DISK_CACHE_SIZE);
			break;
		default:
			cache = new NoCache();
			break;
		}
		
		// If cacheType is NO_CACHE, RequestQueue cache will be NoCache.
		RequestQueue queue = new RequestQueue(cache, network);
		queue.start();
		
		return queue;
	}
	
	/**
	 * Default RequestQueue method
	 */
	public static RequestQueue createDefaultRequestQueue(Context context) {
		// Uses Volley's own default stack and cache. None of the settings in createRequestQueue
		// apply here.
		return Volley.newRequestQueue(context, null);
	}
	
}

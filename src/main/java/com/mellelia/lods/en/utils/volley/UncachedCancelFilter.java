/*
 * A filter whose apply always returns true, so cancelAll with it drops all queued requests.
 */
package com.mellelia.lods.en.utils.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

final class UncachedCancelFilter implements RequestQueue.RequestFilter {

	@Override
	public boolean apply(Request<?> request) {
		return true;
	}

}

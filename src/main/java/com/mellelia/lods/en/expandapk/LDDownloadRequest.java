package com.mellelia.lods.en.expandapk;

import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Uses custom-made rules to validate files in downloading
 * 1. Checks that the downloaded bytes decode as an image
 */
public class LDDownloadRequest extends Request<Downloadable> {
	/** Socket timeout in milliseconds for download requests */
	private static final int DOWNLOAD_TIMEOUT_MS = 60000;

	/** Maximum retries for downloading requests */
	private static final int DOWNLOAD_MAX_RETRIES = 0;

	/** Backoff multiplier for download requests */
	private static final float DOWNLOAD_BACKOFF_MULT = 0f;

	private final Listener<Downloadable> mListener;

	Downloadable mResource;

	public LDDownloadRequest(Downloadable resource, Listener<Downloadable> listener, ErrorListener errorListener) {
		super(Method.GET, resource.getUrlPath(), errorListener);
		this.mResource = resource;
		// 60-second timeout with no retries, so a single failure goes straight to the error
		// listener and the popup.
		setRetryPolicy(new DefaultRetryPolicy(DOWNLOAD_TIMEOUT_MS, DOWNLOAD_MAX_RETRIES, DOWNLOAD_BACKOFF_MULT));
		this.mListener = listener;
	}

	/**
	 * Cache entries are keyed by file name, not by URL.
	 */
	@Override
	public String getCacheKey() { return mResource.getFileName(); }

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected Response<Downloadable> parseNetworkResponse(NetworkResponse response) {
		return parseResponse(response);
	}

	/**
	 * Succeeds with the resource, or fails with a parse error
	 */
	private Response<Downloadable> parseResponse(NetworkResponse response) {
		// Return correct type of response if file is correctly downloaded
		if (validateData(response)) {
			return Response.success(mResource, HttpHeaderParser.parseCacheHeaders(response));
		}
		// Return error of some sort for bad download
		else
			return Response.error(new ParseError(response));
	}

	/**
	 * Validates the downloaded file by checking that its bytes can be decoded
	 * into a bitmap, so that the app won't crash later on bad data.
	 */
	private boolean validateData(NetworkResponse response) {
		/* Decode only the bounds; a failed decode leaves width and height at -1 */
		byte[] responseData = response.data;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decoding reads the image header without allocating pixels.
        BitmapFactory.decodeByteArray(responseData, 0, responseData.length, options);


        // Any data that does not decode as an image is reported as a ParseError.
        return (options.outWidth != -1) && (options.outHeight != -1);
	}

	/**
	 * Marks the resource downloaded and passes it to the listener; a cancelled request is never
	 * delivered, so a later dispatch fetches its resource again
	 */
	@Override
	protected void deliverResponse(Downloadable response) {
		response.setDownloaded(true);
		mListener.onResponse(response);
	}

}

package com.mellelia.lods.en.utils.volley;

import com.android.volley.toolbox.HurlStack;

/**
 * The HTTP stack of the API and resource queues: Volley's HttpURLConnection stack.
 */
public class DefaultHttpStack extends HurlStack {
}

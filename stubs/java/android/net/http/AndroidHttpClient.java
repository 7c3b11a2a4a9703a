/*
 * Stand-in for android.net.http.AndroidHttpClient, which the Android SDK no longer ships: an
 * Apache HttpClient that sends the given user agent. VolleyQueues names it for devices older than
 * Android 2.3 only.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}

/*
 * Stand-in for the Crashlytics crash-reporting kit, which this build can't fetch: nothing is
 * reported anywhere. It keeps the custom keys the app sets, as the kit attaches them to a report.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics extends Kit {

    private static final Map<String, String> KEYS = new HashMap<String, String>();

    public static void setString(String key, String value) {
        KEYS.put(key, value);
    }
}

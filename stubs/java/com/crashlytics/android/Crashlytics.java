/*
 * Stand-in for the Crashlytics crash-reporting kit, which this build can't fetch: nothing is
 * reported anywhere, so the custom keys the app sets are dropped.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setString(String key, String value) {
    }
}

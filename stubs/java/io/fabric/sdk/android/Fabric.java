/*
 * Stand-in for Fabric, the host of the crash-reporting kit, which this build can't fetch: with()
 * starts nothing; nothing leaves the device.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}

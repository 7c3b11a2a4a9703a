/*
 * Keeps a static reference to the running Application and a visibility flag that other code sets
 * and reads. On startup in production mode it registers Crashlytics with Fabric and attaches the
 * viewer id, a device description and the memory limits as crash keys. Outside production the same
 * lookups still run, but their results are dropped. Both paths end by giving this context to the
 * clipboard UI manager.
 */
package com.mellelia.lods.en;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * The framework builds the Application before anything else in the process, so getInstance
     * returns this object from then on and null before it.
     */
    public App() {
        instance = this;
    }

    /**
     * Defaults to false and is written only through setApplicationVisibility, with no
     * synchronization.
     */
    private static boolean isApplicationVisible;

    public static boolean isApplicationVisible() {
        return isApplicationVisible;
    }

    public static void setApplicationVisibility(boolean isVisible) {
        App.isApplicationVisible = isVisible;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (LDGlobals.isProduction()) {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setString(TAG_OID, LDGlobals.getOpenSocialViewerId());
            Crashlytics.setString(TAG_DEVICE, getDeviceInfo());
            Crashlytics.setString(TAG_MEMORY, getMemoryInfo(this));
        } else {
            LDGlobals.getOpenSocialViewerId();
            getDeviceInfo();
            getMemoryInfo(this);
        }
        LDUtilities.initClipboardUIManagerContext(this);
    }

    private static final String TAG_OID = "OPEN_SOCIAL_VIEWER_ID";
    private static final String TAG_DEVICE = "DEVICE";
    private static final String TAG_MEMORY = "MEMORY";

    private static String getDeviceInfo() {
        // Gives one line such as "MANUFACTURER BRAND MODEL DEVICE PRODUCT; DISPLAY Android-RELEASE
        // API-SDK_INT", with the Build fields filled in.
        return String.format("%s %s %s %s %s; %s Android-%s API-%s",
                Build.MANUFACTURER,
                Build.BRAND,
                Build.MODEL,
                Build.DEVICE,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT);
    }

    private static String getMemoryInfo(Context context) {

        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);

        // Stays -1 below Honeycomb, where getLargeMemoryClass does not exist, so the key then
        // reads "large:-1".
        int memoryClassLarge = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClassLarge = activityManager
                    .getLargeMemoryClass();
        }

        // maxMemory is in bytes and the memory classes are in megabytes, e.g.
        // "max-runtime:268435456; normal:192; large:512".
        String info = String.format(
                "max-runtime:%s; normal:%s; large:%s",
                Runtime.getRuntime().maxMemory(),
                activityManager.getMemoryClass(),
                memoryClassLarge
        );
        return info;
    }
}

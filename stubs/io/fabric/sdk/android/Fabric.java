/*
 * Stand-in for Fabric, which no registry here serves: only the member that BrowserView calls.
 * It logs whether crash reporting is on; no crash service is reachable, so nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Only logs, unlike Fabric's with, which starts the kits and returns a Fabric.
     */
    public static void with(Context context, Crashlytics kit) {
        Log.i("Fabric", "crash reporting " + (kit.core.disabled ? "off" : "on") + " (stand-in, nothing is sent)");
    }
}

/*
 * Boots the app through the launch intent that its manifest declares, the way a device's launcher
 * would, then prints the class of the first activity and the URL its browser view loaded.
 */
package com.lanvitix.amtool.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The README's start: launches the activity that the manifest names as launcher, as Android does,
 * and prints what its first screen shows. Not part of the test run (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // AsyncTasks run inline, so any work begun while the activity starts has finished before
        // the URL is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is looked up by name, and asSubclass throws ClassCastException if
        // that class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Assumes that the launch activity's layout contains a WebView with the id browser.
        WebView webView = activity.findViewById(R.id.browser);
        System.out.println(activity.getClass().getSimpleName() + " loaded " + shadowOf(webView).getLastLoadedUrl());
    }
}

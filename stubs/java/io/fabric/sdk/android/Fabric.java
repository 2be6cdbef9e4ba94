package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric, a crash reporting service that is not served here: with() starts no kit and
 * nothing is reported.
 */
public class Fabric {
    public static void with(Context context, Crashlytics... kits) {
    }
}

package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of Fabric, a crash reporting service that is not served here.
 */
public class Crashlytics {
}

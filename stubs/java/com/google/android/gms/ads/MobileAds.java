/*
 * Stand-in for com.google.android.gms.ads.MobileAds (the ad SDK is not rebuilt here). It serves no
 * ads; it only records what the app set, for tests to read.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String appId;
    private static boolean initialized;
    private static boolean appMuted;

    private MobileAds() {
    }

    /** Records the app id; no ad is ever loaded. */
    public static synchronized void initialize(Context context, String applicationCode) {
        appId = applicationCode;
        initialized = true;
    }

    public static synchronized void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    /** Stand-in member for tests: whether initialize was called. */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Stand-in member for tests: the app id given to initialize, or null before it. */
    public static synchronized String getAppId() {
        return appId;
    }

    /** Stand-in member for tests: the last value given to setAppMuted (false before it). */
    public static synchronized boolean isAppMuted() {
        return appMuted;
    }
}

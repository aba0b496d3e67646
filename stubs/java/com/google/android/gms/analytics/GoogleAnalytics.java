// Plain stand-in for GoogleAnalytics of the Google Analytics (Play services) SDK, which is not
// served by any registry reachable here. Only what the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers. The tracker configuration resource is not read: hits are only logged.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}

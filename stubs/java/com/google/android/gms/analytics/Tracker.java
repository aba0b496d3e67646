// Plain stand-in for Tracker of the Google Analytics (Play services) SDK, which is not served by
// any registry reachable here. A sent hit is logged (tag "GAv4") and kept, not sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> mParams = new HashMap<>();
    private Map<String, String> mLastHit = new HashMap<>();

    Tracker() {
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * The tracker's own value for the key, or else the value in the last sent hit.
     */
    public String get(String key) {
        if (mParams.containsKey(key)) {
            return mParams.get(key);
        }
        return mLastHit.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(mParams);
        if (hit != null) {
            merged.putAll(hit);
        }
        mLastHit = merged;
        Log.i(TAG, "hit: " + merged);
    }
}

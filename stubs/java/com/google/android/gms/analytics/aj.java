// Stand-in for the Google Analytics tracker base type (obfuscated "aj"), which no registry serves in
// the form the app calls: b(String) sets the screen name, a(Map) sends a hit, here written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class aj {
    public static final String TAG = "GoogleAnalytics";
    private final String trackingId;
    private String screenName;

    aj(String trackingId) {
        this.trackingId = trackingId;
    }

    public void b(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.i(TAG, "hit " + hit);
    }
}

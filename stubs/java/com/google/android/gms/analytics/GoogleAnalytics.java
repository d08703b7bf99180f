// Stand-in for the Google Analytics service entry point (com.google.android.gms.analytics), which no
// registry serves in the form the app calls. Hands out trackers for a tracking id; hits are only logged.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

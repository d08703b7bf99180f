// Stand-in for the Google Analytics Tracker, which no registry serves in the form the app calls.
// b(boolean) is a tracker option the stand-in only records in the log.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker extends aj {

    Tracker(String trackingId) {
        super(trackingId);
    }

    public void b(boolean enabled) {
        Log.i(TAG, "option b " + enabled);
    }
}

/*
 * Initializes process-wide services at startup: the native layer with the app's cache directory,
 * the Facebook SDK and the analytics agent. It also hands out one lazily created Google Analytics
 * tracker.
 */
package com.renvozo.smoothplus;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.renvozo.core.JNIConfig;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.smoothplus.util.ImagePaths;

public class SmoothPlusApplication extends Application {

    private Tracker analyticsTracker;

    /**
     * Synchronized so that concurrent first calls build a single tracker; automatic activity
     * tracking is turned off, leaving screen reporting to explicit calls.
     */
    public synchronized Tracker getTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracker_id));
            analyticsTracker.enableAutoActivityTracking(false);
        }
        return analyticsTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JNIConfig.instance().ndkInit(this, ImagePaths.getCacheDirPath(this));
        FacebookSdk.sdkInitialize(getApplicationContext());
        AnalyticsAgent.init(this, false, false);
    }
}

// Stand-in for the AppsFlyer ad attribution SDK, whose static calls no served version has;
// everything is only logged.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    private static String key;

    public static void setAppsFlyerKey(String key) {
        AppsFlyerLib.key = key;
    }

    public static void sendTracking(Context context) {
        Log.i(TAG, "start " + context.getPackageName() + " key " + key);
    }

    public static void sendTrackingWithEvent(Context context, String event, String value) {
        Log.i(TAG, "event " + event + " " + value);
    }
}

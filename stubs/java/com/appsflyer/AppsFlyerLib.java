// Stand-in for the AppsFlyer ad attribution SDK, which no registry serves in the form the app calls.
// e(String) sets the key, a(Context) starts tracking, a(Context, String, String) reports an event;
// everything is only logged.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    private static String key;

    public static void e(String key) {
        AppsFlyerLib.key = key;
    }

    public static void a(Context context) {
        Log.i(TAG, "start " + context.getPackageName() + " key " + key);
    }

    public static void a(Context context, String event, String value) {
        Log.i(TAG, "event " + event + " " + value);
    }
}

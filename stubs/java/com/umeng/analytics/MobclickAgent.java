// Stand-in for the Umeng analytics SDK, which no registry serves in the form the app calls:
// onEvent only logs the event id.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }
}

/*
 * Names the core's log tag and writes info logs under whatever tag is passed in.
 */
package com.renvozo.core.types;

import android.util.Log;

public class NDebug {
    public static final String TAG = "effectcore";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

/*
 * Gates logging by two static flags: info only when logging is enabled, debug only in debug mode,
 * and errors always.
 */
package com.renvozo.library.analytics.log;

import android.util.Log;

/**
 * Logs of the library: info logs only when enabled, debug logs only in debug mode, errors always.
 */
public class Logger {
    private static final String TAG = "Analytics";
    /**
     * Both flags start false, so until AnalyticsAgent.init sets them only errors are logged.
     */
    private static boolean logEnabled;
    private static boolean debugMode;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}

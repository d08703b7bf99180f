/*
 * Filters out repeated clicks by comparing the elapsed real time with the last accepted click.
 */
package com.elrovio.utils;

import android.os.SystemClock;

public class DoubleClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True for a click that follows the last accepted one within INTERVAL ms.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long delta = time - lastClickTime;
        // Example: accepted at 1000 ms, a click at 1300 ms is rejected and the mark stays at 1000,
        // so a click at 1600 ms is accepted.
        if (0 < delta && delta < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}

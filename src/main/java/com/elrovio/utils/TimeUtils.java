/*
 * Turns a millisecond time into a fixed-width stamp made only of digits and underscores.
 */
package com.elrovio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * A time stamp usable in file names, e.g. 20240131_235959_123.
     */
    public static String formatTime(long time) {
        // A new formatter each call, because SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time));
    }
}

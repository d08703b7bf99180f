/*
 * A start event with its creation time, device model and OS release, serialized as a query-style
 * string in UTF-8, plus an uploaded flag kept only in memory.
 */
package com.renvozo.library.analytics.data;

import android.os.Build;

import java.io.IOException;

/**
 * Record of one start of the app: when, and on which device and system.
 */
public class LogData {
    /**
     * Fixed when the record is created, not when it is sent.
     */
    private final long time = System.currentTimeMillis();
    private boolean uploaded;

    public byte[] toBytes() throws IOException {
        // Declared to throw IOException because getBytes with a charset name throws the checked
        // UnsupportedEncodingException.
        return toString().getBytes("UTF-8");
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public String toString() {
        return "event=start&time=" + time + "&model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE;
    }
}

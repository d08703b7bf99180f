/*
 * Stores the maximum image size in shared preferences and can pick one from the device's total
 * RAM. applyAutoMaxSize reads MemTotal from /proc/meminfo, maps it to 960, 1280 or 1600 and saves
 * it. getMaxSize returns the saved value or 960. getMaxSizeLimit instead caps 960 by the screen
 * width.
 */
package com.renvozo.smoothplus.prefs;

import android.content.Context;

import com.elrovio.utils.DensityUtils;
import com.elrovio.utils.PrefsHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ImageSizePrefs {
    public static final int THUMB_SIZE = 200;
    public static final int JPEG_QUALITY = 85;
    /**
     * Size tiers chosen by estimateMaxSize; DEFAULT_MAX_SIZE equals the low tier.
     */
    private static final int HIGH_MEM_MAX_SIZE = 1600;
    private static final int MID_MEM_MAX_SIZE = 1280;
    private static final int LOW_MEM_MAX_SIZE = 960;
    private static final int DEFAULT_MAX_SIZE = 960;
    private static final String KEY_IMG_MAX_SIZE = "IMG_MAX_SIZE";
    private static PrefsHelper prefs;

    private static int estimateMaxSize() {
        // Thresholds in MB: up to 1024 gives 960, up to 2048 gives 1280, and above that 1600; a
        // failed read returns 0 and so the low tier.
        long totalMemMb = readTotalMemoryMb();
        if (totalMemMb <= 1024) {
            return LOW_MEM_MAX_SIZE;
        } else if (totalMemMb <= 2048) {
            return MID_MEM_MAX_SIZE;
        } else {
            return HIGH_MEM_MAX_SIZE;
        }
    }

    public static int getMaxSize(Context context) {
        if (context != null) {
            PrefsHelper prefsHelper = getPrefs(context);
            // DEFAULT_MAX_SIZE applies until applyAutoMaxSize or setMaxSize has stored a value.
            return prefsHelper.getInt(KEY_IMG_MAX_SIZE, DEFAULT_MAX_SIZE);
        }
        return DEFAULT_MAX_SIZE;
    }

    public static void setMaxSize(Context context, int maxSize) {
        if (context != null) {
            PrefsHelper prefsHelper = getPrefs(context);
            prefsHelper.putInt(KEY_IMG_MAX_SIZE, maxSize);
        }
    }

    // Reads MemTotal from the first line of /proc/meminfo, in MB
    private static long readTotalMemoryMb() {
        BufferedReader bufferedReader = null;
        String meminfo = null;
        long ret = 0;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line = bufferedReader.readLine();
            if (line != null) {
                meminfo = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            return ret;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (meminfo != null) {
            // Takes the text between the colon and the first 'k'; e.g. "MemTotal:  3000000 kB"
            // gives 3000000, and integer division by 1024 yields 2929 MB, the 1600 tier.
            String value = meminfo.substring(meminfo.indexOf(':') + 1, meminfo.indexOf('k')).trim();
            try {
                ret = Integer.parseInt(value) / 1024;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static void applyAutoMaxSize(Context context) {
        int maxSize = estimateMaxSize();
        setMaxSize(context, maxSize);
    }

    public static int getMaxSizeLimit(Context context) {
        int screenWidth = DensityUtils.getScreenWidth(context);
        // E.g. a screen width of 720 yields 720, and 1080 yields 960.
        return Math.min(DEFAULT_MAX_SIZE, screenWidth);
    }

    /**
     * Built once from the first context passed in and shared by all later calls; synchronized so
     * concurrent first calls create only one.
     */
    private static synchronized PrefsHelper getPrefs(Context context) {
        if (prefs == null) {
            prefs = new PrefsHelper(context, ImageSizePrefs.class.getName());
        }
        return prefs;
    }
}

/*
 * Classifies each launch as first run, upgrade or normal from stored preferences, and keeps named
 * boolean flags. getLaunchState compares the app's version code with the one saved at the previous
 * reset. When resetState is true it records the current state, so the next call reports normal.
 */
package com.renvozo.smoothplus.prefs;

import android.content.Context;

import com.elrovio.utils.PrefsHelper;
import com.elrovio.utils.VersionUtils;

public class LaunchPrefs {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FIRST_RUN = 1;
    public static final int STATE_UPGRADE = 2;
    public static final String KEY_IS_FIRST_RUN = "IS_FIRST_RUN";
    public static final String KEY_FIRST_VIDEO_TIPS_SHOWN = "HAS_FIRST_SHOW_VIDEO_TIPS";
    public static final String KEY_SECOND_VIDEO_TIPS_SHOWN = "HAS_SECOND_SHOW_VIDEO_TIPS";
    public static final String KEY_VIDEO_TIPS_SHOWN_CURRENT = "IS_CURRENT_RUNNING_SHOWED_VIDEO_TIPS";
    private static final String KEY_VERSION_CODE = "VERSION_CODE";
    private static PrefsHelper prefs;

    public static int getLaunchState(Context context, boolean resetState) {
        int state = STATE_NORMAL;
        try {
            PrefsHelper prefsHelper;
            int versionCode = VersionUtils.getVersionCode(context);
            prefsHelper = getPrefs(context);
            // A missing key counts as a first run.
            if (prefsHelper.getBoolean(KEY_IS_FIRST_RUN, true)) {
                state = STATE_FIRST_RUN;
                if (resetState) {
                    prefsHelper.putBoolean(KEY_IS_FIRST_RUN, false);
                    prefsHelper.putInt(KEY_VERSION_CODE, versionCode);
                }
            } else if (prefsHelper.getInt(KEY_VERSION_CODE, 0) < versionCode) {
                state = STATE_UPGRADE;
                if (resetState) {
                    prefsHelper.putInt(KEY_VERSION_CODE, versionCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = STATE_NORMAL;
        }
        return state;
    }

    private static synchronized PrefsHelper getPrefs(Context context) {
        if (prefs == null) {
            prefs = new PrefsHelper(context, LaunchPrefs.class.getName());
        }
        return prefs;
    }

    public static void setFlag(Context context, String key, boolean value) {
        if (context != null) {
            PrefsHelper prefsHelper = getPrefs(context);
            prefsHelper.putBoolean(key, value);
        }
    }

    public static boolean getFlag(Context context, String key) {
        // Without a context every flag reads as set, while an unset key reads as false.
        if (context == null) {
            return true;
        }
        PrefsHelper prefsHelper = getPrefs(context);
        return prefsHelper.getBoolean(key, false);
    }
}

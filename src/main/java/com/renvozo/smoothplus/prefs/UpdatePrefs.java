/*
 * Keeps update data in preferences: whether a newer version exists, its update URL and the push
 * IDs already seen. Push IDs live in one string as "<id>" tokens.
 */
package com.renvozo.smoothplus.prefs;

import android.content.Context;

import com.elrovio.utils.PrefsHelper;

public class UpdatePrefs {
    private static final String KEY_HAS_NEW_VERSION = "HAS_NEW_VERSION";
    private static final String KEY_UPDATE_URL = "CHECK_UPDATE_URL";
    private static final String KEY_PUSH_IDS = "APP_PUSH_IDS";
    private static PrefsHelper prefs;

    public static void setUpdateUrl(Context context, String url) {
        PrefsHelper prefsHelper = getPrefs(context);
        prefsHelper.putString(KEY_UPDATE_URL, url);
    }

    public static void setHasNewVersion(Context context, boolean hasUpdate) {
        PrefsHelper prefsHelper = getPrefs(context);
        prefsHelper.putBoolean(KEY_HAS_NEW_VERSION, hasUpdate);
    }

    public static boolean hasNewVersion(Context context) {
        PrefsHelper prefsHelper = getPrefs(context);
        return prefsHelper.getBoolean(KEY_HAS_NEW_VERSION, false);
    }

    public static boolean containsPushId(Context context, int id) {
        boolean contains = true;
        PrefsHelper prefsHelper = getPrefs(context);
        String pushIds = prefsHelper.getString(KEY_PUSH_IDS, null);
        // The angle brackets keep IDs apart; in "<3><12>", a lookup of 1 searches for "<1>" and
        // finds nothing.
        if (pushIds == null || !pushIds.contains("<" + id + ">")) {
            contains = false;
        }
        return contains;
    }

    public static String getUpdateUrl(Context context) {
        PrefsHelper prefsHelper = getPrefs(context);
        // Returns null when no URL has been stored.
        return prefsHelper.getString(KEY_UPDATE_URL, null);
    }

    public static void addPushId(Context context, int id) {
        PrefsHelper prefsHelper = getPrefs(context);
        // Appends without checking, so adding the same ID twice stores it twice; the first add
        // starts from an empty string.
        String idString = prefsHelper.getString(KEY_PUSH_IDS, "") + "<" + id + ">";
        prefsHelper.putString(KEY_PUSH_IDS, idString);
    }

    /**
     * Created once from the first context passed in and reused afterward.
     */
    private static synchronized PrefsHelper getPrefs(Context context) {
        if (prefs == null) {
            prefs = new PrefsHelper(context, UpdatePrefs.class.getName());
        }
        return prefs;
    }
}

/*
 * Reads the installed app's versionCode from the package manager.
 */
package com.elrovio.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {
    /**
     * The installed versionCode, 0 when the package is not found.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found, but the checked exception still has to
            // be handled.
            return 0;
        }
    }
}

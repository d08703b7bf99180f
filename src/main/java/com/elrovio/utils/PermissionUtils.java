/*
 * Checks whether external storage is mounted and whether the app can write to its root.
 */
package com.elrovio.utils;

import android.os.Environment;

public class PermissionUtils {
    /**
     * Permission type of the external storage.
     */
    public static final int STORAGE = 5;

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * STORAGE is held when the app may write the external storage root.
     */
    public static boolean hasPermission(int type) {
        if (type == STORAGE) {
            // Any other type returns false; writability of the storage root is what stands for the
            // permission here.
            return Environment.getExternalStorageDirectory().canWrite();
        }
        return false;
    }
}

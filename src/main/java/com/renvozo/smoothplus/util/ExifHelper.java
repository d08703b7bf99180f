/*
 * Opens an image's EXIF block, sets one attribute and saves it back to the file, for the software
 * tag, the orientation, or any key and value. Each call reads and rewrites the file on its own,
 * and failures are printed or logged instead of thrown.
 */
package com.renvozo.smoothplus.util;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class ExifHelper {
    public static final String SOFTWARE_TAG = "Software";
    public static final String EXIF_TAG = "EXIF";
    public static final String SOFTWARE_VALUE = "SmoothPlus for Android";

    public static void setSoftwareTag(String filename) {
        try {
            ExifInterface exif = new ExifInterface(filename);
            exif.setAttribute(SOFTWARE_TAG, SOFTWARE_VALUE);
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOrientation(String filename, int orientation) {
        try {
            ExifInterface exif = new ExifInterface(filename);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e(EXIF_TAG, "cannot read exif", e);
        }
    }

    public static void setExifAttribute(String filename, String key, String value) {
        try {
            ExifInterface exif = new ExifInterface(filename);
            exif.setAttribute(key, value);
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

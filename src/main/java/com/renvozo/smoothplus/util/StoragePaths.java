/*
 * Derives the app folder on primary external storage and nests the hidden .cache and .edit folders
 * under it; these methods only build strings and create no folders.
 */
package com.renvozo.smoothplus.util;

import android.os.Environment;

public class StoragePaths {
    public static final String APP_DIR_NAME = "SmoothPlus";
    
    public static String getAppDirPath() {
    	return Environment.getExternalStorageDirectory().getPath() + "/" + APP_DIR_NAME;
    }
    
    public static String getCachePath(){
        return    getAppDirPath() + "/.cache";
    }

    public static String getEditPath(){
        return  getCachePath() + "/.edit";
    }
}

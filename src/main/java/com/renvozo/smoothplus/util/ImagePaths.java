/*
 * Builds photo paths under the public DCIM folder and cache paths for the app. New photo names
 * join the app name and the formatted current time. The original goes to DCIM/Camera with an _org
 * suffix and the processed copy to DCIM/SmoothPlus, and each folder is ensured before its path is
 * returned.
 */
package com.renvozo.smoothplus.util;

import android.content.Context;
import android.os.Environment;

import com.elrovio.utils.DirUtils;
import com.elrovio.utils.TimeUtils;

import java.io.File;

public class ImagePaths {
	public static final String DCIM_DIR = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).getAbsolutePath();
	public static final String CAMERA_DIR = DCIM_DIR + "/Camera/";
	public static final String SMOOTH_DIR = DCIM_DIR + "/SmoothPlus/";
	private static final String APP_NAME = "SmoothPlus";

	public static String generateFileName() {
		return APP_NAME + "_" + TimeUtils.formatTime(System.currentTimeMillis());
	}
	
	public static String getExternalCacheDirPath(Context context) {
		if (context == null) {
			return null;
		} else {
			File file = context.getExternalCacheDir();
			// Falls back to the internal cache folder when external cache is unavailable, so only
			// a null context gives null.
			return file != null ? file.getAbsolutePath() : context.getCacheDir().getAbsolutePath();
		}
	}
	
	public static String newOriginalPath() {
		DirUtils.ensureDir(CAMERA_DIR);
		return CAMERA_DIR + generateFileName() + "_org" + ".jpg";
	}
	
	public static String newSmoothPath() {
		DirUtils.ensureDir(SMOOTH_DIR);
		return SMOOTH_DIR + generateFileName() + ".jpg";
	}
	
	public static String getCacheDirPath(Context context) {
		return getExternalCacheDirPath(context) + "/.cache";
	}

}

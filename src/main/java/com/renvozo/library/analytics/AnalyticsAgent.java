/*
 * Reads the app key, channel and upload address from the application's manifest meta-data and the
 * version code from the package, stores them in Config, then hands a new start record to
 * UploadManager. The Logger flags are set first, so every log written during the rest of init
 * follows them. When the package cannot be read, the error is logged and Config still receives
 * null values and version 0.
 */
package com.renvozo.library.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvozo.library.analytics.config.Config;
import com.renvozo.library.analytics.data.LogData;
import com.renvozo.library.analytics.log.Logger;
import com.renvozo.library.analytics.upload.UploadManager;

/**
 * Entry of the analytics library: called once as the app starts, it sets up Config and uploads
 * a record of this start.
 */
public class AnalyticsAgent {

    /**
     * @param logEnabled turns on the library's info logs
     * @param debugMode  turns on its debug logs; errors are logged either way
     */
    public static void init(Context context, boolean logEnabled, boolean debugMode) {
        Logger.setLogEnabled(logEnabled);
        Logger.setDebugMode(debugMode);
        String appKey = null;
        String channel = null;
        int versionCode = 0;
        String uploadUrl = null;
        try {
            PackageManager pm = context.getPackageManager();
            Bundle metaData = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appKey = metaData.getString("ANALYTICS_APPKEY");
            channel = metaData.getString("UMENG_CHANNEL");
            uploadUrl = metaData.getString("ANALYTICS_UPLOAD_URL");
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(UploadManager.TAG, "无法读取应用信息：" + e);
        }
        // Config has to be filled before the upload, since the settings and the stored user id
        // come from it.
        Config.getInstance().init(context, appKey, channel, versionCode, uploadUrl);
        new UploadManager().upload(new LogData());
    }
}

/*
 * Holds the analytics settings passed to init, and reads and writes the values kept across runs in
 * a private SharedPreferences file. init must run first: getPrefs uses the context it stores, so
 * the methods that touch preferences fail on a null context before init, and the getters return
 * null or 0. The user id is created the first time none is stored, and later init calls read it
 * back.
 */
package com.renvozo.library.analytics.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Settings of the library, set by AnalyticsAgent.init. The user id and the upload state are kept
 * across runs in SharedPreferences.
 */
public class Config {
    private static final String PREFS_NAME = "com.renvozo.library.analytics";
    private static final String KEY_UID = "uid";
    private static final String KEY_UPLOADED = "uploaded";
    private static final String KEY_LAST_UPLOAD_TIME = "last_upload_time";
    private static Config instance;
    private Context context;
    private String uid;
    private String appKey;
    private String channel;
    private int versionCode;
    private String uploadUrl;

    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public void init(Context context, String appKey, String channel, int versionCode, String uploadUrl) {
        // The application context is kept, so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.channel = channel;
        this.versionCode = versionCode;
        this.uploadUrl = uploadUrl;
        // The user id is made on the first run and kept.
        uid = getPrefs().getString(KEY_UID, null);
        if (uid == null) {
            // A random UUID string, 36 characters long.
            uid = UUID.randomUUID().toString();
            getPrefs().edit().putString(KEY_UID, uid).apply();
        }
    }

    public Context getContext() {
        return context;
    }

    public String getUid() {
        return uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public boolean hasUploaded() {
        return getPrefs().getBoolean(KEY_UPLOADED, false);
    }

    public void setUploaded(boolean uploaded) {
        getPrefs().edit().putBoolean(KEY_UPLOADED, uploaded).apply();
    }

    public void setLastUploadTime(long time) {
        getPrefs().edit().putLong(KEY_LAST_UPLOAD_TIME, time).apply();
    }

    private SharedPreferences getPrefs() {
        // Opened on each call; Android returns the same SharedPreferences object for the same name
        // within a process.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

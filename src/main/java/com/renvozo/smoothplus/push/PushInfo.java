/*
 * Immutable request parameters built by PushHelper.readPushInfo; all three go into every request,
 * and channel may be null.
 */
package com.renvozo.smoothplus.push;

/**
 * What the app tells the update and push service about itself.
 */
public class PushInfo {
    final String packageName;
    final int versionCode;
    final String channel;

    PushInfo(String packageName, int versionCode, String channel) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.channel = channel;
    }
}

/*
 * Lazily created singleton whose ndkInit loads the effectcore native library, which has to be
 * loaded before native methods that live in it can run.
 */
package com.renvozo.core;

import android.content.Context;

public class JNIConfig {
    private static JNIConfig sInstance;

    public static synchronized JNIConfig instance() {
        if (sInstance == null) {
            sInstance = new JNIConfig();
        }
        return sInstance;
    }

    public void ndkInit(Context context, String cacheDir) {
        System.loadLibrary("effectcore");
    }
}

/*
 * Describes one image load: the path to load, how to produce the bitmap off the main thread, and
 * what to do with the result on it.
 */
package com.elrovio.utils;

import android.graphics.Bitmap;

/**
 * One image load for BitmapLoader: loadBitmap runs on the background pool, onBitmapLoaded on the
 * main thread.
 */
public abstract class BitmapLoadTask {
    final String path;

    public BitmapLoadTask(String path) {
        this.path = path;
    }

    public abstract Bitmap loadBitmap(String path);

    public abstract void onBitmapLoaded(String path, Bitmap bitmap);
}

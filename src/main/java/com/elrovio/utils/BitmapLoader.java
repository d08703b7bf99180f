/*
 * Runs a BitmapLoadTask's loadBitmap on the shared pool, caches any non-null result by path, then
 * posts the result to the main thread.
 */
package com.elrovio.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * Loads bitmaps on the background pool, delivers them on the main thread and keeps them in a
 * memory cache by path.
 */
public class BitmapLoader {
    /**
     * The budget is an eighth of the VM's maximum heap, in bytes, because sizeOf counts each
     * bitmap's bytes; with a 256 MB heap it holds 32 MB of bitmaps.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap getCached(String path) {
        return path == null ? null : cache.get(path);
    }

    public static void load(final BitmapLoadTask task) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = task.loadBitmap(task.path);
                // A failed load is not cached, but null is still delivered so the task learns of
                // the failure.
                if (bitmap != null) {
                    cache.put(task.path, bitmap);
                }
                // Posting to the main looper lets onBitmapLoaded touch views safely.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.onBitmapLoaded(task.path, bitmap);
                    }
                });
            }
        });
    }
}

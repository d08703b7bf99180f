/*
 * Memory-cached image loading for ImageViews: cache hits are drawn at once, and a miss starts a
 * task whose identity lives in the view's placeholder drawable, so a later load for the same view
 * can find and cancel it. pause, resume and cancelAll change the shared paused and stopped flags
 * and wake the threads waiting on lock. The tasks receive the loader itself and so share this
 * state, the cache and decodeBitmap.
 */
package com.renvozo.smoothplus.album.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.renvozo.smoothplus.common.BitmapDecoder;

import java.lang.ref.WeakReference;

/**
 * Loads file images into ImageViews with BitmapLoadTask, keeping decoded bitmaps in a memory
 * cache. While a load runs, the view shows a LoadingDrawable that names its task.
 */
public class ImageLoader {
    /**
     * Monitor for tasks waiting out a pause; resume clears paused and notifies under it, so a
     * waiter that checks the flag under the same monitor cannot miss the wake-up.
     */
    final Object lock = new Object();
    volatile boolean paused = false;
    /**
     * No method here clears it, so cancelAll ends this loader's work for good.
     */
    volatile boolean stopped = false;
    /**
     * Capacity is an eighth of the VM's maximum heap in bytes, matching sizeOf. For example, a 256
     * MiB heap gives 32 MiB, about eight 1024x1024 ARGB_8888 bitmaps of 4 MiB each.
     */
    final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final int imageSize;

    /**
     * imageSize is the edge length images are decoded down to.
     */
    public ImageLoader(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Shows the image of data (a file path) in imageView: at once when cached, else through a new
     * task that replaces any earlier task of the view.
     */
    public void loadImage(Object data, ImageView imageView) {
        Bitmap bitmap = cache.get(String.valueOf(data));
        if (bitmap != null) {
            setImageBitmap(this, imageView, bitmap);
            return;
        }
        BitmapLoadTask oldTask = getLoadTask(imageView);
        if (oldTask != null) {
            oldTask.cancel(true);
        }
        BitmapLoadTask task = new BitmapLoadTask(this, imageView);
        // The placeholder is transparent and holds the task only weakly, so the view does not keep
        // a finished task alive.
        imageView.setImageDrawable(new LoadingDrawable(task));
        // Not the serial executor: a task waiting in pause must not hold up the ActionTask that
        // resumes it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    Bitmap decodeBitmap(Object data) {
        return BitmapDecoder.decodeSampled(String.valueOf(data), imageSize, Bitmap.Config.ARGB_8888);
    }

    void pause() {
        paused = true;
    }

    void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /**
     * Stops the loader for good: waiting tasks leave the pause and every result is discarded.
     */
    void cancelAll() {
        stopped = true;
        // Going through resume wakes the waiters after stopped is already true, so each of them
        // sees it on waking.
        resume();
    }

    void clearCache() {
        cache.evictAll();
    }

    static BitmapLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof LoadingDrawable) {
                return ((LoadingDrawable) drawable).taskRef.get();
            }
        }
        return null;
    }

    /**
     * Replacing the drawable also removes any LoadingDrawable, so getLoadTask returns null for
     * this view afterwards.
     */
    static void setImageBitmap(ImageLoader loader, ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    static class LoadingDrawable extends ColorDrawable {
        final WeakReference<BitmapLoadTask> taskRef;

        LoadingDrawable(BitmapLoadTask task) {
            super(Color.TRANSPARENT);
            taskRef = new WeakReference<BitmapLoadTask>(task);
        }
    }
}

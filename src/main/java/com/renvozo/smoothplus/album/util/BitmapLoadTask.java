/*
 * Loads one bitmap for an ImageView in the background and shows it only if the view is still bound
 * to this task. loadBitmap waits while the loader is paused, tries the loader's cache, falls back
 * to decodeBitmap and caches the result. onPostExecute then passes it to
 * ImageLoader.setImageBitmap. Cancellation wakes the threads waiting on the shared loader lock.
 */
package com.renvozo.smoothplus.album.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 *         图片加载任务类
 */
class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
    final ImageLoader loader;
    private final WeakReference<ImageView> imageViewRef;
    Object param;

    public BitmapLoadTask(ImageLoader loader, ImageView imageView) {
        this.loader = loader;
        imageViewRef = new WeakReference<ImageView>(imageView);
    }

    /**
     * Returns the view only when ImageLoader.getLoadTask yields this same task for it, and null
     * otherwise, so a view reused by a newer load is left alone.
     */
    private ImageView getAttachedView() {
        ImageView imageView = imageViewRef.get();
        BitmapLoadTask task = ImageLoader.getLoadTask(imageView);
        if (this == task) {
            return imageView;
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadBitmap(params);
    }

    protected void showBitmap(Bitmap bitmap) {
        // A result that arrives after cancellation, or after the loader stopped, is dropped rather
        // than shown.
        if (isCancelled() || loader.stopped) {
            bitmap = null;
        }
        ImageView imageView = getAttachedView();
        if (bitmap != null && imageView != null) {
            ImageLoader.setImageBitmap(loader, imageView, bitmap);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    /**
     * notifyAll releases any thread parked in the pause loop of loadBitmap, so a cancelled task
     * can see isCancelled and stop waiting.
     */
    protected void notifyLoadFinished(Bitmap bitmap) {
        super.onCancelled(bitmap);
        synchronized (loader.lock) {
            loader.lock.notifyAll();
        }
    }

    @Override
    protected void onCancelled(Bitmap value) {
        notifyLoadFinished(value);
    }

    protected Bitmap loadBitmap(Object... params) {
        // The first argument is kept in param; its String.valueOf form is the cache key, while
        // decodeBitmap receives the raw argument.
        param = params[0];
        String path = String.valueOf(param);
        Bitmap bitmap = null;

        synchronized (loader.lock) {
            // Interrupts are swallowed and the loop checks again, so it exits only when a notify
            // finds paused cleared or the task cancelled.
            while (loader.paused && !isCancelled()) {
                try {
                    loader.lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        if (loader.cache != null && !isCancelled() && getAttachedView() != null
                && !loader.stopped) {
            try {
                bitmap = loader.cache.get(path);
            } catch (OutOfMemoryError e) {
            }
        }

        if (bitmap == null && !isCancelled() && getAttachedView() != null
                && !loader.stopped) {
            bitmap = loader.decodeBitmap(params[0]);
        }
        if (bitmap != null && loader.cache != null) {
            loader.cache.put(path, bitmap);
        }

        return bitmap;
    }

}

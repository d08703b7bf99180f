/*
 * Wraps an int handle to an image kept in the native core; every operation passes the handle to a
 * native method, and copy and scale return new wrappers with new handles. The file factory decodes
 * with power-of-two subsampling, moves the pixels into a native image and scales it down so its
 * long edge fits maxSize. A handle is released only in finalize, so its native memory is freed
 * when the garbage collector reclaims the wrapper.
 */
package com.renvozo.core.types;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image held by the native core; the int handle names it there.
 */
public class NativeBitmap {
    private final int mInstance;

    private static native int nativeCreate(int width, int height);
    private static native void nativeRelease(int bmp);
    private static native void nativeSetImage(int bmp, Bitmap img);
    private static native Bitmap nativeGetImage(int bmp);
    private static native int nativeCopy(int bmp);
    private static native int nativeScale(int bmp, int width, int height);
    private static native int nativeGetWidth(int bmp);
    private static native int nativeGetHeight(int bmp);

    private NativeBitmap(int instance) {
        mInstance = instance;
    }

    public static NativeBitmap createBitmap(int width, int height) {
        return new NativeBitmap(nativeCreate(width, height));
    }

    /**
     * Decodes the file so that its long edge is at most maxSize; null when it cannot be decoded.
     */
    public static NativeBitmap createBitmap(String path, int maxSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; for an
        // unreadable file they are -1, so the loop below is skipped and the real decode returns
        // null.
        BitmapFactory.decodeFile(path, opts);
        int edge = Math.max(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // The sample size doubles only while the decoded edge would stay at least maxSize.
        // Example: an edge of 3000 with maxSize 1000 gives 2, because 3000/4 is 750, which is
        // below 1000.
        while (edge / (opts.inSampleSize * 2) >= maxSize) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        // A 1x1 native image is created and then filled, so the sizes below are read back from the
        // native side.
        NativeBitmap image = createBitmap(1, 1);
        image.setImage(bitmap);
        // The Java bitmap is not used after setImage, so its pixels are freed at once.
        bitmap.recycle();
        edge = Math.max(image.getWidth(), image.getHeight());
        if (edge <= maxSize) {
            return image;
        }
        // Integer scaling keeps the aspect ratio and makes the long edge exactly maxSize;
        // 1500x1000 with maxSize 1000 becomes 1000x666.
        return image.scale(image.getWidth() * maxSize / edge, image.getHeight() * maxSize / edge);
    }

    public void setImage(Bitmap bitmap) {
        nativeSetImage(mInstance, bitmap);
    }

    public Bitmap getImage() {
        return nativeGetImage(mInstance);
    }

    public NativeBitmap copy() {
        return new NativeBitmap(nativeCopy(mInstance));
    }

    public NativeBitmap scale(int width, int height) {
        return new NativeBitmap(nativeScale(mInstance, width, height));
    }

    public int getWidth() {
        return nativeGetWidth(mInstance);
    }

    public int getHeight() {
        return nativeGetHeight(mInstance);
    }

    public int nativeInstance() {
        return mInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        // The only place the handle is released; until the collector runs finalize, the native
        // image stays allocated.
        nativeRelease(mInstance);
        super.finalize();
    }
}

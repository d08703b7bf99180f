/*
 * Moves NativeBitmap pixel data between native memory and files through native calls, naming the
 * bitmap by its int handle. The two writing methods time the native call and log the bitmap size
 * and elapsed milliseconds.
 */
package com.renvozo.core.util;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class CacheUtil {
    private static native boolean nativeImage2Cache(int bmp, String path);
    private static native boolean nativeCache2Image(String path, int bmp);
    private static native boolean nativeSaveImage(int ptr, String path, int quality);

    public static boolean cache2image(String path, NativeBitmap bmp) {
        // Unlike the other methods there is no null check, so a null bmp throws
        // NullPointerException here.
        return nativeCache2Image(path, bmp.nativeInstance() );
    }

    public static boolean image2cache(NativeBitmap bmp, String path) {
        boolean ret;
        long start = System.currentTimeMillis();
        // Short-circuit skips the native call for a null bitmap and yields false.
        ret = bmp != null && nativeImage2Cache(bmp.nativeInstance(), path);
        long end = System.currentTimeMillis();
        // Logging is skipped for null so getWidth is never called on it.
        if (bmp != null)
            NDebug.i(NDebug.TAG, "effectcore image2cache("+ bmp.getWidth() + "*" + bmp.getHeight() +") use" + (end - start) + " ms" );
        return ret;
    }

    public static boolean saveImageSD( NativeBitmap bmp, String path, int quality) {
        boolean ret;
        long start = System.currentTimeMillis();
        ret = bmp != null && nativeSaveImage(bmp.nativeInstance(), path, quality);
        long end = System.currentTimeMillis();
        if (bmp != null)
            NDebug.i(NDebug.TAG, "effectcore saveImageSD(" + bmp.getWidth() + "*" + bmp.getHeight() + ") use" + (end - start) + " ms" );
        return ret;
    }

}

/*
 * Applies the core's wrinkle smoothing to a NativeBitmap by passing its handle, the mask and the
 * level to a native call.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

public class WrinkleSmoothProcessor {
    private static native boolean nativeWrinkleSmooth(int bmp, Bitmap mask, int level);

    /**
     * Smooths image in place where mask is white; level is the strength in percent.
     */
    public static boolean wrinkleSmooth(NativeBitmap image, Bitmap mask, int level) {
        return nativeWrinkleSmooth(image.nativeInstance(), mask, level);
    }
}

/*
 * Draws a source image, either an Android Bitmap or another NativeBitmap, onto the NativeBitmap
 * given at construction by handing native handles and rectangles to native code. Both drawBitmap
 * overloads pack each RectF into a left, top, right, bottom float array before the native call.
 */
package com.renvozo.core.types;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class NativeCanvas {
    private NativeBitmap mBitmap = null;    //canvas holds a reference to its target bitmap

    private static native boolean nativeDraw(int bmp, int img, float[] src, float[] dst);

    private static native boolean nativeDraw_bitmap(int bmp, Bitmap img, float[] src, float[] dst);

    /**
     * The target may be null; each draw then returns false without reaching native code.
     */
    public NativeCanvas(NativeBitmap bmp) {
        mBitmap = bmp;
    }

    public boolean drawBitmap(Bitmap bmp, RectF src, RectF dst) {
        boolean ret = false;
        if (mBitmap != null && bmp != null) {
            // Used when src or dst is null: left 0, top 0, right 1, bottom 1.
            float[] srcRect = {0, 0, 1.0f, 1.0f};
            float[] dstRect = {0, 0, 1.0f, 1.0f};
            if (src != null)
                srcRect = new float[]{src.left, src.top, src.right, src.bottom};
            if (dst != null)
                dstRect = new float[]{dst.left, dst.top, dst.right, dst.bottom};

            ret = nativeDraw_bitmap(mBitmap.nativeInstance(), bmp, srcRect, dstRect);
        }

        return ret;
    }


    public boolean drawBitmap(NativeBitmap bmp, RectF src, RectF dst) {
        boolean ret = false;
        if (mBitmap != null && bmp != null) {
            float[] srcRect = {0, 0, 1.0f, 1.0f};
            float[] dstRect = {0, 0, 1.0f, 1.0f};
            if (src != null)
                srcRect = new float[]{src.left, src.top, src.right, src.bottom};
            if (dst != null)
                dstRect = new float[]{dst.left, dst.top, dst.right, dst.bottom};

            // Both images travel as int handles from nativeInstance(); the result is whatever the
            // native draw reports.
            ret = nativeDraw(mBitmap.nativeInstance(), bmp.nativeInstance(), srcRect, dstRect);
        }

        return ret;
    }
}

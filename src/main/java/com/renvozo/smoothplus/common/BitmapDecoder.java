/*
 * Two-pass bitmap decode: a bounds-only pass reads the file's dimensions. A second pass then
 * decodes with the computed power-of-two inSampleSize in the requested pixel config.
 */
package com.renvozo.smoothplus.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    /**
     * Decodes the file in the given config, sub-sampled by the largest power of two that keeps
     * its shorter edge at size or more. Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampled(String path, int size, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int edge = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: a 4000x3000 file with size 700 has edge 3000. 3000/2 = 1500 and 3000/4 = 750
        // pass, while 3000/8 = 375 fails, so sampleSize is 4 and the result is about 1000x750.
        while (edge / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Tests NativeCanvas.drawBitmap with a plain Bitmap source and with a NativeBitmap source, where
 * both rects are fractions of each image's size. The 8x8 target is drawn into twice and then
 * sampled in each quarter. The two quarters never drawn must stay fully transparent (0).
 */
package com.renvozo.core.types;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeCanvasTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    @Test
    public void drawBitmapDrawsSourceRegionIntoDestinationRegion() {
        // A 4x4 bitmap, red on the left half and blue on the right.
        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        src.eraseColor(RED);
        for (int y = 0; y < 4; y++) {
            src.setPixel(2, y, BLUE);
            src.setPixel(3, y, BLUE);
        }
        NativeBitmap target = NativeBitmap.createBitmap(8, 8);
        NativeCanvas canvas = new NativeCanvas(target);

        // Rects are fractions of each image: the blue half is stretched over the top-left quarter.
        assertTrue(canvas.drawBitmap(src, new RectF(0.5f, 0, 1, 1), new RectF(0, 0, 0.5f, 0.5f)));
        // A null source rect is the whole image: here 1:1 into the bottom-right quarter.
        NativeBitmap image = NativeBitmap.createBitmap(1, 1);
        image.setImage(src);
        assertTrue(canvas.drawBitmap(image, null, new RectF(0.5f, 0.5f, 1, 1)));

        Bitmap out = target.getImage();
        // The top-left quarter spans pixels 0 to 3; it received only the blue columns 2 and 3 of
        // src, stretched to four columns.
        assertEquals(BLUE, out.getPixel(2, 2));
        assertEquals(BLUE, out.getPixel(3, 0));
        // The bottom-right quarter starts at (4,4), and the 4x4 source lands there 1:1: x 4 and 5
        // are red, x 6 and 7 blue.
        assertEquals(RED, out.getPixel(4, 4));
        assertEquals(BLUE, out.getPixel(7, 7));
        assertEquals(0, out.getPixel(6, 1));
        assertEquals(0, out.getPixel(1, 6));
    }
}

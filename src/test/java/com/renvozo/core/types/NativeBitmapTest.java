/*
 * Checks NativeBitmap.createBitmap(path, maxSize) on a PNG written to the cache dir. With limit
 * 120, the 300x100 image must become 120x40, keeping the 3:1 aspect, with green still on the left
 * and blue on the right. With a limit equal to the long edge, the size stays as it is.
 */
package com.renvozo.core.types;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NativeBitmapTest {

    @Test
    public void createBitmapFromFileKeepsLongEdgeWithinMaxSize() throws Exception {
        // 300x100: green on the left third, blue elsewhere.
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF0000FF);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, 0xFF00FF00);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        NativeBitmap small = NativeBitmap.createBitmap(file.getPath(), 120);
        assertEquals(120, small.getWidth());
        assertEquals(40, small.getHeight());
        Bitmap image = small.getImage();
        // After scaling the green third spans x 0 to 39, so x 10 and x 110 sit well inside each
        // colour, away from the edge where filtering could blend them.
        assertEquals(0xFF00FF00, image.getPixel(10, 20));
        assertEquals(0xFF0000FF, image.getPixel(110, 20));

        NativeBitmap whole = NativeBitmap.createBitmap(file.getPath(), 300);
        assertEquals(300, whole.getWidth());
        assertEquals(100, whole.getHeight());
    }
}

/*
 * Checks that a paused loader attaches its task to the view without finishing it. After resume,
 * the loader shows a sub-sampled decode and detaches the task. It then serves the same file to
 * another view from its cache.
 */
package com.renvozo.smoothplus.album.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.renvozo.smoothplus.album.AlbumActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void showsDecodedFileOnceResumed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String path = AlbumActivityTest.writeJpeg(new File(app.getCacheDir(), "photo.jpg"));
        // 100 is the size the decode keeps the shorter edge at or above, as the size check below
        // shows.
        ImageLoader loader = new ImageLoader(100);
        ImageView view = new ImageView(app);
        // While paused, the task stays attached even after 200 ms of real time and an idle looper,
        // so it neither completes nor gets replaced.
        loader.pause();
        loader.loadImage(path, view);
        BitmapLoadTask task = ImageLoader.getLoadTask(view);
        assertNotNull(task);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(task, ImageLoader.getLoadTask(view));

        loader.resume();
        AlbumActivityTest.await(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // 400x300 sub-sampled by 2: the shorter edge stays at 100 or more.
        assertEquals(200, shown.getWidth());
        assertEquals(150, shown.getHeight());
        // A finished load detaches its task from the view.
        assertNull(ImageLoader.getLoadTask(view));

        ImageView other = new ImageView(app);
        loader.loadImage(path, other);
        // The second view gets the same bitmap object at once, from the cache, with no task and no
        // waiting.
        assertSame(shown, ((BitmapDrawable) other.getDrawable()).getBitmap());
    }
}

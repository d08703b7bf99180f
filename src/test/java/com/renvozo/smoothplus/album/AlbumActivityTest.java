/*
 * Drives the album screen end to end against images placed in the host's media store. The static
 * helpers are shared with other tests. await pumps the main looper while workers load. writeJpeg
 * and image create real files. thumb, text and alertMessage read results back from the views and
 * dialogs. albumFlow walks a folder list and its image grid, rescanning, recreation, error alerts
 * and a camera capture, in one ordered sequence where each step builds on the state left by the
 * last.
 */
package com.renvozo.smoothplus.album;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovio.utils.BitmapLoader;
import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** Runs the main looper while background threads work, until done holds (at most ~6 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances 20 ms of looper time so delayed posts run, and sleeps 10 ms of real
        // time so background threads can progress and post their results.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a blank 400x300 JPEG at file, creating missing parent folders, and returns its path.
     */
    public static String writeJpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Puts an image into the host's media store under folder (relative to external storage) and
     * gives its path; the bucket columns, which the platform derives from the path, are filled in.
     */
    public static String image(Context context, String folder, String name, Bitmap bitmap) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // A ".png" name selects both the PNG MIME type and PNG compression; any other name gets
        // JPEG.
        boolean png = name.endsWith(".png");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        values.clear();
        // BUCKET_ID is the String hash of the lowercased absolute folder path. BUCKET_DISPLAY_NAME
        // is its last segment, so "DCIM/Camera" gives "Camera".
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getPath().toLowerCase().hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        resolver.update(uri, values, null, null);
        // The DATA column gives back the file path the host assigned to the inserted image.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static String image(Context context, String folder, String name) throws IOException {
        return image(context, folder, name, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
    }

    private static Bitmap thumb(View item) {
        Drawable drawable = ((ImageView) item.findViewById(R.id.thumbnail)).getDrawable();
        // Gives null while the thumbnail is not yet a bitmap, so awaits can wait for a real
        // decoded image.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void albumFlow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera permission is granted up front for the capture step at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        String good = image(app, "Pictures/Other", "good.jpg");
        // Opening a stream on bad.jpg's path truncates it to zero bytes, so the entry exists but
        // cannot be decoded.
        new FileOutputStream(image(app, "Pictures/Other", "bad.jpg")).close();
        String a = image(app, "DCIM/Camera", "a.jpg");
        // b is inserted after a, which makes it the Camera folder's newest image and so its cover.
        String b = image(app, "DCIM/Camera", "b.jpg");

        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        AlbumActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.image_gallery_recycler_view);
        // The fixed DCIM/Camera folder comes first, each row with its newest image as cover.
        await(() -> list.getChildCount() == 2 && thumb(list.getChildAt(0)) == BitmapLoader.getCached(b)
                && thumb(list.getChildAt(1)) != null);
        assertEquals("Camera", text(list.getChildAt(0), R.id.title));
        assertEquals("2", text(list.getChildAt(0), R.id.subtitle));
        assertEquals("Other", text(list.getChildAt(1), R.id.title));

        // Returning with no folder changed keeps the list; a folder that changed is scanned again.
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getItemCount());
        image(app, "DCIM/Camera", "c.jpg");
        // The folder's modified time is moved 10 s forward so it differs from what the first scan
        // saw; the rescan then counts a, b and c.
        camera.setLastModified(camera.lastModified() + 10000);
        controller.pause().resume();
        await(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.subtitle).equals("3"));

        // A folder opens its image grid, newest first, with thumbnails; a tap opens the editor.
        list.getChildAt(0).performClick();
        // Runs the posted work from the click that switches to the grid.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gv);
        // Newest first gives c, b, a, so child 2 is a; its thumbnail must be a's cached bitmap.
        await(() -> grid.getChildCount() == 3 && thumb(grid.getChildAt(2)) == BitmapLoader.getCached(a)
                && thumb(grid.getChildAt(2)) != null);
        // Position 1 is b, which is why the editor must receive b's path.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(b, edit.getStringExtra("EXTRA_PATH"));

        // Back returns to the folder list, whose folders still open after a recreation; the other
        // folder's unreadable and deleted images alert.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isShown());
        assertFalse(grid.isShown());
        // The recreated instance must load its folders again and still open them.
        AlbumActivity restored = controller.recreate().get();
        RecyclerView folders = restored.findViewById(R.id.image_gallery_recycler_view);
        await(() -> folders.getChildCount() == 2);
        folders.getChildAt(1).performClick();
        GridView images = restored.findViewById(R.id.gv);
        // In Other, bad.jpg is newer than good.jpg, so position 0 is the unreadable image and
        // position 1 is good.
        await(() -> images.isShown() && images.getChildCount() == 2);
        images.performItemClick(images.getChildAt(0), 0, 0);
        assertEquals(app.getString(R.string.album_error_invaildimage), alertMessage());
        // good.jpg is deleted from disk while its store entry remains, so tapping it reports out
        // of date instead of opening.
        new File(good).delete();
        images.performItemClick(images.getChildAt(1), 1, 1);
        assertEquals(app.getString(R.string.album_error_outofdate), alertMessage());
        // Neither alert may start the editor.
        assertEquals(null, shadowOf(restored).getNextStartedActivity());

        // The camera button starts a capture; its photo is added to the host's media store and
        // edited, also when the screen was recreated in detail mode meanwhile.
        restored.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(restored).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture's output URI path receives a real JPEG, as a camera app would write it.
        String photo = writeJpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        AlbumActivity recreated = controller.recreate().get();
        // The result reaches the recreated instance, so the pending output path must survive
        // recreation.
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(recreated).getNextStartedActivity().getStringExtra("EXTRA_PATH"));
        // The photo must be added to the store exactly once under its file name.
        assertEquals(1, app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{new File(photo).getName()}, null).getCount());

        // Back then shows the folder list, whose folders open.
        recreated.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shown = recreated.findViewById(R.id.image_gallery_recycler_view);
        // The list refills after back, so the test waits for rows before clicking.
        await(() -> shown.isShown() && shown.getChildCount() > 0);
        shown.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recreated.findViewById(R.id.gv).isShown());
    }
}

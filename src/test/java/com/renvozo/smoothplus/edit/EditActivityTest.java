/*
 * Drives the wrinkle editor with synthetic touches on a known checkerboard and measures what
 * changed row by row. open loads a photo and waits for the view's bitmap. stroke drags across one
 * row and waits for the background smoothing to end. rowDiff compares rows. The main test chains
 * smoothing, undo and redo, a second level, compare, save, help and back on one activity. The
 * other tests check face centring and that pinches and taps on the model photo apply no edit.
 */
package com.renvozo.smoothplus.edit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.SaveShareActivity;
import com.renvozo.smoothplus.album.AlbumActivityTest;
import com.renvozo.smoothplus.util.ImagePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Up to 300 rounds of idling the main looper and sleeping 20 ms of real time. A final idle
     * delivers anything posted during the last sleep.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static EditActivity open(Intent intent) throws InterruptedException {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The view's bitmap is set once loading ends; the view is then drawn once offscreen, as
        // its first frame would be.
        waitFor(() -> activity.wrinkleView.originalBitmap != null);
        View view = activity.wrinkleView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity;
    }

    /** Drags one finger across the view at height y (view pixels) and waits for the smoothing. */
    private static void stroke(EditActivity activity, float y) throws InterruptedException {
        View view = activity.wrinkleView;
        // Every event uses the same down time and event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // From x = 30 to 300 in steps of 10 gives 28 moves along the row.
        for (int x = 30; x <= 300; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, y, 0));
        // Smoothing runs off the main thread; the stroke only counts as done once isSmoothing
        // clears.
        waitFor(() -> !activity.isSmoothing);
    }

    /** Sum of the channel differences of the two images along bitmap row y. */
    private static long rowDiff(Bitmap a, Bitmap b, int y) {
        long sum = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            int p = a.getPixel(x, y), q = b.getPixel(x, y);
            // Shifts 0, 8 and 16 read the blue, green and red bytes, and alpha is ignored. For
            // example, 0xFF202020 against 0xFFE0E0E0 gives 192 per channel, 576 per pixel.
            for (int c = 0; c < 24; c += 8) {
                sum += Math.abs((p >> c & 255) - (q >> c & 255));
            }
        }
        return sum;
    }

    private static void menu(EditActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static void touch(View v, int action) {
        // Touches at (5, 5), a point inside the button.
        touch(v, action, 5, 5);
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A second finger 100 px right of the first. */
    private static void twoFingers(View v, int action, float x, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[1].id = 1;
        coords[0].x = x;
        coords[0].y = y;
        coords[1].x = x + 100;
        coords[1].y = y;
        // The pointer index 1 is packed into the action bits, so the event concerns the second
        // finger (id 1) of two.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void smoothUndoRedoCompareSaveHelpAndBack() throws Exception {
        Bitmap pattern = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 200; x++) {
                // A 2x2-pixel checkerboard of dark and light squares gives every row strong edges
                // for smoothing to soften.
                pattern.setPixel(x, y, (x / 2 + y / 2) % 2 == 0 ? 0xFF202020 : 0xFFE0E0E0);
            }
        }
        // Saved as PNG, so the decoded original is pixel-identical to the pattern.
        String photo = AlbumActivityTest.image(RuntimeEnvironment.getApplication(), "Pictures", "photo.png", pattern);
        EditActivity activity = open(new Intent().putExtra(EditActivity.EXTRA_PATH, photo));
        Bitmap original = activity.originalBitmap.getImage();
        assertTrue(original.sameAs(pattern));

        // The 200x160 photo fills the view's width, centred; strokes run along bitmap rows 40 and 100.
        float scale = 200f / activity.wrinkleView.getWidth();
        int top = (int) ((activity.wrinkleView.getHeight() - 160 / scale) / 2);
        stroke(activity, top + 40 / scale);
        Bitmap smoothed = activity.currentBitmap.getImage();
        // After the stroke the view shows exactly the activity's current bitmap.
        assertTrue(activity.wrinkleView.originalBitmap.sameAs(smoothed));
        long high = rowDiff(original, smoothed, 40);
        assertTrue(high > 0);
        // Rows 10 and 120 lie away from the stroke and must be untouched.
        assertEquals(0, rowDiff(original, smoothed, 10) + rowDiff(original, smoothed, 120));
        // Column 0 lies left of where the stroke began, so its pixel keeps its value.
        assertEquals(original.getPixel(0, 40), smoothed.getPixel(0, 40));

        // Undo must bring back the exact original, and redo the exact smoothed image.
        activity.findViewById(R.id.btn_undo).performClick();
        assertTrue(activity.currentBitmap.getImage().sameAs(original));
        activity.findViewById(R.id.btn_redo).performClick();
        assertTrue(activity.currentBitmap.getImage().sameAs(smoothed));

        // The mild level smooths a second stroke less, and leaves the first one as it was.
        activity.findViewById(R.id.btn_smooth_low).performClick();
        stroke(activity, top + 100 / scale);
        Bitmap twice = activity.currentBitmap.getImage();
        long low = rowDiff(original, twice, 100);
        // The mild stroke must change row 100, but by less than the first stroke changed row 40.
        assertTrue(low > 0 && low < high);
        // Row 40 must be identical before and after the second stroke.
        assertEquals(0, rowDiff(smoothed, twice, 40));

        View compare = activity.findViewById(R.id.btn_compare);
        // Holding compare shows the original; releasing it shows the current edit again.
        touch(compare, MotionEvent.ACTION_DOWN);
        assertTrue(activity.wrinkleView.originalBitmap.sameAs(original));
        touch(compare, MotionEvent.ACTION_UP);
        assertTrue(activity.wrinkleView.originalBitmap.sameAs(twice));

        menu(activity, R.id.sub_menu_save);
        // Saving works in the background, so the test waits until SaveShareActivity has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra(SaveShareActivity.EXTRA_SAVE_PATH_KEY);
        // The saved file must be a JPEG under the smooth folder, at the full 200-pixel width.
        assertTrue(path.startsWith(ImagePaths.SMOOTH_DIR) && path.endsWith(".jpg"));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        assertEquals("image/jpeg", opts.outMimeType);
        assertEquals(200, opts.outWidth);

        menu(activity, R.id.sub_menu_help);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With edits made, back asks for confirmation and leaves the activity running.
        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void faceImageIsZoomedAroundTheCenteredFace() {
        RemoveWrinkleView view = new RemoveWrinkleView(RuntimeEnvironment.getApplication(), null);
        // The face rectangle's centre is bitmap pixel (80, 70).
        view.setFaceImage(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), new RectF(40, 30, 120, 110));
        view.layout(0, 0, 400, 300);
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        // The face's center, bitmap pixel (80, 70), is drawn at the view's center.
        RectF shown = view.getImageRect();
        // Maps bitmap x 80 through the drawn rectangle and expects view x 200 within 1 px; the
        // next line does the same for y 70 and view y 150.
        assertEquals(200, shown.left + 80 * shown.width() / 400, 1);
        assertEquals(150, shown.top + 70 * shown.height() / 300, 1);
    }

    @Test
    public void modelPhotoOpensAndBackWithoutEditsCloses() throws Exception {
        EditActivity activity = open(new Intent().putExtra(EditActivity.EXTRA_FROM_MODEL_PHOTO, true));
        Bitmap model = BitmapFactory.decodeResource(activity.getResources(), R.drawable.model_photo);
        Bitmap shown = activity.wrinkleView.originalBitmap;
        assertEquals(model.getWidth(), shown.getWidth());
        assertEquals(model.getHeight(), shown.getHeight());
        // The model photo is shown at full size, and a sample pixel matches the resource decode.
        assertEquals(model.getPixel(240, 320), shown.getPixel(240, 320));

        // A stroke turned into a pinch applies nothing, and neither does a later tap.
        View view = activity.wrinkleView;
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // One finger moves, then a second finger joins and lifts, turning the stroke into a pinch;
        // a plain tap follows.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 20, y);
        twoFingers(view, MotionEvent.ACTION_POINTER_DOWN, x + 20, y);
        twoFingers(view, MotionEvent.ACTION_POINTER_UP, x + 20, y);
        touch(view, MotionEvent.ACTION_UP, x + 20, y);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Waits in case either gesture started smoothing, so the check below sees the final state.
        waitFor(() -> !activity.isSmoothing);
        activity.onBackPressed();
        // With no edit applied, back finishes at once, with no confirm dialog.
        assertTrue(activity.isFinishing());
    }
}

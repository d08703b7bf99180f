/*
 * Checks the buttons of the screen shown after a save, which takes the saved file path as an
 * extra. Share wraps a send intent in a chooser. The beauty button opens a market link after a
 * confirm dialog. Reuse returns home. A start with no path finishes at once.
 */
package com.renvozo.smoothplus;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveShareActivityTest {

    @Test
    public void sharesGoesHomeOffersStoreAndFinishesWithoutPath() {
        // Only the path is needed; no file is written there, because the share intent just carries
        // its file URI.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg").getPath();
        SaveShareActivity screen = Robolectric.buildActivity(SaveShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), SaveShareActivity.class)
                .putExtra(SaveShareActivity.EXTRA_SAVE_PATH_KEY, path)).setup().get();

        screen.findViewById(R.id.save_share_share_btn).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, with the saved file as
        // its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.save_share_beauty_btn).performClick();
        // The market link only opens after the dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_positive_btn).performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mt.mtxx.mtxx", market.getDataString());

        screen.findViewById(R.id.save_share_reuse_btn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Without EXTRA_SAVE_PATH_KEY there is nothing to show, so the screen must finish during
        // setup.
        screen = Robolectric.buildActivity(SaveShareActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}

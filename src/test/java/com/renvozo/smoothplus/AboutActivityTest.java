/*
 * Robolectric checks of the About screen. The update button is driven by two stored update
 * preferences. The replay button opens the guide and logs a Google Analytics event, which is read
 * back from the log. The first test drives the update dialog through to the URL it opens. The
 * second runs analytics in dry run and waits for the event hit to appear in the log.
 */
package com.renvozo.smoothplus;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.renvozo.smoothplus.album.AlbumActivityTest;
import com.renvozo.smoothplus.prefs.UpdatePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Log tag under which Google Analytics writes each dry-run hit; gaHits reads this tag back.
     */
    private static final String GA_TAG = "GAv4";
    private static final String URL = "http://127.0.0.1:8089/smoothplus.apk";

    /**
     * Joins every message logged under GA_TAG, one per line, so a test can search all hits as a
     * single string.
     */
    private static String gaHits() {
        return ShadowLog.getLogsForTag(GA_TAG).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void updateButtonOnlyWithStoredVersionAndUrlAndItsDialogOpensUrl() {
        // A stored new-version flag with an empty URL must still leave the button invisible, so
        // both values are needed.
        UpdatePrefs.setHasNewVersion(RuntimeEnvironment.getApplication(), true);
        UpdatePrefs.setUpdateUrl(RuntimeEnvironment.getApplication(), "");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.INVISIBLE, about.findViewById(R.id.about_update_btn).getVisibility());

        // After the URL is stored, a freshly built activity is checked, one that sees both stored
        // values.
        UpdatePrefs.setUpdateUrl(about, URL);
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View update = about.findViewById(R.id.about_update_btn);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        // The dialog's positive button must fire an ACTION_VIEW on the stored URL and then close
        // the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_positive_btn).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void replayOpensGuideFromAboutAndIsTracked() throws InterruptedException {
        // Google Analytics runs with its permissions and in dry run, where it logs each hit instead of sending it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Hits are only kept by ShadowLog if the tag is loggable at verbose level.
        ShadowLog.setLoggable(GA_TAG, Log.VERBOSE);
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_reuse_btn).performClick();
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra(GuideActivity.EXTRA_FROM_ABOUT_KEY, false));

        // Hits are logged off the main thread, so the test polls until an event hit ("t=event")
        // shows up.
        AlbumActivityTest.await(() -> gaHits().contains("t=event"));
        String hits = gaHits();
        // Each parameter is matched as " key=value," with its delimiters, so a value that is only
        // a prefix of a longer one does not pass.
        assertTrue(hits.contains(" cd=" + about.getString(R.string.ga_screen_about_activity) + ","));
        assertTrue(hits.contains(" ec=" + about.getString(R.string.ga_category_about) + ","));
        assertTrue(hits.contains(" ea=" + about.getString(R.string.ga_action_about_activity_start_guide) + ","));
    }
}

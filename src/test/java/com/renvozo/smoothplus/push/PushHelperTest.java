package com.renvozo.smoothplus.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renvozo.smoothplus.AboutActivity;
import com.renvozo.smoothplus.HomeActivity;
import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.prefs.UpdatePrefs;
import com.renvozo.smoothplus.widget.InteriorWebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    private static final String UPDATE_URL = "http://127.0.0.1:8089/download/SmoothPlus-2.apk";
    private static final String PUSH_URL = "http://127.0.0.1:8089/pages/7.html";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    private void startServer(String lines) throws Exception {
        File data = folder.newFile("server.properties");
        Files.write(data.toPath(), lines.getBytes());
        server = new StandInServer(8089, data);
    }

    /** Clears the update state as StartupActivity does on each launch (UpdatePrefs caches its prefs across tests). */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        UpdatePrefs.setHasNewVersion(context, false);
        UpdatePrefs.setUpdateUrl(context, "");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private HomeActivity startHome(boolean fromGuide) {
        Intent intent = new Intent(context, HomeActivity.class).putExtra(HomeActivity.EXTRA_FROM_GUIDE_KEY, fromGuide);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void homeStoresUpdateAndShowsPushOnce() throws Exception {
        startServer("update.versionCode=2\nupdate.url=" + UPDATE_URL + "\npush.id=7\npush.url=" + PUSH_URL + "\n");
        HomeActivity home = startHome(false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        InteriorWebView webView = dialog.findViewById(R.id.push_dialog_web_view);
        assertEquals(PUSH_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(UpdatePrefs.containsPushId(home, 7));
        assertEquals(UPDATE_URL, UpdatePrefs.getUpdateUrl(home));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_update_btn).getVisibility());
        // The push already shown is not offered again.
        assertNull(PushHelper.fetchPushInfo(home, PushHelper.readPushInfo(home)));
    }

    @Test
    public void guideSkipsCheckAndHomeIgnoresPushWithoutUrlOrServer() throws Exception {
        startServer("update.versionCode=2\npush.id=8\n");
        startHome(true);
        Thread.sleep(300);
        assertEquals(0, server.requests);
        // The service answers an update and a push whose url is null: neither is offered.
        HomeActivity home = startHome(false);
        waitFor(() -> server.requests == 2);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(UpdatePrefs.containsPushId(home, 8));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.INVISIBLE, about.findViewById(R.id.about_update_btn).getVisibility());
        server.stop();
        server = null;
        home = startHome(false);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(UpdatePrefs.hasNewVersion(home));
        home.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the analytics upload path against StandInServer on port 8089, which keeps
 * each received upload as Properties in server.uploads. They check what a real start upload
 * carries. They also check that a refused or rejected upload marks nothing and releases
 * UploadManager's flag, and that a held flag turns a second upload call into a no-op. Finally,
 * data already sent is never sent again. Failures are observed through the log lines under
 * UploadManager.TAG.
 */
package com.renvozo.library.analytics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.config.Config;
import com.renvozo.library.analytics.data.LogData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.renvozo.library.analytics", 0);
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper so posted
     * callbacks run. It returns without failing, leaving a timeout to the assertions that follow.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private long failures(String reply) {
        // Counts failure log lines whose reason begins with reply, such as the exception class
        // name of a refused connection.
        return ShadowLog.getLogsForTag(UploadManager.TAG).stream().filter(l -> l.msg.startsWith("数据上传失败：" + reply)).count();
    }

    private long uploadsOf(LogData data) {
        return server.uploads.stream().filter(u -> u.getProperty("data").equals(data.toString())).count();
    }

    @Test
    public void appStartUploadsStartRecord() throws Exception {
        server = new StandInServer(8089, folder.newFile());
        AnalyticsAgent.init(app, false, false);
        // A positive last_upload_time is taken as the sign that the start upload has finished.
        waitFor(() -> prefs.getLong("last_upload_time", 0) > 0);
        assertTrue(Config.getInstance().hasUploaded());
        Properties upload = server.uploads.get(server.uploads.size() - 1);
        assertEquals(Config.getInstance().getUid(), upload.getProperty("uid"));
        assertEquals(Config.getInstance().getAppKey(), upload.getProperty("appKey"));
        assertEquals("1", upload.getProperty("versionCode"));
        assertTrue(upload.getProperty("data").startsWith("event=start&time="));
        // The next start keeps the user id.
        int count = server.uploads.size();
        AnalyticsAgent.init(app, false, false);
        waitFor(() -> server.uploads.size() > count);
        assertEquals(upload.getProperty("uid"), server.uploads.get(count).getProperty("uid"));
    }

    @Test
    public void refusedOrMalformedUploadMarksNothingAndEndsTheUpload() throws Exception {
        // The app's own start found no server.
        waitFor(() -> failures("java.net.ConnectException") > 0);
        assertEquals(1, failures("java.net.ConnectException"));
        UploadManager manager = new UploadManager();
        manager.upload(new LogData());
        // No server is listening yet, so this upload fails as well, and the flag must still come
        // back to false.
        waitFor(() -> !manager.uploading);
        assertFalse(manager.uploading);
        server = new StandInServer(8089, folder.newFile());
        // Set by hand because Uploader is called directly below, bypassing upload(); the callback
        // must clear it.
        manager.uploading = true;
        // Runs synchronously on the test thread, so the checks below need no waiting.
        new Uploader().upload(Config.getInstance().getUploadUrl(), "junk".getBytes(), new UploadCallback(new UploadThread(manager, null, null)));
        assertEquals(1, failures("F"));
        assertFalse(manager.uploading);
        assertFalse(Config.getInstance().hasUploaded());
        assertEquals(0, prefs.getLong("last_upload_time", 0));
    }

    @Test
    public void oneUploadAtATimeAndDataSentOnce() throws Exception {
        server = new StandInServer(8089, folder.newFile());
        UploadManager manager = new UploadManager();
        LogData data = new LogData();
        LogData other = new LogData();
        manager.upload(data);
        // Called while the first thread still holds the flag, so it is skipped and other is never
        // sent.
        manager.upload(other);
        waitFor(() -> !manager.uploading);
        assertTrue(data.isUploaded());
        // data is already marked uploaded, so the count of its sends below must stay at 1.
        manager.upload(data);
        waitFor(() -> !manager.uploading);
        assertEquals(1, uploadsOf(data));
        assertFalse(other.isUploaded());
    }
}

/*
 * Robolectric tests that drive DownloadManagerClient against a DownloadService bound in-process
 * and a local HTTP server. They check the messages the client relays, the bytes on disk and the
 * DownloadDatabase record. Every listener message is stored as [what, _id, status] in got, and
 * waitFor idles the main looper until enough matching entries arrive. Tests that need a download
 * stopped midway set gate to count 1, so the server stalls after exactly half the payload and the
 * client reports status 50.
 */
package com.elrovio.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.elrovio.download.db.DownloadDatabase;
import com.elrovio.download.model.DownloadFileBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerClientTest {
    private static final byte[] DATA = new byte[200000];
    private HttpServer server;
    private volatile CountDownLatch gate = new CountDownLatch(0); // holds each full response at half
    private volatile boolean available;
    private Application app;
    private DownloadService service;
    private DownloadManagerClient client;
    private final List<int[]> got = new CopyOnWriteArrayList<int[]>(); // what, _id, status

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same 200000 random bytes on each run, so a byte mismatch cannot
        // hide behind zeros.
        new Random(1).nextBytes(DATA);
        // Port 0 takes any free port; add reads the real one back from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownloadService.class).create().get();
        // Makes bindService on app hand back this service's binder, so the client talks to the
        // same instance the tests call directly.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        DownloadManagerClient.init(app);
        client = DownloadManagerClient.getInstance();
        client.addMessageListener(m -> got.add(new int[]{m.what, m.getData().getInt("_id"), m.getData().getInt("status")}));
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        client.release();
        // Opens the gate so that no handler thread stays parked for up to ten seconds after the
        // test.
        gate.countDown();
        server.stop(0);
    }

    private void serve(HttpExchange ex) {
        try (OutputStream out = ex.getResponseBody()) {
            if (ex.getRequestURI().getPath().equals("/later") && !available) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            // Keeps only the digits, so a header such as bytes=100000- gives offset 100000; the
            // reply then carries DATA from that point.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
            // With no range, half is 100000; a resume starting at or past the middle writes
            // nothing before the gate.
            int half = Math.max(from, DATA.length / 2);
            out.write(DATA, from, half - from);
            out.flush();
            gate.await(10, TimeUnit.SECONDS);
            out.write(DATA, half, DATA.length - half);
        } catch (Exception e) {
            // the client hung up after a pause or cancel
        }
    }

    private File add(int id, String path) {
        File file = new File(app.getFilesDir(), "d" + id + ".bin");
        client.addDownload(app, new DownloadFileBean(id, "http://127.0.0.1:" + server.getAddress().getPort() + path, file.getPath(), 5000));
        return file;
    }

    private long count(Predicate<int[]> p) {
        return got.stream().filter(p).count();
    }

    private void waitFor(Predicate<int[]> p, int times) throws InterruptedException {
        // 500 rounds of 20 ms bound each wait to about ten seconds plus idling time.
        for (int i = 0; i < 500 && count(p) < times; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (count(p) < times) {
            fail("message not received");
        }
    }

    private void waitDone(int id) throws InterruptedException {
        waitFor(m -> m[0] == MessageListener.MSG_DOWNLOAD_DONE && m[1] == id, 1);
    }

    @Test
    public void addDownloadsFileAndReportsProgressThenDone() throws Exception {
        File file = add(1, "/file");
        waitDone(1);
        assertEquals(MessageListener.MSG_LIST_UPDATED, got.get(0)[0]);
        int last = 0;
        // Everything between the first list update and the final done message must be a progress
        // report, strictly rising and ending at 100.
        for (int[] m : got.subList(1, got.size() - 1)) {
            assertEquals(MessageListener.MSG_STATUS_CHANGED, m[0]);
            assertTrue(m[2] > last && m[2] <= 100);
            last = m[2];
        }
        assertEquals(100, last);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        assertEquals(100, DownloadDatabase.getInstance(app).getFile(1).getDownloadState());
    }

    @Test
    public void pauseKeepsPartialFileAndResumeCompletesIt() throws Exception {
        gate = new CountDownLatch(1);
        File file = add(2, "/file");
        // By then the server has sent 100000 of 200000 bytes, hence 50 percent.
        waitFor(m -> m[2] == 50, 1);
        client.pauseDownload(2);
        shadowOf(getMainLooper()).idle();
        // The gate is opened only after the pause has been processed, so the rest of the body
        // cannot complete the download first.
        gate.countDown();
        // one negative status from the pause request, one when the task has stopped
        waitFor(m -> m[0] == MessageListener.MSG_STATUS_CHANGED && m[2] < 0, 2);
        assertTrue(file.length() >= DATA.length / 2 && file.length() < DATA.length);
        int paused = DownloadDatabase.getInstance(app).getFile(2).getDownloadState();
        // A paused record keeps its progress negated, so pausing at or past half stores -50 or
        // lower.
        assertTrue(paused <= -50);
        client.resumeDownload(2);
        waitDone(2);
        // the pool still held the task: it was not added again (no list update)
        assertEquals(1, count(m -> m[0] == MessageListener.MSG_LIST_UPDATED));
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void badUrlFailsAndResumeAddsItAgainFromTheRecord() throws Exception {
        File file = add(3, "/later");
        waitFor(m -> m[0] == MessageListener.MSG_STATUS_CHANGED && m[2] == -201, 1);
        assertEquals(0, count(m -> m[0] == MessageListener.MSG_DOWNLOAD_DONE));
        available = true;
        client.resumeDownload(3);
        waitDone(3);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void startCommandMarksStoredDownloadsPausedButNotRunningOnes() throws Exception {
        gate = new CountDownLatch(1);
        add(5, "/file");
        waitFor(m -> m[2] == 50, 1);
        // Written straight to the database and never added through the client, so only the start
        // command can change it.
        DownloadFileBean stored = new DownloadFileBean(6, "http://127.0.0.1:1/none", "d6.bin", 5000);
        stored.setDownloadState(42);
        DownloadDatabase.getInstance(app).save(stored);
        // The start command must flip the stored state from 42 to -42 while leaving the running
        // download 5 alone; that is checked by the absence of negative statuses for id 5.
        service.onStartCommand(new Intent(app, DownloadService.class), 0, 2);
        shadowOf(getMainLooper()).idle();
        assertEquals(-42, DownloadDatabase.getInstance(app).getFile(6).getDownloadState());
        assertEquals(0, count(m -> m[1] == 5 && m[2] < 0));
    }

    @Test
    public void restartRunningDownloadThenCancelDeletesFileAndRecord() throws Exception {
        gate = new CountDownLatch(1);
        File file = add(4, "/file");
        waitFor(m -> m[2] == 50, 1);
        // Restart is issued while the response is held at half; after the gate opens, the finished
        // file must still match DATA.
        client.restartDownload(app, 4);
        shadowOf(getMainLooper()).idle();
        gate.countDown();
        waitDone(4);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));

        // Counted before cancelling, so the wait below needs exactly one more list update.
        long updates = count(m -> m[0] == MessageListener.MSG_LIST_UPDATED);
        client.cancelDownload(app, 4);
        waitFor(m -> m[0] == MessageListener.MSG_LIST_UPDATED, (int) updates + 1);
        assertFalse(file.exists());
        assertNull(DownloadDatabase.getInstance(app).getFile(4));
    }
}

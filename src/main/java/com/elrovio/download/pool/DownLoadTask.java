/*
 * Streams one HTTP resource into a local file on a TaskPool thread, continuing from the file's
 * current length and reporting to its TaskListener. Other threads change state through setState,
 * and the read loop checks state before each buffer, so a pause ends the run and keeps the partial
 * file. A later run, started once the state is RUNNING again, sends a Range header for the bytes
 * already on disk. A run ends with onPostExecute at end of stream or onFailure on any exception,
 * and state is set to ENDED before either call.
 */
package com.elrovio.download.pool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url over HTTP to a local path. States: RUNNING, PAUSED, 3 when cancelled by the
 * service, ENDED after onPostExecute or onFailure.
 */
public class DownLoadTask {
    static final int RUNNING = 1;
    static final int PAUSED = 2;
    static final int ENDED = 4;

    private final int taskID;
    private final String url;
    private final String localPath;
    private final int timeout;
    private final TaskListener listener;
    /**
     * volatile so that a pause set from another thread is seen by the read loop on the pool
     * thread.
     */
    volatile int state = RUNNING;

    public DownLoadTask(int id, String url, String localPath, int timeout, TaskListener listener) {
        this.taskID = id;
        this.url = url;
        this.localPath = localPath;
        this.timeout = timeout;
        this.listener = listener;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Runs on a pool thread; runs of one task take turns. A partial file left by a pause is
     * continued with a Range request. Leaving RUNNING stops the run and keeps the partial file.
     * The timeout (ms) bounds connecting and each read.
     */
    synchronized void run() {
        if (state != RUNNING) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            File file = new File(localPath);
            // 0 when the file does not exist yet, so a first run sends no Range header.
            long done = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0; // the whole file is sent again
            }
            // -1 when the server sends no length, and in that case progress stays at 0.
            long length = conn.getContentLengthLong();
            long total = done + length;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            // done is 0 after a 200 reply, so the file is truncated and rewritten; only a 206
            // reply appends to the bytes already on disk.
            OutputStream out = new FileOutputStream(file, done > 0);
            int n = 0;
            int progress = 0;
            try {
                byte[] buffer = new byte[8192];
                // state is tested before each read, so a pause takes effect after at most one more
                // 8192-byte buffer.
                while (state == RUNNING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 2000 bytes on disk and a 206 reply of length 8000 give a total of
                    // 10000; after a 500-byte read, done is 2500, which gives 25%.
                    int percent = length < 0 ? 0 : (int) (done * 100 / total);
                    // Each percent from 1 to 99 is reported once, when it changes; 100 is left to
                    // onPostExecute.
                    if (percent != progress && percent >= 1 && percent <= 99) {
                        listener.onStateChanged(taskID, progress = percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // n is -1 only after the stream reached its end; a loop left because state changed
            // keeps the last count or 0.
            if (n != -1) {
                return; // paused or cancelled
            }
            state = ENDED;
            listener.onPostExecute(taskID, this);
        } catch (Exception e) {
            // Any failure, including a bad HTTP code, the file or the network, ends the task; the
            // partial file is left on disk.
            state = ENDED;
            listener.onFailure(taskID, this);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

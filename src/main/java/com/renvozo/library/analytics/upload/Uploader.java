/*
 * Each call makes one blocking POST with a fixed Content-Length and an octet-stream body, then
 * checks the status before touching the response stream. Failure at any step, from opening the
 * connection to reading the reply, arrives as onError with the exception's text. A non-200 status
 * arrives as onError with "HTTP " and the code, and the connection is disconnected in every case.
 */
package com.renvozo.library.analytics.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs bytes to the upload url on the calling thread and reports the reply body, or the error,
 * to the listener.
 */
class Uploader {
    /**
     * In milliseconds; used for both the connect and the read timeout, so each phase fails after
     * about ten seconds of silence.
     */
    private static final int TIMEOUT = 10000;

    void upload(String url, byte[] bytes, UploadListener listener) {
        listener.onStart();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Declares exactly bytes.length as the body size, so the connection streams the
            // payload rather than buffering it first.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int code = connection.getResponseCode();
            // Any other code, including other 2xx codes, counts as failure, and its body is never
            // read.
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onError("HTTP " + code);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            listener.onResult(body.toString("UTF-8"));
        } catch (IOException e) {
            listener.onError(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

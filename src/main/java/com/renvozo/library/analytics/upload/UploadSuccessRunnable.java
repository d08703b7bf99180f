/*
 * Success step of an upload, reaching the thread's data and its manager through the wrapped
 * UploadCallback.
 */
package com.renvozo.library.analytics.upload;

/**
 * Runs after a successful upload: the data is marked as uploaded, so it is not sent again, and
 * the upload ends.
 */
final class UploadSuccessRunnable implements Runnable {
    private final UploadCallback callback;

    UploadSuccessRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.thread.data.setUploaded(true);
        // The data is marked before the flag is released, so no later upload can start while it
        // still reads as unsent.
        callback.thread.manager.setUploading(false);
    }
}

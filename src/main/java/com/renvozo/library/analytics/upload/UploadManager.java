/*
 * Serializes analytics uploads: upload claims the uploading flag under the instance lock and skips
 * while it is held. Otherwise it hands the data and the shared filter to a new UploadThread.
 */
package com.renvozo.library.analytics.upload;

import com.renvozo.library.analytics.data.LogData;
import com.renvozo.library.analytics.log.Logger;

/**
 * Starts UploadThreads, at most one at a time: the uploading flag is set here and cleared by
 * whichever step ends the upload.
 */
public class UploadManager {
    public static final String TAG = "UploadManager";
    private final UploadFilter filter = new UploadFilter();
    boolean uploading;

    public synchronized void upload(LogData data) {
        if (uploading) {
            Logger.debug("正在上传数据，本次跳过。");
            return;
        }
        // The flag is claimed before the thread starts, so a call arriving while the thread runs
        // is skipped and its data is not queued.
        uploading = true;
        new UploadThread(this, filter, data).start();
    }

    synchronized void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}

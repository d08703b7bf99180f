/*
 * Bridges TaskPool callbacks to DownloadService broadcasts. Progress passes through unchanged as
 * the status, failure becomes -201, and completion becomes 100 followed by a download-done notice.
 */
package com.elrovio.download;

import android.util.Log;

import com.elrovio.download.pool.DownLoadTask;
import com.elrovio.download.pool.TaskListener;

class ServiceTaskListener implements TaskListener {
    final DownloadService service;

    ServiceTaskListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(int taskID, int progress) {
        // The progress is stored and broadcast as the new status unchanged.
        service.notifyStatusChanged(taskID, progress);
    }

    @Override
    public void onFailure(int taskID, DownLoadTask task) {
        service.notifyStatusChanged(taskID, -201);
    }

    @Override
    public void onPostExecute(int taskID, DownLoadTask task) {
        // A null task skips both notices. 100 is written and broadcast before MSG_DOWNLOAD_DONE,
        // so the stored state already shows completion when clients react to the notice.
        if (task != null) {
            try {
                service.notifyStatusChanged(taskID, 100);
                service.notifyClientInstallApk(taskID);
                Log.d("DownloadService", "mAsyncTaskListener -- onPostExecute() --  id:" + taskID);
            } catch (Exception e) {
                Log.e("DownloadService", "mAsyncTaskListener -- onPostExecute()", e);
            }
        }
    }
}

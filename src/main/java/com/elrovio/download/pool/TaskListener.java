/*
 * Callbacks a DownLoadTask makes during its run: percent steps from 1 to 99, then onFailure or
 * onPostExecute when it ends.
 */
package com.elrovio.download.pool;

/**
 * Told by a DownLoadTask, on the task's thread, about its progress and its end.
 */
public interface TaskListener {
    void onStateChanged(int taskID, int progress);

    void onFailure(int taskID, DownLoadTask task);

    void onPostExecute(int taskID, DownLoadTask task);
}

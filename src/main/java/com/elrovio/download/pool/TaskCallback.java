/*
 * Receives a DownLoadTask from TaskPool's worker thread after its run returns in the paused or
 * ended state.
 */
package com.elrovio.download.pool;

/**
 * Told by the TaskPool when a task's run stops for a pause, and when a task has ended.
 */
public interface TaskCallback {
    void onTaskPaused(DownLoadTask task);

    void onTaskFinished(DownLoadTask task);
}

/*
 * Keeps every added DownLoadTask in a map by id and runs it on a cached thread pool. pauseTask and
 * resumeTask switch a task's state, and resuming submits a new run. After each run the worker
 * reads the state: PAUSED goes to onTaskPaused with the task still held, and ENDED removes the
 * task and goes to onTaskFinished.
 */
package com.elrovio.download.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs DownLoadTasks on background threads and holds each until it ends or is removed, so a
 * paused one can be resumed.
 */
public class TaskPool {
    private final TaskCallback callback;
    /**
     * Concurrent because pool threads remove ended tasks while callers add, look up and remove
     * tasks.
     */
    private final Map<Integer, DownLoadTask> tasks = new ConcurrentHashMap<Integer, DownLoadTask>();
    /**
     * A cached pool starts a thread for each submitted run when none is idle, so every held task
     * can download at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public TaskPool(TaskCallback callback) {
        this.callback = callback;
    }

    public void addTask(DownLoadTask task) {
        tasks.put(task.getTaskID(), task);
        execute(task);
    }

    public DownLoadTask removeTask(int id) {
        return tasks.remove(id);
    }

    public void pauseTask(int id) {
        DownLoadTask task = tasks.get(id);
        // Only a running task is paused; a task that is already paused or ended is left as it is.
        if (task != null && task.state == DownLoadTask.RUNNING) {
            task.setState(DownLoadTask.PAUSED);
        }
    }

    /**
     * false when no task is held for the id.
     */
    public boolean resumeTask(int id) {
        DownLoadTask task = tasks.get(id);
        if (task == null) {
            return false;
        }
        // A task that is RUNNING or ENDED but still held returns true without another run being
        // submitted.
        if (task.state == DownLoadTask.PAUSED) {
            task.setState(DownLoadTask.RUNNING);
            execute(task);
        }
        return true;
    }

    public boolean hasTask(int id) {
        return tasks.containsKey(id);
    }

    public int getTaskCount() {
        return tasks.size();
    }

    private void execute(final DownLoadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                // The state is read after run returns, so this reflects how the run stopped.
                if (task.state == DownLoadTask.PAUSED) {
                    callback.onTaskPaused(task);
                } else if (task.state == DownLoadTask.ENDED) {
                    // The two-argument remove only drops the entry while it still maps to this
                    // task, so a newer task added under the same id is kept.
                    tasks.remove(task.getTaskID(), task);
                    callback.onTaskFinished(task);
                }
            }
        });
    }
}

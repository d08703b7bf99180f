/*
 * Runs on the UI thread after a successful save and passes the saved path to the activity's
 * startSaveShare.
 */
package com.renvozo.smoothplus.edit;

class SaveCompleteRunnable implements Runnable {
    final SaveImageTask task;

    SaveCompleteRunnable(SaveImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.startSaveShare(task.savePath);
    }
}

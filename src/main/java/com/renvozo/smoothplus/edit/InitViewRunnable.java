/*
 * Runs on the activity's handler after images load and asks the edit screen to refresh its current
 * bitmap.
 */
package com.renvozo.smoothplus.edit;

class InitViewRunnable implements Runnable {
    final LoadImagesTask task;

    InitViewRunnable(LoadImagesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.refreshCurrentBitmap();
    }
}

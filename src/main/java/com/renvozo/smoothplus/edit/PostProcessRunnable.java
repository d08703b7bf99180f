/*
 * Posted after a smoothing pass; it refreshes the edit screen's bitmap and then clears
 * isSmoothing.
 */
package com.renvozo.smoothplus.edit;

class PostProcessRunnable implements Runnable {
    final WrinkleSmoothTask task;

    PostProcessRunnable(WrinkleSmoothTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.refreshCurrentBitmap();

        task.activity.isSmoothing = false;
    }
}

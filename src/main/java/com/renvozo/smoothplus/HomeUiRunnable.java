/*
 * Calls HomeActivity.showPushDialog through the HomeInitRunnable that posted it.
 */
package com.renvozo.smoothplus;

class HomeUiRunnable implements Runnable {
    final HomeInitRunnable initTask;

    HomeUiRunnable(HomeInitRunnable initTask) {
        this.initTask = initTask;
    }

    @Override
    public void run() {
        initTask.homeActivity.showPushDialog();
    }
}

package com.renvozo.smoothplus;

/**
 * Wraps goToHome in a Runnable so it can be posted and run later.
 */
class StartupRunnable implements Runnable {
    final StartupActivity activity;

    StartupRunnable(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.goToHome();
    }
}

/*
 * Owns the loading dialog for one DialogTask: the constructor creates and shows it on the caller's
 * thread, and run dismisses it in finally after doWork, even when doWork throws.
 */
package com.renvozo.smoothplus.util;

import android.app.Dialog;

class TaskThread extends Thread {
    final DialogTask task;
    Dialog dialog;

    TaskThread(DialogTask task) {
        this.task = task;
        dialog = task.createDialog();
    }

    @Override
    public void run() {
        try {
            task.doWork();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog.dismiss();
        }
    }

}

/*
 * Runs one loader control command off the main thread: the Integer in the first execute argument
 * selects pause (0), resume (1), cancelAll (2) or clearCache (3) on the ImageLoader.
 */
package com.renvozo.smoothplus.album.util;

import android.os.AsyncTask;

/**
 * 行为任务类
 */
public class ActionTask extends AsyncTask<Object, Void, Void> {
    final ImageLoader loader;

    protected ActionTask(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    protected Void doInBackground(Object... params) {
        return runAction(params);
    }

    protected Void runAction(Object... params) {
        int action = (Integer) params[0];
        // Any other code does nothing, and the result is always null.
        switch (action) {
            case 0:
                loader.pause();
                break;

            case 1:
                loader.resume();
                break;

            case 2:
                loader.cancelAll();
                break;

            case 3:
                loader.clearCache();
                break;
        }
        return null;
    }
}

/*
 * Background dialog task that takes the original image and the current cached image from the image
 * stack and stores them on the activity. It then posts a view refresh to the activity's handler.
 */
package com.renvozo.smoothplus.edit;

import android.content.Context;

import com.renvozo.smoothplus.util.DialogTask;

class LoadImagesTask extends DialogTask {
    final EditActivity activity;

    LoadImagesTask(EditActivity activity, Context context, boolean cancelable) {
        super(context, cancelable);
        this.activity = activity;
    }

    @Override
    public void doWork() {
        activity.originalBitmap = activity.imgStack.getOriImg();
        activity.currentBitmap = activity.imgStack.getCurrentCacheImg();

        // If either image is null the activity finishes and no refresh is posted.
        if (activity.originalBitmap == null || activity.currentBitmap == null) {
            activity.finish();
        } else {
            activity.handler.post(new InitViewRunnable(this));
        }
    }
}

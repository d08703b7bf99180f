/*
 * Background dialog task that loads the original bitmap and runs face detection only when
 * fromModelPhoto is false. It then posts VideoTipsRunnable to the activity's handler.
 */
package com.renvozo.smoothplus.edit;

import android.content.Context;

import com.renvozo.smoothplus.util.DialogTask;

class PrepareTask extends DialogTask {
    final EditActivity activity;

    PrepareTask(EditActivity activity, Context context, boolean cancelable) {
        super(context, cancelable);
        this.activity = activity;
    }

    @Override
    public void doWork() {
        activity.loadOriginalBitmap();

        if (!activity.fromModelPhoto) {
            activity.detectFace();
        }

        // The runnable is posted after detection, so it can read face and faceRect.
        activity.handler.post(new VideoTipsRunnable(this));
    }
}

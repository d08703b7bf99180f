package com.renvozo.smoothplus.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.core.processor.WrinkleSmoothProcessor;
import com.renvozo.smoothplus.util.DialogTask;

class WrinkleSmoothTask extends DialogTask {
    final EditActivity activity;
    final Bitmap bitmap;

    WrinkleSmoothTask(EditActivity activity, Context context, boolean cancelable, Bitmap bitmap) {
        super(context, cancelable);
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void doWork() {
        // On failure, the push and the view reset are skipped. The finally block still posts the
        // refresh that clears isSmoothing.
        try {
            WrinkleSmoothProcessor.wrinkleSmooth(activity.currentBitmap, bitmap, activity.smoothLevel);

            // The processed bitmap is pushed before the view is reset.
            activity.imgStack.pushCacheImg(activity.currentBitmap);

            activity.wrinkleView.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.handler.post(new PostProcessRunnable(this));
        }
    }
}

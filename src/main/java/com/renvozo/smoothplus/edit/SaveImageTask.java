/*
 * Background dialog task that logs save events and then writes the current bitmap to savePath. On
 * success it records the path in the image stack, calls AppHelper.clearImageData, and moves to the
 * UI thread to continue with the saved file. On failure nothing further is done.
 */
package com.renvozo.smoothplus.edit;

import android.content.Context;

import com.renvozo.core.util.CacheUtil;
import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.util.AppHelper;
import com.renvozo.smoothplus.util.DialogTask;
import com.umeng.analytics.MobclickAgent;

class SaveImageTask extends DialogTask {
    final EditActivity activity;
    final String savePath;

    SaveImageTask(EditActivity activity, Context context, boolean cancelable, String savePath) {
        super(context, cancelable);
        this.activity = activity;
        this.savePath = savePath;
    }

    @Override
    public void doWork() {
        MobclickAgent.onEvent(activity, activity.getString(R.string.key_save_image));

        // Level 60 is logged as the maximum level; every other value, above or below 60, is logged
        // as the minimum.
        if (activity.smoothLevel == 60) {
            MobclickAgent.onEvent(activity, activity.getString(R.string.key_save_image_max_level));
        } else {
            MobclickAgent.onEvent(activity, activity.getString(R.string.key_save_image_min_level));
        }

        final boolean ret = CacheUtil.saveImageSD(activity.currentBitmap, savePath, 85);

        // Only a true result from saveImageSD records the path and schedules SaveCompleteRunnable.
        if (ret) {
            activity.imgStack.setCurrentImgSaved(savePath);

            AppHelper.clearImageData(activity, savePath);

            activity.runOnUiThread(new SaveCompleteRunnable(this));
        }
    }
}

/*
 * Runs on the handler after PrepareTask. It applies the detected face area, or only refreshes the
 * bitmap, and then decides whether to show the tip video dialog. The two flags written here mark
 * the first and second showings. The current-run flag blocks another showing for as long as it
 * stays true.
 */
package com.renvozo.smoothplus.edit;

import com.renvozo.smoothplus.prefs.LaunchPrefs;

class VideoTipsRunnable implements Runnable {
    final PrepareTask task;

    VideoTipsRunnable(PrepareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The face area is applied only when both face and faceRect are present; otherwise the
        // view is simply refreshed.
        if (task.activity.face != null && task.activity.faceRect != null) {
            task.activity.applyFaceArea(task.activity.faceRect);
        } else {
            task.activity.refreshCurrentBitmap();
        }

        // 展示引导视频教程
        if (task.activity.hasShownFirstVideoTips()) {
            // A second showing happens only after the first, only if the second has not been
            // marked, and only while the current-run flag is still unset.
            if (!task.activity.hasShownSecondVideoTips()
                    && !task.activity.isCurrentRunningVideoTipsShown()) {
                task.activity.showVideoTipsDialog();
                LaunchPrefs.setFlag(task.activity, "HAS_SECOND_SHOW_VIDEO_TIPS",
                        true);
                LaunchPrefs.setFlag(task.activity,
                        LaunchPrefs.KEY_VIDEO_TIPS_SHOWN_CURRENT, true);
            }
        } else {
            // The first showing is likewise skipped if the current-run flag is already set.
            if (!task.activity.isCurrentRunningVideoTipsShown()) {
                task.activity.showVideoTipsDialog();
                LaunchPrefs.setFlag(task.activity, "HAS_FIRST_SHOW_VIDEO_TIPS",
                        true);
                LaunchPrefs.setFlag(task.activity,
                        LaunchPrefs.KEY_VIDEO_TIPS_SHOWN_CURRENT, true);
            }
        }
    }
}

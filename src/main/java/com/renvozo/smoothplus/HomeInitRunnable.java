/*
 * Loads update and push data for HomeActivity, then posts HomeUiRunnable so showPushDialog runs on
 * the UI thread after both results are stored on the activity.
 */
package com.renvozo.smoothplus;

import android.text.TextUtils;

import com.renvozo.smoothplus.prefs.UpdatePrefs;
import com.renvozo.smoothplus.push.PushHelper;
import com.renvozo.smoothplus.push.PushInfo;

class HomeInitRunnable implements Runnable {
    final HomeActivity homeActivity;

    HomeInitRunnable(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void run() {
        // Read once and passed to both fetches below.
        PushInfo localPushInfo = PushHelper.readPushInfo(homeActivity);
        // Check version update
        homeActivity.updateInfo = PushHelper.fetchUpdateInfo(homeActivity, localPushInfo);
        // Only a non-empty update URL marks a new version; otherwise the stored flag and URL are
        // left as they were.
        if (homeActivity.updateInfo != null && !TextUtils.isEmpty(homeActivity.updateInfo.getUrl())) {
            UpdatePrefs.setHasNewVersion(homeActivity, true);
            UpdatePrefs.setUpdateUrl(homeActivity, homeActivity.updateInfo.getUrl());
        }
        homeActivity.pushInfo = PushHelper.fetchPushInfo(homeActivity, localPushInfo);
        homeActivity.runOnUiThread(new HomeUiRunnable(this));
    }
}

/*
 * Shows a toast with the error string resource recorded by the ScanAlbumTask that posted it.
 */
package com.renvozo.smoothplus.album;

import com.elrovio.utils.ToastUtils;

class ShowErrorRunnable implements Runnable {
    final ScanAlbumTask task;

    ShowErrorRunnable(ScanAlbumTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtils.showToast(task.fragment.getActivity(), task.errorRes);
    }
}

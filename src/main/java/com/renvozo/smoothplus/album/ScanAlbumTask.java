/*
 * Runs the folder scan through MediaStoreHelper with a FolderLoadCallback, and on failure shows a
 * toast via ShowErrorRunnable on the UI thread.
 */
package com.renvozo.smoothplus.album;

import com.renvozo.smoothplus.R;

class ScanAlbumTask implements Runnable {
    final AlbumListFragment fragment;
    int errorRes;

    ScanAlbumTask(AlbumListFragment fragment) {
        this.fragment = fragment;
        // Zero means no error; the catch blocks replace it with a string resource ID.
        errorRes = 0;
    }

    @Override
    public void run() {
        try {
            MediaStoreHelper.scanFolders(fragment.getActivity(), new FolderLoadCallback(fragment));
        } catch (Exception e) {
            e.printStackTrace();
            errorRes = R.string.scan_error;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            errorRes = R.string.out_of_memory;
        }
        if (errorRes != 0) {
            // The toast is skipped if the fragment no longer has an activity.
            if (fragment.getActivity() != null)
                fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this));
        }
    }
}

package com.renvozo.smoothplus.album;

import android.app.Activity;

import java.util.List;

/**
 * 图片Folder扫描之后的回调
 *
 */
class FolderLoadCallback implements FolderLoadListener {
    /**
     * Callbacks go through this fragment, so a result that arrives after the view is destroyed is
     * checked against fragment.scanCancelled.
     */
    final AlbumListFragment fragment;

    FolderLoadCallback(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * scanFolders passes null for the last batch when it is empty; that call is dropped here.
     */
    @Override
    public void onFoldersLoaded(List<AlbumFolder> folders) {
        if (folders == null) return;

        final Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the batch is discarded.
        if (activity == null) return;

        // The batch may come from a background thread, so it is applied on the UI thread.
        activity.runOnUiThread(new FolderResultAppender(this,folders));
    }

    @Override
    public boolean isCancelled() {
        return fragment.scanCancelled;
    }
}

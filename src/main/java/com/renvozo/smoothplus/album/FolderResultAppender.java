/*
 * Runs on the UI thread to append one scanned batch of folders to the album list, in arrival
 * order, and refresh the adapter.
 */
package com.renvozo.smoothplus.album;

import java.util.List;

class FolderResultAppender implements Runnable {
    final FolderLoadCallback owner;
    final List<AlbumFolder> folders;

    FolderResultAppender(FolderLoadCallback owner, List<AlbumFolder> folders) {
        this.owner = owner;
        this.folders = folders;
    }

    @Override
    public void run() {
        final AlbumListFragment fragment = owner.fragment;
        // When the list or the adapter is absent, the batch is dropped.
        if (fragment.albums != null && fragment.adapter != null) {
            fragment.albums.addAll(folders);
            fragment.adapter.setItems(fragment.albums);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

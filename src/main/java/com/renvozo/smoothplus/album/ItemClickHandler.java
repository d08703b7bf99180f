/*
 * Reports the tapped folder row's bucket id, display name and directory to the fragment's
 * BucketSelectionListener.
 */
package com.renvozo.smoothplus.album;

import android.support.v7.widget.RecyclerView;

/**
 * Item点击事件
 *
 */
class ItemClickHandler implements OnItemClickListener {
    final AlbumListFragment fragment;

    ItemClickHandler(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        if (fragment.albums == null || fragment.listener == null) return;

        // Raising the flag stops the scanFolders loop at its next row through
        // FolderLoadCallback.isCancelled.
        fragment.scanCancelled = true;
        fragment.listener.onBucketSelected(fragment.albums.get(position).getBucketId(),fragment.albums.get(position).getDisplayName(),fragment.albums.get(position).getParentPath());
    }
}

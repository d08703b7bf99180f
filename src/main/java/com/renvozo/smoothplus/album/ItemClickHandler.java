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
    public void onItemClick(RecyclerView.ViewHolder vh, int i) {
        // The click is ignored until the album list and the listener are set.
        if (fragment.albums == null || fragment.listener == null) return;

        // Setting this first makes FolderLoadCallback.isCancelled true, so a scan still running
        // stops at its next row.
        fragment.viewDestroyed = true;
        fragment.listener.onBucketSelected(fragment.albums.get(i).getPath(),fragment.albums.get(i).getBucketId(),fragment.albums.get(i).getParentPath());
    }
}

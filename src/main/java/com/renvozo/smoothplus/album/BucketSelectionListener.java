package com.renvozo.smoothplus.album;

/**
 * Folder选中事件
 *
 */
public interface BucketSelectionListener {
    /**
     * ItemClickHandler passes AlbumFolder getPath(), getBucketId() and getParentPath(), in that
     * order.
     */
    void onBucketSelected(String bucketPath, String bucketId,String parentPath);
}

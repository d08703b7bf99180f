/*
 * Receives the bucket id, display name and directory of a chosen image folder.
 */
package com.renvozo.smoothplus.album;

/**
 * Folder选中事件
 *
 */
public interface BucketSelectionListener {
    void onBucketSelected(String bucketId, String bucketName,String bucketPath);
}

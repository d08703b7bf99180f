/*
 * Loads the image list of the fragment's folder off the UI thread and posts it back through
 * ImageResultApplier.
 */
package com.renvozo.smoothplus.album;

import android.app.Activity;

import java.io.File;
import java.util.List;

/**
 * 图片加载 task
 *
 */
class ImageLoadTask implements Runnable {
    /**
     * Runs on a ThreadPoolUtils thread and writes its results into the fragment fields.
     */
    final ImagePickerFragment fragment;

    ImageLoadTask(ImagePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // A fragment made from a path alone first resolves the bucket id from that path.
        if (fragment.bucketId == null) {
            //通过查询MediaStore开获取Id
            fragment.bucketId = MediaStoreHelper.findBucketId(fragment.bucketPath, fragment.getActivity());
        }

        List<ImageItem> images = MediaStoreHelper.queryImagesInBucket(fragment.getActivity(), fragment.bucketId);
        // Storing the folder's time here lets lazyLoad skip a reload until the folder changes.
        fragment.lastModified = new File(fragment.bucketPath).lastModified();

        final Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the results are dropped.
        if (activity == null) return;

        activity.runOnUiThread(new ImageResultApplier(this,images));
    }
}

/*
 * Applies a finished image query on the UI thread: a non-empty list replaces the fragment's list,
 * and the progress dialog is closed in every case.
 */
package com.renvozo.smoothplus.album;

import java.util.List;

class ImageResultApplier implements Runnable {
    final ImageLoadTask owner;
    final List<ImageItem> images;

    ImageResultApplier(ImageLoadTask owner, List<ImageItem> images) {
        this.owner = owner;
        this.images = images;
    }

    @Override
    public void run() {
        // A null or empty result keeps the list that loadImages just cleared.
        if (images != null && !images.isEmpty()) {
            owner.fragment.images = images;
            if (owner.fragment.adapter != null)
                owner.fragment.adapter.notifyDataSetChanged();
        }

        if (owner.fragment.progressDialog != null && owner.fragment.progressDialog.isShowing()) {
            owner.fragment.progressDialog.dismiss();
        }
    }
}

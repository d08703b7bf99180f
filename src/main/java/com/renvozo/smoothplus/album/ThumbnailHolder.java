/*
 * Per-cell state kept in the view tag: the image view and the time of its latest bind.
 */
package com.renvozo.smoothplus.album;

import android.widget.ImageView;

class ThumbnailHolder {
    ImageView thumbnail;
    long timestamp;
    final ImagePickerFragment fragment;

    ThumbnailHolder(ImagePickerFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * A BitmapLoadTask decodes the given path through loadBitmap and hands the result to
 * onBitmapLoaded. The task keeps the timestamp it was created with and compares it with
 * holder.timestamp under the holder's monitor when the result arrives; any difference drops the
 * bitmap. A null bitmap shows the placeholder.
 */
package com.renvozo.smoothplus.album;

import android.graphics.Bitmap;

import com.elrovio.utils.BitmapLoadTask;
import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.common.BitmapDecoder;

/**
 * Loads one grid thumbnail off the cache. It draws only if its holder has not been rebound since
 * the load started.
 */
class GridThumbnailLoadTask extends BitmapLoadTask {
    final ImageGridAdapter adapter;
    final ThumbnailHolder holder;
    final long timestamp;

    GridThumbnailLoadTask(ImageGridAdapter adapter, String imgPath , ThumbnailHolder holder, long timestamp) {
        super(imgPath);
        this.adapter = adapter;
        this.holder = holder;
        this.timestamp = timestamp;
    }

    /**
     * Because decodeSampled keeps the shorter edge at size or more, the thumbnail is never sampled
     * below the spacing value, only down toward it by powers of two.
     */
    @Override
    public Bitmap loadBitmap(String s) {
        // The size argument given is fragment.spacing, with ARGB_8888 output.
        return BitmapDecoder.decodeSampled(s, adapter.fragment.spacing, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onBitmapLoaded(String s, Bitmap bitmap) {
        synchronized (holder) {
            // The holder was rebound to another position after this load started, so this bitmap
            // is discarded.
            if (timestamp != holder.timestamp) return;
        }
        if (null != bitmap) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            // A failed decode shows the placeholder image.
            holder.thumbnail.setImageResource(R.drawable.pic_nophotos);
        }
    }
}

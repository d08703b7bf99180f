/*
 * Decodes a folder cover for AlbumAdapter and puts it into the row's thumbnail, provided the row
 * has not been rebound since the load was requested.
 */
package com.renvozo.smoothplus.album;

import android.graphics.Bitmap;

import com.elrovio.utils.BitmapLoadTask;
import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.common.BitmapDecoder;

class ThumbnailLoadTask extends BitmapLoadTask {
    final AlbumAdapter adapter;
    final AlbumViewHolder holder;
    final long requestTime;

    ThumbnailLoadTask(AlbumAdapter adapter, String filePath, AlbumViewHolder holder, long requestTime) {
        super(filePath);
        this.adapter = adapter;
        this.holder = holder;
        this.requestTime = requestTime;
    }

    @Override
    public Bitmap loadBitmap(String filePath) {
        // Decoded at AlbumAdapter.THUMB_SIZE with full 32-bit ARGB color.
        return BitmapDecoder.decodeSampled(filePath, AlbumAdapter.THUMB_SIZE, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onBitmapLoaded(String filePath, Bitmap bitmap) {
        // Skip results for a holder that has been rebound since the request
        synchronized (holder) {
            // E.g. a load stamped at bind time 500 is dropped once the holder has been rebound and
            // stamped 620.
            if (requestTime != holder.loadTimestamp) {
                return;
            }
        }
        if (bitmap != null) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            // A failed decode shows the placeholder image instead.
            holder.thumbnail.setImageResource(R.drawable.album_image_picker_default_placeholder);
        }
    }
}

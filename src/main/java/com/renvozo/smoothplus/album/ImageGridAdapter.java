/*
 * Backs the picker's image grid with the fragment's images list, reading that field on every call
 * instead of keeping a copy, so a list swapped in by ImageResultApplier shows after
 * notifyDataSetChanged. Each cell is a quarter of the screen wide. Its bitmap comes from
 * BitmapLoader's cache, or else a GridThumbnailLoadTask is queued with the cell's holder and bind
 * time.
 */
package com.renvozo.smoothplus.album;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrovio.utils.BitmapLoader;
import com.elrovio.utils.DensityUtils;
import com.renvozo.smoothplus.R;

/**
 * 图片Grid Adapter
 *
 */

class ImageGridAdapter extends BaseAdapter {
    final ImagePickerFragment fragment;
    private int itemHeight = 0;
    private RelativeLayout.LayoutParams layoutParams;

    public ImageGridAdapter(ImagePickerFragment fragment) {
        super();
        this.fragment = fragment;
        // Cell height is a quarter of the screen width, e.g. a 1080 px wide screen gives 270 px;
        // every cell shares one LayoutParams object.
        itemHeight = DensityUtils.getScreenWidth(fragment.getActivity()) / 4;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
    }

    @Override
    public int getCount() {
        return fragment.images != null ? fragment.images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_photo_album_grid_item, null);
            holder = new ThumbnailHolder(fragment);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.thumbnail.setLayoutParams(layoutParams);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailHolder) convertView.getTag();
        }

        // A recycled view whose height differs from itemHeight gets the shared params again.
        if (holder.thumbnail.getLayoutParams().height != itemHeight) {
            holder.thumbnail.setLayoutParams(layoutParams);
        }

        // The holder lock keeps this timestamp update from interleaving with the check in
        // GridThumbnailLoadTask.onBitmapLoaded.
        synchronized (holder) {
            Bitmap bmp = BitmapLoader.getCached(fragment.images.get(position).getPath());
            // Each bind stamps the holder anew, so a recycled holder carries the newest stamp
            // while tasks queued for earlier positions keep older ones.
            holder.timestamp = System.currentTimeMillis();

            if (bmp != null) {
                holder.thumbnail.setImageBitmap(bmp);
            } else {
                final long timestamp = holder.timestamp;
                // On a cache miss, the stamp taken at this bind travels with the load task.
                BitmapLoader.load(new GridThumbnailLoadTask(this, fragment.images.get(position).getPath(), holder, timestamp));
            }
            return convertView;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}

/*
 * Binds AlbumFolder entries to folder rows in a RecyclerView, showing each folder's name, item
 * count and a cover thumbnail. Cached cover bitmaps are set at once. Others are loaded through a
 * ThumbnailLoadTask that applies its result only if the row's loadTimestamp still matches. Row
 * clicks are forwarded to an OnItemClickListener.
 */
package com.renvozo.smoothplus.album;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovio.utils.BitmapLoader;
import com.renvozo.smoothplus.R;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
    /**
     * Size passed to BitmapDecoder.decodeSampled when covers are decoded.
     */
    static final int THUMB_SIZE = 240;
    private List<AlbumFolder> items;
    OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item_folder, parent, false);
        return new AlbumViewHolder(itemView);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder folderViewHolder, final int position) {
        if (items == null) return;
        // Only the last row shows its divider; with five folders, position 4 shows it and
        // positions 0 to 3 hide it.
        if (position == getItemCount() - 1) {
            folderViewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            folderViewHolder.divider.setVisibility(View.GONE);
        }
        folderViewHolder.titleText.setText(items.get(position).getDisplayName());
        folderViewHolder.subtitleText.setText(String.valueOf(items.get(position).getCount()));
        folderViewHolder.itemView.setOnClickListener(new ItemClickListener(this, folderViewHolder, position));
        // The holder lock pairs with ThumbnailLoadTask's check, and the fresh timestamp makes
        // loads started for an earlier bind of this holder discard their result.
        synchronized (folderViewHolder) {
            Bitmap thumbBitmap = BitmapLoader.getCached(items.get(position).getCoverPath());
            folderViewHolder.loadTimestamp = System.currentTimeMillis();
            if (thumbBitmap != null) {
                folderViewHolder.thumbnail.setImageBitmap(thumbBitmap);
            } else {
                BitmapLoader.load(new ThumbnailLoadTask(this, items.get(position).getCoverPath(), folderViewHolder, folderViewHolder.loadTimestamp));
            }
        }
    }

    public void setItems(List<AlbumFolder> items) {
        this.items = items;
    }
}

/*
 * Forwards a folder row's click to the adapter's current itemClickListener with the holder and the
 * position captured at bind time, and does nothing when no listener is set.
 */
package com.renvozo.smoothplus.album;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;
    final AlbumViewHolder holder;
    final int position;

    ItemClickListener(AlbumAdapter adapter, AlbumViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(holder, position);
        }
    }
}

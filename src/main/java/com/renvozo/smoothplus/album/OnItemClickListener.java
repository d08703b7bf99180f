/*
 * Callback receiving the clicked row's view holder and its adapter position.
 */
package com.renvozo.smoothplus.album;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
}

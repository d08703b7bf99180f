/*
 * Holds the views of one folder row, looked up once by ID, plus the loadTimestamp that
 * AlbumAdapter and ThumbnailLoadTask use to drop stale thumbnail results.
 */
package com.renvozo.smoothplus.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.smoothplus.R;

public class AlbumViewHolder extends RecyclerView.ViewHolder {
    /**
     * Written and compared while holding the holder's own lock.
     */
    long loadTimestamp;
    View divider;
    ImageView thumbnail;
    TextView titleText;
    TextView subtitleText;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.divider);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        titleText = (TextView) itemView.findViewById(R.id.title);
        subtitleText = (TextView) itemView.findViewById(R.id.subtitle);
    }
}

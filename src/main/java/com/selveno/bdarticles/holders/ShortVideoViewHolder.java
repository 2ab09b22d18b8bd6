/*
 * Holds the views of one short-video cell, found once when the cell is inflated.
 */
package com.selveno.bdarticles.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

/** A short-video cell of the two-column lists: cover, title, source and the like button. */
public class ShortVideoViewHolder extends RecyclerView.ViewHolder {
    /**
     * The layout to inflate for the cell; an adapter inflates it to make each cell.
     */
    public static final int LAYOUT_ID = R.layout.short_video_item;

    public TextView titleView;
    public TextView sourceView;
    public ImageView coverView;
    public ImageView likeView;

    public ShortVideoViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        sourceView = itemView.findViewById(R.id.source);
        coverView = itemView.findViewById(R.id.cover);
        likeView = itemView.findViewById(R.id.like);
    }
}

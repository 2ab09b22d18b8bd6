package com.selveno.bdarticles.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

/**
 * An audio row (type 5): cover, title, source and length. The row of the audio that is playing is
 * shown selected. Its layout is its view type.
 */
public class ArticleAudioViewHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_AUDIO = R.layout.article_item_audio;

    public TextView title;
    public TextView source;
    public TextView duration;
    public ImageView cover;
    public View divider;

    public ArticleAudioViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        source = itemView.findViewById(R.id.source);
        duration = itemView.findViewById(R.id.duration);
        cover = itemView.findViewById(R.id.cover);
        divider = itemView.findViewById(R.id.divider);
    }
}

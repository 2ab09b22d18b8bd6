package com.selveno.bdarticles.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

/**
 * An article row with one cover picture. Its three layouts are also the list's view types: a
 * small picture beside the title (style 1), a big picture under it (style 2) and a wide picture
 * (style 4, videos).
 */
public class ArticleViewHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_SMALL_PIC = R.layout.article_item_small_pic;
    public static final int TYPE_BIG_PIC = R.layout.article_item_big_pic;
    public static final int TYPE_WIDE_PIC = R.layout.article_item_wide_pic;

    public TextView title;
    public TextView source;
    public TextView time;
    public TextView readCount;
    public ImageView cover;
    public View divider;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        source = itemView.findViewById(R.id.source);
        time = itemView.findViewById(R.id.time);
        readCount = itemView.findViewById(R.id.read_num);
        cover = itemView.findViewById(R.id.cover);
        divider = itemView.findViewById(R.id.divider);
    }
}

/*
 * Holds the views of a text-only article row; unlike the picture holders, it has no cover view.
 */
package com.selveno.bdarticles.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

/** An article row of text only (style 0); its layout is its view type. */
public class ArticleViewHolderNoPic extends RecyclerView.ViewHolder {
    /**
     * A layout id used as the view type, so it does not clash with the other holders' layout-based
     * types, and an adapter can inflate the row straight from the type.
     */
    public static final int TYPE_NO_PIC = R.layout.article_item_no_pic;

    public TextView title;
    public TextView source;
    public TextView time;
    public TextView readCount;
    public View divider;

    public ArticleViewHolderNoPic(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        source = itemView.findViewById(R.id.source);
        time = itemView.findViewById(R.id.time);
        readCount = itemView.findViewById(R.id.read_num);
        divider = itemView.findViewById(R.id.divider);
    }
}

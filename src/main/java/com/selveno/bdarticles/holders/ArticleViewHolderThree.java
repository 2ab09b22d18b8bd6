/*
 * Holds the views of an article row with three pictures. They are found once when the row is
 * inflated, and an adapter fills them.
 */
package com.selveno.bdarticles.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

/** An article row with three pictures under the title (style 3); its layout is its view type. */
public class ArticleViewHolderThree extends RecyclerView.ViewHolder {
    /**
     * The layout id serves as the view type, so an adapter can inflate the row straight from the
     * type it returns for this row.
     */
    public static final int TYPE_THREE_PIC = R.layout.article_item_three_pic;

    public TextView title;
    public TextView source;
    public TextView time;
    public TextView readCount;
    /**
     * The three picture slots, taken from pic_one, pic_two and pic_three of the layout.
     */
    public ImageView picOne;
    public ImageView picTwo;
    public ImageView picThree;
    public View divider;

    public ArticleViewHolderThree(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        source = itemView.findViewById(R.id.source);
        time = itemView.findViewById(R.id.time);
        readCount = itemView.findViewById(R.id.read_num);
        picOne = itemView.findViewById(R.id.pic_one);
        picTwo = itemView.findViewById(R.id.pic_two);
        picThree = itemView.findViewById(R.id.pic_three);
        divider = itemView.findViewById(R.id.divider);
    }
}

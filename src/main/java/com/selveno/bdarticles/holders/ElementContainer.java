package com.selveno.bdarticles.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

/**
 * A list row that holds a page element's views (title, view, bottom space) in its container. Its
 * layout is its view type.
 */
public class ElementContainer extends RecyclerView.ViewHolder {
    public static final int TYPE_ELEMENT = R.layout.article_item_element;

    public LinearLayout container;

    public ElementContainer(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.element_container);
    }
}

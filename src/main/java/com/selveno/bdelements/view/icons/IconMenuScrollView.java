/*
 * The constructor builds the fixed structure once: a hidden title, then a horizontal scroller
 * holding one row. setData only refills these, so it can be called again. IconItemAdapter builds
 * each icon cell, and every cell gets a fixed width of the screen width divided by the column
 * count. Icons beyond that count scroll into view.
 */
package com.selveno.bdelements.view.icons;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdelements.entity.Icon;

import app.iconmenu.IconItemAdapter;

/**
 * The icon menu element as one row that scrolls sideways: the menu's title (when shown), then all
 * icons, columnCount of them across the screen width. Tapping an icon opens its link.
 */
public class IconMenuScrollView extends LinearLayout {
    private final ElementCommonTitle title;
    private final LinearLayout row;

    public IconMenuScrollView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new ElementCommonTitle(context);
        title.setVisibility(GONE);
        addView(title);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        scroll.addView(row);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(Icon icon) {
        if (icon.getShowTitle() == 1) {
            title.setTitle(icon.getTitle());
        } else {
            title.setVisibility(GONE);
        }
        // Clearing the row makes each setData replace the previous icons.
        row.removeAllViews();
        IconItemAdapter adapter = new IconItemAdapter(getContext(), icon.getItems(), icon.isShowIconTitle());
        // Example: a 1080 px screen with columnCount 5 gives 216 px cells; a count of 0 or less is
        // treated as 1, avoiding division by zero.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / Math.max(icon.getColumnCount(), 1);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no convertView makes the adapter build a fresh cell for each position.
            View cell = adapter.getView(i, null, row);
            row.addView(cell, new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
        }
    }
}

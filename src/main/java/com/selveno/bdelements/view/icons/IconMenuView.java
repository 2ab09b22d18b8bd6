/*
 * setData rebuilds the view from scratch each time. It adds an optional title, then places icons
 * from IconItemAdapter into horizontal rows where each column takes an equal weight share.
 */
package com.selveno.bdelements.view.icons;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdelements.entity.Icon;

import java.util.List;

import app.iconmenu.IconItemAdapter;

/**
 * The icon menu element as a grid: the menu's title (when shown), then rows of columnCount icons,
 * at most lineCount rows. Tapping an icon opens its link.
 */
public class IconMenuView extends LinearLayout {

    public IconMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(Icon icon) {
        removeAllViews();
        if (icon.getShowTitle() == 1) {
            ElementCommonTitle title = new ElementCommonTitle(getContext());
            title.setTitle(icon.getTitle());
            addView(title);
        }
        List items = icon.getItems();
        IconItemAdapter adapter = new IconItemAdapter(getContext(), items, icon.isShowIconTitle());
        int columns = Math.max(icon.getColumnCount(), 1);
        // Example: 10 icons, 4 columns and lineCount 2 give min(10, 8) = 8 icons in 2 full rows. 6
        // icons give rows of 4 and 2, and the short row keeps empty space because its weightSum
        // stays 4. A lineCount of 0 shows no icons.
        int count = Math.min(adapter.getCount(), columns * icon.getLineCount());
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at every multiple of columns, so row is set before the first cell
            // is added.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(columns);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cell = adapter.getView(i, null, row);
            // Width 0 with weight 1 gives each cell an equal share of the row.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}

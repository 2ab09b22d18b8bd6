package com.selveno.bdelements.view.picgroup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selveno.bdelements.entity.CommonItem;
import com.selveno.bdelements.entity.PicGroup;

import java.util.List;

import app.router.AppRouter;
import image.ImageLoader;

/**
 * A picture group element: its pictures in rows() rows of columns() pictures across the width,
 * each picture 16:9 with a small gap; tapping one opens its link. Missing pictures leave their
 * cell empty, further ones are left out.
 */
public abstract class PicGroupBase extends LinearLayout {
    private final int gap;

    public PicGroupBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        gap = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
    }

    /** Rows of the layout. */
    protected abstract int rows();

    /** Pictures in one row. */
    protected abstract int columns();

    /** Lays the group out for width pixels. */
    public void setData(PicGroup group, int width) {
        removeAllViews();
        List<CommonItem> items = group.getItems();
        int margin = gap * 3;
        int cellWidth = (width - margin * 2 - gap * (columns() - 1)) / columns();
        int cellHeight = cellWidth * 9 / 16;
        for (int r = 0; r < rows(); r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
            rowParams.setMargins(margin, r == 0 ? 0 : gap, margin, 0);
            addView(row, rowParams);
            for (int c = 0; c < columns(); c++) {
                ImageView picture = new ImageView(getContext());
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LayoutParams params = new LayoutParams(cellWidth, cellHeight);
                params.leftMargin = c == 0 ? 0 : gap;
                row.addView(picture, params);
                int index = r * columns() + c;
                if (items == null || index >= items.size()) {
                    continue;
                }
                CommonItem item = items.get(index);
                ImageLoader.loadRounded(getContext(), item.getPic(), picture,
                        com.selveno.bdviews.R.drawable.pic_loading_r4, gap);
                picture.setOnClickListener(v -> AppRouter.openLinkAuto(item.getLink(), getContext()));
            }
        }
    }
}

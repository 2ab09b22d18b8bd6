/*
 * Builds a vertical list of single-line menu rows from LineMenu entries, one inflated row per
 * entry, each opening its link through AppRouter when tapped.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.ImageLoader;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.router.AppRouter;

import java.util.List;

/**
 * 单行菜单列表
 **/
public class LineMenuView extends LinearLayout {

    public final Context context;

    public LineMenuView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Appends rows without clearing existing children, so repeated calls add more rows. The list
     * must not be null and each non-null element must be a LineMenu.
     */
    public void addMenus(List menus, boolean showIcon) {
        for (Object adapter : menus) {
            final LineMenu menu = (LineMenu) adapter;
            // Null entries and entries without a title produce no row.
            if (menu == null || menu.getTitle() == null) { continue; }
            // Inflated with no parent, then attached through addView below.
            View       view  = View.inflate(context, R.layout.element_line_menu, null);
            TextView   title = (FontTextView) view.findViewById(R.id.title);
            BaseImageView icon  = view.findViewById(R.id.icon);
            icon.setVisibility(showIcon ? VISIBLE : GONE);
            title.setText(menu.getTitle());
            // An icon is loaded only when one is given and icons are shown; otherwise the icon
            // view is hidden or keeps the bg_gray-free empty state of the fresh row.
            if (menu.getIcon() != null && showIcon) {
                ImageLoader.loadRoundedDp(context, menu.getIcon(), icon, R.drawable.bg_gray, 6);
            }
            view.setOnClickListener(v -> onMenuClick(menu, v));
            this.addView(view);
        }
    }

    public final void onMenuClick(LineMenu menu, View v) {
        AppRouter.openLinkAuto(menu.getLink(), context);
    }
}

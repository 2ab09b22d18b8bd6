/*
 * Fills a fixed two-entry menu from a HalfLineMenu, each entry with a title, optional icon and
 * description, and an optional header title. initView looks up all views once; bindMenu stores the
 * menu, decides visibility and fills both halves. Each half's click handler reads the stored menu
 * at click time and opens that half's link through AppRouter. The view stays hidden unless both
 * entry titles are present.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import image.ImageLoader;

import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.HalfLineMenu;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.router.AppRouter;

public class HalfLineMenuView extends LinearLayout {

    /**
     * Last menu passed to bindMenu, read again when a half is tapped rather than captured at bind
     * time.
     */
    public HalfLineMenu           menu;
    public ElementCommonTitle     title;
    public Context                context;
    public FontTextView           title1;
    public BaseImageView          icon1;
    public FontTextView           describe1;
    public RelativeLayout         container1;
    public FontTextView           title2;
    public BaseImageView          icon2;
    public FontTextView           describe2;
    public RelativeLayout         container2;

    /**
     * Each constructor calls its own super form and then initView, instead of chaining to another
     * constructor.
     */
    public HalfLineMenuView(Context context) {
        super(context);
        initView(context);
    }

    public HalfLineMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HalfLineMenuView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflation must come before the lookups below, which search this view's inflated
        // children.
        inflate(context, R.layout.element_half_line_menu, this);
        title = (ElementCommonTitle) findViewById(R.id.half_line_menu_element_title);
        title1 = (FontTextView) findViewById(R.id.title1);
        icon1 = (BaseImageView) findViewById(R.id.icon1);
        describe1 = (FontTextView) findViewById(R.id.describe1);
        container1 = (RelativeLayout) findViewById(R.id.container1);

        title2 = (FontTextView) findViewById(R.id.title2);
        icon2 = (BaseImageView) findViewById(R.id.icon2);
        describe2 = (FontTextView) findViewById(R.id.describe2);
        container2 = (RelativeLayout) findViewById(R.id.container2);
    }

    /**
     * Reads the field at click time, so the link comes from whichever menu was bound most
     * recently.
     */
    public final void onContainer1Click(View v) {
        AppRouter.openLinkAuto(menu.getLink1(), context);
    }

    public final void onContainer2Click(View v) {
        AppRouter.openLinkAuto(menu.getLink2(), context);
    }

    public void bindMenu(HalfLineMenu menu, String titleText, boolean showTitleIcon) {
        // Stored before the check, so a null or incomplete menu still replaces the previous one.
        this.menu = menu;
        if (menu == null || menu.getTitle1() == null || menu.getTitle2() == null) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            // The flag controls only whether the header title is shown with titleText.
            if (showTitleIcon) {
                title.setVisibility(VISIBLE);
                title.setTitle(titleText);
            } else {
                title.setVisibility(GONE);
            }
            title1.setText(menu.getTitle1());
            // No load happens when the icon is null, so the image view is left as it is.
            if (menu.getIcon1() != null) {
                ImageLoader.load(context, menu.getIcon1(), icon1,
                        com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            }
            describe1.setText(menu.getDescribe1());
            // Both listeners are set on every bind, replacing earlier ones.
            container1.setOnClickListener(view -> onContainer1Click(view));

            title2.setText(menu.getTitle2());
            if (menu.getIcon2() != null) {
                ImageLoader.load(context, menu.getIcon2(), icon2,
                        com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            }
            describe2.setText(menu.getDescribe2());
            container2.setOnClickListener(view -> onContainer2Click(view));
        }
    }
}

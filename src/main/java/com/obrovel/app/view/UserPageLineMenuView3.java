/*
 * Lays out a horizontal, vertically centred row with 16dp side padding and inflates the icon and
 * name views into it. From a layout it takes the name and icon from XML attributes; built in code,
 * it relies on setName and setIcon. setClick sets the row's own listener, so a tap anywhere on the
 * row reaches it.
 */
package com.obrovel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdviews.image.BaseImageView;

import image.ImageLoader;

/**
 * One row of the "Me" page menu: an icon and a name; the whole row takes the click.
 * In a layout, {@code lineMenuName} and {@code lineMenuIcon} set the row.
 */
public class UserPageLineMenuView3 extends LinearLayout {

    private final BaseImageView iconView;
    private final TextView nameView;

    public UserPageLineMenuView3(Context context) {
        this(context, null);
    }

    public UserPageLineMenuView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels, e.g. density 3.0 gives 48 px; the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // Only rows built in code get the 52dp minimum height; rows from a layout leave height to
        // their XML.
        if (attrs == null) {
            setMinimumHeight((int) (52 * getResources().getDisplayMetrics().density));
        }
        LayoutInflater.from(context).inflate(R.layout.view_user_page_line_menu3, this, true);
        iconView = findViewById(R.id.line_menu_icon);
        nameView = findViewById(R.id.line_menu_name);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserPageLineMenuView3);
            nameView.setText(a.getString(R.styleable.UserPageLineMenuView3_lineMenuName));
            // A result of 0 means no icon attribute was set, so the layout's own icon is kept.
            int icon = a.getResourceId(R.styleable.UserPageLineMenuView3_lineMenuIcon, 0);
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
            // The TypedArray is recycled once read, as the styled-attributes API requires.
            a.recycle();
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /** Loads the icon from a URL. */
    public void setIcon(String url) {
        ImageLoader.load(getContext(), url, iconView, R.drawable.line_menu_icon_placeholder);
    }

    public void setClick(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}

package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;

import image.ImageLoader;

/**
 * Icon above a label. The icon is a drawable (often a selector), a theme attribute, or two URLs
 * for the selected and unselected state with local fallbacks.
 */
public class NormalTab extends BottomTab {
    public ImageView iconView;
    public TextView textView;
    public String netSelIcon;
    public String netUnSelIcon;
    public int icon;
    public int unIcon;

    public NormalTab(Context context) {
        super(context);
    }

    public NormalTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_normal;
    }

    @Override
    public void initViews(Context context) {
        iconView = findViewById(R.id.tab_icon);
        textView = findViewById(R.id.tab_text);
    }

    /** attrIcon is a theme attribute that points to the icon drawable. */
    public void setTabData(int attrIcon, String text) {
        setTabDataDrawable(resolveAttr(getContext(), attrIcon), text);
    }

    public void setTabDataDrawable(int drawable, String text) {
        iconView.setImageResource(drawable);
        textView.setText(text);
    }

    /** Icons from URLs; icon and unIcon show while loading or when a load fails. */
    public void setNetTabData(String selUrl, String unSelUrl, String text, int icon, int unIcon) {
        this.netSelIcon = selUrl;
        this.netUnSelIcon = unSelUrl;
        this.icon = icon;
        this.unIcon = unIcon;
        textView.setText(text);
        showNetIcon();
    }

    public void setTextColors(int selectedColor, int color) {
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, color}));
    }

    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (netSelIcon != null || netUnSelIcon != null) {
            showNetIcon();
        }
    }

    /** Loads the URL of the current state. */
    public void showNetIcon() {
        if (isSelected()) {
            ImageLoader.load(getContext(), netSelIcon, iconView, icon);
        } else {
            ImageLoader.load(getContext(), netUnSelIcon, iconView, unIcon);
        }
    }
}

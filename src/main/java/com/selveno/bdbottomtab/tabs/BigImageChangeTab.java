package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selveno.bdbottomtab.R;

import image.ImageLoader;

/**
 * Icon and label while unselected; one big image filling the tab while selected.
 */
public class BigImageChangeTab extends NormalTab {
    public ImageView bigView;
    public View smallLayout;

    public BigImageChangeTab(Context context) {
        super(context);
    }

    public BigImageChangeTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageChangeTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_change;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        bigView = findViewById(R.id.tab_image);
        smallLayout = findViewById(R.id.tab_small);
    }

    /** attrIcon is a theme attribute pointing to the drawable used by both the icon and the big image. */
    public void setChangeData(int attrIcon, String text) {
        setChangeDataDrawable(resolveAttr(getContext(), attrIcon), text);
    }

    public void setChangeDataDrawable(int drawable, String text) {
        iconView.setImageResource(drawable);
        bigView.setImageResource(drawable);
        textView.setText(text);
    }

    /** selUrl fills the big image (fallback icon), unSelUrl the small icon (fallback unIcon). */
    public void setNetChangeData(String selUrl, String unSelUrl, String text, int icon, int unIcon) {
        setNetTabData(selUrl, unSelUrl, text, icon, unIcon);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        smallLayout.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
        bigView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNetIcon() {
        if (isSelected()) {
            ImageLoader.load(getContext(), netSelIcon, bigView, icon);
        } else {
            ImageLoader.load(getContext(), netUnSelIcon, iconView, unIcon);
        }
    }
}

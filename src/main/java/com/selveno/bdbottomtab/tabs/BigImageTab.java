/*
 * Shows one image filling the tab: either a fixed drawable, given directly or through a theme
 * attribute, or one of two URLs chosen by the selection state. setNetViewData stores the URLs and
 * their fallbacks, and each later setSelected call reloads the image that fits the new state.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;

import image.ImageLoader;

/**
 * One image filling the tab, without a label.
 */
public class BigImageTab extends BottomTab {
    public ImageView imageView;
    public String netSelIcon;
    public String netUnSelIcon;
    public int icon;
    public int unIcon;

    public BigImageTab(Context context) {
        super(context);
    }

    public BigImageTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_image;
    }

    @Override
    public void initViews(Context context) {
        imageView = findViewById(R.id.tab_image);
    }

    /** attrIcon is a theme attribute that points to the drawable. */
    public void setViewData(int attrIcon) {
        // resolveAttr turns the theme attribute into a drawable id, which then takes the same path
        // as a directly given drawable.
        setViewDataDrawable(resolveAttr(getContext(), attrIcon));
    }

    public void setViewDataDrawable(int drawable) {
        imageView.setImageResource(drawable);
    }

    /** Images from URLs; icon and unIcon show while loading or when a load fails. */
    public void setNetViewData(String selUrl, String unSelUrl, int icon, int unIcon) {
        // The fields are stored before showNetIcon runs because it reads them, and every later
        // setSelected reloads from them.
        this.netSelIcon = selUrl;
        this.netUnSelIcon = unSelUrl;
        this.icon = icon;
        this.unIcon = unIcon;
        showNetIcon();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only tabs given a URL reload here, so a tab filled by setViewData keeps its drawable and
        // never reaches the loader.
        if (netSelIcon != null || netUnSelIcon != null) {
            showNetIcon();
        }
    }

    private void showNetIcon() {
        if (isSelected()) {
            // Selected loads selUrl with icon as fallback; unselected loads unSelUrl with unIcon.
            ImageLoader.load(getContext(), netSelIcon, imageView, icon);
        } else {
            ImageLoader.load(getContext(), netUnSelIcon, imageView, unIcon);
        }
    }
}

package com.selveno.bdelements.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The page indicator of a banner: one point per banner, the current one selected (opaque white,
 * the others half transparent). Subclasses size the points.
 */
public abstract class BannerPoints extends LinearLayout {
    protected final int count;
    protected final int contentWidth;

    public BannerPoints(Context context, int count, int contentWidth) {
        super(context);
        this.count = count;
        this.contentWidth = contentWidth;
        setOrientation(HORIZONTAL);
    }

    /** Layout of the point at the given index. */
    protected abstract LayoutParams pointParams(int index);

    /** Corner radius of a point in pixels. */
    protected abstract float pointRadius();

    public void addPoint(boolean selected, int index) {
        View point = new View(getContext());
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_selected}, shape(Color.WHITE));
        background.addState(new int[0], shape(0x80FFFFFF));
        point.setBackground(background);
        point.setSelected(selected);
        addView(point, pointParams(index));
    }

    /** Moves the selection from one point to another. */
    public void switchTo(int from, int to) {
        if (from >= 0 && from < getChildCount()) {
            getChildAt(from).setSelected(false);
        }
        if (to >= 0 && to < getChildCount()) {
            getChildAt(to).setSelected(true);
        }
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(pointRadius());
        return drawable;
    }
}

package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One tab of a BottomView. A tab inflates getLayoutId() into itself and then finds its views in
 * initViews, both while it is constructed. Selection goes through the View selected state, so
 * selectors and colour state lists on its children follow it.
 */
public abstract class BottomTab extends FrameLayout {
    /** The id the bar reports when this tab is tapped. */
    public int position;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews(context);
    }

    public abstract int getLayoutId();

    public abstract void initViews(Context context);

    public void onSelected() {
        setSelected(true);
        playSelectAnim();
    }

    public void onDeselected() {
        setSelected(false);
    }

    /** A short pulse of the whole tab. */
    public void playSelectAnim() {
        animate().cancel();
        setScaleX(0.85f);
        setScaleY(0.85f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    /** The drawable resource that the theme attribute attr points to, or 0. */
    public static int resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /** Makes view the large, raised icon of an "up" tab that stands out above the bar. */
    public static void raise(View view) {
        int size = view.getResources().getDimensionPixelSize(R.dimen.bottom_tab_up_icon);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
        view.setTranslationY(-view.getResources().getDimensionPixelSize(R.dimen.bottom_tab_up_offset));
    }
}

package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A horizontal bar of BottomTabs of equal width. A tap on a tab goes to the OnTabChangeListener
 * with the tab's id; the listener decides whether the tab becomes selected (setSelect), so a tab
 * that opens another screen can stay unselected. Without a listener a tap selects the tab.
 */
public class BottomView extends LinearLayout {
    public Context context;
    public OnTabChangeListener onTabChangeListener;

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /** Appends tab with the id that taps report and setSelect takes. */
    public void addTab(BottomTab tab, int position) {
        tab.position = position;
        tab.setOnClickListener(v -> onTabClick(tab));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void onTabClick(BottomTab tab) {
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tab.position);
        } else {
            setSelect(tab.position);
        }
    }

    /** Selects the tab with this id and deselects the others. */
    public void setSelect(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomTab) {
                BottomTab tab = (BottomTab) getChildAt(i);
                if (tab.position == position) {
                    tab.onSelected();
                } else {
                    tab.onDeselected();
                }
            }
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    /** Told the id of the tab the user tapped. */
    public interface OnTabChangeListener {
        void onTabChanged(int position);
    }
}

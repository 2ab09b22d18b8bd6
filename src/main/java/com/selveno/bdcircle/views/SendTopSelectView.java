/*
 * setList rebuilds one row per circle and clears the selection. A row tap goes through setSelect
 * to mark that row, then reports its circle to the listener, and getSelect reads the choice back.
 * show and hide only toggle visibility.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list of circles a post can go to; a tap selects a circle and tells the listener.
 * It starts hidden.
 */
public class SendTopSelectView extends LinearLayout {
    private final List<CircleDetail> circles = new ArrayList<>();
    /**
     * -1 means no circle is chosen.
     */
    private int selected = -1;
    private OnSendTopSelectListener listener;

    public SendTopSelectView(Context context) {
        this(context, null);
    }

    public SendTopSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setListener(OnSendTopSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Each item in the raw list must be a CircleDetail, because each one is cast.
     */
    public void setList(List list) {
        circles.clear();
        if (list != null) {
            for (Object item : list) {
                circles.add((CircleDetail) item);
            }
        }
        // The selection is reset because old indexes no longer match the new rows.
        selected = -1;
        removeAllViews();
        for (int i = 0; i < circles.size(); i++) {
            final int index = i;
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_send_top_select, this, false);
            row.setText(circles.get(i).getName());
            row.setOnClickListener(v -> {
                setSelect(index);
                if (listener != null) {
                    listener.onSelectListener(circles.get(index));
                }
            });
            addView(row);
        }
    }

    /**
     * Marks only the row at index as selected. An index out of range marks no row, yet it is still
     * stored, and getSelect then returns null.
     */
    public void setSelect(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /** The chosen circle, or null. */
    public CircleDetail getSelect() {
        return selected >= 0 && selected < circles.size() ? circles.get(selected) : null;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface OnSendTopSelectListener {
        void onSelectListener(CircleDetail circleDetail);
    }
}

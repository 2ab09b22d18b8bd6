package com.selveno.bdviews.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdviews.R;

import java.util.List;

import action.ActionListView;

/**
 * A choice sheet shown at the bottom of an activity: one row per title (optionally each in its own
 * text colour) and a cancel row. A tapped row is told to the item click listener, which decides
 * whether to dismiss.
 */
public class BottomSelectWidowButtonStyle extends PopupWindow {
    private final Activity activity;
    private final ActionListView listView;

    public BottomSelectWidowButtonStyle(Activity activity, List<String> titles) {
        this(activity, titles, null);
    }

    /** colors holds one colour int per title; null keeps the default text colour. */
    public BottomSelectWidowButtonStyle(Activity activity, List<String> titles, List<Integer> colors) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_action, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        listView = getContentView().findViewById(R.id.action_list);
        listView.setItems(titles);
        if (colors != null) {
            for (int i = 0; i < colors.size() && i < listView.getChildCount(); i++) {
                ((TextView) listView.getChildAt(i)).setTextColor(colors.get(i));
            }
        }
        getContentView().findViewById(R.id.action_cancel).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    public void setItemClickListener(ActionListView.ActionItemClickListener listener) {
        listView.setItemClickListener(listener);
    }

    /** Shows the sheet at the bottom of the activity's window. */
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}

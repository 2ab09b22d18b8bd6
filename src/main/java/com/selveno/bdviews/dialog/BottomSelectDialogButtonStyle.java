package com.selveno.bdviews.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdviews.R;

import java.util.List;

/**
 * A bottom sheet of choices (one button each) with a cancel button; tapping a choice tells the
 * listener its index. Cancelling goes to the dialog's cancel listener.
 */
public class BottomSelectDialogButtonStyle extends BaseDialog {

    /** Hears which choice was tapped. */
    public interface ItemClickListener {
        void onItemClick(int which);
    }

    private final LinearLayout itemContainer;
    private ItemClickListener listener;

    public BottomSelectDialogButtonStyle(Activity activity, List<String> items) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_select, null);
        setContentView(content);
        setupWindow(true, Gravity.BOTTOM);
        itemContainer = content.findViewById(R.id.select_items);
        content.findViewById(R.id.select_cancel).setOnClickListener(v -> cancel());
        setView(items);
    }

    /** Replaces the choices. */
    public void setView(List<String> items) {
        itemContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            int index = i;
            TextView button = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_bottom_select, itemContainer, false);
            button.setText(items.get(i));
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            });
            itemContainer.addView(button);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}

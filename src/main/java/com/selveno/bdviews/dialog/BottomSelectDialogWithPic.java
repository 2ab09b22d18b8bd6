/*
 * Inflates the dialog's layout, places its window at the given gravity across the screen width,
 * and wires the cancel button. setData then fills the list with one inflated row per OptionItem,
 * and each row's click reports that item's id through the listener set by setItemClickListener.
 * The listener is read at click time, so it may be set before or after setData.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdviews.entity.OptionItem;

import java.util.List;

import dialog.select.OnItemClickListener;

/**
 * A choice dialog whose rows show an icon, a title and a description; a tap tells the listener the
 * row's id. It sits at the given gravity, as wide as the screen.
 */
public class BottomSelectDialogWithPic extends BaseDialog {
    private final LinearLayout listLayout;
    private OnItemClickListener itemClickListener;

    public BottomSelectDialogWithPic(Context context, int gravity, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_bottom_select_pic);
        setupWindow(true, gravity);
        listLayout = findViewById(R.id.select_list);
        // Cancel uses dismiss, not cancel, so an OnCancelListener on this dialog is not told.
        findViewById(R.id.select_cancel).setOnClickListener(v -> dismiss());
    }

    public void setData(List<OptionItem> options) {
        // Old rows are cleared first, so calling setData again replaces the list instead of
        // appending to it; an empty list leaves the list area empty.
        listLayout.removeAllViews();
        for (OptionItem option : options) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_select_pic, listLayout, false);
            ((ImageView) row.findViewById(R.id.select_icon)).setImageResource(option.getIcon());
            ((TextView) row.findViewById(R.id.select_title)).setText(option.getTitle());
            ((TextView) row.findViewById(R.id.select_desc)).setText(option.getDescription());
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(option.getId());
                }
            });
            listLayout.addView(row);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

/*
 * Speed picker that inflates one item per SPEEDS entry into the row from its layout, with 1.0
 * selected at the start. A click selects only the tapped item, hides the whole panel, and passes
 * the speed and its label to the listener if one is set.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdarticles.R;

/**
 * The playback speed panel of the short-play player: a row of speeds; picking one tells the listener
 * the speed and its label, and the panel hides.
 */
public class ShortPlaySpeedView extends LinearLayout {
    private static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public interface SelectListener {
        void onSelected(float speed, String label);
    }

    private SelectListener selectListener;

    public ShortPlaySpeedView(Context context) {
        this(context, null);
    }

    public ShortPlaySpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_short_play_speed, this).findViewById(R.id.speed_items);
        for (float speed : SPEEDS) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_short_play_speed, row, false);
            // Whole speeds get an explicit ".0": 2.0f becomes "2.0X" and 1.0f becomes "1.0X",
            // while 1.25f becomes "1.25X" through String.valueOf.
            String label = (speed == (int) speed ? String.valueOf((int) speed) + ".0" : String.valueOf(speed)) + "X";
            item.setText(label);
            // The exact float comparison works because 1.0f is stored exactly in SPEEDS.
            item.setSelected(speed == 1.0f);
            item.setOnClickListener(v -> {
                for (int i = 0; i < row.getChildCount(); i++) {
                    // Compares views by identity, so the selection follows the tapped view
                    // whatever its index.
                    row.getChildAt(i).setSelected(row.getChildAt(i) == v);
                }
                // The panel hides before the callback runs, so the listener can show it again
                // without that being undone here.
                setVisibility(GONE);
                if (selectListener != null) {
                    selectListener.onSelected(speed, label);
                }
            });
            row.addView(item);
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}

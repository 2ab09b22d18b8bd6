package com.selveno.bdintegral.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdintegral.R;

/**
 * One row of the points and invite records: a title with its time below, and a value at the end.
 */
final class RecordRows {
    private RecordRows() {
    }

    static void add(LinearLayout list, String title, String time, String value) {
        View row = LayoutInflater.from(list.getContext()).inflate(R.layout.integral_item_record, list, false);
        ((TextView) row.findViewById(R.id.record_title)).setText(title);
        ((TextView) row.findViewById(R.id.record_time)).setText(time);
        ((TextView) row.findViewById(R.id.record_value)).setText(value);
        list.addView(row);
    }
}

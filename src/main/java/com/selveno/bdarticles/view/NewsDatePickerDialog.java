/*
 * Bottom date-picker dialog whose latest selectable moment is the time it was built. Confirm reads
 * the picker's year, 0-based month and day into a map keyed by Calendar field constants, dismisses
 * the dialog, then hands the map to the listener; cancel only dismisses. setDate just moves the
 * picker, and nothing is reported until confirm.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.DatePicker;

import com.selveno.bdarticles.R;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a day for the news-by-date page. The day picked goes to the listener keyed by Calendar
 * fields: YEAR, MONTH (0-based) and DAY_OF_MONTH.
 */
public class NewsDatePickerDialog extends BaseDialog {

    public interface OnDatePickListener {
        void onDatePicked(Map<Integer, Integer> date);
    }

    private final DatePicker picker;
    private OnDatePickListener listener;

    public NewsDatePickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_news_date_picker);
        picker = findViewById(R.id.news_date_picker);
        // The max date is read once here, so a dialog kept open past midnight still stops at the
        // day it was built.
        picker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.news_date_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.news_date_confirm).setOnClickListener(v -> {
            // The keys are Calendar constants, so a picked day in March is stored as MONTH 2,
            // because the picker's month is 0-based like Calendar.MONTH.
            Map<Integer, Integer> date = new HashMap<>();
            date.put(Calendar.YEAR, picker.getYear());
            date.put(Calendar.MONTH, picker.getMonth());
            date.put(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
            // Values are read before dismiss, and the listener runs only after the dialog has
            // closed.
            dismiss();
            if (listener != null) {
                listener.onDatePicked(date);
            }
        });
    }

    public void setListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    /** month is 0-based. */
    public void setDate(int year, int month, int day) {
        picker.updateDate(year, month, day);
    }

    @Override
    public void show() {
        super.show();
        setupWindow(true, Gravity.BOTTOM);
    }
}

/*
 * Builds the reasons sheet once, in the constructor: a bottom-anchored BaseDialog whose
 * report_types container gets one text row per entry of the two string arrays, paired by index.
 * Rows call whatever listener is set when tapped, so setListener may come after construction; show
 * and hide only open and dismiss the same dialog.
 */
package com.selveno.bdreport.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdreport.R;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * A bottom sheet of report reasons (the report_type_codes and report_type_names arrays); tapping
 * one tells the listener, cancel closes it.
 */
public class ReportView {

    /** Hears the reason picked. */
    public interface ReportListener {
        void onReportSelected(ReportType reportType);
    }

    private final BaseDialog dialog;
    private ReportListener listener;

    public ReportView(Activity activity) {
        dialog = new BaseDialog(activity);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setupWindow(true, Gravity.BOTTOM);
        LinearLayout container = dialog.findViewById(R.id.report_types);
        String[] codes = activity.getResources().getStringArray(R.array.report_type_codes);
        String[] names = activity.getResources().getStringArray(R.array.report_type_names);
        // Codes drive the loop and names are read at the same index, so the names array needs at
        // least as many entries as codes.
        for (int i = 0; i < codes.length; i++) {
            ReportType type = new ReportType(codes[i], names[i]);
            // Inflated without attaching, so the row takes the container's layout params and is
            // added explicitly below.
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_report_type, container, false);
            row.setText(type.getName());
            row.setOnClickListener(v -> {
                // A tap before any listener is set does nothing.
                if (listener != null) {
                    listener.onReportSelected(type);
                }
            });
            container.addView(row);
        }
        // Cancel only dismisses the dialog and tells the listener nothing.
        dialog.findViewById(R.id.report_cancel).setOnClickListener(v -> hide());
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}

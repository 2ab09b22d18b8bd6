package com.selveno.bdviews.dialog;

import android.app.Activity;
import android.view.Gravity;

import com.selveno.bdviews.R;

/** Tells the user that the information a page needs is not complete yet; one button closes it. */
public class DBCUnCompleteDialog extends BaseDialog {

    public DBCUnCompleteDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_dbc_uncomplete);
        setupWindow(false, Gravity.CENTER);
        findViewById(R.id.uncomplete_confirm).setOnClickListener(v -> dismiss());
    }
}

/*
 * Builds a two-button reminder on the shared alert layout, centred on screen. The negative button
 * only closes it; the positive one closes it and then opens the mission screen.
 */
package com.selveno.bdintegral.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Reminds a signed-in user who has not signed in today: "go sign in" opens the points centre,
 * "later" closes the reminder.
 */
public class SignInDialog extends BaseDialog {

    public SignInDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_my_alert);
        setupWindow(false, Gravity.CENTER);
        ((TextView) findViewById(R.id.title)).setText(R.string.integral_sign_title);
        ((TextView) findViewById(R.id.message)).setText(R.string.integral_sign_message);
        TextView later = findViewById(R.id.negative);
        later.setText(R.string.integral_sign_later);
        later.setOnClickListener(v -> dismiss());
        TextView go = findViewById(R.id.positive);
        go.setText(R.string.integral_sign_go);
        go.setOnClickListener(v -> {
            // The dialog is dismissed before the mission screen starts, so it is not left open
            // behind the new screen.
            dismiss();
            MissionActivity.start(getContext());
        });
    }
}

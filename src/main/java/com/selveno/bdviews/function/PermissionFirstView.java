/*
 * Builds, in code, a centred vertical column with a message TextView and a confirm TextView.
 * Tapping confirm calls the ConfirmListener if one is set, looked up at tap time, so the host may
 * set it after inflation. The message has no default and stays empty until setMessage is called,
 * while the button's label comes from a string resource. It follows the retry layout of
 * NetErrView, down to sizes and colours.
 */
package com.selveno.bdviews.function;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selveno.bdviews.R;

/**
 * A prompt shown before a feature that needs a permission: the reason, and a button the host turns
 * into the permission request (setOnConfirmClickListener).
 */
public class PermissionFirstView extends LinearLayout {
    public TextView messageView;
    public TextView confirmButton;
    public ConfirmListener confirmListener;

    public PermissionFirstView(Context context) {
        this(context, null);
    }

    public PermissionFirstView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionFirstView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(16);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(ContextCompat.getColor(context, R.color.state_text));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(pad, pad, pad, pad);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        confirmButton = new TextView(context);
        confirmButton.setText(R.string.permission_go_open);
        confirmButton.setTextColor(ContextCompat.getColor(context, R.color.retry_button));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Vertical padding is 8 dp against 16 dp on the sides, e.g. 22 and 44 px at density 2.75.
        confirmButton.setPadding(pad, dp(8), pad, dp(8));
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        addView(confirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnConfirmClickListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Converts dp to whole pixels by rounding, so 1 dp at density 1.5 becomes 2 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Told when the user taps the button. */
    public interface ConfirmListener {
        void onConfirm();
    }
}

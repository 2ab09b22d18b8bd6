/*
 * Builds, in code, a centred vertical column of a message TextView and a retry TextView. A tap on
 * retry calls the ClickListener if one is set, read at tap time. The message starts as
 * getDefaultText(), which subclasses override to show another default, and setText replaces it
 * with a string. Sizes are given in dp and turned into pixels by dp().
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
 * Shown in place of content that failed to load: a message and a retry button that calls the
 * ClickListener.
 */
public class NetErrView extends LinearLayout {
    public TextView messageView;
    public TextView retryButton;
    public ClickListener clickListener;

    public NetErrView(Context context) {
        this(context, null);
    }

    public NetErrView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetErrView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(16);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(ContextCompat.getColor(context, R.color.state_text));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(pad, pad, pad, pad);
        // getDefaultText runs from this constructor, before a subclass's own fields are set, so an
        // override must return a constant resource and not read its own fields.
        messageView.setText(getDefaultText());
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryButton = new TextView(context);
        retryButton.setText(R.string.retry_load);
        retryButton.setTextColor(ContextCompat.getColor(context, R.color.retry_button));
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retryButton.setPadding(pad, dp(8), pad, dp(8));
        retryButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onRetry();
            }
        });
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The message shown until setText replaces it. */
    public int getDefaultText() {
        return R.string.net_err_text;
    }

    public void setText(String text) {
        messageView.setText(text);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Rounds dp times density, e.g. 16 dp at density 2.75 is 44 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Told when the user taps retry. */
    public interface ClickListener {
        void onRetry();
    }
}

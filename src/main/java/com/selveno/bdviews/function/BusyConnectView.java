package com.selveno.bdviews.function;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Shown when the server is too busy to answer: a message and a retry button, like NetErrView.
 */
public class BusyConnectView extends NetErrView {

    public BusyConnectView(Context context) {
        super(context);
    }

    public BusyConnectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BusyConnectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getDefaultText() {
        return R.string.busy_connect_text;
    }
}

/*
 * Shows a descending count of seconds and then runs an action. setCountDown stores the start value
 * and the action, and start drives a tick that reposts itself on the view once a second.
 */
package com.selveno.bdlivepush.push.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Counts down whole seconds (3, 2, 1) before a push and then runs the given action once. */
public class PushCountDownView extends AppCompatTextView {
    private int remaining;
    private Runnable onFinished;

    public PushCountDownView(Context context) {
        this(context, null);
    }

    public PushCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDown(int seconds, Runnable onFinished) {
        this.remaining = seconds;
        this.onFinished = onFinished;
    }

    public void start() {
        // Cancels any pending tick, so a second call to start does not run two countdowns at once.
        removeCallbacks(tick);
        tick.run();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With 3, the text shows 3, 2 and 1 a second apart, and the action runs on the fourth
            // tick; with 0 or less it runs at once.
            if (remaining <= 0) {
                if (onFinished != null) {
                    onFinished.run();
                }
                return;
            }
            setText(String.valueOf(remaining));
            remaining--;
            postDelayed(this, 1000);
        }
    };
}

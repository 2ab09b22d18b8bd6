/*
 * Drives scrolling with one Runnable that, while running is true, scrolls by STEP_PX in the chosen
 * direction and reposts itself FRAME_MS later, at most about 125 px per second. start sets the
 * direction and starts or restarts the loop. Touches, detaching and reattaching only remove or
 * repost the Runnable and leave running alone, so the scroll resumes after a touch ends or the
 * view returns to a window.
 */
package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls on by itself, a few pixels every frame, along its layout's orientation.
 * A touch holds it; letting go lets it run again.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME_MS = 16;
    private static final int STEP_PX = 2;

    private int direction = 1;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Scrolls vertically when the layout manager can scroll vertically; with no layout
            // manager or a horizontal one it scrolls along x.
            if (getLayoutManager() != null && getLayoutManager().canScrollVertically()) {
                scrollBy(0, STEP_PX * direction);
            } else {
                scrollBy(STEP_PX * direction, 0);
            }
            postDelayed(this, FRAME_MS);
        }
    };

    public AutoPollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AutoPollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls forward. */
    public void start() {
        start(1);
    }

    /** Scrolls forward for a direction of 1 or more, backward for less. */
    public void start(int direction) {
        this.direction = direction >= 1 ? 1 : -1;
        // Removing before posting keeps a single pending loop, so calling start twice does not
        // double the speed.
        removeCallbacks(poll);
        running = true;
        postDelayed(poll, FRAME_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the pending post is dropped; running stays true so ACTION_UP or
                // ACTION_CANCEL can repost it.
                removeCallbacks(poll);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (running) {
                    removeCallbacks(poll);
                    postDelayed(poll, FRAME_MS);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(poll);
            postDelayed(poll, FRAME_MS);
        }
    }
}

package com.selveno.bdviews.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A one-line container that scrolls its too-long content sideways by itself: it waits the first
 * delay, moves one pixel every scroll-rate milliseconds to the end, waits the end delay and, when
 * looping, starts over from the beginning.
 */
public class EncyclopediaAutoScrollView extends HorizontalScrollView {
    private boolean loop;
    private int firstDelay;
    private int endDelay;
    private int rate = 20;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int max = getChildCount() == 0 ? 0 : getChildAt(0).getWidth() - getWidth();
            if (max <= 0) {
                return;
            }
            if (getScrollX() < max) {
                scrollBy(1, 0);
                postDelayed(this, rate);
            } else if (loop) {
                postDelayed(restart, endDelay);
            }
        }
    };

    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            scrollTo(0, 0);
            postDelayed(step, firstDelay);
        }
    };

    public EncyclopediaAutoScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public EncyclopediaAutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollLoop(boolean loop) {
        this.loop = loop;
    }

    /** Milliseconds to wait before scrolling starts. */
    public void setFistTimeScroll(int delay) {
        this.firstDelay = delay;
    }

    /** Milliseconds to wait at the end before starting over. */
    public void setEndTimeScroll(int delay) {
        this.endDelay = delay;
    }

    /** Milliseconds per pixel moved. */
    public void setScrollRate(int rate) {
        this.rate = rate;
    }

    /** Starts (or restarts) scrolling from the beginning. */
    public void startScroll() {
        removeCallbacks(step);
        removeCallbacks(restart);
        scrollTo(0, 0);
        postDelayed(step, firstDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        removeCallbacks(restart);
        super.onDetachedFromWindow();
    }
}

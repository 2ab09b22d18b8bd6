package com.selveno.bdlive.view.livebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A banner pager that turns its pages by itself every interval (3 s unless set) while it has more
 * than one item and is on screen. A touch holds it. setPadding(side) shows the neighbouring pages
 * at the sides; setGallery transforms the pages as they move.
 */
public class BannerViewPager extends FrameLayout {
    private final ViewPager pager;
    private BaseBannerAdapter adapter;
    private int interval = 3000;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (running && adapter != null && adapter.getDataSize() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        pager.setClipToPadding(false);
        setClipChildren(false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
    }

    /** Shows the items, starting on the first one with room to swipe back, and starts turning. */
    public void setupViewPager(List data) {
        if (adapter == null) {
            return;
        }
        adapter.setData(data);
        int size = adapter.getDataSize();
        if (size > 1) {
            pager.setCurrentItem(size * 100, false);
        }
        start();
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /** Leaves side pixels at both sides, where the neighbouring pages show. */
    public void setPadding(int side) {
        pager.setPadding(side, 0, side, 0);
    }

    public void setGallery(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(false, transformer);
    }

    /** Milliseconds between two turns; 0 or less keeps the current interval. */
    public void setInterval(int interval) {
        if (interval > 0) {
            this.interval = interval;
        }
    }

    private void start() {
        removeCallbacks(turn);
        running = true;
        postDelayed(turn, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turn);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (running) {
                removeCallbacks(turn);
                postDelayed(turn, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(turn);
            postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}

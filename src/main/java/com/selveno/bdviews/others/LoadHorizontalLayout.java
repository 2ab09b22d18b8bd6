package com.selveno.bdviews.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a horizontal list and lets it be pulled to the left past its end: the move views follow
 * the pull; past the drag width a release loads (onLoad), short of it the pull springs back
 * (onRelease). The listener hears onPull while pulling and onReleaseToLoad once far enough.
 */
public class LoadHorizontalLayout extends FrameLayout {
    private final List<View> moveViews = new ArrayList<>();
    private OnPullToLeftListener listener;
    private int dragWidth;
    private float startX;
    private float pulled;
    private boolean pulling;
    private boolean armed;

    public LoadHorizontalLayout(Context context) {
        this(context, null);
    }

    public LoadHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a view that moves with the pull. */
    public void setMoveViews(View view) {
        moveViews.add(view);
    }

    public void setDragWidth(int dragWidth) {
        this.dragWidth = dragWidth;
    }

    public void setOnPullToLeftListener(OnPullToLeftListener listener) {
        this.listener = listener;
    }

    /** Puts the moved views back and ends any pull. */
    public void reset() {
        pulled = 0;
        pulling = false;
        armed = false;
        for (View view : moveViews) {
            view.setTranslationX(0);
        }
    }

    /** The list (first child) can't scroll further to the right. */
    private boolean atEnd() {
        return getChildCount() == 0 || !getChildAt(0).canScrollHorizontally(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && atEnd() && startX - event.getX() > 0) {
            pulling = true;
            if (listener != null) {
                listener.onPull();
            }
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulled = Math.max(0, startX - event.getX());
                for (View view : moveViews) {
                    view.setTranslationX(-pulled / 2);
                }
                boolean far = dragWidth > 0 && pulled >= dragWidth;
                if (listener != null && far != armed) {
                    if (far) {
                        listener.onReleaseToLoad();
                    } else {
                        listener.onPull();
                    }
                }
                armed = far;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean load = armed;
                if (listener != null) {
                    if (load) {
                        listener.onLoad();
                    } else {
                        listener.onRelease();
                    }
                }
                if (!load) {
                    reset();
                }
                pulling = false;
                return true;
            default:
                return true;
        }
    }

    public interface OnPullToLeftListener {
        void onPull();

        void onReleaseToLoad();

        void onRelease();

        void onLoad();
    }
}

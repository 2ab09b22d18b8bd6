package com.selveno.bdviews.life;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A RelativeLayout with a lifecycle of its own, for work bound to the view: created when made,
 * resumed while attached to a window, destroyed when detached, so its observers are let go; a view
 * attached again starts a new lifecycle.
 */
public class LifeRelativeLayout extends RelativeLayout implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public LifeRelativeLayout(Context context) {
        this(context, null);
    }

    public LifeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onDetachedFromWindow() {
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        super.onDetachedFromWindow();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}

package com.selveno.bdviews.life;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A LinearLayout with a lifecycle of its own, for work bound to the view: created when made,
 * resumed while attached to a window, destroyed when detached, so its observers are let go; a view
 * attached again starts a new lifecycle.
 */
public class LifeLinearLayout extends LinearLayout implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public LifeLinearLayout(Context context) {
        this(context, null);
    }

    public LifeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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

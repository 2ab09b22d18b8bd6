/*
 * Lets a box be dragged by touch while leaving taps to its children. Interception turns on once a
 * move passes the system touch slop; after that onTouchEvent moves the view and moveTo keeps it
 * inside the parent. The down-time state recorded in onInterceptTouchEvent is the base that
 * onTouchEvent offsets from.
 */
package com.selveno.bdarticles.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A floating box the user can drag around inside its parent (it stays inside the parent's bounds).
 * A touch that does not move far enough counts as a tap on the box's content.
 */
public class DraggableRelativeLayout extends RelativeLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The view's own position at the down event; drag offsets are added to it.
     */
    private float startX;
    private float startY;
    private boolean dragging;

    public DraggableRelativeLayout(Context context) {
        this(context, null);
    }

    public DraggableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay fixed while the view moves, unlike view-relative
                // ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true from the first move past the slop takes the rest of the gesture away from
        // the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Catches drags that start on the box itself, where no child took the down event.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop)) {
            dragging = true;
        }
        if (dragging) {
            moveTo(startX + event.getRawX() - downX, startY + event.getRawY() - downY);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // Clamps into 0 to parent size minus box size: with parent 1080, box 300 and x 900 the
            // result is 780; if the box is wider than the parent, max yields 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}

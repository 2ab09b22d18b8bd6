package com.selveno.bdlive.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdplayer.pannel.LiveControlPanel;

/**
 * The controls over a vertical event live (full-screen video): the seek bar of a replay, shown or
 * hidden by the page; a double tap on the video taps the page's like button.
 */
public class ActivityVerticalPanel extends LiveControlPanel {
    public HDLive data;
    public LottieAnimationView likeView;
    private final GestureDetector gestures;

    public ActivityVerticalPanel(Context context, String name) {
        super(context, name);
        initPanel();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                if (likeView != null) {
                    likeView.performClick();
                }
                return true;
            }
        });
    }

    public void setLikeView(LottieAnimationView likeView) {
        this.likeView = likeView;
    }

    public void setData(HDLive live) {
        data = live;
        if (live != null) {
            loadCover(live.getVerticalCoverImg(), false);
        }
    }

    /** Shows the controls with the seek bar (a replay). */
    public void showPanel() {
        setControlVisible(true);
        showReplay();
    }

    /** Hides the controls (a live, or a cleared screen). */
    public void hidePanel() {
        setControlVisible(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}

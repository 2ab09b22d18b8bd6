/*
 * Puts each danmaku text in its own TextView on one of four stacked lanes, chosen in turn. An
 * ObjectAnimator slides it from the right edge to the left, and the view is removed when the
 * animation ends. Texts that arrive while the view is not visible are dropped, not queued.
 */
package com.selveno.bdplayer.danmuku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import danmaku.DanmakuItem;

/**
 * Danmaku over a video: each added text enters at the right edge on one of a few lanes and crosses
 * to the left in a few seconds, then is removed. Nothing runs while the view is hidden.
 */
public class DanmakuView extends FrameLayout {
    private static final int LANES = 4;
    private static final long DURATION_MS = 6000L;
    private int nextLane;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }

    public void addDanmaku(DanmakuItem item) {
        if (item == null || item.getText() == null || item.getText().isEmpty() || getVisibility() != VISIBLE) {
            return;
        }
        TextView text = new TextView(getContext());
        text.setText(item.getText());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        text.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Lanes sit 28 dp apart, starting 8 dp down: lane 0 at 8, lane 1 at 36, lane 3 at 92,
        // converted to pixels by density.
        params.topMargin = Math.round((nextLane * 28 + 8) * getResources().getDisplayMetrics().density);
        // Cycles 0, 1, 2, 3, 0, so the fifth text shares a lane with the first.
        nextLane = (nextLane + 1) % LANES;
        addView(text, params);
        // The width is 0 before layout, so the screen width is used for the start offset instead.
        float start = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        text.setTranslationX(start);
        // Runs from plus to minus the width, so a text no wider than the view has fully left on
        // the left side when it is removed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(text, View.TRANSLATION_X, start, -start);
        animator.setDuration(DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(text);
            }
        });
        animator.start();
    }
}

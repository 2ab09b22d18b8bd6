/*
 * Rotating one-line title ticker built on a TextSwitcher. The factory supplies the two TextViews
 * the switcher alternates between, and setTitles resets to the first title and schedules showNext.
 * showNext moves position forward cyclically and reschedules itself on the switcher's message
 * queue. The Runnable field is one shared instance, so removeCallbacks in setTitles can cancel a
 * pending switch before the list changes. Clicks report the titles list and the index currently
 * shown.
 */
package com.selveno.bdarticles.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.selveno.bdarticles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows flash titles one at a time in a TextSwitcher, moving to the next one every few seconds;
 * a tap reports the title shown.
 */
public class FlashTitleAdapter {
    /**
     * Delay between title switches, in milliseconds.
     */
    public static final long SWITCH_INTERVAL_MS = 3000;

    /** Hears a tap on the title shown: the titles and the shown one's position. */
    public interface OnItemClickListener {
        void onItemClick(List<String> items, int position);
    }

    private final TextSwitcher switcher;
    private final List<String> titles = new ArrayList<>();
    /**
     * Kept as a single object because removeCallbacks matches by identity; a new method reference
     * made each time could not be cancelled.
     */
    private final Runnable next = this::showNext;
    private int position;
    private OnItemClickListener listener;

    public FlashTitleAdapter(Activity activity, TextSwitcher switcher) {
        this.switcher = switcher;
        // Clears any existing children so that the factory's two views are the switcher's only
        // children, since a ViewSwitcher holds at most two.
        switcher.removeAllViews();
        switcher.setFactory(() -> {
            TextView text = new TextView(activity);
            text.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setMaxLines(1);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(activity.getResources().getColor(R.color.gray_3, activity.getTheme()));
            return text;
        });
        switcher.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.cells_notice_in));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.cells_notice_out));
        switcher.setOnClickListener(v -> {
            if (listener != null && !titles.isEmpty()) {
                // The listener receives the internal list itself, which setTitles later clears and
                // refills.
                listener.onItemClick(titles, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows titles from the first; with more than one they take turns. */
    public void setTitles(List<String> values) {
        // Cancels any pending switch so the old cycle cannot run against the new list.
        switcher.removeCallbacks(next);
        titles.clear();
        titles.addAll(values);
        position = 0;
        if (titles.isEmpty()) {
            switcher.setCurrentText("");
            return;
        }
        switcher.setCurrentText(titles.get(0));
        if (titles.size() > 1) {
            // A single title is shown without scheduling anything, so showNext is only scheduled
            // while at least two titles exist.
            switcher.postDelayed(next, SWITCH_INTERVAL_MS);
        }
    }

    private void showNext() {
        // Wraps around: with 3 titles, position runs 0, 1, 2, 0.
        position = (position + 1) % titles.size();
        switcher.setText(titles.get(position));
        switcher.postDelayed(next, SWITCH_INTERVAL_MS);
    }
}

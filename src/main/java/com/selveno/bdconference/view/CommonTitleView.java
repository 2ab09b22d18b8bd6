/*
 * Builds a title bar in code, with no layout file: three TextViews in a FrameLayout, placed by
 * gravity at the start, the centre and the end. Both buttons forward taps to the single
 * TitleCallback, which is read at tap time, so setCallback can be called before or after
 * construction, and while it is null taps do nothing. The right button starts GONE, and this class
 * never makes it visible or gives it text.
 */
package com.selveno.bdconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selveno.bdconference.R;

/**
 * A title bar: a back button on the left, the title in the middle and a right action, whose taps
 * go to the TitleCallback. The right action has no label of its own and stays hidden.
 */
public class CommonTitleView extends FrameLayout {
    public TextView leftButton;
    public TextView titleText;
    public TextView rightButton;
    public TitleCallback callback;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 12dp to pixels: a density of 2.0 gives 24 px and 3.0 gives 36 px, while
        // Math.round turns 1.5 into exactly 18 px.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        // All three views share this one colour.
        int color = ContextCompat.getColor(context, R.color.title_text);
        leftButton = textView(context, color, 15);
        leftButton.setText(R.string.title_back);
        leftButton.setPadding(pad, 0, pad, 0);
        leftButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onLeftClick();
            }
        });
        // The back button fills the bar's full height so the whole height is tappable, while its
        // width wraps the text plus padding.
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleText = textView(context, color, 17);
        titleText.setMaxLines(1);
        // The title is centred in the whole bar, not in the space between the buttons, so a long
        // title can run under them; setMaxLines(1) only keeps it to one line.
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightButton = textView(context, color, 15);
        rightButton.setPadding(pad, 0, pad, 0);
        rightButton.setVisibility(GONE);
        rightButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onRightClick();
            }
        });
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Shared styling for the three views; the size is given in sp, so it follows the user's font
     * scale.
     */
    private static TextView textView(Context context, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCallback(TitleCallback callback) {
        this.callback = callback;
    }

    /** Taps on the left (back) and right buttons. */
    public interface TitleCallback {
        void onLeftClick();

        void onRightClick();
    }
}

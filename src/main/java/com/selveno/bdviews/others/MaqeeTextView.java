package com.selveno.bdviews.others;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selveno.bdviews.text.FontTextView;

/**
 * A one-line text in the app font that scrolls (marquee) when it is longer than the view, without
 * needing focus.
 */
public class MaqeeTextView extends FontTextView {
    public MaqeeTextView(Context context) {
        this(context, null);
    }

    public MaqeeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    /** Marquee runs only in a focused view; this one always counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }
}

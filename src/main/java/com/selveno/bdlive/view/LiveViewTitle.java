/*
 * A heading styled in code: 16sp bold text, centred vertically, after the live_title_bar drawable
 * at its start.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selveno.bdlive.R;

/** The heading of a section of a live page: bold text after a short coloured bar. */
public class LiveViewTitle extends AppCompatTextView {

    public LiveViewTitle(Context context) {
        this(context, null);
    }

    public LiveViewTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.live_title_bar, 0, 0, 0);
        // The gap between bar and text is 6dp in pixels, rounded. For example, density 3 gives 18
        // px and density 1.5 gives 9 px.
        setCompoundDrawablePadding(Math.round(6 * getResources().getDisplayMetrics().density));
    }
}

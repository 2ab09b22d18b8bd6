/*
 * Replaces the typeface chosen by XML or the theme with FontManager's regular or bold face,
 * keeping only whether the original was bold. Each constructor call initialises the manager with
 * the context before reading its faces.
 */
package com.selveno.bdviews.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import font.FontManager;

/**
 * A TextView in the app's font (FontManager); text styled bold in XML gets the bold face.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontManager.getInstance().init(context);
        // A missing typeface counts as not bold.
        boolean bold = getTypeface() != null && getTypeface().isBold();
        setTypeface(bold ? FontManager.getInstance().getTypefaceBold() : FontManager.getInstance().getTypeface());
    }
}

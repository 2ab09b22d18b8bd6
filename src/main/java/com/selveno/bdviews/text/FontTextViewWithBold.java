package com.selveno.bdviews.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import font.FontManager;

/**
 * A FontTextView that switches between the regular and the bold face at run time, e.g. for the
 * selected tab.
 */
public class FontTextViewWithBold extends FontTextView {

    public FontTextViewWithBold(Context context) {
        super(context);
    }

    public FontTextViewWithBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextViewWithBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFontBold(boolean bold) {
        setTypeface(bold ? FontManager.getInstance().getTypefaceBold() : FontManager.getInstance().getTypeface());
    }
}

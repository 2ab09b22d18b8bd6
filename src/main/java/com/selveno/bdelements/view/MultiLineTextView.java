/*
 * Shows one line of text with an optional leading dot image, and the whole view opens a link
 * through AppRouter when tapped. setData picks the dot by theme, shows or hides it, sets the text
 * and replaces the click listener. Every constructor reaches init through the four-argument one.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.router.AppRouter;

public class MultiLineTextView extends LinearLayout {

    public Context context;

    public BaseImageView prePoint;
    public FontTextView title;

    public MultiLineTextView(Context context) {
        this(context, null);
    }

    public MultiLineTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MultiLineTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_multi_line_text, this);
        prePoint = findViewById(R.id.pre_point);
        title = findViewById(R.id.text_title);
    }

    public void setData(boolean showPoint, int theme, final String text, final String link) {
        // Only theme 1 selects the black dot; any other value uses the default dot.
        prePoint.setImageResource(theme == 1 ? R.mipmap.text_list_spot_black : R.mipmap.text_list_spot);
        prePoint.setVisibility(showPoint ? VISIBLE : GONE);
        title.setText(text);
        // Each call replaces the previous listener, so the link from the latest setData is the one
        // opened.
        setOnClickListener(v -> onLinkClick(link, v));
    }

    /**
     * The link is passed to AppRouter as given, with no null or empty check here.
     */
    public final void onLinkClick(final String link, View v) {
        AppRouter.openLinkAuto(link, context);
    }

}

/*
 * A horizontal bar that shows either a bold text title or a picture title, hiding the other one.
 * Setting either title also makes the bar itself visible. An optional "more" link sits at the
 * right end; it and a spacer are built on the first call to any of the more-link methods. A bar
 * that never uses the link holds only its two title views.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdbase.R;

import image.ImageLoader;

/**
 * The title bar above a page element: a bold text title, or a picture used as the title.
 */
public class ElementCommonTitle extends LinearLayout {
    private final TextView titleView;
    private final ImageView imageTitle;

    public ElementCommonTitle(Context context) {
        this(context, null);
    }

    public ElementCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same padding on all four sides, taken from one dimension resource.
        int padding = getResources().getDimensionPixelSize(R.dimen.element_title_padding);
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(getResources().getColor(R.color.element_title_text, context.getTheme()));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        imageTitle = new ImageView(context);
        imageTitle.setAdjustViewBounds(true);
        // Starts hidden, so the text title is what shows until setImageTitle is called.
        imageTitle.setVisibility(GONE);
        // The height is fixed. With adjustViewBounds the width follows from the picture's aspect
        // ratio.
        addView(imageTitle, new LayoutParams(LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.element_image_title_height)));
    }

    /** Shows the text title. */
    public void setTitle(String title) {
        // The bar itself is made visible as well, so a bar that its owner hid comes back once a
        // title is set.
        setVisibility(VISIBLE);
        imageTitle.setVisibility(GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /** Shows the picture at url as the title. */
    public void setImageTitle(String url) {
        setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        imageTitle.setVisibility(VISIBLE);
        ImageLoader.load(getContext(), url, imageTitle);
    }

    // the "more" link at the end of the bar, made on first use
    private TextView moreView;

    private TextView moreView() {
        if (moreView == null) {
            // A spacer with zero width and weight 1 takes all the free width, which pushes the
            // link to the end of the bar. It is added before the link because children are laid
            // out in the order they are added.
            View space = new View(getContext());
            addView(space, new LayoutParams(0, 1, 1));
            moreView = new TextView(getContext());
            moreView.setText(R.string.cells_more);
            moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            moreView.setTextColor(getResources().getColor(R.color.cells_gray_9, getContext().getTheme()));
            moreView.setGravity(Gravity.CENTER_VERTICAL);
            moreView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp4));
            // The link starts hidden even after it is built, so setMoreClick, setMoreArrow or
            // setMoreColor alone never shows it; only showMore(true) does.
            moreView.setVisibility(GONE);
            addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return moreView;
    }

    /** Shows or hides the "more" link. */
    public void showMore(boolean show) {
        moreView().setVisibility(show ? VISIBLE : GONE);
    }

    /** What a tap on the "more" link does. */
    public void setMoreClick(OnClickListener listener) {
        moreView().setOnClickListener(listener);
    }

    /** The arrow drawn after the "more" text. */
    public void setMoreArrow(int resId) {
        // The arrow goes in the relative end slot, so it follows the text in either layout
        // direction.
        moreView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setMoreColor(int color) {
        moreView().setTextColor(color);
    }

    /**
     * This colours only the text title; the more link has its own colour through setMoreColor.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}

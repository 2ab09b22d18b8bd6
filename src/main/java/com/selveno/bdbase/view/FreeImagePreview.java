/*
 * A black overlay holding one picture scaled to fit. setImage loads the picture from its url
 * through ImageLoader. A tap anywhere sets the whole overlay to GONE, so its owner must make it
 * visible again.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import image.ImageLoader;

/**
 * A full-screen picture over the page (a chat picture enlarged); a tap anywhere hides it again.
 */
public class FreeImagePreview extends FrameLayout {
    public final ImageView imageView;

    public FreeImagePreview(Context context) {
        this(context, null);
    }

    public FreeImagePreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The image view has no click listener of its own, so taps on the picture also reach this
        // listener and hide the overlay.
        setOnClickListener(v -> setVisibility(GONE));
    }

    public void setImage(String url) {
        ImageLoader.load(getContext(), url, imageView);
    }
}

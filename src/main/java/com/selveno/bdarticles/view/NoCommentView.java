/*
 * Empty-comments placeholder inflated into a vertical layout; after creation, only the image's
 * size can be changed.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selveno.bdarticles.R;

/** The picture and line shown where an article has no comments yet. */
public class NoCommentView extends LinearLayout {
    private final ImageView image;

    public NoCommentView(Context context) {
        this(context, null);
    }

    public NoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_no_comment, this);
        image = findViewById(R.id.no_comment_image);
    }

    /** Makes the picture size px square. */
    public void setImageSize(int size) {
        // Reuses the image's layout params from the inflated layout and sets them back, which
        // makes the view lay out again at the new size. Both sides get the same px value, so 200
        // gives a 200x200 image.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = size;
        params.height = size;
        image.setLayoutParams(params);
    }
}

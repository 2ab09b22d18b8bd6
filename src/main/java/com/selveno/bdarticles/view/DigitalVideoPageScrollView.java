package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.core.widget.NestedScrollView;

import com.selveno.bdarticles.R;

/**
 * The scrolling body of the digital video page: related videos and the comments of the video.
 */
public class DigitalVideoPageScrollView extends NestedScrollView {
    private final CommendView commendView;
    private final CommentSectionView commentSection;
    private String relatedFor;

    public DigitalVideoPageScrollView(Context context) {
        this(context, null);
    }

    public DigitalVideoPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_digital_video_page_scroll, this);
        commendView = findViewById(R.id.digital_video_commend);
        commentSection = findViewById(R.id.digital_video_comments);
    }

    public void setListener(CommendView.OnArticleSelectListener listener) {
        commendView.setListener(listener);
    }

    /** Shows the comments of the video from the first page (and its related videos when it is a new one). */
    public void loadComments(String id, String divcol) {
        if (!id.equals(relatedFor)) {
            relatedFor = id;
            commendView.load(id, divcol);
        }
        commentSection.load(id, divcol);
    }

    public void scrollToComments() {
        smoothScrollTo(0, commentSection.getTop());
    }
}

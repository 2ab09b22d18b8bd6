package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter2;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

/**
 * The body of the video detail page under the player: the action row, related videos and the
 * comments (more are loaded by pulling up the page's refresh layout).
 */
public class VideoPageScrollView extends LinearLayout {
    private final ContentActionCenterView centerView;
    private final CommendView commendView;
    private final CommentSectionView commentSection;

    public VideoPageScrollView(Context context) {
        this(context, null);
    }

    public VideoPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_video_page_scroll, this);
        centerView = findViewById(R.id.video_page_center);
        commendView = findViewById(R.id.video_page_commend);
        commentSection = findViewById(R.id.video_page_comments);
    }

    /** The page's refresh layout: pulling up loads more comments. */
    public void setRefresh(CustomSmartRefreshLayout refreshLayout) {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> commentSection.loadMore());
        commentSection.setOnLoadFinished(refreshLayout::finishLoadMore);
    }

    /** Hears a related video tapped. */
    public void setListener(CommendView.OnArticleSelectListener listener) {
        commendView.setListener(listener);
    }

    public void setCommentListener(CommentAdapter2.CommentListener listener) {
        commentSection.setCommentListener(listener);
    }

    /** Shows the related videos and comments of the article. */
    public void setArticle(String id, String divcol) {
        commendView.load(id, divcol);
        commentSection.load(id, divcol);
    }

    public void setCenter(ContentActionCenterView.CenterActionListener listener) {
        centerView.setListener(listener);
    }

    /** Shows the comments again from the first page (after one was posted). */
    public void refreshComments() {
        commentSection.reload();
    }

    /** Where the comments start, in the coordinates of the scroll view holding this view. */
    public int getCommentTop() {
        return getTop() + commentSection.getTop();
    }

    /** Lays the body out for a new window width (folding, rotation). */
    public void setScreenWidth(int screenWidth) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = screenWidth;
            setLayoutParams(params);
        }
    }
}

/*
 * Paged comment list backed by a CommentLoader. load starts from page 1 and loadMore asks for the
 * current page; the loader's callbacks then replace or append rows, advance the page counter and
 * toggle the empty line. The loading flag keeps one request in flight at a time. A load call made
 * during a request is remembered in reloadQueued, the in-flight result is dropped, and finish
 * restarts from page 1 with the latest articleId and divcol. onLoadFinished runs from the loader's
 * finish callback.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter2;
import com.selveno.bdarticles.entity.Comment;

import java.util.List;

import comment.CommentLoader;
import toast.ToastUtil;

/**
 * The comments block of a detail page: a header, the comments 10 at a time (newest first) and a
 * line while there are none. Tapping a comment asks the listener to reply to it.
 */
public class CommentSectionView extends LinearLayout {
    private static final int PAGE_SIZE = 10;

    private final CommentAdapter2 adapter;
    private final TextView emptyText;
    private final CommentLoader loader;
    private String articleId;
    private String divcol;
    /**
     * 1-based number of the next page to request. It advances only when a page comes back
     * non-empty.
     */
    private int page = 1;
    private boolean loading;
    /**
     * Set when load is called mid-request. It makes onLoaded drop the stale result and makes
     * finish start a fresh first-page load.
     */
    private boolean reloadQueued;
    private Runnable onLoadFinished;

    public CommentSectionView(Context context) {
        this(context, null);
    }

    public CommentSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_comment_section, this);
        emptyText = findViewById(R.id.comment_section_empty);
        RecyclerView list = findViewById(R.id.comment_section_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setNestedScrollingEnabled(false);
        adapter = new CommentAdapter2(context);
        list.setAdapter(adapter);
        loader = new CommentLoader(context, null, new CommentLoader.LoadCallback() {
            @Override
            public void onLoaded(List<Comment> comments) {
                // The result belongs to an outdated request that finish is about to replace with a
                // new load, so showing it would flash the wrong rows.
                if (reloadQueued) {
                    return;
                }
                if (page == 1) {
                    adapter.setData(comments);
                } else {
                    adapter.addData(comments);
                }
                // An empty page leaves page unchanged, so the next loadMore asks for the same page
                // again. Example: page 1 returns 10 comments and page becomes 2; if page 2 returns
                // none, page stays 2.
                if (!comments.isEmpty()) {
                    page++;
                }
                emptyText.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // loading must be cleared before the queued load runs; otherwise load would queue
                // itself again instead of sending a request.
                loading = false;
                if (reloadQueued) {
                    reloadQueued = false;
                    load(articleId, divcol);
                }
                if (onLoadFinished != null) {
                    onLoadFinished.run();
                }
            }
        });
    }

    public void setCommentListener(CommentAdapter2.CommentListener listener) {
        adapter.setCommentListener(listener);
    }

    /** Runs after every page load, e.g. to end the page's load-more state. */
    public void setOnLoadFinished(Runnable onLoadFinished) {
        this.onLoadFinished = onLoadFinished;
    }

    /** Shows the comments of the article from the first page. */
    public void load(String articleId, String divcol) {
        this.articleId = articleId;
        this.divcol = divcol;
        // The ids are stored before this check so that the queued reload uses the newest article.
        if (loading) {
            reloadQueued = true;
            return;
        }
        page = 1;
        loading = true;
        loader.load(page, PAGE_SIZE, articleId, divcol);
    }

    /** The first page of the article shown again. */
    public void reload() {
        if (articleId != null) {
            load(articleId, divcol);
        }
    }

    /** The next page of the article shown. */
    public void loadMore() {
        // Ignored while a request is running, so a pull-up during a first-page load does not send
        // a second overlapping request.
        if (articleId != null && !loading) {
            loading = true;
            loader.load(page, PAGE_SIZE, articleId, divcol);
        }
    }
}

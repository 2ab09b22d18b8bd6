/*
 * Related-articles strip. load asks ArticleApi for up to SIZE articles related to the given id and
 * divcol, runs the request on the IO scheduler and handles the result on the main scheduler, which
 * feeds a LeftVideoArticleAdapter. The view starts GONE and becomes visible only after a code-200
 * response with a non-empty list. Item taps pass from the adapter's click listener to the
 * OnArticleSelectListener set by the page.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.LeftVideoArticleAdapter;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.ArticleApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * "Related" under a detail page: other articles like the one shown; tapping one hands it to the
 * listener (the page switches to it). Hidden while there are none.
 */
public class CommendView extends LinearLayout {
    /**
     * Number of related articles requested on each load.
     */
    private static final int SIZE = 6;

    public interface OnArticleSelectListener {
        void onArticleSelected(Article article);
    }

    private final LeftVideoArticleAdapter adapter;
    private OnArticleSelectListener listener;

    public CommendView(Context context) {
        this(context, null);
    }

    public CommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_commend, this);
        RecyclerView list = findViewById(R.id.commend_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off so the list lays out inside the page's own scroll
        // container instead of scrolling by itself.
        list.setNestedScrollingEnabled(false);
        adapter = new LeftVideoArticleAdapter(context);
        adapter.setItemClickListener(article -> {
            if (listener != null) {
                listener.onArticleSelected(article);
            }
        });
        list.setAdapter(adapter);
        // Stays hidden until a load returns at least one article.
        setVisibility(GONE);
    }

    public void setListener(OnArticleSelectListener listener) {
        this.listener = listener;
    }

    /** Loads the articles related to the article (id, divcol). */
    public void load(String id, String divcol) {
        ApiClient.getInstance(getContext()).getRetrofit(false, false).create(ArticleApi.class).getRelated(id, divcol, SIZE)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<List<Article>>>(getContext()) {
                    @Override
                    public void onResult(Result<List<Article>> result) {
                        // Only a code of exactly 200 with non-null data replaces the list. Any
                        // other code, or null data, leaves the current rows and visibility as they
                        // were.
                        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                            adapter.setData(result.getData());
                            setVisibility(result.getData().isEmpty() ? GONE : VISIBLE);
                        }
                    }

                    // Network failures are ignored, so the strip keeps its current content and
                    // visibility.
                    @Override
                    public void onNetworkError() {
                    }
                });
    }
}

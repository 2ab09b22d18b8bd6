/*
 * Shows a channel heading, a more button and a two-column grid of article cards filled through
 * LiveNewArticleAdapter. The ArticleLoader is created as soon as the view is built, but loading
 * starts only in showChannel. That method first builds the adapter the loader callback writes
 * into, and stores the channel id and size that loadArticles reuses for a later reload. Load
 * errors and completion trigger nothing, so after a failure the view keeps whatever rows it
 * already had.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import app.router.AppRouter;

import loader.ArticleLoader;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LiveNewArticleAdapter;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.List;

public class LiveNewsView extends LinearLayout {

    public Context context;
    public TextView channelTitle;
    public TextView moreButton;

    public NoScrollListview articleList;

    public ArticleLoader articleLoader;
    public LiveNewArticleAdapter adapter;

    /**
     * Kept from the last showChannel call so loadArticles can repeat the same request.
     */
    public int channelId;
    public int size;

    public LiveNewsView(Context context) {
        this(context, null);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveNewsView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_live_newss, this);
        articleList = this.findViewById(R.id.article_list);
        moreButton = this.findViewById(R.id.article_more);
        channelTitle = this.findViewById(R.id.channel_title);
        // Results go straight into whichever adapter the field holds when they arrive, which
        // showChannel sets before starting any load.
        articleLoader = new ArticleLoader(context, null, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(List<Article> articles) {
                adapter.replaceArticles(articles);
            }

            @Override
            public void error(int errCode, String message) {
            }

            @Override
            public void finish() {
            }
        });

    }

    /**
     * Each call builds a new adapter for the given cover height and a two-column grid, then
     * requests size articles with pictures for the channel.
     */
    public void showChannel(final int channelId, final String title, int size, int coverHeight){
        this.channelId = channelId;
        this.size = size;
        adapter = new LiveNewArticleAdapter(context, coverHeight);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        articleList.setLayoutManager(layoutManager);
        articleList.addItemDecoration(new SpaceItemDecoration(12));
        articleList.setAdapter(adapter);

        channelTitle.setText(title);
        ElemArtParam param = new ElemArtParam();
        param.setSize(size);
        param.setChannelId(channelId);
        param.setNeedpic(true);
        param.setOrderType(1);
        articleLoader.load(param);

        // The more button opens the album page for the channel id and title captured from this
        // call.
        moreButton.setOnClickListener(view -> openChannel(channelId, title, view));
    }

    public final void openChannel(int channelId, String title, View view) {
        AppRouter.openAlbumPageDefault(context, channelId, title);
    }

    /**
     * Repeats the request from the stored channelId and size, so it depends on showChannel having
     * run first.
     */
    public void loadArticles(){
        ElemArtParam param = new ElemArtParam();
        param.setSize(size);
        param.setChannelId(channelId);
        param.setNeedpic(true);
        param.setOrderType(1);
        articleLoader.load(param);
    }
}

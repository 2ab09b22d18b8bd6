/*
 * Shows a vertical list of articles for a live page and builds a new adapter on each setData call,
 * chosen by the page type it is given. Types -1 and 0 both use the video-item adapter but open a
 * clicked item by different routes, and every other type uses the audio adapter. The audio adapter
 * is kept in a field so that playing and read events from the fragment can be forwarded to it.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.AudioArticleAdapter;
import com.selveno.bdlive.adapter.LeftVideoArticleAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;

import java.util.List;

import event.PlayingEvent;
import event.ReadEvent;

import app.router.AppRouter;

public class BottomArticleView extends LinearLayout {
    public BottomArticleView(Context context) {
        this(context, null);
    }

    public BottomArticleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BottomArticleView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Kept for the adapters built in setData and for the router calls made when an item is
     * clicked.
     */
    public Context context;
    public RecyclerView articleList;
    public AudioArticleAdapter audioAdapter;

    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_bottom_article, this);
        articleList = findViewById(R.id.bottom_art_list);
        // Draws a divider in the articleText color between rows.
        articleList.addItemDecoration(
                new DividerLine(
                        context,
                        12,
                        12,
                        0.5f,
                        R.color.articleText
                ));
        articleList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Opens the article by its id and divcol; used for type -1.
     */
    public final void onArticleClick(Article article) {
        AppRouter.openArticleById(article.getId(), article.getDivcol(), context);
    }

    /**
     * Opens the item as an album entry through its channel id and client content id; used for type
     * 0.
     */
    public final void onVideoArticleClick(Article article) {
        AppRouter.openAlbumItem(
                context,
                article.getChannelId(),
                article.getClientContentId(),
                article.getDivcol());
    }

    /**
     * The raw List goes straight to the chosen adapter, and each call replaces the previous
     * adapter instead of updating it.
     */
    public void setData(int pageType, List data) {
        if (pageType == -1) {
            LeftVideoArticleAdapter adapter = new LeftVideoArticleAdapter(context);
            adapter.setItemClickListener(this::onArticleClick);
            articleList.setAdapter(adapter);
            adapter.setData(data);
        } else if (pageType == 0) { // 视频
            LeftVideoArticleAdapter adapter = new LeftVideoArticleAdapter(context);
            adapter.setItemClickListener(this::onVideoArticleClick);
            articleList.setAdapter(adapter);
            adapter.setData(data);
        } else { // 音频
            // Both event methods do nothing until this branch has run once; after that they reach
            // the audio adapter stored here.
            audioAdapter = new AudioArticleAdapter(context, false);
            articleList.setAdapter(audioAdapter);
            audioAdapter.setData(data);
        }
    }

    public void onPlayingEvent(PlayingEvent event) {
        if (audioAdapter != null) {
            audioAdapter.onPlayingChanged(event);
        }
    }

    public void onReadEvent(ReadEvent event) {
        if (audioAdapter != null) {
            audioAdapter.onReadNumChanged(event);
        }
    }
}

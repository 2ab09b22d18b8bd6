/*
 * Shows a titled list of audio articles for one channel, as a vertical section. showChannel sets
 * the title and a "more" link to the channel page, then calls loadArticles. loadArticles creates
 * one ArticleLoader on its first call and reuses it after that; the loaded list is kept in
 * articles and handed to the adapter. The loader's finish callback hides or shows the whole view
 * depending on whether articles are held. The view registers itself with the default EventBus when
 * it is built, passes each PlayingEvent to the adapter on the main thread, and unregisters only in
 * the video lifecycle's onDestroy.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.router.AppRouter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.AudioArticleAdapter;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdviews.list.NoScrollListview;

import loader.ArticleLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lifecycle.VideoLifecycle;

import event.PlayingEvent;

/**
 * 音频栏目组件
 */
public class AudioChannelView extends LinearLayout implements VideoLifecycle.LifecycleListener {
    public Context context;
    public int channelId;
    public List articles;
    public NoScrollListview articleList;
    public AudioArticleAdapter adapter;
    public ArticleLoader loader;
    public ElementCommonTitle titleView;

    public AudioChannelView(Context context) {
        this(context, null);
    }

    public AudioChannelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioChannelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The three shorter constructors all chain to this one, so initViews runs exactly once per
     * instance, whichever constructor the inflater or caller uses.
     */
    public AudioChannelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children to this view, which lets
        // the findViewById lookups below find them.
        inflate(context, R.layout.view_audio_channel, this);
        titleView = (ElementCommonTitle) findViewById(R.id.title);
        articleList = (NoScrollListview) findViewById(R.id.audio_art_list);
        adapter = new AudioArticleAdapter(context, true);
        adapter.setPageName("音频栏目组件");
        articleList.setAdapter(adapter);
        articleList.setLayoutManager(new LinearLayoutManager(context));

        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when the bus does not already hold this view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume(View playerView) {

    }

    @Override
    public void onPause(View playerView) {

    }

    /**
     * Runs on the main thread so the adapter can update its rows directly; the null check covers
     * events arriving before the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(PlayingEvent event) {
        if (adapter != null) {
            adapter.onAudioStateChanged(event);
        }
    }

    @Override
    public void onDestroy(View playerView) {
        // This is the only place that unregisters, so the host must deliver onDestroy; otherwise
        // the bus keeps a reference to this view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showChannel(String channelName, int channelId, int articleCount) {
        // The field is set before loadArticles because loadArticles reads channelId from the
        // field, not from a parameter.
        this.channelId = channelId;
        titleView.setTitle(channelName);
        titleView.setMoreClick(v -> onMoreClick(channelId, v));
        loadArticles(articleCount);
    }

    public final void onMoreClick(int channelId, View view) {
        AppRouter.openChannelDefault(channelId, context);
    }

    public final void loadArticles(int count) {
        // The loader and its callback are created once; a later call reuses them, and each result
        // replaces articles and the adapter data.
        if (loader == null) {
            loader = new ArticleLoader(context, null, new ArticleLoader.Callback() {
                @Override
                public void onLoaded(List data) {
                    articles = data;
                    adapter.setData(data);
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {
                    // The whole section is hidden when no articles are held at finish, and
                    // shown again when a later load brings articles.
                    if (articles == null || articles.isEmpty()) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
            });
        }
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(channelId);
        param.setNeedpic(true);
        // Count is the requested number of articles; for example, showChannel("News", 5, 3) asks
        // for three articles of channel 5, with pictures.
        param.setSize(count);
        param.setOrderType(1);
        loader.load(param);
    }
}

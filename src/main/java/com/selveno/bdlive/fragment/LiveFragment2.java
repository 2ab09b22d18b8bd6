/*
 * Builds a live page from pageConfig inside a pull-to-refresh scroll view: a TV program block, a
 * broadcast program block, and one news view per configured channel. initArguments reads the ids
 * and display options. initData hands them to the child views and creates the channel views once.
 * A pull refresh asks each child to load again without rebuilding it. A one-thread scheduler
 * reports a scroll stop to autoRefresher once two seconds have passed since the last scroll,
 * matching the start reports sent by the scroll listener.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import app.router.AppRouter;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.view.BroadcastProgramView;
import com.selveno.bdlive.view.LiveNewsView;
import com.selveno.bdlive.view.TVProgramView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import screen.ScreenUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import number.NumberParser;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 直播
 */
public class LiveFragment2 extends PageFragment implements View.OnClickListener, OnRefreshListener {
    public NestedScrollView scrollView;
    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayout moreArticle;
    public TVProgramView tvProgram;
    public BroadcastProgramView broadcastProgram;
    public LinearLayout channelContainer;

    /**
     * Defaults used when the config omits tv_count_per_line, tv_playing_icon or count.
     */
    public int tvCountPerLine = 2;
    public int tvPlayingIcon = 0;
    public int itemCount = 6;

    // JSON配置的ID列表
    public String tvIds;
    public String broadcastIds;
    public String channelIds;
    public boolean showTvProgram;
    public boolean showBroadcastProgram;
    public String channelNames;

    /**
     * Periodic idle check; the shutdown in onDestroy stops its periodic task under the executor's
     * default policy.
     */
    public ScheduledExecutorService scheduler;
    /**
     * Written by the scroll listener on the main thread and read on the scheduler thread.
     */
    public volatile long lastScrollTime;

    @Override
    public int getLayout() {
        return R.layout.fragment_live2;
    }

    public static LiveFragment2 newInstance(Bundle data) {
        LiveFragment2 frag = new LiveFragment2();
        frag.setArguments(data);
        return frag;
    }

    @Override
    public void initArguments(Bundle data) {
        super.initArguments(data);
        // Every key is optional. "channels" wins over "channel" and "channelNames" over
        // "channelName", and each program flag is on only for the value 1. A JSON error stops
        // parsing at that key: fields read before it keep their new values, and the rest keep
        // their defaults.
        if (pageConfig != null) {
            try {
                JSONObject eo = new JSONObject(pageConfig);
                if(eo.has("tv")) {
                    tvIds = eo.getString("tv");
                }
                if(eo.has("broadcast")) {
                    broadcastIds = eo.getString("broadcast");
                }
                if(eo.has("channels")) {
                    channelIds = eo.getString("channels");
                } else if(eo.has("channel")) {
                    channelIds = eo.getString("channel");
                }
                if(eo.has("tvProgram")) {
                    showTvProgram = eo.getInt("tvProgram") == 1;
                }
                if(eo.has("broadcastProgram")) {
                    showBroadcastProgram = eo.getInt("broadcastProgram") == 1;
                }
                if(eo.has("channelNames")) {
                    channelNames = eo.getString("channelNames");
                } else if(eo.has("channelName")) {
                    channelNames = eo.getString("channelName");
                }
                if(eo.has("tv_count_per_line")) {
                    tvCountPerLine = eo.getInt("tv_count_per_line");
                }
                if(eo.has("tv_playing_icon")) {
                    tvPlayingIcon = eo.getInt("tv_playing_icon");
                }
                if(eo.has("count")) {
                    itemCount = eo.getInt("count");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        super.initData();

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        // 启动计时器
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Checked once a second after a one-second start delay. While the list has been idle for
        // over two seconds, it reports a stop on each tick, from the scheduler thread.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // 超过2秒未滑动则通知停止滑动
                if ((System.currentTimeMillis() - lastScrollTime) > 2000L) {
                    if (autoRefresher != null) {
                        autoRefresher.onScrollStateChanged(false, LiveFragment2.this);
                    }
                }
            }
        }, 1L, 1L, TimeUnit.SECONDS);

        // Every scroll change refreshes the timestamp and reports scrolling.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastScrollTime = System.currentTimeMillis();
                if (autoRefresher != null) {
                    autoRefresher.onScrollStateChanged(true, LiveFragment2.this);
                }
            }
        });

        // 点击查看更多
        moreArticle.setOnClickListener(this);

        // 加载TV节目
        tvProgram.loadPrograms(tvIds, showTvProgram, tvCountPerLine, tvPlayingIcon);

        // 加载广播节目
        broadcastProgram.loadPrograms(broadcastIds, showBroadcastProgram);

        // When channelNames or channelIds was not set from pageConfig, it is treated as an empty
        // list.
        String[] names = channelNames != null ? channelNames.split(",") : new String[0];
        String[] ids = channelIds != null ? channelIds.split(",") : new String[0];

        // 计算新闻项宽度
        int width = ScreenUtil.getScreenWidth(activity);
        // Names pair with ids by index. An id that does not parse gives the -999 fallback and is
        // skipped, but it still uses up its name slot: for ids "12,x,30" with names "A,B", channel
        // 12 gets "A", x is skipped and 30 gets an empty name.
        for(int i = 0; i < ids.length; i ++) {
            LiveNewsView nv = new LiveNewsView(getActivity());
            int channelId = NumberParser.toInt(ids[i], -999);
            if(channelId == -999) {
                continue;
            }
            nv.showChannel(channelId, names.length > i ? names[i] : "", itemCount, width);
            channelContainer.addView(nv);
        }

        // The more link appears only when exactly one id is configured, counted before invalid ids
        // are dropped; onClick relies on that single id.
        if(ids.length == 1) {
            moreArticle.setVisibility(android.view.View.VISIBLE);
        } else {
            moreArticle.setVisibility(android.view.View.GONE);
        }

        // Hidden as soon as the child views have been handed their work, without waiting for their
        // loads.
        loadingView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void initViews(android.view.View pageView) {
        refreshLayout = (CustomSmartRefreshLayout) pageView.findViewById(R.id.refresh);
        scrollView = (NestedScrollView) pageView.findViewById(R.id.scroll);
        loadingView = (LoadingView) pageView.findViewById(R.id.loading);
        moreArticle = (LinearLayout) pageView.findViewById(R.id.more_article);

        tvProgram = pageView.findViewById(R.id.tv_program);
        broadcastProgram = pageView.findViewById(R.id.broadcast_program);
        channelContainer = pageView.findViewById(R.id.channels);
    }

    /**
     * The refresh indicator closes right after reload starts the loads, not when they finish.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        reload();
        finishRefresh();
    }

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void reload() {
        // 重新加载TV节目
        tvProgram.loadPrograms(tvIds, showTvProgram, tvCountPerLine, tvPlayingIcon);

        // 广播节目
        broadcastProgram.loadPrograms(broadcastIds, showBroadcastProgram);

        // Existing channel views reload their articles; the channel config is not re-read and no
        // views are rebuilt, so the set of channels stays as created in initData.
        for(int i = 0; i < channelContainer.getChildCount(); i ++) {
            android.view.View v = channelContainer.getChildAt(i);
            if((v instanceof LiveNewsView)) {
                LiveNewsView nv = (LiveNewsView) v;
                nv.loadArticles();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // Opens the album for the first configured channel under the first name, parsing the id
        // the same way with -999 as the fallback.
        String[] names = channelNames.split(",");
        String[] ids = channelIds.split(",");

        String idText = ids[0];
        int channelId = NumberParser.toInt(idText, -999);
        AppRouter.openAlbumPageDefault(activity, channelId, names[0]);
    }
}

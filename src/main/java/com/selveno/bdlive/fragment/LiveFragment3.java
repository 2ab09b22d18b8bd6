/*
 * Drives a live page that shows either a TV player or a broadcast cover, chosen by the page type
 * parsed from the page config in initArguments together with the group id that both requests use.
 * initData needs the views bound by initViews and that parsed config: it sets the mode-dependent
 * visibility, wires the scroll, selection and pull-to-refresh listeners, starts an idle-scroll
 * check on a one-thread scheduler and issues the first loads. loadPrograms fetches the station
 * list and keeps the station already playing, while loadChannels fetches channels and articles
 * through one reused TvPageLoader. Lifecycle callbacks and tab switches pause, resume or release
 * the player, and EventBus events are forwarded to the article and program views.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import api.LiveApiService;
import liveapi.TvPageLoader;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Tv3Page;
import com.selveno.bdlive.view.BottomArticleView;
import com.selveno.bdlive.view.ChannelScrollView;
import com.selveno.bdlive.view.LiveBroadcastCoverView;
import com.selveno.bdlive.view.LiveTvView;
import com.selveno.bdlive.view.LiveViewTitle;
import com.selveno.bdlive.view.ProgramScrollView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.router.AppRouter;

import network.ApiClient;
import network.ResultObserver;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import dispose.AutoDisposeHelper;
import iothread.IoScheduler;
import mainthread.MainScheduler;

import event.PlayingEvent;
import event.ReadEvent;

import callback.LoadCallback;

import toast.ToastUtil;

/**
 * 直播，电视频道和广播频道用
 */
public class LiveFragment3 extends PageFragment implements OnRefreshListener {
    /**
     * Used for playback when pageType is 0; lifecycle callbacks pause, resume and release it, and
     * loadPrograms starts it on the restored station.
     */
    public LiveTvView tvPlayer;
    /**
     * Shown instead of the player when pageType is non-zero; it receives the whole station list
     * and the current station.
     */
    public LiveBroadcastCoverView broadcastCover;
    /**
     * Its playing station is read back on each program load and on resume, so a refresh or a
     * return to the app keeps the same station.
     */
    public ProgramScrollView programScroll;
    public ChannelScrollView channelScroll;
    public BottomArticleView bottomArticles;
    /**
     * Each title is shown or hidden together with the list below it.
     */
    public LiveViewTitle programScrollTitle, channelTitle, newsTitle;
    public NestedScrollView scrollView;
    public CustomSmartRefreshLayout refreshLayout;
    /**
     * Group id from the page config, sent with both the domain request and the TvPageLoader; it
     * stays null when parsing fails at or before the "group_id" key.
     */
    public String groupId;
    /**
     * Set from the "page_type" config in initArguments. 0 shows the TV player; any other value shows the
     * broadcast cover. It stays 0 if the config fails to parse.
     */
    public int pageType;

    /**
     * Single-thread scheduler created in initData and shut down in onDestroy.
     */
    public ScheduledExecutorService scheduler;
    /**
     * Volatile because scroll events write it on the main thread while the scheduler thread reads
     * it every second.
     */
    public volatile long lastScrollTime;
    /**
     * Created on the first loadChannels and reused on every later call, so one callback serves all
     * reloads.
     */
    public TvPageLoader tvPageLoader;

    /**
     * Arguments go through setArguments so they are kept when the system re-creates the fragment.
     */
    public static LiveFragment3 newInstance(Bundle bundle) {
        LiveFragment3 fragment = new LiveFragment3();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The null check covers calls made before initViews has bound the layout.
     */
    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void reload() {
        // Both requests run independently, and each ends the refresh when it finishes.
        loadPrograms();
        loadChannels();
    }

    public final void onScrollChanged(
            NestedScrollView v,
            int scrollX,
            int scrollY,
            int oldScrollX,
            int oldScrollY) {
        // Every scroll event reports scrolling and restarts the 2-second idle window checked in
        // initData.
        lastScrollTime = System.currentTimeMillis();
        // autoRefresher is inherited and may be absent, so both this method and the idle check in
        // initData skip it when null.
        if (autoRefresher != null) {
            autoRefresher.onScrollStateChanged(true, this);
        }
    }

    /**
     * Each call loads the page for the current groupId; the callback shows the channel row and the
     * article list only when their lists are non-empty, and otherwise hides each list together
     * with its title.
     */
    public void loadChannels() {
        if (tvPageLoader == null) {
            tvPageLoader = new TvPageLoader(activity, this, new LoadCallback<Tv3Page>() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    // Each of the two requests tells the layout to finish on its own, so a refresh
                    // is ended by both loadChannels and loadPrograms.
                    refreshLayout.finishRefresh();
                }

                public void handlePage(Tv3Page page) {
                    if (page.getChannels() != null && !page.getChannels().isEmpty()) {
                        channelTitle.setVisibility(View.VISIBLE);
                        channelScroll.setVisibility(View.VISIBLE);
                        channelScroll.setData(page.getChannels());
                    } else {
                        channelTitle.setVisibility(View.GONE);
                        channelScroll.setVisibility(View.GONE);
                    }

                    if (page.getArticles() != null && !page.getArticles().isEmpty()) {
                        newsTitle.setVisibility(View.VISIBLE);
                        bottomArticles.setVisibility(View.VISIBLE);
                        // pageType selects the adapter in BottomArticleView: 0 gives video items
                        // and any other value gives audio items.
                        bottomArticles.setData(pageType, page.getArticles());
                    } else {
                        newsTitle.setVisibility(View.GONE);
                        bottomArticles.setVisibility(View.GONE);
                    }
                }

                @Override
                public void success(Tv3Page result) {
                    handlePage(result);
                }
            });
        }
        tvPageLoader.load(groupId);
    }

    /**
     * Requests the domains of groupId on the IO scheduler, delivers them on the main thread and
     * binds the subscription to this fragment's lifecycle through AutoDispose, so a result that
     * arrives after that lifecycle ends is not handled.
     */
    public void loadPrograms() {
        // 刷新电视和广播频道列表，调用提供电台的接口
        ApiClient.getInstance(activity).getRetrofit()
                .create(LiveApiService.class)
                .getDomains(groupId, 1)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.<Result<List<Domain>>>bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<List<Domain>>>(activity) {
                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                    }

                    public void handleResult(Result<List<Domain>> result) {
                        // Only a code of exactly 200 is handled, and null is checked first so
                        // unboxing cannot throw; any other result leaves the lists as they were.
                        if (result.getCode() != null && result.getCode() == 200) {
                            List<Domain> programs = result.getData();
                            if (pageType != 0) {
                                broadcastCover.setData(programs);
                            }
                            // Starts at index 0; when a station is playing, its id is matched
                            // against the new list, and because the loop does not break, the last
                            // match wins. Example: playing id 7 in a list with ids 3, 7, 9 gives
                            // position 1; if id 7 is no longer listed, position stays 0.
                            int currentPosition = 0;
                            Domain current = programScroll.getPlaying();
                            if (current != null) {
                                for (int i = 0; i < programs.size(); i++) {
                                    if (current.getId().equals(programs.get(i).getId())) {
                                        currentPosition = i;
                                    }
                                }
                            }
                            programScroll.setPrograms(programs, currentPosition);
                            // An empty list still updates programScroll but starts nothing.
                            if (!programs.isEmpty()) {
                                if (pageType == 0) {
                                    // The playing position is marked only when play returns true;
                                    // the second argument is false here and true when the user
                                    // picks a station in onSelected.
                                    if (tvPlayer.play(programs.get(currentPosition), false)) {
                                        programScroll.setPlayingPosition(currentPosition);
                                    }
                                } else {
                                    broadcastCover.setCurrent(programs.get(currentPosition));
                                }
                            }
                        }
                    }

                    @Override
                    public void onResult(Result<List<Domain>> o) {
                        handleResult(o);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        reload();
    }

    /**
     * Runs on the main thread. The article list receives every playing event, but the program list
     * receives them only when pageType is exactly 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(PlayingEvent event) {
        if (bottomArticles != null) {
            bottomArticles.onPlayingEvent(event);
        }
        if (programScroll != null && pageType == 1) {
            programScroll.onPlayingEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ReadEvent event) {
        if (bottomArticles != null) {
            bottomArticles.onReadEvent(event);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on tvPlayer having been bound by initViews.
        if (pageType == 0) {
            tvPlayer.release();
        }
        // Unregisters the subscription made in initArguments. The check lets a repeated call pass without
        // effect.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops further runs of the idle check; the scheduler is null if initData never ran.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageType == 0 && tvPlayer != null) {
            tvPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageType == 0 && tvPlayer != null) {
            // 从App中返回后，恢复到播放状态
            Domain current = programScroll.getPlaying();
            if (current != null) {
                tvPlayer.play(current, false);
            }
        }
    }

    @Override
    public void initArguments(@Nullable Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        // Both keys are read inside one try, so a missing or non-int "page_type" also skips
        // "group_id", leaving pageType at 0 and groupId null; the error is only logged.
        try {
            JSONObject json = new JSONObject(pageConfig);
            pageType = json.getInt("page_type"); // 0: 电视  1：收音机
            groupId = json.getString("group_id");
        } catch (JSONException e) {
            Log.e("LiveFragment3", "config parse error: ", e);
        }
        // The guard matters because EventBus throws when an already registered subscriber is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Seeding the time here makes the first idle report wait about 2 seconds after setup
        // instead of firing on the first check.
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Every second, after a first delay of one second, the check reports idle when more than
        // 2000 ms have passed since the last scroll, and it keeps reporting on each run until a
        // scroll resets the time. It runs on the scheduler thread. Example: with a scroll at 10.5
        // s, the checks at 11 s and 12 s report nothing and the check at 13 s reports idle.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000 && autoRefresher != null) {
                    autoRefresher.onScrollStateChanged(false, LiveFragment3.this);
                }
            }
        }, 1L, 1L, TimeUnit.SECONDS);

        // The cast tells the compiler which listener interface the method reference implements.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        // Title reads TV channels for pageType 0 and broadcast channels for any other value.
        programScrollTitle.setText(pageType == 0 ? "电视频道" : "广播频道");

        tvPlayer.setVisibility(pageType == 0 ? View.VISIBLE : View.GONE);
        broadcastCover.setVisibility(pageType == 0 ? View.GONE : View.VISIBLE);

        // 节目单的传台监听
        programScroll.setListener(new ProgramScrollView.Listener() {

            @Override
            public void onSelected(Domain domain) {
                // TV stations switch the player directly; broadcast stations update the cover and
                // then open a page for the stream.
                if (pageType == 0) {
                    tvPlayer.play(domain, true);
                } else {
                    broadcastCover.setCurrent(domain);
                    // The station's pull field is parsed as JSON and its "m3u8" entry opened
                    // through AppRouter; if parsing fails or the key is missing, the method
                    // returns after updating the cover and opens nothing.
                    String m3u8 = "";
                    try {
                        JSONObject pullJson = new JSONObject(domain.getPull());
                        m3u8 = pullJson.getString("m3u8");
                    } catch (JSONException e) {
                        return;
                    }
                    AppRouter.openArticleByDomain(activity, domain, m3u8, 0L, true);
                }
            }
        });
        // A pull-to-refresh calls onRefresh, which runs reload and both loads again.
        refreshLayout.setOnRefreshListener(this);
        // First load, the same pair of requests that reload issues.
        loadPrograms();
        loadChannels();
    }

    /**
     * Leaving the main tab pauses the player and coming back resumes it only while the fragment is
     * visible; unlike onPause and onResume, these calls do not check pageType.
     */
    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // 当用户切换tab的时候，关闭正在播放的视频
        if (!inMain) {
            if (tvPlayer != null) {
                tvPlayer.pause();
            }
        } else { // 用户切换回tab后，恢复视频播放
            if (isVisible()) {
                if (tvPlayer != null) {
                    tvPlayer.resume();
                }
            }
        }
    }

    @Override
    public void initViews(View mainView) {
        tvPlayer = mainView.findViewById(R.id.tv_player);
        broadcastCover = mainView.findViewById(R.id.broadcast_cover);
        programScroll = mainView.findViewById(R.id.program_scroll);
        channelScroll = mainView.findViewById(R.id.channel_scroll);
        bottomArticles = mainView.findViewById(R.id.bottom_arts);
        programScrollTitle = mainView.findViewById(R.id.program_scroll_title);
        scrollView = mainView.findViewById(R.id.scroll);
        refreshLayout = mainView.findViewById(R.id.refresh);
        channelTitle = mainView.findViewById(R.id.channel_title);
        newsTitle = mainView.findViewById(R.id.news_title);
    }
}

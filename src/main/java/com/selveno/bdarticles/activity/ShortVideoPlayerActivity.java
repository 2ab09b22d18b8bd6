/*
 * Plays a vertical pager of short videos, one article per page, through a single player addressed
 * by playerTag. Articles arrive either as a list in the "data" extra or as an id and divcol, from
 * a link URI or from extras, that articlePresenter fetches as a single item. Each page selection
 * resets the player with a new ExoPlayer and has the adapter play that page. Reaching the first or
 * last page asks listPresenter for newer or older items. Playback events drive integral timing and
 * a PlayTracker session held in trackingKey. loadContent calls articlePresenter, which only
 * initViews creates, so initViews must run first.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import player.PlayerManager;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoPlayerAdapter2;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import listener.VideoStatusListener;

import articleloader.ArticleListPresenter;
import presenter.ArticleLoader2;

import media.ScaleType;
import statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lifecycle.ActivityStackManager;
import app.router.AppRouter;

import flags.AppFlags;

import stats.PlayTracker;

import config.AppConfig;

import urls.UrlPaths;

import toast.ToastUtil;

import report.ReportConfig;

public class ShortVideoPlayerActivity extends BaseActivity {

    /**
     * Current time is appended to the class name to give this instance its own key; every
     * PlayerManager call, the adapter and each ExoPlayer get this same key.
     */
    private final String playerTag = ShortVideoPlayerActivity.class.getName() + System.currentTimeMillis();

    /**
     * The list handed to the adapter in init; loadContent, onRestoreInstanceState and the
     * single-item load each replace or refill it.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    private ShortVideoPlayerAdapter2 adapter;

    private int channelId;
    private String tagIds;
    /**
     * Index of the page on screen; set in loadContent, onPageSelected and after a prepend, and
     * saved with the instance state.
     */
    private int position;

    /** 新媒体稿件的上拉加载 和下拉加载的可加载位置（时间） */
    private long newestOrdertime;
    private long oldestOrdertime;
    /**
     * Page number for loadRandom only; list mode starts it one past the caller's page, and each
     * random append adds one.
     */
    private int page = 1;
    /**
     * In random mode results are only appended and paged, with no ordertime cursors.
     */
    private boolean random;

    private BaseImageView backBtn;
    private BaseImageView moreBtn;
    private BaseImageView searchBtn;
    private ViewPager2 viewPager;

    /**
     * True from the moment a request is sent until the list callback's finish, so at most one page
     * request is in flight.
     */
    private boolean loading = false;
    /**
     * Set only in list mode, so pages opened by id or link never load more.
     */
    private boolean canLoadMore = false;

    // 通过链接打开时使用
    private ArticleLoader2 articlePresenter;
    // 通过频道和推荐列表加载
    private ArticleListPresenter listPresenter;
    private ReadReporter reporter;
    private String trackingKey;
    private SharePopupWindow sharePopup;

    @Override
    public void loadContent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Link mode: id and divcol come from the URI query, and channelId -1 turns off edge
        // loading; a VIEW intent without data loads nothing.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String articleId = uri.getQueryParameter("id");
                String divcol = uri.getQueryParameter("divcol");
                channelId = -1;

                articlePresenter.load(articleId, divcol, false);
                return;
            }
        } else {
            if (intent.hasExtra("data")) {
                // 列表形式打开
                articles = intent.getParcelableArrayListExtra("data");
                // A missing or empty list shows a toast and closes the screen.
                if (articles == null || articles.isEmpty()) {
                    ToastUtil.show("没有文章信息");
                    finish();
                    return;
                }
                channelId = intent.getIntExtra("channelId", -1);
                tagIds = intent.getStringExtra("tagids");
                random = intent.getBooleanExtra("random", false);
                // 把页码加1，为了下拉加载准备
                page = intent.getIntExtra("page", 1) + 1;

                // 第一个稿件是新媒体稿件才能加载更多
                canLoadMore = channelId > 0 && articles.get(0).getOrdertime() != null;

                // Cursors come from the ends of the list; ordertimes [500, 400, 300] give newest
                // 500 and oldest 300, while a last item without one leaves oldest unchanged (0 on
                // a fresh instance).
                if (articles.get(0).getOrdertime() != null) {
                    newestOrdertime = articles.get(0).getOrdertime();
                    if (articles.get(articles.size() - 1).getOrdertime() != null) {
                        oldestOrdertime = articles.get(articles.size() - 1).getOrdertime();
                    }
                }

                if (intent.hasExtra("position")) {
                    position = intent.getIntExtra("position", 0);
                }

                if (articles.size() == 1 && TextUtils.isEmpty(articles.get(0).getUrl())) {
                    // 只提供ID没有URL，需要请求接口获取资讯完整信息
                    articlePresenter.load(articles.get(0).getClientContentId(), articles.get(0).getDivcol(), false);
                } else {
                    init();
                }

                return;
            }

            // Neither a link nor a list: id and divcol are read from plain extras.
            String articleId = intent.getStringExtra("id");
            String divcol = intent.getStringExtra("divcol");
            channelId = -1;

            articlePresenter.load(articleId, divcol, false);
        }
    }

    @Override
    public void initViews() {
        page = 1;

        AppRouter.openArticleList(this);

        // The shared player loops, starts from a reset with a fresh ExoPlayer and default scaling,
        // and gets no orientation listener.
        PlayerManager.get(playerTag).setLooping(true);
        PlayerManager.get(playerTag).reset();
        PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(this, playerTag));
        PlayerManager.get(playerTag).setScreenScale(ScaleType.DEFAULT);
        PlayerManager.get(playerTag).setOnOrientationChangeListener(null);
        PlayerManager.get(playerTag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void prepared() {
            }

            @Override
            public void start() {
                IntegralManager.getInstance(ShortVideoPlayerActivity.this).startTiming();

                // The first start opens a tracking session for the adapter's playing item; later
                // starts resume it until stopTracking clears the key, after which the next start
                // opens a new session.
                if (trackingKey == null) {
                    trackingKey = PlayTracker.start(ShortVideoPlayerActivity.this, adapter.getPlayingItem(), "稿件详情\u2eda", "article_details_pg");
                }  else {
                    PlayTracker.resume(trackingKey);
                }
            }

            @Override
            public void pause() {
                IntegralManager.getInstance(ShortVideoPlayerActivity.this).stopTiming();

                if(trackingKey != null){
                    PlayTracker.pause(trackingKey);
                }
            }

            @Override
            public void complete() {
                // Completion ends the session, so a looped replay starts a new one.
                IntegralManager.getInstance(ShortVideoPlayerActivity.this).stopTiming();
                stopTracking();
            }
        });
        PlayerManager.get(playerTag).setErrorListener(this::onPlayError);

        // A single fetched article replaces the list and builds the pager; a load error shows a
        // dialog whose button closes the activity.
        articlePresenter = new ArticleLoader2(this, this, new ArticleLoader2.Callback() {
            @Override
            public void onLoaded(Article item, boolean cache) {
                articles.clear();
                articles.add(item);
                init();
            }

            @Override
            public void error(int code, String msg) {
                new MyAlertDialog.Builder(ShortVideoPlayerActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", this::closeClick)
                        .create()
                        .show();
            }

            private void closeClick(View v) {
                ShortVideoPlayerActivity.this.finish();
            }

            @Override
            public void finish() {
            }
        });

        // moreBtn is wired in init instead, because onMoreClick reads the adapter, which exists
        // only after init.
        searchBtn.setOnClickListener(this::openSearch);
        backBtn.setOnClickListener(this::onBackClick);
    }

    @Override
    public void initLayout() {
        ActivityStackManager.getInstance().addActivity(this);

        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_short_video_player);

        getWindow().setNavigationBarColor(0xFF000000);

        viewPager = findViewById(R.id.view_pager);
        backBtn = findViewById(R.id.back_btn);
        moreBtn = findViewById(R.id.more_btn);
        searchBtn = findViewById(R.id.search_btn);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onUnfolded() {
        // Unfolded locks the screen to portrait; folded lets it follow the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onMoreClick(View v) {
        // Shares the article on the current page.
        showShareWindow(adapter.getItem(position));
    }

    private void openSearch(View v) {
        AppRouter.openWebHome(this);
    }

    @Override
    public void onDestroy() {
        // Releases this instance's player and ends any open tracking session.
        PlayerManager.release(playerTag, this);
        stopTracking();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the player and adapter; when AppFlags.enabled and the screen is not closing, the
        // playing item's URL and current position are passed to trackEventWithCallback.
        PlayerManager.get(playerTag).pause();
        if (adapter != null) {
            adapter.pause();

            // 阅读打点
            if(AppFlags.enabled && !isFinishing()){
                Article item = adapter.getPlayingItem();

                if(item != null){
                    AppRouter.trackEventWithCallback(this, item.getUrl(), PlayerManager.get(playerTag).getCurrentPositionWhenPlaying(), PlayTracker.buildParams(item));
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resume();
        }

        // When the flag is on, a positive stored duration seeks the player there, and playback
        // starts either way.
        if(AppFlags.enabled){
            long duration = AppRouter.getTrackDuration(this);

            AppRouter.openSessionPage(this);
            if (duration > 0) {
                PlayerManager.get(playerTag).seekTo(duration);
            }
            PlayerManager.get(playerTag).start();
        }
    }

    // 停止阅读播放阅读计时（由于可能被多次调用，需要设置阅读开始时间为空，防止多次提交阅读）
    private void stopTracking() {
        // Callers are page changes, playback completion and onDestroy; clearing the key makes the
        // later calls no-ops.
        if (trackingKey != null) {
            PlayTracker.end(trackingKey);
            trackingKey = null;
        }
    }

    @Override
    public void onStop() {
        // Stopping only pauses; release waits for onDestroy.
        PlayerManager.get(playerTag).pause();
        super.onStop();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the list, channelId and position are restored; cursors, tagIds, random and
        // canLoadMore are not saved.
        articles = savedInstanceState.getParcelableArrayList("data");
        channelId = savedInstanceState.getInt("channelId", -1);
        position = savedInstanceState.getInt("position", 0);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("data", articles);
        outState.putInt("channelId", channelId);
        outState.putInt("position", position);
    }

    private void init() {
        moreBtn.setOnClickListener(this::onMoreClick);

        // The adapter is built over the articles list and the shared player tag.
        adapter = new ShortVideoPlayerAdapter2(articles, playerTag, this, true);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);

        // Jumps to the start page without animation, then gives the player a fresh ExoPlayer
        // before the adapter plays that page, the same order onPageSelected uses.
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            PlayerManager.get(playerTag).reset();
            PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(this, playerTag));
            adapter.play(position);
        }

        // A selected first or last page triggers a load in that direction; the old item's session
        // ends, then the player is reset and the new page played.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // 拖到最后一个，加载更多（没有频道ID不提供加载更多）
                if (position == adapter.getItemCount() - 1 && channelId > 0) {
                    loadArticles(false);
                }

                if (position == 0 && channelId > 0) {
                    loadArticles(true);
                }

                // Ends the previous item's session so its time is not carried into the new page.
                stopTracking();

                ShortVideoPlayerActivity.this.position = position;
                PlayerManager.get(playerTag).reset();
                PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(ShortVideoPlayerActivity.this, playerTag));
                adapter.play(position);
                // 不允许分享时隐藏更多按钮
                Article item = adapter.getItem(position);
                // closeShare 1 hides the share button for this item.
                moreBtn.setVisibility(item.getCloseShare() == 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // These checks cover the starting page, since the edge logic above runs only on page
        // selection.
        if (position == articles.size() - 1 && channelId > 0) {
            // 刚进入就是最后一个，尝试查询更多
            loadArticles(false);
        }

        if (position == 0 && channelId > 0) {
            // 刚进入就是第一个，尝试加载最新
            loadArticles(true);
        }
    }

    /**
     * @param isPrepend 是否是头部加载（加载最新）
     */
    private void loadArticles(boolean isPrepend) {

        // Returns without requesting while paging is off or a request is pending.
        if (!canLoadMore || loading) {
            return;
        }

        loading = true;
        if (listPresenter == null) {
            // Created once; the callback's own isPrepend parameter shadows the outer one, so
            // results are placed by the direction they report.
            listPresenter = new ArticleListPresenter(this, this, new ArticleListPresenter.Callback() {
                @Override
                public void onLoaded(List<Article> list, boolean isPrepend) {
                    if (list != null && !list.isEmpty()) {
                        if (random) {
                            // 随机模式直接追加到末尾并翻页
                            adapter.appendArticles(list);
                            page = page + 1;
                            return;
                        }

                        if (isPrepend) {
                            for (Article item : list) {
                                if (item.getOrdertime() != null) {
                                    // newestOrdertime becomes the largest ordertime among the new
                                    // items that have one.
                                    newestOrdertime = item.getOrdertime() > newestOrdertime ? item.getOrdertime() : newestOrdertime;
                                }
                            }

                            // Items are reversed and placed in front, and the index shifts by
                            // their count to keep the same video on screen: on page 0, five
                            // prepended items give position 5.
                            Collections.reverse(list);
                            adapter.prependArticles(list);
                            ShortVideoPlayerActivity.this.position = viewPager.getCurrentItem() + list.size();
                            viewPager.setCurrentItem(position, false);
                        } else {
                            // Uses the last item with an ordertime, scanning backward; ordertimes
                            // [90, 80, null] give 80, and a batch with none leaves the cursor
                            // unchanged.
                            if (list.get(list.size() - 1).getOrdertime() == null) {
                                for (int i = list.size() - 2; i >= 0; i--) {
                                    if (list.get(i).getOrdertime() != null) {
                                        oldestOrdertime = list.get(i).getOrdertime();
                                        break;
                                    }
                                }
                            } else {
                                oldestOrdertime = list.get(list.size() - 1).getOrdertime();
                            }

                            adapter.appendArticles(list);
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish(boolean isPrepend) {
                    // loading is cleared only here, so the next edge request is accepted only
                    // after this callback.
                    loading = false;
                }
            });
        }

        // Random mode asks for 10 items by page and channel, with tagIds split on commas ("3,7"
        // becomes ["3", "7"]); otherwise loadPage takes 5 items after the newest or before the
        // oldest ordertime.
        if (random) {
            ArtListParam param = new ArtListParam();
            param.setChannelid(channelId);
            param.setPage(page);
            param.setSize(10);
            if (!tagIds.isEmpty()) {
                param.setTagids(Arrays.asList(tagIds.split(",")));
            }
            listPresenter.loadRandom(param);
        } else {
            listPresenter.loadPage(isPrepend ? newestOrdertime : oldestOrdertime, channelId, isPrepend, 5, tagIds);
        }
    }

    private void onPlayError() {
        // Stops integral timing on a playback error.
        IntegralManager.getInstance(this).stopTiming();
    }

    private void onShareItemClick(Article article, int text, boolean logged) {
        // Code 9 is the report item and 99 the circle item added in showShareWindow; other codes
        // do nothing here.
        if (text == 9) {
            if (reporter == null) {
                // The reporter is created on first use and reused.
                reporter = new ReadReporter(this, 1, "1663225440690");
            }
            reporter.report(article.getClientContentId(), article.getDivcol());
            return;
        }

        // 分享到圈子
        if (text == 99) {
            AppRouter.previewArticle(this, article);
        }
    }

    public void showShareWindow(Article article) {
        // A null article or one with closeShare 1 opens no popup; otherwise playback pauses first.
        if (article == null) return;


        if (article.getCloseShare() == 1) {
            ToastUtil.show("本视频不允许分享");
            return;
        }

        PlayerManager.get(playerTag).pause();

        // Share link is built from the configured host, the short-share path, and the article's id
        // and divcol.
        String url = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShortShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();

        // The popup and its optional circle and report items are built once; the click listener
        // and share data are reset on every call so they point at the current article.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);

            // 分享到圈子
            if (ArticleSdkConfig.getInstance().isCircleEnabled()) {
                sharePopup.addItem(new ShareItem(R.mipmap.article_share_circle, "圈子", 99));
            }

            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
        }
        sharePopup.setItemClickListener((text, logged) -> onShareItemClick(article, text, logged));
        sharePopup.setShareData(article.getTitle(), url, article.getAbstracts(), article.getWxShareImg());
        sharePopup.showAt(getWindow());
    }
}

/*
 * Hosts a vertically paged short-video player: a ViewPager2 backed by ShortVideoPlayerAdapter2
 * shows one article per page, and one player keyed by playerTag is reset and given a new ExoPlayer
 * each time a page is selected. Articles come either as a list in the launching Intent or through
 * ArticleLoader2 for deep links, id-only launches and single articles without a URL, and both
 * paths end in initAfterLoad. When a channel id is set, reaching the first or last page asks
 * ArticleListPresenter for more items before or after, passing firstOrderTime or lastOrderTime,
 * with loadingMore blocking overlapping requests. Player status callbacks drive integral timing
 * and a PlayTracker session held in pendingUrl, and a landscape mode is entered from a button and
 * left by back or the adapter's exit callback.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import player.PlayerManager;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoPlayerAdapter2;
import com.selveno.bdarticles.view.CommentRightView;
import com.selveno.bdarticles.view.ShortPlaySpeedView;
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

import statusbar.StatusBarUtil;

import stats.PlayTracker;

import app.router.AppRouter;

import toast.ToastUtil;

import screen.ScreenUtil;

import flags.AppFlags;

import config.AppConfig;

import urls.UrlPaths;

import report.ReportConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortPlayPlayerActivity extends BaseActivity {


    /**
     * One page per article, in the same order as the adapter's list.
     */
    public ViewPager2 viewPager;

    public BaseImageView backButton;
    public BaseImageView moreButton;
    public BaseImageView searchButton;
    public LinearLayout topContainer;
    public LinearLayout horizontalScreenButton;
    public CommentRightView commentView;
    public LinearLayout playSpeedButton;
    public TextView playSpeedText;
    public LinearLayout contentLayout;
    public ShortPlaySpeedView speedView;

    public RelativeLayout playerContainer;
    /**
     * toString() gives a per-instance key, so every PlayerManager.get call and the adapter address
     * this activity's own player rather than another screen's.
     */
    public final String playerTag = toString();

    public ShortVideoPlayerAdapter2 adapter;
    public int screenWidth;

    /**
     * Handed to the adapter in initAfterLoad; loadContent may replace it with the Intent's list,
     * and the ArticleLoader2 callback clears it and puts in one article.
     */
    public ArrayList<Article> articles = new ArrayList<>();

    public ReadReporter reportHelper;

    /**
     * Set to -1 for deep links and id-only launches; loadArticles is only called when this is
     * above zero, so those launches never page.
     */
    public int channelId;
    /**
     * Index of the current page; updated on page selection and after a prepend, and saved across
     * instance state.
     */
    public int position;
    public boolean loadingMore = false;
    /**
     * Set to true only when the launching Intent carries a position extra; otherwise loadArticles
     * returns at once.
     */
    public boolean hasMorePages = false;
    public ArticleListPresenter listLoader;
    public ArticleLoader2 articleLoader;

    /**
     * Order time passed when loading earlier items; raised to the largest order time seen in each
     * prepended batch.
     */
    public long firstOrderTime;

    /**
     * Order time passed when loading later items; taken from the last item of each appended batch
     * that has one.
     */
    public long lastOrderTime;

    /**
     * Filled by the player's size callback and read by updateHorizontalButton to decide whether
     * landscape is offered.
     */
    public int videoWidth;
    public int videoHeight;

    /**
     * Status bar height, used in the landscape button's top margin.
     */
    public int topOffset;

    /**
     * Built on the first share and reused; its item list is only filled at creation.
     */
    public SharePopupWindow sharePopup;

    /**
     * Handle returned by PlayTracker.start for the current play session; null means no session is
     * open, so the next start callback opens one.
     */
    public String pendingUrl;



    /**
     * Called on page change, completion and destroy so the next start callback begins a new
     * session instead of resuming the old one.
     */
    private void clearPendingUrl() {
        if (pendingUrl != null) {
            PlayTracker.end(pendingUrl);
            pendingUrl = null;
        }
    }

    /**
     * Needs a non-empty articles list, since page selection reads adapter.getItem and the starting
     * page is played at once.
     */
    private void initAfterLoad() {

        moreButton.setOnClickListener(this::onMoreClick);

        adapter = new ShortVideoPlayerAdapter2(articles, playerTag, this,false);

        // onExitHorizontal repeats the same steps as the back handler, so both ways out of
        // landscape leave the same state.
        adapter.setHorizontalListener(new ShortVideoPlayerAdapter2.HorizontalListener() {
            @Override
            public void onExitHorizontal(Article article) {
                commentView.setVisibility(View.GONE);
                setLayout(false);
                adapter.setHorizontal(false);
                updateHorizontalButton();
                topContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowComment(Article article) {
                commentView.setVisibility(View.VISIBLE);
                commentView.setArticle(article.getClientContentId(), article.getDivcol());
            }
        });

        viewPager.setAdapter(adapter);
        // Keeps one page built on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            // Every play is preceded by a reset and a fresh ExoPlayer on the shared manager;
            // onPageSelected repeats this sequence.
            PlayerManager.get(playerTag).reset();
            PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(this,playerTag));
            adapter.play(position);
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // 切换到新视频
                if (position == adapter.getItemCount() - 1 && channelId > 0) {
                    loadArticles(false);
                }
                // With ten items, selecting index 9 loads after and index 0 loads before; with a
                // single item both match, but the first call sets loadingMore so the second
                // returns early.
                if (position == 0 && channelId > 0) {
                    loadArticles(true);
                }
                // Closes the previous item's tracking session before the new page starts playing.
                clearPendingUrl();
                // Qualified because the callback parameter shadows the field.
                ShortPlayPlayerActivity.this.position = position;
                PlayerManager.get(playerTag).reset();
                PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(ShortPlayPlayerActivity.this,playerTag));
                adapter.play(position);

                Article article = adapter.getItem(position);
                // Items with closeShare equal to 1 get no share button.
                moreButton.setVisibility(article.getCloseShare() == 1 ? View.GONE : View.VISIBLE);

            }
        });

        commentView.setCommentListener(this::onCommentSubmit);


        // Same boundary check for the starting page, so a launch at either end starts loading
        // without waiting for a page change.
        if (position == articles.size() - 1 && channelId > 0) {
            loadArticles(false);
        }
        if (position == 0 && channelId > 0) {
            loadArticles(true);
        }

    }



    /**
     * Landscape lays content side by side with the player taking full height; portrait stacks it
     * with full width. Only landscape hides the speed view; portrait does not show it again.
     */
    private void setLayout(boolean isLand) {
        if (isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
            params.width = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            speedView.setVisibility(View.GONE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = 0;

        }


    }


    /**
     * Registered as enabled, so it always consumes back: in landscape it returns to portrait with
     * the same steps as onExitHorizontal, otherwise it finishes.
     */
    public final void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (adapter.isHorizontal()) {
                    commentView.setVisibility(View.GONE);
                    setLayout(false);
                    adapter.setHorizontal(false);
                    updateHorizontalButton();
                    topContainer.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
    }




    /**
     * loadingMore stays true until the presenter's finish callback clears it, so a failed load
     * must still reach finish or paging stops. listLoader is created once and reused.
     */
    public final void loadArticles(boolean isBefore) {
        if (!hasMorePages || loadingMore) {
            return;
        }
        loadingMore = true;
        if (listLoader == null) {
            listLoader = new ArticleListPresenter(this, this, new ArticleListPresenter.Callback() {
                @Override
                public void onLoaded(List<Article> articles, boolean isBefore) {
                    if (articles != null && !articles.isEmpty()) {
                        if (isBefore) {
                            // Example: a batch with order times 300 and 200 and a current
                            // firstOrderTime of 250 leaves 300; null order times are skipped.
                            for (Article loadArt : articles) {
                                if (loadArt.getOrdertime() != null) {
                                    firstOrderTime = loadArt.getOrdertime() > firstOrderTime ? loadArt.getOrdertime() : firstOrderTime;
                                }
                            }
                            // The batch is reversed before prepending, so its last item ends up
                            // first in the list.
                            Collections.reverse(articles);
                            adapter.prependArticles(articles);

                            // Prepending n items moves the current item n places down; from index
                            // 0 with 5 prepended the page is set to 5 without animation so the
                            // same video stays on screen.
                            position = viewPager.getCurrentItem() + articles.size();
                            viewPager.setCurrentItem(position, false);

                        } else {
                            // Walks back from the second-to-last item to find the latest non-null
                            // order time; if none has one, lastOrderTime is left as it was.
                            if (articles.get(articles.size() - 1).getOrdertime() == null) {
                                for (int i = articles.size() - 2; i >= 0; i--) {
                                    if (articles.get(i).getOrdertime() != null) {
                                        lastOrderTime = articles.get(i).getOrdertime();
                                        break;
                                    }
                                }
                            } else {
                                lastOrderTime = articles.get(articles.size() - 1).getOrdertime();
                            }
                            adapter.appendArticles(articles);

                        }
                    }
                }

                @Override
                public void error(int errorCode, String message) {
                    // Only shows the message; loadingMore is reset in finish.
                    ToastUtil.show(message);
                }

                @Override
                public void finish(boolean isBefore) {
                    loadingMore = false;
                }
            });
        }
        // Earlier loads pass firstOrderTime, later loads lastOrderTime.
        long orderTime = lastOrderTime;
        if (isBefore) {
            orderTime = firstOrderTime;
        }
        listLoader.loadPage(orderTime, channelId, isBefore, 5, null);
    }


    /**
     * Uses the position field, which tracks the current page.
     */
    private void onMoreClick(View view) {
        showShareDialog(adapter.getItem(position));
    }



    private void onCommentSubmit(String content) {
        adapter.addComment(content);
    }

    /**
     * Uses articleLoader, so initViews must have run first. Three entry paths: a VIEW intent with
     * id and divcol query parameters, a list under the data extra, or id and divcol extras.
     */
    @Override
    public void loadContent() {
        // 从 Intent 获取数据
        Intent intent = getIntent();
        if (intent != null) {
            // 处理Scheme跳转
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    String divCol = uri.getQueryParameter("divcol");
                    channelId = -1;
                    articleLoader.load(id, divCol, false);
                }
            } else {
                if (intent.hasExtra("data")) {
                    // A missing or empty list ends the activity instead of building an empty
                    // pager.
                    articles = intent.getParcelableArrayListExtra("data");
                    if (articles == null || articles.isEmpty()) {
                        ToastUtil.show("出错了");
                        finish();
                        return;
                    }
                    channelId = intent.getIntExtra("channelId", -1);
                    if (intent.hasExtra("position")) {
                        position = intent.getIntExtra("position", 0);
                        // Cursors start at the first and last items' order times, or 0 when those
                        // are null.
                        firstOrderTime = articles.get(0).getOrdertime() != null ? articles.get(0).getOrdertime() : 0L;
                        lastOrderTime = articles.get(articles.size() - 1).getOrdertime() != null ? articles.get(articles.size() - 1).getOrdertime() : 0L;
                        hasMorePages = true;
                    }
                    // A lone article without a URL is fetched in full before the pager is built.
                    if (articles.size() == 1 && TextUtils.isEmpty(articles.get(0).getUrl())) {
                        articleLoader.load(articles.get(0).getClientContentId(), articles.get(0).getDivcol(), false);
                    } else {
                        initAfterLoad();
                    }
                } else {
                    String clientContentId = intent.getStringExtra("id");
                    String divcol = intent.getStringExtra("divcol");
                    channelId = -1;
                    articleLoader.load(clientContentId, divcol, false);
                }
            }
        }
    }

    /**
     * Each new video size re-evaluates whether the landscape button is shown and where it sits.
     */
    private void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateHorizontalButton();

    }


    /**
     * Registers the back handler and the player's listeners once; the ArticleLoader2 it creates is
     * what loadContent uses.
     */
    @Override
    public void initViews() {
        AppRouter.openArticleList(this);
        registerBackCallback();
        PlayerManager.get(playerTag).reset();
        PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(this,playerTag));
        PlayerManager.get(playerTag).setLooping(false);
        PlayerManager.get(playerTag).setOnOrientationChangeListener(null);

        PlayerManager.get(playerTag).setVideoSizeChangedListener(this::onVideoSizeChanged);
        // On completion the pager moves to the next page, which starts the next video through
        // onPageSelected.
        PlayerManager.get(playerTag).setCompleteListener(this::playNextVideo);

        PlayerManager.get(playerTag).setVideoStatusListener(new VideoStatusListener() {

            @Override
            public void prepared() {}

            @Override
            public void complete() {
                // Completion stops integral timing and closes the tracking session.
                IntegralManager.getInstance(ShortPlayPlayerActivity.this).stopTiming();
                clearPendingUrl();
            }

            @Override
            public void pause() {
                // Pause keeps pendingUrl so the following start resumes the same session.
                IntegralManager.getInstance(ShortPlayPlayerActivity.this).stopTiming();
                if (pendingUrl != null) {
                    PlayTracker.pause(pendingUrl);
                }
            }

            @Override
            public void start() {
                IntegralManager.getInstance(ShortPlayPlayerActivity.this).startTiming();
                if (pendingUrl == null) {
                    // Opens a session for the adapter's playing item when none is open, otherwise
                    // resumes the existing one.
                    pendingUrl = PlayTracker.start(ShortPlayPlayerActivity.this, adapter.getPlayingItem(), "稿件详情\u2eda", "article_details_pg");
                } else {
                    PlayTracker.resume(pendingUrl);
                }
            }
        });

        PlayerManager.get(playerTag).setErrorListener(this::onPlaybackError);

        speedView.setSelectListener(this::onSpeedSelected);

        articleLoader = new ArticleLoader2(this, this, new ArticleLoader2.Callback() {
            @Override
            public void onLoaded(Article article, boolean isVideo) {
                // A loaded article replaces the whole list, so the pager starts with exactly one
                // page.
                articles.clear();
                articles.add(article);
                initAfterLoad();
            }

            @Override
            public void error(int errorCode, String message) {

                // Shown for any error code; its confirm button finishes the activity.
                new MyAlertDialog.Builder(ShortPlayPlayerActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定",this::onConfirmClick)
                        .create()
                        .show();
            }

            private void onConfirmClick(View v) {
                ShortPlayPlayerActivity.this.finish();
            }

            @Override
            public void finish() {

            }
        });


        searchButton.setOnClickListener(this::onSearchClick);


        backButton.setOnClickListener(this::onBackClick);
        playSpeedButton.setOnClickListener(this::onPlaySpeedClick);
        horizontalScreenButton.setOnClickListener(this::onHorizontalScreenClick);

    }


    /**
     * Animated move to the next page; on the last page nothing happens and playback stays stopped.
     */
    private void playNextVideo() {
        if (viewPager.getCurrentItem() < adapter.getItemCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void initLayout() {
        // The theme is set before setContentView so it applies to the inflated views.
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_short_play_player);
        getWindow().setNavigationBarColor(Color.BLACK);
        viewPager = findViewById(R.id.view_pager);
        backButton = findViewById(R.id.back_btn);
        moreButton = findViewById(R.id.more_btn);
        searchButton = findViewById(R.id.search_btn);
        topContainer = findViewById(R.id.top_container);
        horizontalScreenButton = findViewById(R.id.horizontal_screen_btn);
        commentView = findViewById(R.id.comment_right_view);
        playSpeedButton = findViewById(R.id.play_speed);
        playSpeedText = findViewById(R.id.play_speed_text);
        contentLayout = findViewById(R.id.container);
        speedView = findViewById(R.id.speed_view);
        playerContainer = findViewById(R.id.player_container);
        StatusBarUtil.setTransparent(this);
        // Starts in portrait so the player container's layout params begin in the vertical form.
        setLayout(false);
        topOffset = ScreenUtil.getStatusBarHeight(this);

        screenWidth = ScreenUtil.getScreenWidth(this);

    }

    private void onPlaybackError() {
        IntegralManager.getInstance(this).stopTiming();
    }

    private void onSpeedSelected(float speed, String speedStr) {
        // Applies the chosen speed to this activity's player and shows its label.
        PlayerManager.get(playerTag).setPlaybackSpeed(speed);
        playSpeedText.setText(speedStr);
    }

    private void onSearchClick(View v) {
        AppRouter.openWebHome(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPlaySpeedClick(View v) {
        speedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnfolded() {
    }




    /**
     * Once the adapter is horizontal, updateHorizontalButton hides this button until portrait
     * returns.
     */
    private void onHorizontalScreenClick(View v) {
        setLayout(true);
        adapter.setHorizontal(true);
        updateHorizontalButton();
        topContainer.setVisibility(View.GONE);
    }

    private void onCircleShareClick(Article target) {
        PlayTracker.trackShare(this, target, "短视频页");
    }

    /**
     * Tags 9 and 99 match the report and circle items added in showShareDialog; the reporter is
     * created on first use and reused.
     */
    private void onShareItemClick(Article article, int tag, boolean isSelected) {
        //举报
        if (tag == 9) {
            if (reportHelper == null) {
                reportHelper = new ReadReporter(this, 1, "1663225440690");
            }
            reportHelper.report(article.getClientContentId(), article.getDivcol());
        } else if (tag == 99) {
            AppRouter.previewArticle(this, article);
        }
    }

    /**
     * Returns without showing anything for a null article or one with closeShare equal to 1;
     * otherwise pauses playback before the popup appears. The listeners are set again on each call
     * so they refer to the article being shared now.
     */
    public void showShareDialog(Article article) {
        if (article == null) {
            return;
        }
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本视频不允许分享");
            return;
        }
        PlayerManager.get(playerTag).pause();
        // Host from AppConfig plus the short-share path, with the article's id and divcol as query
        // parameters.
        String url =
                "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShortShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            if (ArticleSdkConfig.getInstance().isCircleEnabled()) {
                sharePopup.addItem(new ShareItem(R.mipmap.article_share_circle, "圈子", 99));
            }
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
        }
        sharePopup.setShareListener(() -> onCircleShareClick(article));
        sharePopup.setItemClickListener((tag, isSelected) -> onShareItemClick(article, tag, isSelected));
        sharePopup.setShareData(article.getTitle(), url, article.getAbstracts(),article.getWxShareImg());
        sharePopup.showAt(getWindow());
    }


    /**
     * Shown only in portrait and only for videos at least as wide as tall. The margin is half the
     * status bar plus half the video's height when scaled to screen width, plus 10dp; example:
     * topOffset 80, a 1920x1080 video and screenWidth 1080 give 40 + 1080*1080/3840 = 40 + 303
     * (integer division), plus 10dp.
     */
    public final void updateHorizontalButton() {
        if (adapter.isHorizontal()) {
            horizontalScreenButton.setVisibility(View.GONE);
        } else {
            if (videoWidth < videoHeight) {
                horizontalScreenButton.setVisibility(View.GONE);
            } else {
                horizontalScreenButton.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        horizontalScreenButton.getLayoutParams();
                layoutParams.topMargin = topOffset / 2 + videoHeight * screenWidth / (videoWidth * 2) + ScreenUtil.dp2px(this, 10.0F);
            }
        }

    }

    public void onReload() {
    }


    @Override
    public void onDestroy() {
        // Releases the player before ending the tracking session and calling super.
        PlayerManager.release(playerTag, this);
        clearPendingUrl();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The adapter is null until initAfterLoad runs, hence the check before pausing it.
        PlayerManager.get(playerTag).pause();
        if (adapter != null) {
            adapter.pause();

            if (AppFlags.enabled) {
                // When the feature flag is on and the screen is not closing, reports the playing
                // item's URL and current position.
                if (!isFinishing()) {
                    Article article = adapter.getPlayingItem();
                    if (article != null) {
                        AppRouter.trackEventWithCallback(this, article.getUrl(), PlayerManager.get(playerTag).getCurrentPositionWhenPlaying(), PlayTracker.buildParams(article));
                    }
                }

            }
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the keys written in onSaveInstanceState.
        articles = savedInstanceState.getParcelableArrayList("data");
        channelId = savedInstanceState.getInt("channelId", -1);
        position = savedInstanceState.getInt("position", 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resume();
        }
        // With the flag on, seeks to the tracked position when it is positive and then starts
        // playback.
        if (AppFlags.enabled) {
            long percentage = AppRouter.getTrackDuration(this);
            AppRouter.openSessionPage(this);
            if (percentage > 0) {
                PlayerManager.get(playerTag).seekTo(percentage);
            }
            PlayerManager.get(playerTag).start();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list, channel and current page so a recreated activity can read them in
        // onRestoreInstanceState.
        outState.putParcelableArrayList("data", articles);
        outState.putInt("channelId", channelId);
        outState.putInt("position", position);
    }

    @Override
    public void onStop() {
        // Pauses the player when the activity is no longer visible, in addition to the pause in
        // onPause.
        PlayerManager.get(playerTag).pause();
        super.onStop();
    }


}

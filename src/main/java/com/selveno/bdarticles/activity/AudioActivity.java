/*
 * Full-screen audio player page that controls playback through a media3 MediaController connected
 * to ArticleSessionPlayerService, rather than owning a player itself. initViews builds two loaders
 * and then requests the controller asynchronously; the launch Intent is parsed only after the
 * controller connects, so every play request has a controller to go to. The Intent resolves to a
 * playlist in one of three ways: a list passed in directly; a single article loaded by id,
 * followed by older articles paged in ahead of it in batches of 50; or the list and position the
 * service already holds. Player.Listener callbacks and a 100 ms timer keep the rotating cover,
 * play button, seek bar and playlist menu in step with the service, while PlayTracker is stopped
 * and restarted around pauses, resumes and track changes.
 */
package com.selveno.bdarticles.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import urls.UrlPaths;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.service.ArticleSessionPlayerService;
import com.selveno.bdarticles.view.AudioMenuDialog;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import config.AppConfig;
import image.ImageLoader;
import articleloader.ArticleListPresenter;
import presenter.ArticleLoader2;
import report.ReportConfig;
import app.router.AppRouter;
import statusbar.StatusBarUtil;
import toast.ToastUtil;
import stats.PlayTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click, seek bar and player listener, so onClick tells the buttons apart by
 * comparing view references.
 */
public class AudioActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        Player.Listener {
    private RelativeLayout rootLayout;
    private ImageView backButton, shareButton;
    private ImageView playingCover, nextCover, previousButton, nextButton, playButton, menuButton;
    private TextView titleView, introView;
    private SeekBar progressBar;

    /**
     * Page label passed to every PlayTracker.start call.
     */
    private final String pageName = "\u97f3\u9891\u9875";
    /**
     * Duration of one full 360-degree turn of the cover, in milliseconds.
     */
    private final long coverRotationMs = 10000L;

    private MediaController controller;
    // 音频列表
    private ArrayList<Article> articles;
    /**
     * channelId is -1 when unknown and is then taken from the loaded article; position indexes the
     * current item in articles and must stay inside its bounds.
     */
    private int channelId, position;
    /**
     * Paging cursor passed to the list loader; after each prepended page it equals the ordertime
     * of articles.get(0).
     */
    private long ordertime;
    /**
     * True while the user drags the seek bar; the timer and discontinuity updates skip the bar
     * meanwhile so the thumb is not pulled back.
     */
    private boolean seeking = false;
    // 播放列表是否已就绪
    private boolean autoPlay = false;
    // 是否由播放服务启动
    private boolean launchedFromService;

    /**
     * Created in initLayout but started only from updatePlayState.
     */
    private ObjectAnimator coverAnimator;
    /**
     * Non-null only while the progress timer is running; start and stop check it so a second timer
     * is never scheduled.
     */
    private ScheduledExecutorService progressExecutor;

    private ArticleListPresenter listLoader;
    private ArticleLoader2 articleLoader;
    private SharePopupWindow sharePopup;
    private AudioMenuDialog menuDialog;
    private ReadReporter reportHelper;
    /**
     * Opens the page for one article known only by id and divcol; FLAG_ACTIVITY_NEW_TASK is added
     * because Android requires it when starting an activity from a non-Activity context.
     */
    public static void launchById(Context context, String id, String divcol) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Opens the page with a ready playlist; position selects the item to start with, and channelId
     * is used when paging for more.
     */
    public static void launchList(Context context, ArrayList<Article> data, int position, int channelId) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putParcelableArrayListExtra("data", data);
        intent.putExtra("position", position);
        intent.putExtra("channelId", channelId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void loadContent() {

    }
    /**
     * Loaders must exist before the controller request, because connectController calls
     * handleIntent, which uses articleLoader. Only the back button is wired here; the other
     * controls stay inert until bindListeners runs.
     */
    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        initLoaders();
        getSessionController();
    }
    /**
     * Finds the views that initViews later dereferences, so it has to run before initViews.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_audio);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        // 设置状态栏颜色 深色
        StatusBarUtil.setDarkIcons(this);
        playingCover = findViewById(R.id.playing_cover);
        nextCover = findViewById(R.id.next_cover);
        titleView = findViewById(R.id.audio_title);
        introView = findViewById(R.id.audio_intro);
        previousButton = findViewById(R.id.pre_audio);
        nextButton = findViewById(R.id.next_audio);
        playButton = findViewById(R.id.audio_start);
        menuButton = findViewById(R.id.audio_menu);
        rootLayout = findViewById(R.id.layout);
        progressBar = findViewById(R.id.audio_progress);
        backButton = findViewById(R.id.audio_page_back);
        shareButton = findViewById(R.id.audio_page_share);
        setupCoverAnimation();
    }
    @Override
    public void onTopInset(int topHeight) {
        // 设置控件位置
        rootLayout.setPadding(0, topHeight, 0, 0);
    }
    @Override
    public void onFolded() {
        // 设置屏幕竖向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    public void onUnfolded() {
        // 允许随传感器旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * 初始化加载器
     */
    private void initLoaders() {
        // Single-article loader used by the id and deep-link launches.
        articleLoader = new ArticleLoader2(this, this,
                new ArticleLoader2.Callback() {
                    @Override
                    public void onLoaded(Article data, boolean random) {
                        if (articles == null) {
                            articles = new ArrayList<>();
                        } else {
                            articles.clear();
                        }
                        articles.add(data);
                        position = 0;
                        ordertime = data.getOrdertime();
                        // -1 means the launch gave no channel, so the article's own channel is
                        // used for paging.
                        if (channelId == -1){
                            channelId = data.getChannelId();
                        }
                        playArticle(true);
                    }
                    @Override
                    public void error(int code, String response) {
                        // A load error is treated as a deleted article: a dialog is shown whose
                        // confirm button closes the page.
                        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(AudioActivity.this);
                        builder.setTitle("\u63d0\u793a")
                                .setMessage("\u8be5\u6587\u7ae0\u5df2\u88ab\u5220\u9664")
                                .setPositiveButton("\u786e\u5b9a", v -> onConfirm(v)).create()
                                .show();
                    }

                    // Calls the activity's finish explicitly, because an unqualified finish() here
                    // would resolve to the callback's own empty finish below.
                    private void onConfirm(View v) {
                        AudioActivity.this.finish();
                    }

                    @Override
                    public void finish() {
                    }
                });
        // Page loader used both by the initial paging chain and by the menu's load-more request.
        listLoader = new ArticleListPresenter(this,
                null,
                new ArticleListPresenter.Callback() {
                    @Override
                    public void onLoaded(List<Article> data, boolean random) {
                        // A null page stops the chain without starting playback; an empty page
                        // starts playback with the list as it stands.
                        if (data == null) {
                            return;
                        }
                        if (!data.isEmpty()) {
                            // 倒序反转
                            Collections.reverse(data);
                            // 更新ordertime
                            ordertime = data.get(0).getOrdertime();
                            articles.addAll(0, data);
                            position += data.size();
                        }
                        // A full page of 50 suggests more may exist; this count must match the
                        // page size requested in fetchArticlePage.
                        if (data.size() == 50) {
                            fetchArticlePage(); // 继续加载一页
                        } else {
                            // Marks the list final, so refreshMenuData reports loading as
                            // finished, then hands the whole list and the current position to the
                            // service.
                            autoPlay = true;
                            refreshMenuData();
                            // 开始播放
                            ArticleSessionPlayerService.play(controller, articles, position,
                                    false);
                            showArticle(articles.get(position));
                        }
                    }

                    @Override
                    public void finish(boolean random) {
                    }

                    @Override
                    public void error(int code, String response) {
                        // Tells the menu that loading did not finish.
                        if (menuDialog != null) {
                            menuDialog.setLoadFinished(false);
                        }
                    }
                });
    }

    /**
     * 封面无限循环旋转 360 度，播放时启动
     */
    private void setupCoverAnimation() {
        // Rotates linearly from 0 to 360 degrees and restarts forever, so the turn looks seamless.
        coverAnimator = ObjectAnimator.ofFloat(playingCover, "rotation", 0f, 360f);
        coverAnimator.setDuration(coverRotationMs);
        coverAnimator.setRepeatCount(ValueAnimator.INFINITE);
        coverAnimator.setRepeatMode(ValueAnimator.RESTART);
        coverAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Keeps the play button's selected state and the cover spin in step with the player.
     */
    private void updatePlayState(boolean playing) {
        if (playing) {
            // start animation
            playButton.setSelected(true);
            // start() is needed for the first run; after that resume() continues from the angle
            // where pause() left the cover instead of snapping it back to 0.
            if (coverAnimator != null && !coverAnimator.isStarted()) {
                coverAnimator.start();
            } else if (coverAnimator != null && coverAnimator.isStarted()) {
                coverAnimator.resume();
            }
        } else {
            // pause animation
            playButton.setSelected(false);
            if (coverAnimator != null) {
                coverAnimator.pause();
            }
        }
    }

    // 从播放器获取控制器
    public void getSessionController() {
        if (controller != null && controller.isConnected()) {
            return;
        }
        SessionToken sessionToken =
                ArticleSessionPlayerService.getSessionToken(this);
        ListenableFuture<MediaController> controllerFuture =
                new MediaController.Builder(this, sessionToken).buildAsync();
        controllerFuture.addListener(() -> connectController(controllerFuture), MoreExecutors.directExecutor());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Reset so the menu does not report loading as finished until the new list is final.
        autoPlay = false;
        if (menuDialog != null) {
            // 新建Intent时关闭弹窗
            menuDialog.closeMenu();
        }
        // 解析 Intent 中的数据和Action
        if (intent == null) return;
        String action = intent.getAction();
        // Read before branching, because playArticle and the ACTION_VIEW branch both depend on the
        // fresh value.
        launchedFromService = intent.getBooleanExtra(ArticleSessionPlayerService.EXTRA_LAUNCHED_FROM_SERVICE, false);
        // Deep-link launch: id and divcol come from URI query parameters.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                String id = data.getQueryParameter("id");
                String divcol = data.getQueryParameter("divcol");
                // -1 lets the loader's onLoaded adopt the article's channel.
                this.channelId = -1;
                articleLoader.load(id, divcol, false);
            }
        } else {
            // The service already has a playlist, so playArticle(false) only syncs from it instead
            // of sending a new list.
            if (launchedFromService) { // 由播放服务启动
                playArticle(false);
                return;
            }
            // 传入了文章列表
            if (intent.hasExtra("data")) {
                articles = intent.getParcelableArrayListExtra("data");
                // A missing or empty list cannot be played, so a toast is shown and the page
                // closes.
                if (articles == null || articles.isEmpty()) {
                    ToastUtil.show("\u6ca1\u6709\u6587\u7ae0\u4fe1\u606f");
                    finish(); //直接关闭
                    return;
                }
                channelId = intent.getIntExtra("channelId", -1);
                // Kept at its previous value when the first article has no ordertime.
                if (articles.get(0).getOrdertime() != null) {
                    ordertime = articles.get(0).getOrdertime();
                }
                // Without the extra, position keeps its previous value rather than resetting to 0.
                if (intent.hasExtra("position")) {
                    position = intent.getIntExtra("position", 0);
                }
                // 只有一篇文章，且不提供完整信息
                if (articles.size() == 1 && TextUtils.isEmpty(articles.get(0).getUrl())) {
                    String id = articles.get(0).getClientContentId();
                    String divcol = articles.get(0).getDivcol();
                    articleLoader.load(id, divcol, false);
                    return;
                }
                playArticle(false);
            } else {
                // 只传入了文章 id
                String id = intent.getStringExtra("id");
                String divcol = intent.getStringExtra("divcol");
                this.channelId = -1;
                articleLoader.load(id, divcol, false);
            }
        }
    }

    /**
     * Three paths: sync with the service, page in more articles before playing, or play the
     * current list at once. bindListeners runs on every path, so the controls become active as
     * soon as any launch path reaches here, even before a paging chain finishes.
     */
    private void playArticle(boolean fetchMore) {
        if (launchedFromService) {
            syncFromService();
        } else if (fetchMore) {
            fetchArticlePage(); // 获取更多 articleList
        } else {
            autoPlay = true;
            // 通过服务开始播放
            ArticleSessionPlayerService.play(controller, articles, position, false);
            showArticle(articles.get(position));
        }
        // 注册监听器
        bindListeners();
    }

    // 加载更多文章
    private void fetchArticlePage() {
        // Requests up to 50 articles of channelId relative to ordertime; results arrive in
        // listLoader's onLoaded.
        listLoader.loadPage(ordertime, channelId, true, 50, null);
    }

    /**
     * 注册监听器
     */
    private void bindListeners() {
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Fixed-delay scheduling starting at once and repeating every 100 ms on one background thread.
     */
    private void startProgressTimer() {
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
            progressExecutor.scheduleWithFixedDelay(() -> postProgressUpdate(), 0, 100,
                    TimeUnit.MILLISECONDS);
        }
    }

    private void stopProgressTimer() {
        if (progressExecutor != null) {
            // A shut-down executor cannot be restarted, so the field is cleared and the next start
            // creates a new one.
            progressExecutor.shutdown();
            progressExecutor = null;
        }
    }
    /**
     * Runs on the timer thread, so the update is posted to the UI thread where views are changed.
     * The catch matters because scheduleWithFixedDelay cancels all later runs once a run throws.
     */
    private void postProgressUpdate() {
        try {
            runOnUiThread(() -> updateProgress());
        } catch (Exception e) {
            Log.e(tag, "startPlayTimer: ", e);
        }
    }
    private void updateProgress() {
        // Skipped while dragging and while duration or position is not yet positive, which also
        // avoids dividing by zero. Example: 45,000 ms of 180,000 ms gives progress 25.
        if (!seeking && controller != null && controller.isConnected() && controller.getDuration() > 0 && controller.getCurrentPosition() > 0) {
            int progress = (int) (controller.getCurrentPosition() * 100.0 / controller.getDuration());
            progressBar.setProgress(progress);
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.setPlayingProgress(position, progress);
            }
        }
    }

    /**
     * Shows the current item's cover, title and abstract, and preloads the next item's cover.
     */
    private void showArticle(Article article) {
        String pic = article.getFirstCover();
        ImageLoader.load(this, pic, playingCover,
                com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        titleView.setText(article.getTitle());
        introView.setText(article.getAbstracts());

        // Wraps to the start: with 5 articles and position 4, the next cover is item 0; with one
        // article it is the same item.
        int nextPosition = (position + 1) % articles.size();
        ImageLoader.load(this, articles.get(nextPosition).getFirstCover(),
                nextCover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            skipPrevious();
        } else if (v == nextButton) {
            skipNext();
        } else if (v == menuButton) {
            showMenu();
        } else if (v == playButton) {
            // The button state flips at once for feedback; onIsPlayingChanged confirms it when the
            // player reports back.
            if (playButton.isSelected()) {
                controller.pause();
                playButton.setSelected(false);
            } else {
                controller.play();
                playButton.setSelected(true);
            }
        } else if (v == shareButton) {
            shareArticle();
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves seek; the setProgress calls made by the timer also trigger this callback
        // and must not cause seeks. Example: 40 on a 200,000 ms item seeks to 80,000 ms.
        if (fromUser) {
            controller.seekTo((long) (controller.getDuration() * progress / 100.0));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }

    /**
     * The dialog and its listener are created once. Each time it opens, the list, progress and
     * play mode are refreshed from the service.
     */
    private void showMenu() {
        if (menuDialog == null) {
            menuDialog = new AudioMenuDialog(this);
            menuDialog.setListener(new AudioMenuDialog.OnMenuListener() {
                @Override
                public void onLoadMore() {
                    AudioActivity.this.fetchArticlePage();
                }

                @Override
                public void onItemClick(int position) {
                    // Stops tracking the old item before the seek, so time is not counted against
                    // it.
                    AudioActivity.this.position = position;
                    PlayTracker.stop();
                    seekToCurrentItem();
                }
            });
        }
        refreshMenuData();
        menuDialog.setPlayMode(ArticleSessionPlayerService.getInstance().getPlayMode());
        menuDialog.show();
    }

    /**
     * Only asks the player to move; position and the displayed article are updated later by
     * onMediaItemTransition.
     */
    private void skipNext() {
        if (controller != null) {
            controller.seekToNextMediaItem();
        }
    }

    private void skipPrevious() {
        if (controller != null) {
            controller.seekToPreviousMediaItem();
        }
    }

    /**
     * Seeks to the start of the media item at position, which relies on the service's playlist
     * using the same order as articles; tracking then restarts for that article.
     */
    private void seekToCurrentItem() {
        controller.seekTo(position, 0L);
        PlayTracker
                .start(this, articles.get(position), pageName);
    }

    /**
     * Controller初始化成功时
     * @param controllerFuture
     */
    private void connectController(ListenableFuture<MediaController> controllerFuture) {
        try {
            controller = controllerFuture.get();
            controller.addListener(this);
            startProgressTimer();
            handleIntent(getIntent());
        } catch (ExecutionException | InterruptedException ignored) {
        }
    }

    // --------------------------------------------------------------
    // common

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs in case the track changed while the page was hidden. Before the first
        // connection this is skipped, and connectController starts the timer instead.
        if (controller != null && controller.isConnected()) {
            syncFromService();
            startProgressTimer();
        }
        // Restarts tracking that onPause stopped, but only when position is inside the list.
        if (articles != null && articles.size() > position) {
            // 重新上报
            PlayTracker
                    .start(this, articles.get(position), pageName);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the timer and tracking run only while the page is in the
        // foreground.
        stopProgressTimer();
        PlayTracker.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (menuDialog != null) {
            menuDialog.release();
        }
        if (controller != null) {
            // The listener is removed before release so no callbacks reach a destroyed activity.
            controller.removeListener(this);
            controller.release();
            controller = null;
        }
        if (coverAnimator != null) {
            coverAnimator.cancel();
            coverAnimator = null;
        }
    }

    /**
     * The menu shows the service's list rather than the local copy, and marks loading finished
     * only once autoPlay is set.
     */
    private void refreshMenuData() {
        if (menuDialog != null) {
            menuDialog.setData(
                    com.selveno.bdarticles.service.ArticleSessionPlayerService.getInstance().getArticles());
            if (controller != null) {
                menuDialog.setPlayingProgress(position,
                        (int) (controller.getCurrentPosition() * 100.0 / controller.getDuration()));
            }
            if (autoPlay) {
                menuDialog.setLoadFinished(true);
            }
        }
    }

    // 从服务同步播放列表和当前位置
    private void syncFromService() {
        ArticleSessionPlayerService service = ArticleSessionPlayerService.getInstance();
        if (service == null) return;
        articles = service.getArticles();
        if (articles == null) return;
        position = service.getPosition();
        channelId = service.getChannelId();
        autoPlay = true;
        if (controller != null) {
            updatePlayState(controller.isPlaying());
        }
        showArticle(articles.get(position));
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.setPlayingProgress(position, 0);
        }
    }

    //------------------------------------------------------------------------------------------
    //share

    private void shareArticle() {
        // Guards against an out-of-range position, for example before any list exists.
        if (position < 0 || position >= articles.size()) {
            return;
        }
        Article article = articles.get(position);
        if (article == null) {
            return;
        }
        // A closeShare value of 1 blocks sharing for this article and shows a toast instead.
        if (article.getCloseShare() == 1) {
            // 关闭了分享
            ToastUtil.show("\u672c\u97f3\u9891\u4e0d\u5141\u8bb8\u5206\u4eab");
            return;
        }
        // The share link is the app host plus the audio share path, with the article's id and
        // divcol as query parameters.
        String url = "https://" +
                AppConfig.getInstance().getUrl() +
                UrlPaths.getShareAudioAddress() +
                "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        // The popup and its optional items are built once; the configs decide whether the type 99
        // and type 9 items are added.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            if (ArticleSdkConfig.getInstance().isCircleEnabled()) {
                sharePopup.addItem(new ShareItem(R.mipmap.article_share_circle,
                        "\u5708\u5b50", 99));
            }
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon,
                        "\u4e3e\u62a5", 9));
            }
        }
        // The listener is replaced on every share so it captures the article being shared now.
        sharePopup.setItemClickListener((type, isCancel) -> onShareItemClick(article, type, isCancel));
        sharePopup.setShareData(article.getTitle(), url, article.getAbstracts(),
                article.getWxShareImg());
        sharePopup.showAt(getWindow());
    }

    /**
     * Type 9 sends a report for the article through a lazily created ReadReporter; type 99 opens
     * the article preview via AppRouter; other types cause no action here.
     */
    private void onShareItemClick(Article article, int type, boolean isCancel) {
        // 举报的 Item type 为 9
        if (type == 9) {
            if (reportHelper == null) {
                reportHelper = new ReadReporter(this, 1, "1663225440690");
            }
            reportHelper.report(article.getClientContentId(), article.getDivcol());
        } else if (type == 99) {
            AppRouter.previewArticle(this, article);
        }
    }

    /**
     * Most overrides below only forward to the Player.Listener defaults; the three-argument
     * onPositionDiscontinuity, onIsPlayingChanged and onMediaItemTransition are the ones that do
     * work.
     */
    @Override
    public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                                        int reason) {
        // Updates the bar at once after a seek or item change instead of waiting for the next
        // timer tick, using the new position from the event.
        if (!seeking) {
            int progress = (int) (newPosition.positionMs * 100.0 / controller.getDuration());
            progressBar.setProgress(progress);
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.setPlayingProgress(position, progress);
            }
        }

    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
    }

    @Override
    public void onCues(List<Cue> cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        updatePlayState(isPlaying);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        PlayTracker.stop();
        if (mediaItem != null) {
            // MediaItem id 以 '-' 分隔，首段为 clientContentId
            String[] arr = mediaItem.mediaId.split("-");
            ArticleSessionPlayerService service =
                    ArticleSessionPlayerService.getInstance();
            if (service == null) return;
            articles = service.getArticles();
            for (Article article : articles) {
                if (article.getClientContentId().equals(arr[0])) {
                    position = articles.indexOf(article);
                    showArticle(article);
                    // 切换文章时重新开始统计
                    PlayTracker
                            .start(this, articles.get(position), pageName);
                    break;
                }
            }
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

}

/*
 * Shows one video article: it loads the article through ArticleLoader2, plays it in a VideoView
 * whose PlayerManager entry is keyed by the per-instance playerTag, and fills the page and its
 * share, collect, approve and comment controls from the loaded Article. Each accepted load runs
 * startReadTracking, which opens a reading-time record, restarts the one-second play timer and
 * restarts playback; picking another article on the page goes through loadArticle, which closes
 * that state and loads again. Reward reporting uses five IntegralConfig lists that arrive
 * asynchronously and stay null until then, so every use checks for null. Lifecycle callbacks pause
 * and resume the player, the reading-time record and the timer, and finish hands back the list
 * position received at launch.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.core.widget.NestedScrollView;

import share.ShareLauncher;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ArtReadTime;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdarticles.view.ContentActionCenterView;
import com.selveno.bdarticles.view.VideoPageScrollView2;
import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import com.selveno.bdconnector.data.UserStore;

import share.ShareHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import video.VideoManager;
import player.PlayerManager;
import listener.VideoStatusListener;
import screen.ScreenUtil;
import media.OfflinePlayer;
import action.ActionController;
import presenter.ArticleLoader2;
import presenter.CommentSender;
import presenter.ReadTimeReporter;
import window.WindowHelper;
import stats.PlayTracker;
import account.AccountManager;
import flags.AppFlags;
import report.ReportConfig;
import event.ReadEvent;
import integral.IntegralReporter;
import app.router.AppRouter;
import config.AppConfig;
import callback.LoadCallback;
import toast.ToastUtil;
import format.DateFormatter;
import statusbar.StatusBarUtil;
import device.DeviceInfo2;
import urls.UrlPaths;
import events.ApproveEvent;
import events.CollectEvent;
import events.CommentAddedEvent;
import event.ChannelSubscribeEvent;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailActivity2 extends CheckLoginActivity implements OnRefreshListener, VideoManager.OrientationListener {
    /**
     * Page name passed to PlayTracker with page-show, share and approve events.
     */
    public final String pageName = "视频页";
    public NestedScrollView pageScrollView;
    public LinearLayout pageOutLayout;
    public FontTextView remarkText;
    public ImageView collectButton;
    public ImageView shareButton;
    public ImageView commentButton;
    /**
     * List position taken from the launch intent (-1 when absent), kept across recreation and
     * returned in the result set by finish.
     */
    public int position;
    /**
     * Key for this screen's PlayerManager entry; initLayout appends a timestamp before the key is
     * first used.
     */
    public String playerTag = VideoDetailActivity2.class.getName();
    public Article article;
    public VideoView videoView;
    public ControlPanel controlPanel;
    public ImageView backButton;
    public String articleId;
    public String divcol;
    public VideoPageScrollView2 scrollView;
    public InputTextMsgDialog commentDialog;
    public ImageView topPicView;
    public FontTextView topTextView;
    /**
     * Mirrors the collect state; onCollectClick sends it as 1 or 0, and only ActionController
     * results change it.
     */
    public boolean collected = false;
    /**
     * Single-thread executor that drives tickPlayTime once a second; null while stopped.
     */
    public ScheduledExecutorService playTimer;
    /**
     * Seconds counted for the current article; only loadArticle resets it, so a pause and resume
     * keeps counting from where it stopped.
     */
    public int playedSeconds = 0;
    /**
     * Session key returned by PlayTracker.start; null means no session is open, so the next player
     * start opens a new one instead of resuming.
     */
    public String readTrackKey;
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * True only when the player reports positive sizes with height greater than width; it blocks
     * the landscape control-panel changes.
     */
    public boolean portraitVideo = false;
    public ArticleLoader2 articleLoader;
    public ImageView topShareButton;
    public String shareUrl;
    public SharePopupWindow sharePopup;
    public String shareDesc;
    public String shareImageUrl;
    public String title;
    public CustomSmartRefreshLayout refreshLayout;

    public ActionController articleActions;
    /**
     * Each of these five lists is null until its IntegralDataLoader callback stores it, and stays
     * null if that load fails.
     */
    public List<IntegralConfig> durationConfigs;
    public List<IntegralConfig> collectConfigs;
    public List<IntegralConfig> approveConfigs;
    public List<IntegralConfig> commentConfigs;
    public List<IntegralConfig> replyConfigs;
    public boolean approved;
    public int screenWidth;
    /**
     * Reply target for the next comment; set by openCommentDialog and cleared when the dialog
     * sends or is dismissed.
     */
    public String replyToId;
    public Comment replyTarget;
    public CommentSender commentSender;
    public ReadReporter reportHelper;
    /**
     * Current reading-time record; its id is filled in by the reporter's success callback and
     * marks that the start has been recorded.
     */
    public ArtReadTime readTime;
    public ReadTimeReporter readTimeReporter;
    /**
     * Captured in sendComment because the dialog clears replyTarget right after sending, before
     * CommentSender's asynchronous success callback reads it.
     */
    private boolean sentReply;

    /**
     * Forwards the subscribe change to the page only when it concerns the channel of the article
     * now shown; runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doSubscribeEvent(ChannelSubscribeEvent event) {//订阅事件
        if (event.getId() == article.getChannelId()) {
            scrollView.onSubscribeEvent(event);
        }
    }

    /**
     * Reloads the current article so startReadTracking takes the approve and collect state from a
     * fresh result.
     */
    @Override
    public void onLoginChanged() {
        articleLoader.load(articleId, divcol, false);
    }

    /**
     * Login change, this method and pull-to-refresh all load with false as the last argument; only
     * loadArticle passes true.
     */
    @Override
    public void loadContent() {
        articleLoader.load(articleId, divcol, false);
    }

    /**
     * Sets up the back handler, event bus, player and launch parameters, then the integral lists
     * and the three controllers, and wires the views last in init.
     */
    @Override
    public void initViews() {
        //注册返回响应
        registerBackHandler();
        // EventBus throws when the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppRouter.openArticleList(this);
        // All player listeners are registered under playerTag, so they apply to this instance's
        // entry only.
        PlayerManager.get(playerTag).setOnOrientationChangeListener(this);
        PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(this, playerTag));
        PlayerManager.get(playerTag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void prepared() {
            }

            // On completion the reward timing stops and the tracking session is closed, so a
            // replay opens a new session.
            @Override
            public void complete() {
                IntegralManager.getInstance(VideoDetailActivity2.this).stopTiming();
                endReadTrack();
            }

            // Pausing stops reward timing and pauses the open session without ending it.
            @Override
            public void pause() {
                IntegralManager.getInstance(VideoDetailActivity2.this).stopTiming();
                if (readTrackKey != null) {
                    PlayTracker.pause(readTrackKey);
                }
            }

            @Override
            public void start() {
                IntegralManager.getInstance(VideoDetailActivity2.this).startTiming();
                // The first start opens a session; later starts after a pause resume the same key.
                if (readTrackKey == null) {
                    readTrackKey = PlayTracker.start(VideoDetailActivity2.this, article, "稿件详情\u2eda", "article_details_pg");
                } else {
                    PlayTracker.resume(readTrackKey);
                }
            }
        });
        // A player error stops timing and ends the session, as completion does.
        PlayerManager.get(playerTag).setErrorListener(() -> onPlayerError());
        videoView.setName(playerTag);
        // The video view's change-screen request goes to toggleFullScreen, which resizes the
        // player.
        videoView.setChangeScreenListener(() -> toggleFullScreen());
        PlayerManager.get(playerTag).setVideoSizeChangedListener((width, height) -> onVideoSizeChanged(width, height));
        Intent intent = getIntent();
        // The ids come from one of three launch forms; with a null intent articleId and divcol
        // stay null.
        if (intent != null) {
            String action = intent.getAction();
            // A view intent carries id and divcol as URI query parameters.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    articleId = uri.getQueryParameter("id");
                    divcol = uri.getQueryParameter("divcol");
                }
            } else {
                // A parcelled Article under "data" supplies the ids and is shown before the first
                // load returns.
                if (intent.hasExtra("data")) {
                    article = intent.getParcelableExtra("data");
                    position = intent.getIntExtra("position", -1);
                    if (article != null) {
                        articleId = article.getClientContentId();
                        divcol = article.getDivcol();
                    }

                } else {
                    // Otherwise the ids are plain string extras.
                    articleId = intent.getStringExtra("id");
                    divcol = intent.getStringExtra("divcol");
                }
            }
        }

        // Five independent loads; each callback stores only its own list, and no code waits for
        // them, so a list may still be null when first needed.
        IntegralDataLoader integralDataLoader = new IntegralDataLoader(this);
        integralDataLoader.load(2, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                durationConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        integralDataLoader.load(3, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                collectConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        integralDataLoader.load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                approveConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        integralDataLoader.load(7, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                commentConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        integralDataLoader.load(11, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                replyConfigs = configs;
            }

            @Override
            public void error() {

            }
        });

        // ActionController reports finished actions here; the UI state changes only after the
        // controller reports success.
        articleActions = new ActionController(this, this, new ActionController.ActionListener() {
            @Override
            public void onAction(ActionController.ActionType type, String tag, int requestTag) {
                switch (type) {
                    case READ:
                        EventBus.getDefault().post(new ReadEvent(article.getClientContentId()));
                        break;
                    case COLLECT:
                        // A collect sets the button, reports every collect reward with the
                        // article's ids and posts CollectEvent with false; an uncollect posts it
                        // with true.
                        collected = true;
                        collectButton.setSelected(true);
                        if (collectConfigs != null && !collectConfigs.isEmpty()) {
                            for (IntegralConfig config : collectConfigs) {
                                IntegralReporter.report(VideoDetailActivity2.this, config.getId(), article.getClientContentId(), article.getDivcol(), 0);
                            }
                        }
                        EventBus.getDefault().post(new CollectEvent(tag, false));
                        break;
                    case UNCOLLECT:
                        collected = false;
                        collectButton.setSelected(false);
                        EventBus.getDefault().post(new CollectEvent(tag, true));
                        break;
                    case APPROVE:
                        // Approve rewards use the callback's tag as the content id, while the
                        // event bus receives ApproveEvent with true, or false for unapprove.
                        approved = true;
                        scrollView.onApproved();
                        if (approveConfigs != null && !approveConfigs.isEmpty()) {
                            for (IntegralConfig config : approveConfigs) {
                                IntegralReporter.report(VideoDetailActivity2.this, config.getId(), tag, divcol, 0);
                            }
                        }
                        EventBus.getDefault().post(new ApproveEvent(tag, true));
                        PlayTracker.trackApprove(VideoDetailActivity2.this, article, pageName, true);
                        break;
                    case UNAPPROVE:
                        approved = false;
                        scrollView.onUnapproved();
                        EventBus.getDefault().post(new ApproveEvent(tag, false));
                        PlayTracker.trackApprove(VideoDetailActivity2.this, article, pageName, false);
                        break;
                }
            }

            @Override
            public void error(int requestTag, String msg) {
                // Every action error only shows the message; the state fields are left unchanged.
                ToastUtil.show(msg);
            }
        });
        articleLoader = new ArticleLoader2(this, this, new ArticleLoader2.Callback() {
            @Override
            public void onLoaded(Article article, boolean fromCache) {
                // A result for any article other than the current articleId is dropped, so a late
                // response for an article left through loadArticle cannot replace the one now
                // shown.
                if (!article.getClientContentId().equals(VideoDetailActivity2.this.articleId)) {
                    return;
                }

                VideoDetailActivity2.this.article = article;
                startReadTracking();
            }

            @Override
            public void error(int errorCode, String msg) {
                // Any load error shows the alert, and its button closes the screen through
                // onConfirm.
                new MyAlertDialog.Builder(VideoDetailActivity2.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", VideoDetailActivity2.this::onConfirm).create()
                        .show();
            }

            @Override
            public void finish() {
                // Stops the pull-to-refresh indicator that onRefresh started.
                refreshLayout.finishRefresh();
            }
        });
        commentSender = new CommentSender(this, this, new CommentSender.Callback() {
            @Override
            public void onSuccess() {
                // On success the dialog is closed, rewards are reported, the page count is updated
                // and CommentAddedEvent is posted with the current articleId.
                dismissCommentDialog();
                ToastUtil.show("发表评论成功");
                // The comment list is reported on every successful send and the reply list only
                // for a reply, each without content id or divcol.
                if (commentConfigs != null && !commentConfigs.isEmpty()) {
                    for (IntegralConfig config : commentConfigs) {
                        IntegralReporter.report(VideoDetailActivity2.this, config.getId(), null, null, 0);
                    }
                }
                if (sentReply && replyConfigs != null && !replyConfigs.isEmpty()) {
                    for (IntegralConfig config : replyConfigs) {
                        IntegralReporter.report(VideoDetailActivity2.this, config.getId(), null, null, 0);
                    }
                }
                scrollView.onCommentAdded();
                EventBus.getDefault().post(new CommentAddedEvent(articleId));
            }

            @Override
            public void error(int errorCode, String msg) {
                // For error code 205 the comment rewards are still reported before the message is
                // shown; other codes only show the message.
                if (errorCode == 205) {
                    if (commentConfigs != null && !commentConfigs.isEmpty()) {
                        for (IntegralConfig config : commentConfigs) {
                            IntegralReporter.report(VideoDetailActivity2.this, config.getId(), null, null, 0);
                        }
                    }
                }
                ToastUtil.show(msg);
            }
        });

        init();
    }

    /**
     * Closes the screen through finish, so the list position is still returned.
     */
    private void onConfirm(View v) {
        finish();
    }

    /**
     * Stores the size and decides orientation; for example 720x1280 makes portraitVideo true,
     * while 1280x720 or a zero size makes it false.
     */
    private void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoWidth > 0 && videoHeight > 0 && videoHeight > videoWidth) {
            portraitVideo = true;
        } else {
            portraitVideo = false;
        }
        controlPanel.setPortraitVideo(portraitVideo);
        // Resizes the player for the new aspect ratio.
        updateVideoSize();
    }

    /**
     * Clears the fullscreen window flag, restores the transparent status bar and resizes the
     * player.
     */
    private void toggleFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(VideoDetailActivity2.this);
        StatusBarUtil.setColor(VideoDetailActivity2.this, com.selveno.bdviews.R.color.trans_0);
        updateVideoSize();
    }

    /**
     * Runs for each accepted load: opens a reading-time record, starts page and timer tracking,
     * restarts playback, then refreshes controls, share data and page info from the article.
     */
    private void startReadTracking() {
        readTime = new ArtReadTime();
        readTime.setArticleId(articleId);
        // Each record carries article id, device id and a start time; its id arrives later through
        // reportReadTime.
        String deviceId = DeviceInfo2.getDeviceId(this, false);
        readTime.setDeviceId(deviceId);
        DateFormatter formatter = new DateFormatter();
        String sdtime = formatter.format("yyyy-MM-dd HH:mm:ss");
        readTime.setStartTime(sdtime);
        reportReadTime();

        PlayTracker.onPageShow(this, article, pageName);
        // Restarts the timer; it only runs if durationConfigs has arrived.
        startPlayTimer();

        if (videoView != null) {
            startVideoPlayback();
        }
        // Reports the read through ActionController, whose READ result posts ReadEvent.
        articleActions.read(articleId, divcol, -1);
        // Approve and collect state come from the loaded article, replacing any earlier values.
        approved = article.isApproved();
        collected = article.isCollected();
        collectButton.setSelected(collected);
        // Share link built from the configured host, the share path and the article's id and
        // divcol as query parameters.
        shareUrl = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShareVideoAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        shareDesc = article.getAbstracts();
        title = article.getTitle();
        // Abstracts longer than 21 characters keep their first 20 plus an ellipsis; a 25-character
        // text becomes 21 characters, while one of exactly 21 stays whole.
        if (shareDesc != null && shareDesc.length() > 21) {
            shareDesc = shareDesc.substring(0, 20) + "…";
        }
        shareImageUrl = article.getWxShareImg();
        scrollView.setChannelInfo(article.getChannelId(), article.getType(), article.getChannelname(), article.getChannelIcon(), article.getPublishedTime(), article.getReadedNum(), article.getChannelSubscribe());
        scrollView.setArticleInfo(articleId, divcol, article.getTitle());
        // An article picked on the page switches this screen to it through loadArticle instead of
        // opening a new screen.
        scrollView.setListener(articleInfo -> loadArticle(articleInfo));
        scrollView.setApproveInfo(approved, article.getApproveNum());
        // The three share handlers check for an article and for closeShare equal to 1, track the
        // share, then differ only in the share call used.
        scrollView.setCenter(new ContentActionCenterView.CenterActionListener() {
            @Override
            public void onShareTimeline() {
                if (article == null) {
                    return;
                }
                if (article.getCloseShare() == 1) {
                    ToastUtil.show("本视频不允许分享");
                    return;
                }
                PlayTracker.trackShare(VideoDetailActivity2.this, article, pageName);
                // Timeline sharing passes 1 as the first argument; the WeChat handler below passes
                // 0 with the same data.
                ShareLauncher.getInstance(VideoDetailActivity2.this).shareWeb(1, title, shareUrl, shareDesc, shareImageUrl);
            }

            @Override
            public void onApproveClick() {
                toggleApprove();
            }

            @Override
            public void onShareWeChat() {
                if (article == null) {
                    return;
                }
                if (article.getCloseShare() == 1) {
                    ToastUtil.show("本视频不允许分享");
                    return;
                }
                PlayTracker.trackShare(VideoDetailActivity2.this, article, pageName);
                ShareLauncher.getInstance(VideoDetailActivity2.this).shareWeb(0, title, shareUrl, shareDesc, shareImageUrl);
            }

            @Override
            public void onShareMore() {
                if (article == null) {
                    return;
                }
                if (article.getCloseShare() == 1) {
                    ToastUtil.show("本视频不允许分享");
                    return;
                }
                PlayTracker.trackShare(VideoDetailActivity2.this, article, pageName);
                // The more option goes through ShareHelper instead of ShareLauncher.
                ShareHelper.getInstance(VideoDetailActivity2.this).share(VideoDetailActivity2.this, title, shareUrl, shareDesc, shareImageUrl);
            }
        });
    }

    /**
     * Ends any open session and resets the player before a new media player is set, so the
     * previous article's session and state are not carried over.
     */
    private void startVideoPlayback() {
        endReadTrack();
        PlayerManager.get(playerTag).reset();
        // urlType 1 selects OfflinePlayer and local mode on the panel; a null or other value uses
        // ExoPlayer.
        if (article.getUrlType() != null && article.getUrlType() == 1) {
            PlayerManager.get(playerTag).setMediaPlayer(new OfflinePlayer(this, playerTag));
            controlPanel.setLocalMode();
        } else {
            PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(this, playerTag));
        }

        // The cover and panel are set before setUp and start so they apply to the new URL.
        controlPanel.setCover(article.getFirstCover());
        videoView.setControlPanel(controlPanel);
        videoView.setUp(article.getUrl());
        videoView.start();
    }

    /**
     * Clearing the key makes the next player start open a new session.
     */
    private void endReadTrack() {
        if (readTrackKey != null) {
            PlayTracker.end(readTrackKey);
            readTrackKey = null;
        }
    }

    /**
     * Needs a loaded article and a logged-in account; otherwise it returns early or opens login
     * for a result.
     */
    private void toggleApprove() {
        if (article == null) {
            return;
        }
        if (!AccountManager.getInstance(this).isLogin()) {
            ToastUtil.show("请先登录");
            AppRouter.toLoginForResult(this, 65536);
            return;
        }
        PlayTracker.trackApproveClick(this, article, pageName);
        // Sends the current state, 1 when approved, so the controller can choose approve or
        // unapprove; the outcome arrives as an APPROVE or UNAPPROVE action.
        articleActions.approve(article.getClientContentId(), article.getDivcol(), approved ? 1 : 0, -1);
    }

    /**
     * Closes tracking for the article being left, then switches the ids and reloads; playback and
     * new tracking start when the load reaches startReadTracking.
     */
    private void loadArticle(Article article) {
        // The end time is reported only for a record that received an id, meaning its start was
        // recorded.
        if (readTime != null && readTime.getId() != null) {
            DateFormatter formatter = new DateFormatter();
            String edtime = formatter.format("yyyy-MM-dd HH:mm:ss");
            readTime.setEndTime(edtime);
            reportReadTime();
        }
        // Dropping the record keeps onResume from reopening it before the new article loads.
        readTime = null;
        stopPlayTimer();
        PlayTracker.onPageHide();
        this.article = article;
        articleId = article.getClientContentId();
        divcol = article.getDivcol();
        // The reward counter starts again for the new article.
        playedSeconds = 0;
        articleLoader.load(articleId, divcol, true);
    }

    /**
     * Reapplies the window style to match whether the current player is fullscreen.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        VideoView currentPlaying = PlayerManager.get(playerTag).getCurrentVideoView();
        if (currentPlaying != null) {
            if (currentPlaying.getWindowType() == VideoView.WindowType.FULLSCREEN) {//全屏
                StatusBarUtil.setFullScreenWindowLayout(getWindow());
            } else {
                StatusBarUtil.setTransparent(VideoDetailActivity2.this);
                StatusBarUtil.setColor(VideoDetailActivity2.this, com.selveno.bdviews.R.color.trans_0);
            }
        }
    }

    /**
     * Locks the orientation to landscape when the current or own player is fullscreen and to
     * portrait otherwise, re-registers the orientation listener and sizes by window width.
     */
    @Override
    public void onUnfolded() {
        // The own view and any current view both get setReqOrientation(true), matching the reset
        // in onFolded.
        videoView.setReqOrientation(true);
        VideoView currentPlaying = PlayerManager.get(playerTag).getCurrentVideoView();
        if (currentPlaying != null) {
            currentPlaying.setReqOrientation(true);
            if (currentPlaying.getWindowType() == VideoView.WindowType.FULLSCREEN) {//全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            }
        } else {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {//全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            }
        }
        PlayerManager.get(playerTag).setOnOrientationChangeListener(this);
        // Window width, not screen width, is used here and passed on to the page.
        screenWidth = ScreenUtil.getWindowWidth(this);
        updateVideoSize();
        scrollView.setScreenWidth(screenWidth);
    }

    /**
     * Hands rotation back to the sensor, clears orientation requests and the orientation listener,
     * and sizes by full screen width.
     */
    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);//系统旋转
        VideoView currentPlaying = PlayerManager.get(playerTag).getCurrentVideoView();
        if (currentPlaying != null) {
            currentPlaying.setReqOrientation(false);
        }
        videoView.setReqOrientation(false);
        PlayerManager.get(playerTag).setOnOrientationChangeListener(null);
        screenWidth = ScreenUtil.getScreenWidth(this);
        updateVideoSize();

        scrollView.setScreenWidth(screenWidth);
    }

    /**
     * Runs on every scroll change, so pause is requested again on each move while the page is
     * scrolled past the player.
     */
    private void onPageScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {//视频滑出后暂停
        // The threshold is the player's on-screen height.
        if (scrollY > videoView.getHeight()) {
            PlayerManager.get(playerTag).pause();
        }
    }

    /**
     * Only landscape videos react; the current panel gets orientation change 6, and reverse
     * landscape below sends 8.
     */
    @Override
    public void onLandscape(VideoView view) {
        if (!portraitVideo) {
            if (view != null) {
                AbsControlPanel controlPanel = view.getControlPanel();
                if (controlPanel != null) {
                    controlPanel.onOrientationChange(6);
                }
            }
        }
    }

    /**
     * A fullscreen player leaves fullscreen when the device turns to portrait; a normal player is
     * left alone.
     */
    @Override
    public void onPortrait(VideoView view) {
        if (view.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            view.exitFullScreen();
            WindowHelper.setScreenOrientation(view.getContext(), 1);
        }
    }

    @Override
    public void onReverseLandscape(VideoView view) {
        if (!portraitVideo) {
            if (view != null) {
                AbsControlPanel controlPanel = view.getControlPanel();
                if (controlPanel != null) {
                    controlPanel.onOrientationChange(8);
                }
            }
        }
    }

    private void onCommentClick(View v) {
        scrollToComments();
    }

    private void onShareClick(View v) {
        showShareDialog();
    }

    private void onShareTopClick(View v) {
        showShareDialog();
    }

    /**
     * Sends the current collect state; the result arrives as a COLLECT or UNCOLLECT action.
     */
    private void onCollectClick(View v) {
        articleActions.collect(articleId, divcol, collected ? 1 : 0, -1);
    }

    /**
     * The top comment text opens a plain comment with no reply target and id "-1".
     */
    private void onCommentTopClick(View v) {
        openCommentDialog(null, "-1");
    }

    /**
     * Pauses playback and closes the open reading-time record, stops the timer and hides the page,
     * then may record the play position before the base class runs.
     */
    @Override
    public void onPause() {
        PlayerManager.get(playerTag).pause();
        if (readTime != null && readTime.getId() != null) {
            DateFormatter formatter = new DateFormatter();
            String edtime = formatter.format("yyyy-MM-dd HH:mm:ss");
            readTime.setEndTime(edtime);
            reportReadTime();
        }
        // Stopping the timer here keeps playedSeconds from counting while the screen is not
        // visible.
        stopPlayTimer();
        PlayTracker.onPageHide();
        // The position is recorded only when AppFlags.enabled is set and the screen is not
        // finishing, and only with an article loaded.
        if (AppFlags.enabled && !isFinishing()) {//可以记录进度
            if (article != null) {
                AppRouter.trackEventWithCallback(this, article.getUrl(), PlayerManager.get(playerTag).getCurrentPositionWhenPlaying(), PlayTracker.buildParams(article));
            }
        }
        super.onPause();
    }

    /**
     * Saves the position and article so onRestoreInstanceState can bring them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putParcelable("data", article);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        article = savedInstanceState.getParcelable("data");
        position = savedInstanceState.getInt("position", -1);
    }

    /**
     * Opens a new reading-time record for an article already loaded, then may seek and resume the
     * player.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clearing the id and end time makes the reporter create a new record with a fresh start,
        // and the timer restarts with the counter where it stopped.
        if (readTime != null) {
            DateFormatter formatter = new DateFormatter();
            String sdtime = formatter.format("yyyy-MM-dd HH:mm:ss");
            readTime.setStartTime(sdtime);
            readTime.setId(null);
            readTime.setEndTime(null);
            reportReadTime();
            startPlayTimer();
        }
        PlayTracker.onPageShow(this, article, pageName);


        // With the flag on, a positive duration from AppRouter is sought to before the player
        // resumes; zero or less just resumes.
        if (AppFlags.enabled) {
            long time = AppRouter.getTrackDuration(this);
            AppRouter.openSessionPage(this);
            if (time > 0) {
                PlayerManager.get(playerTag).seekTo(time);
            }
            PlayerManager.get(playerTag).resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Every close path, back, the back button or the deletion dialog, returns the launch position
     * with RESULT_OK.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Releases this instance's player entry, unregisters from the event bus and ends any open
     * session before the base class runs.
     */
    @Override
    public void onDestroy() {
        PlayerManager.release(playerTag, this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        endReadTrack();
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        articleLoader.load(articleId, divcol, false);
    }

    /**
     * Inflates the layout, finds the views and builds the control panel; the panel is created with
     * the suffixed tag, so it binds to this instance's entry.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_video_detail2);
        // The timestamp suffix gives each instance its own PlayerManager entry. It must be added
        // before any PlayerManager.get(playerTag) call, or listeners and the player would be
        // registered under a different key than the one used later.
        playerTag += System.currentTimeMillis();
        StatusBarUtil.setTransparent(VideoDetailActivity2.this);
        StatusBarUtil.setColor(VideoDetailActivity2.this, com.selveno.bdviews.R.color.trans_0);
        remarkText = findViewById(R.id.remark_text);
        collectButton = findViewById(R.id.collect_btn);
        shareButton = findViewById(R.id.share_btn);
        commentButton = findViewById(R.id.comment_btn);
        videoView = findViewById(R.id.player);
        backButton = findViewById(R.id.back_btn);
        scrollView = findViewById(R.id.scroll_view);
        topPicView = (ImageView) findViewById(R.id.top_pic);
        topTextView = (FontTextView) findViewById(R.id.top_text);
        topShareButton = findViewById(R.id.share_btn_top);
        refreshLayout = findViewById(R.id.refresh);
        pageScrollView = findViewById(R.id.page_scroll);
        pageOutLayout = findViewById(R.id.page_out);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        controlPanel = new ControlPanel(this, playerTag);
        controlPanel.setupViews();
        controlPanel.setupListeners();
        // Screen width is used for sizing until onUnfolded switches it to window width.
        screenWidth = ScreenUtil.getScreenWidth(this);
        // With top type 1 and a bitmap set, the picture replaces the top text.
        if (ArticleSdkConfig.getInstance().getArticleDetailTopType() == 1 && ArticleSdkConfig.getInstance().getArticleDetailTopBitmap() != null) {
            topTextView.setVisibility(View.GONE);
            topPicView.setVisibility(View.VISIBLE);
            topPicView.setImageBitmap(ArticleSdkConfig.getInstance().getArticleDetailTopBitmap());
        }
    }

    /**
     * Wires scroll, comment, share, collect and back handlers; the refresh listener is also set in
     * initLayout.
     */
    private void init() {
        pageScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onPageScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));
        scrollView.setCommentListener((comment, id) -> openCommentDialog(comment, id));
        commentButton.setOnClickListener(this::onCommentClick);
        shareButton.setOnClickListener(this::onShareClick);
        topShareButton.setOnClickListener(this::onShareTopClick);
        collectButton.setOnClickListener(this::onCollectClick);
        remarkText.setOnClickListener(this::onCommentTopClick);
        backButton.setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this);
    }

    public final void onBackClick(View v) {
        finish();
    }


    /**
     * Creates the reporter once and sends the current record each time.
     */
    private void reportReadTime() {
        if (readTimeReporter == null) {
            readTimeReporter = new ReadTimeReporter(this, null, new LoadCallback() {
                @Override
                public void success(Object o) {
                    ArtReadTime readTime2 = (ArtReadTime) o;
                    // The returned id is stored only if a record still exists, since loadArticle
                    // may have dropped it while the request was running.
                    if (VideoDetailActivity2.this.readTime != null) {
                        VideoDetailActivity2.this.readTime.setId(readTime2.getId());
                    }
                }

                @Override
                public void error(int errorCode, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        readTimeReporter.report(readTime);
    }

    /**
     * Height follows the video's ratio, capped at 1.25; for 1920x1080 and width 1080 the height is
     * 607, and for 1080x1920 the ratio is capped and the height is 1350.
     */
    private void updateVideoSize() {
        if (videoWidth > 0 && videoHeight > 0) {
            double ratio = videoHeight * 1.0 / videoWidth;
            ratio = Math.min(ratio, 1.25);
            videoView.setSize(screenWidth, (int) (screenWidth * ratio));
        }
    }

    private void sendComment(String text) {
        // This checks UserStore, not the AccountManager login that openCommentDialog already
        // passed. With no user id, it opens login and sends nothing.
        String myId = UserStore.getUserId(this);
        if (TextUtils.isEmpty(myId)) {
            AppRouter.toLogin(this);
            return;
        }
        CommentUserParam params = new CommentUserParam();
        params.setArtid(articleId);
        params.setDivcol(divcol);
        params.setContent(text);
        // Reply fields are filled only with a reply target; the id "-1" from the top comment text
        // is never sent because its target is null.
        sentReply = replyTarget != null;
        if (replyTarget != null) {
            params.setReplyid(replyToId);
            params.setReplyUname(replyTarget.getUname());
            params.setReplyUid(replyTarget.getUserid());
        }
        commentSender.send(params);
    }

    /**
     * Stops reward timing and ends the session, the same as on completion.
     */
    private void onPlayerError() {
        IntegralManager.getInstance(VideoDetailActivity2.this).stopTiming();
        endReadTrack();
    }

    /**
     * Scrolls the outer page to the top of the comment area reported by the page view.
     */
    private void scrollToComments() {
        pageScrollView.scrollTo(0, scrollView.getCommentTop());
    }

    /**
     * Refuses sharing without an article or with closeShare equal to 1, and otherwise shows the
     * popup.
     */
    private void showShareDialog() {
        if (article == null) {
            return;
        }
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本视频不允许分享");
            return;
        }
        // The popup and its extra items are built once; the items are added only on that first
        // build.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, true, false);
            if (ArticleSdkConfig.getInstance().isCircleEnabled()) {
                sharePopup.addItem(new ShareItem(R.mipmap.article_share_circle, "圈子", 99));
            }
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            sharePopup.setShareListener(() -> {
                reportShareClick();
            });
            sharePopup.setItemClickListener((type, isSubItem) -> onShareItemClick(type, isSubItem));
        }
        // Share data is set on every show because loadArticle can change the article while the
        // popup is reused.
        sharePopup.setShareData(title, shareUrl, shareDesc, shareImageUrl);
        sharePopup.showAt(getWindow());
    }

    public final void reportShareClick() {
        PlayTracker.trackShare(this, article, pageName);
    }

    /**
     * Types 9 and 99 match the ids of the items added in showShareDialog.
     */
    public final void onShareItemClick(int type, boolean isSubItem) {
        switch (type) {
            case 9://举报
                if (reportHelper == null) {
                    // The reporter is created on first use and reused.
                    reportHelper = new ReadReporter(this, 1, "1663225440690");
                }
                reportHelper.report(articleId, divcol);
                break;
            case 99://圈子
                AppRouter.previewArticle(this, article);
                break;
            // Type 4 runs init again, which sets all the view listeners anew.
            case 4:
                init();
                break;
        }
    }

    /**
     * Dismisses a shown dialog, cancels it and drops it, so the next show builds a new one.
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog.cancel();
            commentDialog = null;
        }
    }

    /**
     * Needs a loaded article and a logged-in account; only then is the reply target stored and the
     * dialog shown.
     */
    private void openCommentDialog(Comment comment, String id) {
        if (article == null) {
            return;
        }

        if (!AccountManager.getInstance(this).isLogin()) {
            ToastUtil.show("请先登录");
            AppRouter.toLoginForResult(this, 65536);
            return;
        }
        replyToId = id;
        replyTarget = comment;
        showCommentDialog();
    }

    private void showCommentDialog() {
        // dismissCommentDialog always leaves commentDialog null, so a new dialog and listener are
        // built on each call.
        dismissCommentDialog();
        if (commentDialog == null) {
            commentDialog = new InputTextMsgDialog(this, com.selveno.bdviews.R.style.asdk_dialog_center);
            commentDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String text) {
                    // Closing the dialog without sending drops the reply target, so the next open
                    // is a plain comment unless a target is set again.
                    replyTarget = null;
                    replyToId = null;
                }

                @Override
                public void onTextSend(String text) {
                    // sendComment reads replyTarget first, so the target must be cleared only
                    // after this call.
                    sendComment(text);

                    replyTarget = null;
                    replyToId = null;
                }
            });
        }
        // The reply hint is set only for replies; a plain comment keeps the dialog's own hint.
        if (replyTarget != null) {
            commentDialog.setHint("回复 " + replyTarget.getUname() + " : ");
        }
        commentDialog.show();
    }

    /**
     * The player gets the first chance to handle back; only if it does not consume the press does
     * the screen finish.
     */
    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (PlayerManager.get(playerTag).onBackPressed()) {
                    return;
                }
                finish();
            }
        });
    }

    private void startPlayTimer() {
        stopPlayTimer();
        // The timer starts only if the duration configs have already arrived. If that load is
        // still pending or has failed, no duration rewards are counted for this article.
        // startReadTracking and onResume call this.
        if (durationConfigs != null) {
            playTimer = Executors.newSingleThreadScheduledExecutor();
            // The first tick runs at once, so playedSeconds becomes 1 as soon as the timer starts,
            // then grows by one after each one-second delay.
            playTimer.scheduleWithFixedDelay(this::tickPlayTime, 0, 1, TimeUnit.SECONDS);
        }
    }

    private void stopPlayTimer() {
        if (playTimer != null) {
            // shutdownNow interrupts a running tick and drops pending ones; clearing the field
            // lets startPlayTimer build a new executor.
            playTimer.shutdownNow();
            playTimer = null;
        }
    }

    /**
     * Runs on the timer's thread once a second and reports each duration reward whose duration
     * equals the new count.
     */
    public void tickPlayTime() {
        ++playedSeconds;
        if (durationConfigs != null) {
            for (IntegralConfig config : durationConfigs) {
                // Equality means each config fires once per count; with duration 30 it reports on
                // the thirtieth tick, and an article switch resets the count so it can fire again.
                if (config.getDuration() == playedSeconds) {
                    IntegralReporter.report(VideoDetailActivity2.this, config.getId(), article.getClientContentId(), article.getDivcol());
                }
            }
        }
    }

    /**
     * Pads the outer layout by the top inset so content starts below it.
     */
    @Override
    public void onTopInset(int padding) {
        pageOutLayout.setPadding(0, padding, 0, 0);
    }
}

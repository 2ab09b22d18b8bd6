/*
 * Shows one video article with its player, its comments and its approve, collect and share
 * actions, and reports reading time and integral events while the page is open. initLayout binds
 * the views and builds the ControlPanel under playerTag. initViews, which depends on those views,
 * registers the PlayerManager listeners under the same tag, reads the content id from the intent,
 * starts the integral config loads and builds the action, article and comment helpers. loadContent
 * asks ArticleLoader2 for the article, and its onLoaded callback calls showArticle, which starts
 * read tracking, the per-second timer and playback. The lifecycle methods pause and resume all of
 * these, and switchArticle repeats the load for another article picked in the scroll view.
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
import android.widget.ScrollView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.res.ResourcesCompat;

import share.ShareHelper;

import share.ShareLauncher;

import player.PlayerManager;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ArtReadTime;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdarticles.view.ContentActionCenterView;
import com.selveno.bdarticles.view.VideoPageScrollView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserStore;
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
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import listener.VideoStatusListener;

import screen.ScreenUtil;

import video.VideoManager;

import urls.UrlPaths;

import events.ApproveEvent;
import events.CollectEvent;
import event.CommentEvent;

import media.OfflinePlayer;

import action.ActionController;
import presenter.ArticleLoader2;
import presenter.CommentSender;
import presenter.ReadTimeReporter;

import window.WindowHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stats.PlayTracker;

import account.AccountManager;

import flags.AppFlags;
import common.NetworkUtil;

import report.ReportConfig;

import event.ReadEvent;

import integral.IntegralReporter;

import lifecycle.ActivityStackManager;
import app.router.AppRouter;

import config.AppConfig;

import callback.LoadCallback;

import toast.ToastUtil;

import format.DateFormatter;

import channel.ChannelTracker;

import statusbar.StatusBarUtil;

import device.DeviceInfo2;

import org.greenrobot.eventbus.EventBus;

/**
 * The orientation callbacks below reach this activity through PlayerManager, which registers it
 * under playerTag in initViews and onUnfolded and removes it again in onFolded.
 */
public class VideoDetailActivity extends BaseActivity implements VideoManager.OrientationListener {

    /**
     * Page name passed to PlayTracker for page-show, approve and share events.
     */
    private final String pageName = "视频页";

    /**
     * Current read-time record. It is null until showArticle runs and again after switchArticle,
     * until the next showArticle. Its id comes back asynchronously from reportReadTime, and only a
     * record with an id gets an end time in onPause or switchArticle.
     */
    private ArtReadTime readTime;

    /**
     * Width used to size the player: the screen width, or the window width after onUnfolded.
     */
    private int screenWidth;

    private CustomSmartRefreshLayout refreshLayout;
    private BaseImageView backBtn;

    private VideoPageScrollView videoScrollView;
    private ScrollView pageScroll;

    private FontTextView remarkText;
    private ImageView approveBtn;
    private ImageView shareBtn;
    private ImageView commentBtn;

    private ActionController actionManager;

    private VideoView videoView;
    private ControlPanel controlPanel;

    private FontTextView titleText;
    private FontTextView sourceText;
    private FontTextView playNumText;
    private LinearLayout playNumContainer;

    /**
     * Mirrors the article's approve state; toggleApprove sends 1 when this is true and 0 when it
     * is false, and onAction updates it.
     */
    private boolean approved;
    private boolean collected = false;

    private String shareUrl;
    private String shareAbstract;
    private String shareTitle;
    private String shareImg;

    /**
     * Ticks counted by onTimerTick for the current article. Only switchArticle resets it, so the
     * count carries on across pause and resume.
     */
    private int readSeconds = 0;
    /**
     * Integral configs from load type 2, matched against readSeconds by their duration. startTimer
     * does nothing while this is still null.
     */
    private List timedConfigs;
    /**
     * Configs from load type 8, reported once each after a successful approve.
     */
    private List approveConfigs;
    /**
     * Configs from load type 7, reported after a comment succeeds and also on comment error code
     * 205.
     */
    private List commentConfigs;
    /**
     * Configs from load type 3, reported once each after a collect.
     */
    private List collectConfigs;
    /**
     * Configs from load type 11, reported only after a comment succeeds.
     */
    private List publishConfigs;
    /**
     * Single-thread executor that drives onTimerTick. startTimer replaces it and stopTimer shuts
     * it down.
     */
    private ScheduledExecutorService scheduler;

    /**
     * List position from the launching intent, -1 if absent; finish returns it to the caller.
     */
    private int position;

    /**
     * initLayout appends the creation time, so each instance gets its own PlayerManager entry.
     * Every PlayerManager.get call in this class uses the changed value, so initLayout must run
     * before initViews registers its listeners.
     */
    private String playerTag = VideoDetailActivity.class.getName();
    /**
     * Video size from the player's size callback. While either value is 0, adjustVideoHeight
     * leaves the view size unchanged.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean portraitVideo = false;

    private String contentId;
    private String divcol;
    private Article article;
    /**
     * PlayTracker session id. The first start() opens it, later starts resume it, and stopTracking
     * ends it and clears it.
     */
    private String pageTrackId;

    private InputTextMsgDialog inputDialog;

    /**
     * Comment being replied to; null for a plain comment. It is cleared after a send or when the
     * input dialog is dismissed.
     */
    private Comment replyTarget;
    private String replyId;

    private SharePopupWindow sharePopup;

    private CommentSender commentSender;
    private ReadTimeReporter readTimeReporter;
    private ArticleLoader2 articleLoader;

    private ReadReporter reportHelper;

    private LinearLayout pageOut;

    @Override
    public void loadContent() {
        // switchArticle calls the same loader with true in the last argument; the callback below
        // ignores any result whose id no longer matches contentId.
        articleLoader.load(contentId, divcol, false);
    }

    @Override
    public void initViews() {

        AppRouter.openArticleList(this);

        registerBackCallback();

        // Installs ExoPlayer as the default player; setupPlayer replaces it for each article
        // depending on the URL type.
        PlayerManager.get(playerTag).setOnOrientationChangeListener(this);
        PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(this,playerTag));

        // Playback drives integral timing and the tracking session: start resumes an open session
        // rather than opening a second one, pause only pauses it, and complete ends it.
        PlayerManager.get(playerTag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void prepared() {

            }

            @Override
            public void start() {
                IntegralManager.getInstance(VideoDetailActivity.this).startTiming();
                if(pageTrackId == null){
                    pageTrackId = PlayTracker.start(VideoDetailActivity.this,article,"稿件详情\u2eda","article_details_pg");
                }else {
                    PlayTracker.resume(pageTrackId);
                }
            }

            @Override
            public void pause() {
                IntegralManager.getInstance(VideoDetailActivity.this).stopTiming();
                if(pageTrackId != null) {
                    PlayTracker.pause(pageTrackId);
                }
            }

            @Override
            public void complete() {
                IntegralManager.getInstance(VideoDetailActivity.this).stopTiming();
                stopTracking();
            }
        });

        // A player error stops integral timing the same way pause does, but leaves the tracking
        // session open.
        PlayerManager.get(playerTag).setErrorListener(() -> onPlayerError());

        //设置播放器 Tag
        videoView.setName(playerTag);
        //点击切换全屏
        videoView.setChangeScreenListener(() -> toggleFullScreen());

        PlayerManager.get(playerTag).setVideoSizeChangedListener((width, height) -> onVideoSizeChanged(width, height));

        // Three sources are accepted. An ACTION_VIEW link supplies id and divcol query parameters.
        // A "data" Article extra supplies both values and a list position. Plain "id" and "divcol"
        // extras work as well. For example, a link with query id=42&divcol=7 sets contentId to
        // "42" and divcol to "7". With no intent, contentId stays null.
        Intent intent = getIntent();
        if(intent != null) {
            if(Intent.ACTION_VIEW.equals(intent.getAction())){
                Uri uri = intent.getData();
                if(uri != null){
                    contentId = uri.getQueryParameter("id");
                    divcol = uri.getQueryParameter("divcol");
                }
            }else {
                if (intent.hasExtra("data")) {
                    article = intent.getParcelableExtra("data");
                    position = intent.getIntExtra("position", -1);
                    if (article != null) {
                        contentId = article.getClientContentId();
                        divcol = article.getDivcol();
                    }
                } else {
                    contentId = intent.getStringExtra("id");
                    divcol = intent.getStringExtra("divcol");
                }
            }
        }

        // Five independent asynchronous loads, each filling one config list. If a load fails or
        // has not returned yet, its list stays null and the matching reports are skipped.
        IntegralDataLoader integralLoader = new IntegralDataLoader(this);
        integralLoader.load(2, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                timedConfigs = configs;
            }

            @Override
            public void error() {

            }
        });

        integralLoader.load(3, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                collectConfigs = configs;
            }

            @Override
            public void error() {

            }
        });

        integralLoader.load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                approveConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        integralLoader.load(7, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                commentConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        integralLoader.load(11, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                publishConfigs = configs;
            }

            @Override
            public void error() {

            }
        });

        actionManager = new ActionController(this, this, new ActionController.ActionListener() {
            @Override
            public void onAction(ActionController.ActionType type, String id, int commentsNum) {

                // Runs with the server result of a collect, uncollect, read or approve request
                // made through actionManager.
                switch (type) {
                    case COLLECT:
                        collected = true;
                        article.setCollected(true);
                        if(collectConfigs != null && !collectConfigs.isEmpty()){
                            Iterator it = collectConfigs.iterator();
                            while (it.hasNext()){
                                IntegralConfig config = (IntegralConfig)it.next();
                                // Collect reports use the article's own id and divcol, while
                                // approve reports use the callback id and the divcol field.
                                IntegralReporter.report(VideoDetailActivity.this,config.getId(),article.getClientContentId(),article.getDivcol(),0);
                            }
                        }
                        EventBus.getDefault().post(new CollectEvent(id, false));
                        break;
                    case UNCOLLECT:
                        collected = false;
                        EventBus.getDefault().post(new CollectEvent(id, true));
                        break;
                    case READ:
                        EventBus.getDefault().post(new ReadEvent(article.getClientContentId()));
                        break;
                    case APPROVE:
                        approved = true;
                        // The approve icon is switched here, on the server result, not when the
                        // button is tapped.
                        approveBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_sel, getTheme()));
                        if(approveConfigs != null && !approveConfigs.isEmpty()){
                            Iterator it = approveConfigs.iterator();
                            while (it.hasNext()){
                                IntegralConfig config = (IntegralConfig)it.next();
                                IntegralReporter.report(VideoDetailActivity.this,config.getId(),id,divcol,0);
                            }
                        }
                        EventBus.getDefault().post(new ApproveEvent(id,true));
                        PlayTracker.trackApprove(VideoDetailActivity.this,article,pageName,true);
                        break;
                    case UNAPPROVE:
                        approved = false;
                        approveBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_nor, getTheme()));
                        EventBus.getDefault().post(new ApproveEvent(id, false));
                        PlayTracker.trackApprove(VideoDetailActivity.this,article,pageName,false);
                        break;
                }
            }

            @Override
            public void error(int code, String msg) {
                // Every action failure only shows the server message, so approved and collected
                // keep their previous values.
                ToastUtil.show(msg);
            }
        });

        articleLoader = new ArticleLoader2(this, this, new ArticleLoader2.Callback() {
            @Override
            public void onLoaded(Article a, boolean loadFromCache) {
                // Drops stale responses, for example an earlier load that finishes after
                // switchArticle has already changed contentId.
                if(!a.getClientContentId().equals(contentId)){
                    return;
                }

                article = a;

                showArticle();
            }

            @Override
            public void finish() {

            }

            @Override
            public void error(int code, String msg) {
                // Any load error shows the deleted-article dialog; confirming it closes the page.
                new MyAlertDialog.Builder(VideoDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", v -> onConfirmClick(v))
                        .create()
                        .show();
            }

            private void onConfirmClick(View v) {
                VideoDetailActivity.this.finish();
            }
        });

        this.commentSender = new CommentSender(this, this, new CommentSender.Callback() {
            @Override
            public void onSuccess() {
                // On success the dialog is torn down, both comment and publish configs are
                // reported, the comment list is refreshed and other screens are told through
                // CommentEvent.
                dismissInputDialog();

                ToastUtil.show("发表评论成功");

                if(commentConfigs != null && !commentConfigs.isEmpty()){
                    Iterator it = commentConfigs.iterator();
                    while (it.hasNext()){
                        IntegralConfig config = (IntegralConfig)it.next();
                        IntegralReporter.report(VideoDetailActivity.this,config.getId(),null,null,0);
                    }
                }

                if(publishConfigs != null && !publishConfigs.isEmpty()){
                    Iterator it = publishConfigs.iterator();
                    while (it.hasNext()){
                        IntegralConfig config = (IntegralConfig)it.next();
                        IntegralReporter.report(VideoDetailActivity.this,config.getId(),null,null,0);
                    }
                }

                videoScrollView.refreshComments();

                EventBus.getDefault().post(new CommentEvent(contentId));
            }

            @Override
            public void error(int code, String msg) {
                // Code 205 still reports the comment configs but not the publish configs, and then
                // the message is shown like any other error.
                if(code == 205){
                    if(commentConfigs != null && !commentConfigs.isEmpty()){
                        Iterator it = commentConfigs.iterator();
                        while (it.hasNext()){
                            IntegralConfig config = (IntegralConfig)it.next();
                            IntegralReporter.report(VideoDetailActivity.this,config.getId(),null,null,0);
                        }
                    }
                }
                ToastUtil.show(msg);
            }
        });

        // Click listeners are attached last, after every helper they call has been created.
        init();
    }

    @Override
    public void initLayout() {
        // Registers this instance with ActivityStackManager before any view is set up.
        ActivityStackManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_video_detail);

        playerTag += System.currentTimeMillis();

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        refreshLayout = findViewById(R.id.refresh);
        remarkText = findViewById(R.id.remark_text);
        approveBtn = findViewById(R.id.approve_btn);
        shareBtn = findViewById(R.id.share_btn);
        commentBtn = findViewById(R.id.comment_btn);

        videoView = findViewById(R.id.player);

        titleText = findViewById(R.id.title);
        sourceText = findViewById(R.id.source);
        playNumText = findViewById(R.id.play_num);
        playNumContainer = findViewById(R.id.play_num_container);
        backBtn = findViewById(R.id.back_btn);

        videoScrollView = findViewById(R.id.scroll_view);
        pageScroll = findViewById(R.id.page_scroll);
        videoScrollView.setRefresh(refreshLayout);

        pageOut = findViewById(R.id.page_out);

        // The panel gets the same tag as the player, so its controls act on this instance's
        // PlayerManager entry.
        controlPanel = new ControlPanel(this, playerTag);
        controlPanel.setupViews();
        controlPanel.setupListeners();

        screenWidth = ScreenUtil.getScreenWidth(this);
    }

    private void init() {
        // Scrolling the outer page past the player pauses playback, as onScrollChanged shows.
        pageScroll.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        commentBtn.setOnClickListener(v -> onCommentBtnClick(v));
        shareBtn.setOnClickListener(v -> onShareBtnClick(v));
        remarkText.setOnClickListener(v -> onRemarkClick(v));
        approveBtn.setOnClickListener(v -> onApproveBtnClick(v));
        backBtn.setOnClickListener(v -> onBackClicked(v));
    }

    private void showArticle() {

        // Starts channel and page tracking for the newly loaded article, then opens a new
        // read-time record stamped with the current time.
        ChannelTracker.startRead(this, contentId);
        PlayTracker.onPageShow(this,article,pageName);

        readTime = new ArtReadTime();
        readTime.setArticleId(contentId);
        readTime.setDeviceId(DeviceInfo2.getDeviceId(this,false));
        DateFormatter dFormat = new DateFormatter();
        readTime.setStartTime(dFormat.format("yyyy-MM-dd HH:mm:ss"));

        // Sends the start record at once. Its id arrives later in the reporter callback, and
        // onPause needs that id before it will send an end time.
        reportReadTime();
        //阅读时长计时
        startTimer();

        if(videoView != null) {
            // Playback starts as soon as the article arrives; setupPlayer first ends any tracking
            // session left from the previous article.
            setupPlayer();
        }

        titleText.setText(article.getTitle());
        sourceText.setText(article.getSource());
        // The play count is shown only while the network is available; otherwise its whole
        // container is hidden.
        if(NetworkUtil.isAvailable(this)) {
            playNumContainer.setVisibility(View.VISIBLE);
            playNumText.setText(article.getReadedNum() + "播放量");
        }else {
            playNumContainer.setVisibility(View.GONE);
        }
        // Sends the read action; ActionController reports the outcome through the same onAction
        // listener.
        this.actionManager.read(contentId,divcol,-1);

        approved = article.isApproved();
        if (approved) {
            approveBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_sel, getTheme()));
        } else {
            approveBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_nor, getTheme()));
        }

        collected = article.isCollected();

        // Picking another article in the scroll view reloads this page in place, and tapping a
        // comment starts a reply.
        videoScrollView.setListener((article) -> switchArticle(article));
        videoScrollView.setCommentListener((comment, replyid) -> startComment(comment, replyid));

        //底部按钮是否显示
        if (article.getCloseShare() == 1) {
            // With closeShare set to 1 the share fields are left untouched, but every share entry
            // point checks closeShare again before using them.
            shareBtn.setVisibility(View.GONE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);

            //分享
            shareUrl = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShareVideoAddress()
                    + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
            shareAbstract = article.getAbstracts();
            shareTitle = article.getTitle();

            // Abstracts longer than 21 characters keep their first 20 characters plus an ellipsis.
            // A 30-character abstract becomes 21 characters, while a 21-character one stays whole.
            if (shareAbstract != null && shareAbstract.length() > 21) {
                shareAbstract = shareAbstract.substring(0, 20) + "…";
            }
            shareImg = article.getWxShareImg();
        }

        videoScrollView.setArticle(contentId,divcol);
        // All three share entries check the article and closeShare, track the share and then share
        // the same four fields. onShareWeChat passes index 0, onShareTimeline passes 1, and
        // onShareMore goes through ShareHelper.
        videoScrollView.setCenter(new ContentActionCenterView.CenterActionListener() {
            @Override
            public void onShareWeChat() {
                if(article == null){
                    return;
                }
                if(article.getCloseShare() == 1){
                    ToastUtil.show("本视频不允许分享");
                    return;
                }

                PlayTracker.trackShare(VideoDetailActivity.this,article,pageName);

                ShareLauncher.getInstance(VideoDetailActivity.this)
                        .shareWeb(0,shareTitle,shareUrl,shareAbstract,shareImg);
            }

            @Override
            public void onShareTimeline() {
                if(article == null){
                    return;
                }

                if(article.getCloseShare() == 1){
                    ToastUtil.show("本视频不允许分享");
                    return;
                }

                PlayTracker.trackShare(VideoDetailActivity.this,article,pageName);

                ShareLauncher.getInstance(VideoDetailActivity.this)
                        .shareWeb(1,shareTitle,shareUrl,shareAbstract,shareImg);
            }

            @Override
            public void onShareMore() {
                if(article == null){
                    return;
                }

                if(article.getCloseShare() == 1){
                    ToastUtil.show("本视频不允许分享");
                    return;
                }

                PlayTracker.trackShare(VideoDetailActivity.this,article,pageName);
                ShareHelper.getInstance(VideoDetailActivity.this).share(VideoDetailActivity.this,shareTitle,shareUrl,shareAbstract,shareImg);
            }

            @Override
            public void onApproveClick() {
                toggleApprove();
            }
        });
    }

    @Override
    public void onUnfolded() {
        // Unfolding turns on orientation requests for both this page's view and the player's
        // current view. It locks the screen to sensor landscape in fullscreen and to portrait
        // otherwise, registers this listener again and sizes the player to the window width.
        videoView.setReqOrientation(true);
        VideoView currentVideo = PlayerManager.get(playerTag).getCurrentVideoView();
        if(currentVideo != null){
            currentVideo.setReqOrientation(true);
            if(currentVideo.getWindowType() == VideoView.WindowType.FULLSCREEN){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else {
            if(videoView.getWindowType() == VideoView.WindowType.FULLSCREEN){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        PlayerManager.get(playerTag).setOnOrientationChangeListener(this);
        screenWidth = ScreenUtil.getWindowWidth(this);
        adjustVideoHeight();
        videoScrollView.setScreenWidth(screenWidth);
    }

    @Override
    public void onFolded() {
        // Folding hands orientation back to the sensor, turns off orientation requests,
        // unregisters this listener and sizes the player to the full screen width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView currentVideo = PlayerManager.get(playerTag).getCurrentVideoView();
        if(currentVideo != null){
            currentVideo.setReqOrientation(false);
        }
        videoView.setReqOrientation(false);
        PlayerManager.get(playerTag).setOnOrientationChangeListener(null);
        screenWidth = ScreenUtil.getScreenWidth(this);
        adjustVideoHeight();
        videoScrollView.setScreenWidth(screenWidth);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /*设置播放器*/
    private void setupPlayer(){

        //先关闭之前的轨迹
        stopTracking();

        //先停止
        PlayerManager.get(playerTag).stop();
        //设置播放器
        if(article.getUrlType() != null && article.getUrlType() == 1){
            // URL type 1 plays through OfflinePlayer with the panel in local mode; a null or any
            // other type uses ExoPlayer.
            PlayerManager.get(playerTag).setMediaPlayer(new OfflinePlayer(this,playerTag));
            controlPanel.setLocalMode();
        }else {
            PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(this,playerTag));
        }

        //设置封面
        controlPanel.setCover(article.getFirstCover());
        //设置播放器面板
        videoView.setControlPanel(controlPanel);
        //设置视频源
        videoView.setUp(article.getUrl());
        //开始播放
        videoView.start();
    }

    /**
     * Ends the session and clears the id, so the next start() opens a new session. It is called
     * from setupPlayer, from complete and from onDestroy.
     */
    private void stopTracking() {
        if (pageTrackId != null) {
            PlayTracker.end(pageTrackId);
            pageTrackId = null;
        }
    }

    private void registerBackCallback() {
        this.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // When PlayerManager consumes the back press the page stays open; otherwise it
                // closes through finish, which sets the result.
                if (!PlayerManager.get(playerTag).onBackPressed()) {
                    finish();
                }
            }
        });
    }

    private void onPlayerError() {
        IntegralManager.getInstance(this).stopTiming();
    }

    private void toggleFullScreen() {
        // Clears the window fullscreen flag, applies the transparent status bar again and resizes
        // the player to the current video ratio.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        adjustVideoHeight();
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The threshold is the player view's laid-out height on screen. It is 0 before layout, so
        // any downward scroll pauses playback until then.
        if (scrollY > videoView.getHeight()) {
            // Fires on every scroll event past the threshold, so pause can be called many times
            // while the user scrolls.
            PlayerManager.get(playerTag).pause();
        }
    }

    private void onCommentBtnClick(View v) {
        scrollToComments();
    }

    private void scrollToComments() {
        // The comment top is measured in the outer scroll view's content, and the outer page jumps
        // straight to it.
        int height = videoScrollView.getCommentTop();

        pageScroll.scrollTo(0,height);
    }

    private void onShareBtnClick(View v) {
        showShareDialog();
    }

    private void showShareDialog() {
        if (article == null) {
            return;
        }
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本视频不允许分享");
            return;
        }

        // The popup is built once and reused, so the circle and report items depend on the configs
        // at first use. The share data and collected state are set again on every show.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(VideoDetailActivity.this, true, true);
            if (ArticleSdkConfig.getInstance().isCircleEnabled()) {
                // Item value 99 and the report item's value 9 are the ones onShareItemClick
                // handles first.
                sharePopup.addItem(new ShareItem(R.mipmap.article_share_circle, "圈子", 99));
            }
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            sharePopup.setShareListener(() -> onShareClick());
            sharePopup.setItemClickListener((value, statusOn) -> onShareItemClick(value, statusOn));
        }
        sharePopup.setShareData(shareTitle, shareUrl, shareAbstract, shareImg);
        sharePopup.setCollected(collected);
        sharePopup.showAt(getWindow());
    }

    private void startComment(Comment reply, String replyid) {
        if (article == null) {
            return;
        }

        // Logged-out users are sent to login for a result, and the reply target is not stored.
        if (!AccountManager.getInstance(this).isLogin()) {
            AppRouter.toLoginForResult(this,65536);
            return;
        }

        replyId = replyid;
        replyTarget = reply;
        showInputDialog();
    }

    private void sendComment(String content) {
        // This checks the stored token rather than isLogin, and opens login when the token is
        // empty.
        if (TextUtils.isEmpty(UserStore.getToken(this))) {
            AppRouter.toLogin(this);
            return;
        }

        CommentUserParam param = new CommentUserParam();
        param.setArtid(contentId);
        param.setDivcol(divcol);
        param.setContent(content);

        // Reply fields are set only for a reply. replyId comes from the scroll view separately
        // from the target comment.
        if (replyTarget != null) {
            param.setReplyid(replyId);
            param.setReplyUname(replyTarget.getUname());
            param.setReplyUid(replyTarget.getUserid());
        }

        this.commentSender.send(param);
    }

    private void showInputDialog() {
        // dismissInputDialog always sets inputDialog to null, so each call builds a fresh dialog
        // with fresh listeners.
        dismissInputDialog();

        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(VideoDetailActivity.this, com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    sendComment(msg);
                    // Clearing the reply target after sending makes the next plain comment open
                    // without the previous reply hint.
                    replyTarget = null;
                    replyId = null;
                }

                @Override
                public void dismiss(String w) {
                    replyTarget = null;
                    replyId = null;
                }
            });
        }
        if (replyTarget != null) {
            // Only replies get the "reply to" hint; plain comments keep the dialog's default hint.
            inputDialog.setHint("回复 " + replyTarget.getUname() + " : ");
        }
        inputDialog.show();
    }

    private void dismissInputDialog() {
        if (inputDialog != null) {
            if(inputDialog.isShowing()){
                inputDialog.dismiss();
            }
            // After dismissing, the dialog is also cancelled and dropped, so it is never reused.
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    private void onRemarkClick(View v) {
        // The remark field starts a plain comment with no reply target.
        startComment(null, null);
    }

    private void onApproveBtnClick(View v) {
        toggleApprove();
    }

    private void toggleApprove() {
        if (article == null) {
            return;
        }

        if (AccountManager.getInstance(this).isLogin() == false) {
            AppRouter.toLoginForResult(this,65536);
            return;
        }

        PlayTracker.trackApproveClick(this,article,pageName);

        // The current state is sent, not the new one. For example, with approved true it sends 1,
        // and a successful result arrives as UNAPPROVE.
        actionManager.approve(article.getClientContentId(),article.getDivcol(),approved ? 1 : 0,-1);
    }

    private void switchArticle(Article article) {
        // Closes the current read record only if the server already assigned it an id. Then it
        // stops the timer and the tracking for the old content.
        if (readTime != null && readTime.getId() != null) {
            DateFormatter dFormat = new DateFormatter();
            readTime.setEndTime(dFormat.format("yyyy-MM-dd HH:mm:ss"));
            reportReadTime();
        }
        readTime = null;
        //阅读时长计时
        stopTimer();

        ChannelTracker.stopRead(this, contentId);
        PlayTracker.onPageHide();

        // Switches ids, resets the tick count and reloads. onLoaded then accepts the new contentId
        // and showArticle starts tracking and playback again.
        this.article = article;
        contentId = this.article.getClientContentId();
        divcol = this.article.getDivcol();
        readSeconds = 0;
        articleLoader.load(contentId, divcol, true);
    }

    private void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // A video counts as portrait only if both sides are positive and it is taller than wide.
        // For example, 720x1280 is portrait and 1920x1080 is not.
        if (width > 0 && height > 0 && height > width) {
            portraitVideo = true;
        } else {
            portraitVideo = false;
        }
        controlPanel.setPortraitVideo(portraitVideo);
        adjustVideoHeight();
    }

    private void adjustVideoHeight() {
        if (videoWidth > 0 && videoHeight > 0) {

            // Height is the width times the height/width ratio, capped at 1.25. On a 1080-wide
            // screen, 1920x1080 gives a ratio of 0.5625 and a height of 607, while 720x1280 gives
            // 1.78, capped to a height of 1350.
            double zoom = videoHeight * 1.0 / videoWidth;
            if (zoom > 1.25) {
                zoom = 1.25;
            }
            videoView.setSize(screenWidth,(int) (screenWidth * zoom));
        }
    }

    private void onShareItemClick(int value, boolean statusOn) {
        // Values 99 and 9 are the items added in showShareDialog. Value 3 is collect, which sends
        // 0 when statusOn is true and 1 otherwise. Value 4 runs init again.
        switch (value) {
            case 99:
                AppRouter.previewArticle(this,article);
                break;
            case 9:
                if (reportHelper == null) {
                    // Created on the first report and reused for later ones.
                    reportHelper = new ReadReporter(this, 1, "1663225440690");
                }
                reportHelper.report(contentId, divcol);
                break;
            case 3:
                actionManager.collect(contentId, divcol, statusOn ? 0 : 1, -1);
                break;
            case 4:
                init();
                break;
        }
    }

    private void onShareClick() {
        PlayTracker.trackShare(this,article,pageName);
    }

    @Override
    public void onLandscape(VideoView view) {

        // Landscape callbacks are ignored for portrait videos, so they stay in their portrait
        // layout; otherwise the panel receives 6.
        if(portraitVideo){
            return;
        }

        if (view != null) {
            AbsControlPanel panel = view.getControlPanel();
            if (panel != null) {
                panel.onOrientationChange(6);
            }
        }
    }

    @Override
    public void onReverseLandscape(VideoView view) {

        // Same rule as onLandscape, except the panel receives 8.
        if(portraitVideo){
            return;
        }

        if (view != null) {
            AbsControlPanel panel = view.getControlPanel();
            if (panel != null) {
                panel.onOrientationChange(8);
            }
        }
    }

    @Override
    public void finish() {
        // The result code is always RESULT_OK and carries the list position, or -1 when none was given.
        // setResult must come before super.finish for the result to reach the caller.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /*从window窗口退出全屏*/
    @Override
    public void onPortrait(VideoView vv) {
        // Only a fullscreen view is taken out of fullscreen; the screen orientation is then set
        // through WindowHelper.
        if (vv.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            vv.exitFullScreen();
            WindowHelper.setScreenOrientation(vv.getContext(), 1);
        }
    }

    /**
     * Runs on the scheduler thread once per second. A config is reported when readSeconds equals
     * its duration, so for the current article a 30-second config fires on the 30th tick and not
     * again, since the count only grows.
     */
    public void onTimerTick() {
        readSeconds++;

        if(timedConfigs != null){
            Iterator it = timedConfigs.iterator();
            while (it.hasNext()){
                IntegralConfig config = (IntegralConfig)it.next();
                if(config.getDuration() == readSeconds){
                    IntegralReporter.report(this,config.getId(),article.getClientContentId(),article.getDivcol());
                }
            }
        }
    }

    private void startTimer() {
        stopTimer();

        if(timedConfigs == null){
            return;
        }

        // The first tick runs with no delay, so readSeconds reaches 1 as soon as the timer starts.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(this::onTimerTick, 0, 1, TimeUnit.SECONDS);
    }

    private void stopTimer() {
        if (scheduler != null) {
            // shutdownNow cancels the pending ticks, and clearing the field lets startTimer build
            // a new executor.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /*绑定的Activity被销毁*/
    @Override
    public void onDestroy() {
        // Releases this instance's player entry and then closes any tracking session still open.
        PlayerManager.release(playerTag,this);
        stopTracking();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing also stops playback, sends an end time for a read record that has an id, stops
        // the tick timer and stops channel and page tracking.
        PlayerManager.get(playerTag).pause();
        if (readTime != null && readTime.getId() != null) {
            DateFormatter dFormat = new DateFormatter();
            readTime.setEndTime(dFormat.format("yyyy-MM-dd HH:mm:ss"));
            reportReadTime();
        }
        stopTimer();

        if(contentId != null) {
            ChannelTracker.stopRead(this, contentId);
        }

        PlayTracker.onPageHide();
        if(AppFlags.enabled && !isFinishing()) {
            if (article != null) {
                // When AppFlags is on and the page is only going to the background, the URL and
                // current play position are passed to AppRouter; onResume seeks to a positive
                // duration it returns.
                AppRouter.trackEventWithCallback(this, article.getUrl(),
                        PlayerManager.get(playerTag).getCurrentPositionWhenPlaying(),
                        PlayTracker.buildParams(article));
            }
        }
        super.onPause();
    }

    private void reportReadTime() {
        if(this.readTimeReporter == null){
            this.readTimeReporter = new ReadTimeReporter(this, null, new LoadCallback() {
                @Override
                public void finish() {

                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void success(Object readtime) {
                    // The server id is copied onto the current record, if there is one; after
                    // switchArticle sets readTime to null, a late response is ignored.
                    setReadTimeId((ArtReadTime)readtime);
                }

                private void setReadTimeId(ArtReadTime readtime) {
                    if(VideoDetailActivity.this.readTime != null){
                        VideoDetailActivity.this.readTime.setId(readtime.getId());
                    }
                }
            });
        }

        // Start and end reports go through the same reporter and the same record object.
        this.readTimeReporter.report(readTime);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Restores the window style that matches the player's state when the page comes back:
        // fullscreen layout or the transparent status bar.
        VideoView currentVideo = PlayerManager.get(playerTag).getCurrentVideoView();
        if(currentVideo != null){
            if(currentVideo.getWindowType() == VideoView.WindowType.FULLSCREEN){
                StatusBarUtil.setFullScreenWindowLayout(getWindow());
            }else {
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the article and the position are restored here; contentId and divcol come from
        // initViews again.
        this.article = savedInstanceState.getParcelable("data");
        this.position = savedInstanceState.getInt("position", -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume runs this only for an article already shown. It opens a new read record by
        // clearing the id and end time and restamping the start time. The timer restarts without
        // resetting readSeconds.
        if (readTime != null) {
            DateFormatter dFormat = new DateFormatter();
            readTime.setStartTime(dFormat.format("yyyy-MM-dd HH:mm:ss"));
            readTime.setId(null);
            readTime.setEndTime(null);
            reportReadTime();
            //阅读时长计时
            startTimer();
            if(contentId != null) {
                ChannelTracker.startRead(this, contentId);
            }
        }

        PlayTracker.onPageShow(this,article,pageName);

        // When AppFlags is on, playback seeks to the duration AppRouter returns if it is positive,
        // and then resumes.
        if(AppFlags.enabled) {
            long trackingTime = AppRouter.getTrackDuration(this);

            AppRouter.openSessionPage(this);

            if(trackingTime > 0) {
                PlayerManager.get(playerTag).seekTo(trackingTime);
            }

            PlayerManager.get(playerTag).resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list position and the current article, which onRestoreInstanceState reads back
        // under the same keys.
        outState.putInt("position", this.position);
        outState.putParcelable("data", article);
    }

    @Override
    public void onTopInset(int inset) {
        // Pushes the page content below the top inset it receives.
        this.pageOut.setPadding(0, inset, 0, 0);
    }
}

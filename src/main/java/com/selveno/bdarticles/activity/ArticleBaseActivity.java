/*
 * Drives an article detail screen built on a web view: it resolves which article to show from the
 * launching intent, loads it through ArticleLoader2, and on each load configures the header,
 * bottom bar, share data and voice button before navigating the page. Floating mini video players
 * in two draggable containers, one horizontal and one vertical, appear when VideoJsBridge reports
 * that an in-page video has scrolled away, and hide when it scrolls back; the players and the page
 * stay in sync through JavaScript calls. Reading time, channel read tracking, PlayTracker page
 * state and a once-per-second points timer start on load and resume, and stop on pause or when
 * switching articles, so readTime, integralTick and timer are shared across the lifecycle methods.
 * initViews uses the back and voice buttons found in initLayout, and onReload, called from
 * loadContent, needs the articleLoader built in initViews. Subclasses supply only getUrl.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ArtReadTime;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdarticles.view.webview.DraggableRelativeLayout;
import com.selveno.bdarticles.view.webview.HorSmallVideoLayout;
import com.selveno.bdarticles.view.webview.VerSmallVideoLayout;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.text.FontTextView;
import com.selveno.webview.activity.BaseLinkActivity;

import account.AccountManager;

import config.AppConfig;

import urls.UrlPaths;
import articleweb.VideoJsBridge;

import callback.LoadCallback;

import channel.ChannelTracker;

import format.DateFormatter;

import screen.ScreenUtil;

import device.PrivacyAgreement;
import device.DeviceInfo2;

import event.ChannelSubscribeEvent;
import event.CommentEvent;

import integral.IntegralReporter;

import event.ReadEvent;

import stats.PlayTracker;

import action.ActionController;
import presenter.ArticleLoader2;
import presenter.CommentSender;
import presenter.ReadTimeReporter;
import presenter.SubscribeRequester;

import report.ReportConfig;

import app.router.AppRouter;

import share.ShareHelper;

import share.ShareLauncher;

import toast.ToastUtil;

import uiutil.ColorUtil;
import device.DeviceUtils;
import statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Subclasses provide getUrl, the page loaded for every article type except 3, which loads the
 * article's own URL instead.
 */
public abstract class ArticleBaseActivity extends BaseLinkActivity {
    public RelativeLayout rootLayout;
    public Article article;
    public String articleId;
    public String divcol;
    public String shareUrl2;
    public String shareTitle;
    public FontTextView remarkText;
    public ImageView collectButton;
    public ImageView shareButton;
    public ImageView commentButton;
    public ImageView backButton;
    public ImageView shareButtonTop;
    public LinearLayout bottomBar;
    public SharePopupWindow sharePopup;
    /**
     * Mirrors the server favourite state; onCollectClick sends it as 1 when already collected and
     * 0 otherwise, and the ActionController callback flips it.
     */
    public boolean collected = false;
    public InputTextMsgDialog commentDialog;
    /**
     * Vertical scroll distance in pixels over which the header fades from opaque to transparent;
     * initLayout sets it to 20% of the screen height.
     */
    public float scrollFadeRange;
    public ImageView topPic;
    public FontTextView topText;
    public ImageView topVoice;
    /**
     * The article HTML with tags stripped by Jsoup; loadArticle fills it only when the read type
     * is not 1, and onVoiceClick passes it on in that case.
     */
    public String plainContent = null;
    /**
     * Percentage passed to WebSettings.setTextZoom; initViews picks it from the stored text style
     * preference, and 100 means unscaled.
     */
    public int textZoom = 100;
    /**
     * Position of the article in the caller's list, -1 when the intent had no "position" extra;
     * finish returns it as the result.
     */
    public int listPosition;
    /**
     * Single-thread executor that ticks the points timer once per second while an article is being
     * read; null whenever the timer is stopped.
     */
    public ScheduledExecutorService timer;
    /**
     * These four rule lists arrive asynchronously from IntegralDataLoader and stay null until
     * their load succeeds, so every reader checks for null first.
     */
    public List<IntegralConfig> timedIntegralConfigs;
    public List<IntegralConfig> collectIntegralConfigs;
    public List<IntegralConfig> commentIntegralConfigs;
    public List<IntegralConfig> postIntegralConfigs;
    /**
     * Seconds counted by tickIntegral for the current article; only switchToArticle resets it, so
     * counting carries on across pause and resume.
     */
    public int integralTick = 0;
    /**
     * Set by replyToComment and cleared again when the comment dialog sends or is dismissed; a
     * null replyTarget means a top-level comment.
     */
    public String replyId;
    public Comment replyTarget;
    public ReadReporter reportHelper;
    public VideoJsBridge videoJsBridge;
    public VerSmallVideoLayout verSmallVideo;
    public HorSmallVideoLayout horSmallVideo;
    public DraggableRelativeLayout verVideoContainer;
    public DraggableRelativeLayout horVideoContainer;
    /**
     * PlayTracker keys started by createCacheKey and not yet ended; discardCacheKey removes one,
     * and onDestroy ends whatever remains.
     */
    public List<String> cacheKeys = new ArrayList<>();
    public final String pageName = "文章页";
    /**
     * True from the moment a mini player opens the full-screen player until one second after
     * onResume; while it is set, onVideoScrollIn ignores events so the restored mini player is not
     * torn down.
     */
    public boolean videoResumePending = false;
    /**
     * Container visibility captured just before the full-screen player opens; applyVideoVisibility
     * reapplies it on return.
     */
    public boolean horVideoVisible = false;
    public boolean verVideoVisible = false;

    public ReadTimeReporter readTimeReporter; // 用于上报阅读时长

    public ArtReadTime readTime; // 文章阅读时长对象

    public ArticleLoader2 articleLoader;
    public ActionController favoriteHelper;
    public CommentSender commentPresenter;
    public SubscribeRequester subscribePresenter;

    @Override
    public void initLayout() {
        // Both layouts must contain every view ID looked up below, because the results are used
        // without null checks.
        setContentView(UrlPaths.layoutStyle == 1 ? R.layout.activity_article2 : R.layout.activity_article);
        Window w = getWindow();
        w.setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setDarkIcons(this);
        webView = findViewById(R.id.web);
        remarkText = findViewById(R.id.remark_text);
        collectButton = findViewById(R.id.collect_btn);
        shareButton = findViewById(R.id.share_btn);
        commentButton = findViewById(R.id.comment_btn);
        backButton = findViewById(R.id.back_btn);
        shareButtonTop = findViewById(R.id.share_btn_top);
        bottomBar = findViewById(R.id.bottom);
        loadingView = findViewById(R.id.loading);
        topPic = findViewById(R.id.top_pic);
        topText = findViewById(R.id.top_text);
        topVoice = findViewById(R.id.top_voice);
        rootLayout = findViewById(R.id.layout);
        // A theme attribute ID, not a colour; 0 means none is configured, so the bar stays white.
        int topBarAttr = ArticleSdkConfig.getInstance().getArtTopBarColor();
        int topBarColor;
        if (topBarAttr != 0) {
            // 顶栏颜色为主题属性,从主题中取值
            try (TypedArray array = obtainStyledAttributes(new int[]{topBarAttr})) {
                topBarColor = array.getColor(0, Color.WHITE);
            }
        } else {
            topBarColor = Color.WHITE;
        }
        // Lightness is judged from the theme colour before the night-mode grey replaces it, so the
        // icon choice does not depend on night mode.
        boolean isLightColor = ColorUtil.isLightColor(topBarColor);
        // A white bar keeps the layout defaults; any other colour paints the root layout, and a
        // dark one switches to white back and more icons with light status bar icons.
        if (topBarColor!=Color.WHITE) {
            if (DeviceUtils.isNightMode(this)) {
                topBarColor = Color.parseColor("#999999");
            }
            rootLayout.setBackgroundColor(topBarColor);
            if (!isLightColor) {
                backButton.setImageResource(com.selveno.bdviews.R.mipmap.nav_back_white);
                shareButtonTop.setImageResource(R.mipmap.short_video_more);
                StatusBarUtil.setLightIcons(this);
            }
        }
        // For example, on a 2000 px tall screen the range is 400 px, so a scrollY of 200 gives
        // alpha 0.5.
        scrollFadeRange = ScreenUtil.getScreenHeight(this) * 0.2f;
        // The picture header is used only for top type 1 with a bitmap set; otherwise the text
        // header stays, turned white on a dark bar. The text fade listener is attached only in the
        // dark-bar case.
        if (ArticleSdkConfig.getInstance().getArticleDetailTopType() == 1 && ArticleSdkConfig.getInstance().getArticleDetailTopBitmap()!=null) {
            topText.setVisibility(View.GONE);
            topPic.setVisibility(View.VISIBLE);
            topPic.setImageBitmap(ArticleSdkConfig.getInstance().getArticleDetailTopBitmap());
            if (ArticleSdkConfig.getInstance().isTopScrollFade()) {
                webView.setOnScrollChangeListener(this::updateTopPicAlpha);
            }
        } else if (!isLightColor) {
            topText.setTextColor(Color.WHITE);
            if (ArticleSdkConfig.getInstance().isTopScrollFade()) {
                webView.setOnScrollChangeListener(this::updateTopTextAlpha);
            }
        }
        verVideoContainer = findViewById(R.id.draggable_view_ver);
        horVideoContainer = findViewById(R.id.draggable_view_hor);
        verSmallVideo = findViewById(R.id.ver_video_layout);
        // Callbacks for the vertical mini player; the horizontal one below mirrors them.
        verSmallVideo.setClickCallBackListener(new VerSmallVideoLayout.ClickCallBackListener() {
            @Override
            public void onPlay(String url) {
                // The URL is placed inside a single-quoted JS string literal, so the page is told
                // which video the mini player started.
                String js = "javascript:appStartMiniVideoRes('" + url + "')";
                webView.evaluateJavascript(js, value -> {
                });
            }

            @Override
            public void onClick(int videoLocation, String url, double progress, long duration) {
                // Location 1 returns playback to the page: the in-page video seeks to the mini
                // player's progress without playing, the page's mini-video state is stopped, and
                // the container is hidden and its player stopped.
                if (1 == videoLocation) {
                    seekVideoPlayback(url, progress, false);
                    webView.evaluateJavascript("javascript:appStopMiniVideoRes()", value -> {
                    });
                    if (verVideoContainer != null) {
                        verVideoContainer.setVisibility(View.GONE);
                    }
                    verSmallVideo.stop();
                }
                // Location 2 opens full screen. Both containers' visibility is captured and
                // videoResumePending is set before launching, so onResume can restore the same
                // mini player.
                if (2 == videoLocation) {
                    videoResumePending = true;
                    horVideoVisible = horVideoContainer.getVisibility() == View.VISIBLE;
                    verVideoVisible = verVideoContainer.getVisibility() == View.VISIBLE;
                    Intent playIntent = new Intent(ArticleBaseActivity.this, ArticleVideoPlayActivity.class);
                    // "ori" is 1 for the vertical player and 0 for the horizontal one below.
                    playIntent.putExtra("ori", 1);
                    playIntent.putExtra("time", duration);
                    playIntent.putExtra("url", url);
                    ArticleVideoPlayActivity.start(ArticleBaseActivity.this, playIntent);
                    verSmallVideo.pause();
                }
            }
        });
        horSmallVideo = findViewById(R.id.hor_video_layout);
        horSmallVideo.setClickCallBackListener(new HorSmallVideoLayout.ClickCallBackListener() {
            @Override
            public void onPlay(String url) {
                String js = "javascript:appStartMiniVideoRes('" + url + "')";
                webView.evaluateJavascript(js, value -> {
                });
            }

            @Override
            public void onClick(int videoLocation, String url, double progress, long duration) {
                if (1 == videoLocation) {
                    seekVideoPlayback(url, progress, false);
                    webView.evaluateJavascript("javascript:appStopMiniVideoRes()", value -> {
                    });
                    // Here the player is stopped only together with hiding its container, inside
                    // the null check.
                    if (horVideoContainer != null) {
                        horSmallVideo.stop();
                        horVideoContainer.setVisibility(View.GONE);
                    }
                }
                if (2 == videoLocation) {
                    videoResumePending = true;
                    horVideoVisible = horVideoContainer.getVisibility() == View.VISIBLE;
                    verVideoVisible = verVideoContainer.getVisibility() == View.VISIBLE;
                    Intent playIntent = new Intent(ArticleBaseActivity.this, ArticleVideoPlayActivity.class);
                    playIntent.putExtra("ori", 0);
                    playIntent.putExtra("time", duration);
                    playIntent.putExtra("url", url);
                    ArticleVideoPlayActivity.start(ArticleBaseActivity.this, playIntent);
                    horSmallVideo.pause();
                }
            }
        });
        // Mini player size is 60% of the screen width at a 16:9 ratio; for example, a width of
        // 1080 gives 648 x 1152 for vertical, and horizontal swaps this to 1152 x 648.
        int screenWidth = (int) (ScreenUtil.getScreenWidth(this) * 0.6);
        int screenHeight = screenWidth * 16 / 9;
        LayoutParams verParams = (LayoutParams) verVideoContainer.getLayoutParams();
        verParams.width = screenWidth;
        verParams.height = screenHeight;
        verVideoContainer.setLayoutParams(verParams);
        LayoutParams horParams = (LayoutParams) horVideoContainer.getLayoutParams();
        horParams.width = screenHeight;
        horParams.height = screenWidth;
        horVideoContainer.setLayoutParams(horParams);
    }

    @Override
    public void loadContent() {
        super.loadContent();

        setupWebView();

        // The bridge is exposed to the page as "ArticleJS"; each callback hops to the UI thread
        // with runOnUiThread before touching views.
        videoJsBridge = new VideoJsBridge(this);
        videoJsBridge.setVideoScrollListener(new VideoJsBridge.VideoScrollListener() {
            @Override
            public void onVideoScrollIn(@NonNull String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scroll-in events are ignored while returning from the full-screen
                        // player, so the mini player restored in onResume survives.
                        if (videoResumePending) return;
                        // Player progress is divided by 1000 for setVideoCurrentTime; for example,
                        // 12500 becomes 12.5, and the in-page video resumes because play is true.
                        if (horVideoContainer.getVisibility() == View.VISIBLE) {
                            seekVideoPlayback(url, horSmallVideo.getProgress() / 1000d, true);
                        }
                        if (verVideoContainer.getVisibility() == View.VISIBLE) {
                            seekVideoPlayback(url, verSmallVideo.getProgress() / 1000d, true);
                        }
                        // Both containers are hidden and both players stopped, whichever one was
                        // showing.
                        horVideoContainer.setVisibility(View.GONE);
                        verVideoContainer.setVisibility(View.GONE);
                        verSmallVideo.stop();
                        horSmallVideo.stop();
                    }
                });
            }

            @Override
            public void onVideoScrollOut(String url, double progress, int videoLocation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Location 0 selects the horizontal container; any other value selects the
                        // vertical one.
                        if (0 == videoLocation) {
                            horVideoContainer.setVisibility(View.VISIBLE);
                            horSmallVideo.play(url, progress);
                        } else {
                            verVideoContainer.setVisibility(View.VISIBLE);
                            verSmallVideo.play(url, progress);
                        }
                    }
                });
            }
        });
        webView.addJavascriptInterface(videoJsBridge, "ArticleJS");

        WebSettings s = webView.getSettings();
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        jsMethods.backEnable(false);

        WebSettings settings = webView.getSettings();
        // Applies whatever textZoom holds at this point; later changes to the field are not pushed
        // to the web view by this class.
        settings.setTextZoom(textZoom);

        // Starts the first article load; loadArticle runs later from the loader callback.
        onReload();
    }

    @Override
    public void initViews() {
        Intent it = getIntent();
        // The article is identified in one of three ways: query parameters of an ACTION_VIEW deep
        // link, a parcelable Article under "data" (which also carries the list position), or plain
        // "id" and "divcol" extras. A null intent leaves both null.
        if (it != null) {
            if (Intent.ACTION_VIEW.equals(it.getAction())) {
                Uri deepLinkArgs = it.getData();
                if (deepLinkArgs != null) {
                    articleId = deepLinkArgs.getQueryParameter("id");
                    divcol = deepLinkArgs.getQueryParameter("divcol");
                }
            } else if (it.hasExtra("data")){
                article = it.getParcelableExtra("data");
                listPosition = it.getIntExtra("position", -1);
                if (article != null) {
                    articleId = article.getClientContentId();
                    divcol = article.getDivcol();
                }
            } else {
                articleId = it.getStringExtra("id");
                divcol = it.getStringExtra("divcol");
            }
        }
        // The check keeps repeated calls from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntegralDataLoader integralLoader = new IntegralDataLoader(this);
        favoriteHelper = new ActionController(this, this, new ActionController.ActionListener() {
            @Override
            public void onAction(ActionController.ActionType type, String id, int operType) {
                switch (type) {
                    // READ dereferences article, which holds because read is called only from
                    // loadArticle after article is set.
                    case READ: EventBus.getDefault().post(new ReadEvent(article.getClientContentId())); break;
                    case COLLECT:
                        collected = true;
                        collectButton.setSelected(true);
                        // One points report goes out per configured collect rule; uncollecting
                        // reports nothing.
                        if (collectIntegralConfigs != null && !collectIntegralConfigs.isEmpty()) {
                            for (IntegralConfig config : collectIntegralConfigs) {
                                IntegralReporter.report(ArticleBaseActivity.this, config.getId(), article.getClientContentId(), article.getDivcol());
                            }
                        }
                        break;
                    case UNCOLLECT:
                        collected = false;
                        collectButton.setSelected(false);
                        break;
                }
            }

            @Override
            public void error(int errorCode, String msg) {
                ToastUtil.show(msg);
            }
        });
        articleLoader = new ArticleLoader2(this, this, new ArticleLoader2.Callback() {
            @Override
            public void onLoaded(Article articleObj, boolean isFirstLoaded) {
                // Responses for a different ID are dropped, so after switchToArticle a late reply
                // for the previous article cannot overwrite the new one.
                if (!articleObj.getClientContentId().equals(articleId)) {
                    return;
                }
                article = articleObj;
                loadArticle(isFirstLoaded);
            }

            @Override
            public void finish() {

            }

            // A load failure hides the spinner and shows a modal dialog whose confirm button
            // closes the activity.
            @Override
            public void error(int errorCode, String msg) {
                loadingView.setVisibility(View.GONE);
                new MyAlertDialog.Builder(ArticleBaseActivity.this)
                        .setTitle("提示").setMessage(msg)
                        .setPositiveButton("确定", v -> ArticleBaseActivity.this.finish())
                        .create().show();
            }
        });
        commentPresenter = new CommentSender(this, this, new CommentSender.Callback() {
            @Override
            public void onSuccess() {
                // On success the input dialog closes, points are reported for both comment and
                // post rules, the page's comment list is refreshed and a CommentEvent is broadcast
                // for other screens.
                dismissCommentDialog();
                ToastUtil.show("发表评论成功");
                if (commentIntegralConfigs != null && !commentIntegralConfigs.isEmpty()) {
                    for (IntegralConfig config : commentIntegralConfigs) {
                        IntegralReporter.report(ArticleBaseActivity.this, config.getId(), null, null, 0);
                    }
                }
                if (postIntegralConfigs != null && !postIntegralConfigs.isEmpty()) {
                    for (IntegralConfig config : postIntegralConfigs) {
                        IntegralReporter.report(ArticleBaseActivity.this, config.getId(), null, null, 0);
                    }
                }
                scheduleCommentRefresh();
                EventBus.getDefault().post(new CommentEvent(articleId));
            }

            @Override
            public void error(int errorCode, String msg) {
                // Error code 205 still reports the comment-rule points, but not the post-rule
                // points, before showing the message.
                if (errorCode == 205) {
                    if (commentIntegralConfigs != null && !commentIntegralConfigs.isEmpty()) {
                        for (IntegralConfig config : commentIntegralConfigs) {
                            IntegralReporter.report(ArticleBaseActivity.this, config.getId(), null, null, 0);
                        }
                    }
                }
                ToastUtil.show(msg);
            }
        });
        // Four rule lists are requested with type codes 2, 3, 7 and 11; a failed load leaves its
        // field null, which disables that kind of report.
        integralLoader.load(2, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> data) {
                timedIntegralConfigs = data;
            }

            @Override
            public void error() { }
        });
        integralLoader.load(3, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> data) {
                collectIntegralConfigs = data;
            }

            @Override
            public void error() { }
        });
        integralLoader.load(7, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> data) {
                commentIntegralConfigs = data;
            }

            @Override
            public void error() { }
        });
        integralLoader.load(11, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> data) {
                postIntegralConfigs = data;
            }

            @Override
            public void error() { }
        });
        // "big" maps to 114, "small" to 85 and "super" to 128; a missing or unknown value gives
        // 100.
        String textStyle = SPUtils.getString(this, "textStyle", "type");
        switch (textStyle != null ? textStyle : "") {
            case "big": textZoom = 114; break;
            case "small": textZoom = 85; break;
            case "super": textZoom = 128; break;
            default: textZoom = 100; break;
        }
        // Any exception from setting the hardware acceleration flag is ignored, and setup
        // continues.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception ignore) { }
        // Only back and voice are wired here; the other buttons get their listeners in
        // loadArticle, because their handlers read article fields.
        backButton.setOnClickListener(this::onBackClick);
        topVoice.setOnClickListener(this::onVoiceClick);
    }

    /**
     * Resumes PlayTracker timing for the key; null is ignored.
     */
    public void holdCacheKey(String cacheKey) {
        if (cacheKey != null) {
            PlayTracker.resume(cacheKey);
        }
    }

    public void pauseCacheKey(@Nullable String cacheKey) {
        if (cacheKey != null) {
            PlayTracker.pause(cacheKey);
        }
    }

    /**
     * Ends tracking and drops the key from cacheKeys so onDestroy does not end it a second time.
     */
    public void discardCacheKey(String cacheKey) {
        if (cacheKey != null) {
            PlayTracker.end(cacheKey);
            cacheKeys.remove(cacheKey);
        }
    }

    /**
     * Starts PlayTracker timing for the current article and records the key so it is ended on
     * destroy if never discarded.
     */
    public String createCacheKey() {
        String cacheKey = PlayTracker.start(this, article, "稿件详情\u2eda", "article_details_pg");
        cacheKeys.add(cacheKey);
        return cacheKey;
    }

    /**
     * The old article's reading session is closed (its end time is sent only if the server already
     * gave it an ID), its timer and channel tracking stop, and only then are articleId and divcol
     * replaced. stopRead must run first so it receives the old ID.
     */
    public void switchToArticle(String id, String divcol) {
        // 保存上一个文章的阅读时长
        if (readTime != null && readTime.getId() != null) {
            readTime.setEndTime(new DateFormatter().format("yyyy-MM-dd HH:mm:ss"));
            updateReadTime();
        }
        // Clearing readTime stops onResume from restarting a session for the old article before
        // the new one loads.
        readTime = null;
        // 停止文章块阅读上报
        stopIntegralTimer();
        // 停止上一个文章的阅读上报
        ChannelTracker.stopRead(this, articleId);
        // The new article is loaded with firstLoad true, so its page is navigated; integralTick
        // restarts from zero for it.
        PlayTracker.onPageHide();
        articleId = id;
        this.divcol = divcol;
        integralTick = 0;
        articleLoader.load(id, divcol, true);
    }

    /**
     * Posting to the main looper lets the JavaScript call run on the UI thread whichever thread
     * invoked this method.
     */
    public void scheduleCommentRefresh() {
        new Handler(Looper.getMainLooper()).post(this::refreshComments2);
    }

    public final void runJavascript(String javascript) {
        webView.evaluateJavascript(javascript, value -> {
        });
    }

    public void openBlockchain() {
        // The URL is built from the configured host and the article hash, so article must already
        // be loaded.
        AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + "/rmt-new/pages/blockchain.html?hash=" + article.getHash(), this);
    }

    /**
     * A close-share flag of 1 blocks sharing; otherwise the share is tracked, and the system share
     * runs only after the privacy agreement, showing the agreement dialog instead.
     */
    public void shareArticle() {
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本文章不允许分享");
        } else {
            PlayTracker.trackShare(this, article, "文章页");
            if (PrivacyAgreement.isAgreed(this)) {
                ShareHelper.getInstance(this).share(this, shareTitle, shareUrl2, shareDescribe, sharePic);
            } else {
                showAgreementDialog();
            }
        }
    }

    /**
     * Same checks as shareArticle, but sends to one platform chosen by the caller.
     */
    public void shareArticleTo(int platform) {
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本文章不允许分享");
        } else {
            PlayTracker.trackShare(this, article, "文章页");
            if (PrivacyAgreement.isAgreed(this)) {
                ShareLauncher.getInstance(this).shareWeb(platform, shareTitle, shareUrl2, shareDescribe, sharePic);
            } else {
                showAgreementDialog();
            }
        }
    }

    /**
     * The presenter is created on first use; its result is broadcast as a ChannelSubscribeEvent,
     * which this activity also receives in doSubscribeEvent.
     */
    public void subscribeChannel(int channelId, boolean subscribed) {
        if (subscribePresenter == null) {
            subscribePresenter = new SubscribeRequester(this, this, new SubscribeRequester.Callback() {
                @Override
                public void finish() { }

                @Override
                public void error(int errorCode, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onSubscribed(int id, boolean subscribed) {
                    EventBus.getDefault().post(new ChannelSubscribeEvent(id, subscribed));
                }
            });
        }
        subscribePresenter.subscribe(channelId, subscribed);
    }

    /** Loads the article again (the first time from loadContent); firstLoad navigates the page. */
    public void onReload() {
        articleLoader.load(articleId, divcol, true);
    }

    /**
     * Page URL used as homeUrl for every article type except 3.
     */
    public abstract String getUrl();

    private void onRemarkClick(View view) {
        // Null comment and null parent ID start a top-level comment.
        replyToComment(null, null);
    }

    private void onShareClick(View view) {
        showSharePopup();
    }

    private void onShareTopClick(View view) {
        showSharePopup();
    }

    /**
     * Type 6 opens a separate remark list screen; other types hand comment navigation to the page
     * script linktopinglun().
     */
    private void onCommentClick(View view) {
        if (article.getType() == 6) {
            ArticleRemarkListActivity.start(this, article.getClientContentId(), article.getDivcol(), article.getTitle());
        } else {
            webView.evaluateJavascript("linktopinglun()", value2 -> {
            });
        }
    }

    public final void onCollectClick(View view) {
        // The current state goes to the server as 1 or 0; the ActionController callback then
        // updates collected and the button.
        favoriteHelper.collect(article.getClientContentId(), article.getDivcol(), collected ? 1 : 0, -1);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onVoiceClick(View view) {
        // Parse status 2 opens the parsed video page. Otherwise read type 1 opens the article
        // detail only when audio is non-blank, and any other read type opens with plainContent,
        // which loadArticle must have filled.
        if (article.getParseVideoStatus() == 2) {
            AppRouter.openSubjectPage(this, article.getParseVideoUrl(), article.getParseVideoCaption());
        } else {
            if (ArticleSdkConfig.getInstance().getArticleReadType() == 1) {
                if (article.getAudios() != null && !article.getAudios().isBlank()) {
                    AppRouter.openArticleDetail(this, article, true);
                }
            } else {
                AppRouter.openArticleUrl(this, article.getTitle(), plainContent);
            }
        }
    }

    private void loadArticle(boolean isFirstLoaded) {
        // Returns before any tracking starts if the web view is gone.
        if (webView == null) return;

        ChannelTracker.startRead(this, articleId);  // 开始上报阅读时长
        PlayTracker.onPageShow(this, article, pageName);

        handleMediaContent(article.getContent());

        // A fresh reading record is made for each load and reported at once; the server ID saved
        // in updateReadTime's callback is what lets pause or switch send the end time.
        readTime = new ArtReadTime();
        readTime.setArticleId(articleId);
        readTime.setDeviceId(DeviceInfo2.getDeviceId(this, false));
        readTime.setStartTime(new DateFormatter().format("yyyy-MM-dd HH:mm:ss"));
        updateReadTime();

        startIntegralTimer();

        // Type 3 articles load their own URL and hide the bottom bar; all others use the subclass
        // page.
        if (article.getType() == 3) {
            homeUrl = article.getUrl();
            bottomBar.setVisibility(View.GONE);
        } else {
            homeUrl = getUrl();
            bottomBar.setVisibility(View.VISIBLE);
        }
        // The voice button is offered only for types 1, 4 and 11 when voice is enabled, and only
        // if there is audio or non-empty text; INVISIBLE keeps its space in the header layout.
        if (ArticleSdkConfig.getInstance().isVoiceEnabled() && (article.getType() == 1 || article.getType() == 4 || article.getType() == 11)) {
            if (ArticleSdkConfig.getInstance().getArticleReadType() == 1) {
                topVoice.setVisibility(article.getAudios() != null && !article.getAudios().isBlank() ? View.VISIBLE : View.INVISIBLE);
            } else {
                plainContent = Jsoup.parse(article.getContent()).text();
                topVoice.setVisibility(TextUtils.isEmpty(plainContent) ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            topVoice.setVisibility(View.INVISIBLE);
        }
        collected = article.isCollected();
        collectButton.setSelected(collected);
        // A close-share flag of 1 hides both share buttons and leaves the share fields untouched.
        if (article.getCloseShare() == 1) {
            shareButtonTop.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.GONE);
        } else {
            // Type 3 shares its own URL, type 6 the album share path, and the rest the article
            // share path, each with id and divcol as query parameters.
            if (article.getType() == 3) {
                shareUrl2 = article.getUrl();
            } else if (article.getType() == 6) {
                shareUrl2 = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShareArticleAlbumAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
            } else {
                shareUrl2 = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
            }
            shareDescribe = article.getAbstracts();
            shareTitle = article.getTitle();
            // An abstract longer than 21 characters becomes its first 20 plus an ellipsis; for
            // example, 30 characters become 21, while exactly 21 are kept whole.
            if (shareDescribe != null && shareDescribe.length() > 21) {
                shareDescribe = shareDescribe.substring(0, 20) + "…";
            }
            sharePic = article.getWxShareImg();
            shareButtonTop.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        // Only a first load navigates the web view; other callbacks refresh state and buttons
        // without reloading the page.
        if (isFirstLoaded) {
            loadHomeUrl(true);
        }
        remarkText.setOnClickListener(this::onRemarkClick);
        shareButton.setOnClickListener(this::onShareClick);
        shareButtonTop.setOnClickListener(this::onShareTopClick);
        commentButton.setOnClickListener(this::onCommentClick);
        collectButton.setOnClickListener(this::onCollectClick);
        // Read is reported last; its READ callback posts a ReadEvent for the article.
        favoriteHelper.read(articleId, divcol, -1);
    }

    @Override
    public void onDestroy() {
        // Mini players are stopped before teardown; every tracking key still outstanding is then
        // ended, and the EventBus registration from initViews is removed.
        if (horVideoContainer.getVisibility() == View.VISIBLE) {
            horSmallVideo.stop();
        }
        if (verVideoContainer.getVisibility() == View.VISIBLE) {
            verSmallVideo.stop();
        }
        super.onDestroy();
        for (String key : cacheKeys) {
            PlayTracker.end(key);
        }
        cacheKeys.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        // Pausing closes the current reading session: visible players pause, the end time is sent
        // when the record has a server ID, and the timer, channel tracking and page tracking stop.
        if (horVideoContainer.getVisibility() == View.VISIBLE) {
            horSmallVideo.pause();
        }
        if (verVideoContainer.getVisibility() == View.VISIBLE) {
            verSmallVideo.pause();
        }
        super.onPause();
        // Without an ID the start report has not returned yet, so there is no record to close.
        if (readTime != null && readTime.getId() != null) {
            readTime.setEndTime(new DateFormatter().format("yyyy-MM-dd HH:mm:ss")); // 结束了
            updateReadTime();
        }
        stopIntegralTimer();
        if (articleId != null) {
            ChannelTracker.stopRead(this, articleId);  // 退出时,更新上报阅读时
        }
        PlayTracker.onPageHide();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only article is restored here; articleId and divcol come from the intent again in
        // initViews.
        article = savedInstanceState.getParcelable("article");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null readTime means an article was shown, so resuming opens a new session: new
        // start time, cleared ID and end time, fresh report, and restarted channel tracking and
        // timer, while integralTick keeps counting.
        if (readTime != null) {
            readTime.setStartTime(new DateFormatter().format("yyyy-MM-dd HH:mm:ss"));
            readTime.setId(null);
            readTime.setEndTime(null);
            updateReadTime();
            if (articleId != null) {
                ChannelTracker.startRead(this, articleId);  // 开始上报阅读时长
            }
            startIntegralTimer();
        }
        PlayTracker.onPageShow(this, article, pageName);
        // Returning from the full-screen player, visibility is restored after the container's next
        // layout pass, and the flag clears one second later, during which scroll-in events are
        // ignored.
        if (videoResumePending) {
            horVideoContainer.post(this::applyVideoVisibility);
            new Handler(Looper.getMainLooper()).postDelayed(this::clearVideoResume, 1000);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both save overloads store the article under the key that onRestoreInstanceState reads.
        outState.putParcelable("article", article);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable("article", article);
    }

    @Override
    public void onStop() {
        // Visible players are paused again here in case onStop runs without a preceding onPause
        // pause taking effect.
        if (horVideoContainer.getVisibility() == View.VISIBLE) {
            horSmallVideo.pause();
        }
        if (verVideoContainer.getVisibility() == View.VISIBLE) {
            verSmallVideo.pause();
        }
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Layout params of visible containers are copied before the base class handles the change
        // and reapplied after, keeping a dragged mini player's size and position.
        LayoutParams horVideoParams = null;
        LayoutParams verVideoParams = null;
        int horVisibility = horVideoContainer.getVisibility();
        int verVisibility = verVideoContainer.getVisibility();
        if (horVisibility == View.VISIBLE) {
            //保存视频布局
            horVideoParams = new LayoutParams((LayoutParams) horVideoContainer.getLayoutParams());
        }
        if (verVisibility == View.VISIBLE) {
            verVideoParams = new LayoutParams((LayoutParams) verVideoContainer.getLayoutParams());
        }
        super.onConfigurationChanged(newConfig);
        if (horVisibility == View.VISIBLE && (horVideoParams != null)) {
            //重新赋值视频布局参数
            horVideoContainer.setVisibility(View.VISIBLE);
            horVideoContainer.setLayoutParams(horVideoParams);
        }
        if (verVisibility == View.VISIBLE && (verVideoParams != null)) {
            //重新赋值视频布局参数
            verVideoContainer.setVisibility(View.VISIBLE);
            verVideoContainer.setLayoutParams(verVideoParams);
        }
    }

    @Override
    public void onTopInset(int top) {
        // The top system inset becomes top padding, so the header sits below the status bar.
        rootLayout.setPadding(0, top, 0, 0);
    }

    public void replyToComment(Comment comment, String pid) {
        // A user who is not logged in is sent to login with request code 65536, and no dialog
        // opens.
        if (!AccountManager.getInstance(this).isLogin()) {
            AppRouter.toLoginForResult(this, 65536);
            return ;
        }
        replyId = pid;
        replyTarget = comment;
        showCommentDialog();
    }

    private void showSharePopup() {
        // Returns quietly if no article has loaded yet.
        if (article == null) {
            return;
        }
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本文章不允许分享");
        } else {
            // The popup is built once; the circle (99) and report (9) items are added only on that
            // first build, while share data is refreshed on every show.
            if (sharePopup == null) {
                sharePopup = new SharePopupWindow(this, true,false);
                if (ArticleSdkConfig.getInstance().isCircleEnabled()) {
                    sharePopup.addItem(new ShareItem(R.mipmap.article_share_circle, "圈子", 99));
                }
                if (ReportConfig.getInstance().isEnabled()) {
                    sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
                }
                sharePopup.setShareListener(this::reportShareClick);
                sharePopup.setItemClickListener(this::onShareItemSelected);
            }
            sharePopup.setShareData(shareTitle, shareUrl2, shareDescribe, sharePic);
            sharePopup.showAt(getWindow());
        }
    }

    public final void reportShareClick() {
        PlayTracker.trackShare(this, article, pageName);
    }

    public final void onShareItemSelected(int itemId, boolean isAddItem) {
        // Item 4 reloads the page, 9 reports the article through a ReadReporter created on first
        // use, and 99 opens the article preview; other IDs do nothing.
        switch (itemId) {
            case 4:
                webView.reload();
                break;
            case 9:
                if (reportHelper == null) {
                    reportHelper = new ReadReporter(this, 1, "1663225440690");
                }
                reportHelper.report(articleId, divcol);
                break;
            case 99:
                AppRouter.previewArticle(this, article);
                break;
        }
    }

    private void showCommentDialog() {
        // dismissCommentDialog nulls the field, so each call builds a new dialog and listener.
        dismissCommentDialog();
        if (commentDialog == null) {
            commentDialog = new InputTextMsgDialog(this, com.selveno.bdviews.R.style.asdk_dialog_center);
            // Sending or dismissing clears the reply target; sendComment reads it before
            // onTextSend clears it.
            commentDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    sendComment(msg);
                    replyTarget = null;
                    replyId = null;
                }

                @Override
                public void dismiss(String draftComment) {
                    replyTarget = null;
                    replyId = null;
                }
            });
        }
        // The reply hint is set only when answering a specific comment.
        if (replyTarget != null){
            commentDialog.setHint("回复 " + replyTarget.getUname() + " : ");
        }
        commentDialog.show();
    }

    private void dismissCommentDialog() {
        if (commentDialog != null) {
            // Dismiss runs only if the dialog is visible; cancel and the null reference follow
            // either way.
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog.cancel();
            commentDialog = null;
        }
    }

    private void startIntegralTimer() {
        // Any running executor is shut down first so only one ticks. Nothing starts while the
        // timed rules are still null, so rules that load after loadArticle take effect at the next
        // resume or switch.
        stopIntegralTimer();
        if (timedIntegralConfigs != null) {
            timer = Executors.newSingleThreadScheduledExecutor();
            timer.scheduleWithFixedDelay(this::tickIntegral, 0, 1, TimeUnit.SECONDS);
        }
    }

    private void stopIntegralTimer() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    /**
     * Runs on the executor thread, not the UI thread. The first run is at tick 0 with no delay, so
     * a rule with duration 30 fires on the 31st run, about 30 seconds after start.
     */
    public void tickIntegral() {
        if (timedIntegralConfigs != null) {
            for (IntegralConfig config : timedIntegralConfigs) {
                if (config.getDuration() == integralTick) {
                    IntegralReporter.report(this, config.getId(), article.getClientContentId(), article.getDivcol());
                }
            }
        }
        ++integralTick;
    }

    /**
     * scrollY 0 leaves the picture opaque, and any scrollY at or beyond scrollFadeRange makes it
     * fully transparent.
     */
    public final void updateTopPicAlpha(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        float alpha = Math.min(scrollY / scrollFadeRange, 1.0f);
        topPic.setAlpha(1.0f - alpha);
    }

    /**
     * Same fade as updateTopPicAlpha, applied to the text header.
     */
    public final void updateTopTextAlpha(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        float alpha = Math.min(scrollY / scrollFadeRange, 1.0f);
        topText.setAlpha(1.0f - alpha);
    }

    // 文章含有视频、音频或媒体 iframe 时通知播放处理
    public final void handleMediaContent(String content) {
        // The literal text "null" is treated like a missing body.
        if (content == null || content.equals("null")) return;
        Document doc = Jsoup.parse(content);
        Elements videos = doc.getElementsByTag("video");
        Elements audios = doc.getElementsByTag("audio");
        Elements videos2 = doc.select("iframe.ismedia");
        // Any video, audio or iframe.ismedia element triggers showVideoTip on the UI thread, and
        // showVideoTip opens the article list through AppRouter.
        if (!videos.isEmpty() || !audios.isEmpty() || !videos2.isEmpty()) {
            runOnUiThread(this::showVideoTip);
        }
    }

    public final void showVideoTip() {
        AppRouter.openArticleList(this);
    }

    public final void seekVideoPlayback(String url, double time, boolean play) {
        // For example, URL "a.mp4", time 12.5 and play true produce
        // javascript:setVideoCurrentTime('a.mp4',12.5,true).
        String js = "javascript:setVideoCurrentTime('" + url + "'," + time + "," + play + ")";
        new Handler(Looper.getMainLooper()).post(() -> evaluateScript(js));
    }

    public final void evaluateScript(String js) {
        webView.evaluateJavascript(js, value -> {});
    }

    public final void applyVideoVisibility() {
        // Reapplies the visibility captured before the full-screen player opened and resumes each
        // restored player.
        if (horVideoVisible) {
            horVideoContainer.setVisibility(View.VISIBLE);
            horSmallVideo.resume();
        }
        if (verVideoVisible) {
            verVideoContainer.setVisibility(View.VISIBLE);
            verSmallVideo.resume();
        }
    }

    public final void clearVideoResume() {
        videoResumePending = false;
    }

    // 发布评论
    private void sendComment(String message) {
        // A missing token sends the user to login without sending the text.
        if (TextUtils.isEmpty(UserStore.getToken(this))) {
            AppRouter.toLogin(this);
            return ;
        }
        CommentUserParam comment = new CommentUserParam();
        comment.setArtid(articleId);
        comment.setDivcol(divcol);
        comment.setContent(message);
        // Reply fields are added only when answering a comment; otherwise the comment is top
        // level.
        if (replyTarget != null) {
            comment.setReplyid(replyId); // 二级评论回复Id
            comment.setReplyUname(replyTarget.getUname());
            comment.setReplyUid(replyTarget.getUserid());
        }
        commentPresenter.send(comment);
    }

    public final void refreshComments2() {
        String sendDC2 = "javascript:refreshComments()";
        webView.evaluateJavascript(sendDC2, value -> {});
    }

    @Override
    public void onAppNotAllowed() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doSubscribeEvent(ChannelSubscribeEvent event) {
        // Events are delivered on the main thread; only one for this article's channel is
        // forwarded to the page through subscribeBack.
        if (event.getId() == article.getChannelId()) {
            notifySubscribeResult(event.isSubscribed());
        }
    }

    public final void notifySubscribeResult(boolean subscribed) {
        String command = "javascript:subscribeBack(" + subscribed + ")";
        new Handler(Looper.getMainLooper()).post(() -> runJavascript(command));
    }

    /**
     * 显示状态栏和底部虚拟栏
     */
    @Override
    public void showSystemUi() {
        // Clears the system UI flags, then restores dark status icons on a white bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setDarkIcons(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.white);
    }

    private void updateReadTime() {
        // The reporter is created on first use. Success stores the server ID in the current
        // readTime, which onPause and switchToArticle check before sending an end time.
        if (readTimeReporter == null) {
            readTimeReporter = new ReadTimeReporter(this, null, new LoadCallback<ArtReadTime>() {
                @Override
                public void success(ArtReadTime data) {
                    if (readTime != null) {
                        readTime.setId(data.getId());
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
        // Sends readTime as it stands, either a start record without ID and end time or a closing
        // record with both.
        readTimeReporter.report(readTime);
    }

    @Override
    public void finish() {
        Intent it = new Intent();
        // The position is -1 unless the activity was started with the "data" extra.
        it.putExtra("position", listPosition);
        // RESULT_OK carries the list position back to the caller.
        setResult(RESULT_OK, it);
        super.finish();
    }
}

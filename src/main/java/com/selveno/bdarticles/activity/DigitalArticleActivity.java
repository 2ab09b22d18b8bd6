/*
 * Shows one article in a web view. Its id and divcol come either from a deep-link URI or from a
 * Parcelable article in the intent, and ArticleLoader2 then fetches the full record. applyArticle
 * points the web view at a page built from that record and wires the collect, share, comment and
 * remark buttons to it. ActionController reports collect and read actions back through a listener
 * that keeps the shared collected flag and icon in step. Points go out through IntegralReporter on
 * each collect and by reading time, counted in readTick by a one-second Timer whose ticks pass
 * through ArticleHandler. The timer is stopped in onPause and reloadArticle, and may be started
 * again in onResume or when an article is applied.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.text.FontTextView;
import com.selveno.webview.MyWebView;
import com.selveno.webview.activity.BaseLinkActivity;

import app.router.AppRouter;

import articleweb.ArticleJsInterface;

import urls.UrlPaths;

import events.RemarkEvent;

import action.ActionController;
import presenter.ArticleLoader2;

import account.AccountManager;

import event.ReadEvent;

import integral.IntegralReporter;

import config.AppConfig;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import statusbar.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class DigitalArticleActivity extends BaseLinkActivity {
    public Timer refreshTimer;
    public TimerTask refreshTask;
    public Article article;
    public String articleId, articleUrl, title, abstracts, wxShareImg, divcol;
    /**
     * List position handed in by the caller and returned by finish. It is -1 when the extra is
     * missing, and stays 0 on the deep-link path, which never sets it.
     */
    public int position;
    /**
     * Mirrors the loaded article's state from applyArticle and is then changed by the controller
     * callbacks; it decides which flag the next collect click sends.
     */
    public boolean collected = false;

    public int collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;

    public ReadReporter reportManager;
    public ActionController collectManager;
    public List collectIntegralConfigs;
    public List readIntegralConfigs;
    public SharePopupWindow sharePopup;
    public ArticleLoader2 articleLoader;

    public RelativeLayout bottomBar, pageOut;
    public EditText remarkText;
    public BaseImageView collectButton, shareButton, commentButton, backButton,
            shareButtonTop, topPic, voiceButton;
    public FontTextView topText;
    /**
     * Percent text zoom for the web view. It is chosen in initViews from the stored text style and
     * applied in loadContent.
     */
    public int textZoom = 100;
    /**
     * Set when loadContent runs; onResume compares it with the login state to decide whether the
     * page must reload.
     */
    public long startTime;
    /**
     * Created while the activity is constructed, so the Handler binds to that thread's looper; the
     * timer thread only posts messages to it.
     */
    public final ArticleHandler handler=new ArticleHandler(this);
    /**
     * Seconds of reading counted by grantReadIntegral; only reloadArticle resets it to 0.
     */
    public int readTick=0;
    /**
     * Plain text taken from the article HTML in applyArticle and handed to the voice page; it
     * stays null until an article of a voice-eligible type loads.
     */
    public String contentText=null;
    /** Whether the page reloads when the login state changed while the screen was away. */
    public boolean reloadOnLogin = true;
    @Override
    public void initLayout() {
        // Only looks up views here; anything that needs intent data waits for initViews.
        setContentView(R.layout.activity_article_digital);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView = (MyWebView) findViewById(R.id.web);
        remarkText = (EditText) findViewById(R.id.remark_text);
        collectButton = (BaseImageView) findViewById(R.id.collect_btn);
        shareButton = (BaseImageView) findViewById(R.id.share_btn);
        commentButton = (BaseImageView) findViewById(R.id.comment_btn);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        shareButtonTop = (BaseImageView) findViewById(R.id.share_btn_top);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom);
        loadingView = (LoadingView) findViewById(R.id.loading);
        topPic = (BaseImageView) findViewById(R.id.top_pic);
        topText = (FontTextView) findViewById(R.id.top_text);
        voiceButton = (BaseImageView) findViewById(R.id.voice_top);
        pageOut = (RelativeLayout) findViewById(R.id.page_out);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Falls back to a fixed label when the caller passes no title.
            if (TextUtils.isEmpty(intent.getStringExtra("TITLE"))) {
                topText.setText("详情");
            } else {
                topText.setText(intent.getStringExtra("TITLE"));
            }
            // Deep links carry id and divcol as query parameters, so article and articleUrl stay
            // unset until the loader answers.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    articleId = uri.getQueryParameter("id");
                    divcol = uri.getQueryParameter("divcol");
                }
            } else {
                // In-app launches, as in startArticle, pass the whole Article under "data". Its id
                // and divcol drive the later load, and this copy is used until the loader replaces
                // it.
                Article data;
                data = intent.getParcelableExtra("data");
                position = intent.getIntExtra("position", -1);
                this.article = data;
                if (data != null) {
                    articleId = data.getClientContentId();
                    divcol = article.getDivcol();
                    articleUrl = article.getUrl();
                }
            }
        }
        // Initial voice button visibility hinges on one fixed article id; applyArticle sets it
        // again once an article has loaded.
        if ("498445660954039266".equals(articleId)) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.INVISIBLE);
        }
        IntegralDataLoader integralDataLoader = new IntegralDataLoader(this);
        // Controller callbacks run after collect and read requests and update the shared collect
        // state.
        collectManager = new ActionController(this, this, new ActionController.ActionListener() {

            @Override
            public void error(int errCode, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onAction(ActionController.ActionType type, String msg, int code) {

                switch (type) {
                    // Reads the article field, which is filled by then because read is requested
                    // only at the end of applyArticle.
                    case READ:
                        EventBus.getDefault()
                                .post(new ReadEvent(article.getClientContentId()));
                        break;
                    case COLLECT:
                        collected = true;
                        collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
                        collectButton.setImageDrawable(ResourcesCompat
                                .getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));
                        // Every collect point rule is reported on each successful collect. If the
                        // list has not arrived yet, that collect reports no points.
                        if (collectIntegralConfigs != null && collectIntegralConfigs.size() > 0) {
                            for (Object o : collectIntegralConfigs) {
                                IntegralConfig config = (IntegralConfig) o;
                                IntegralReporter.report(DigitalArticleActivity.this,
                                        config.getId(), article.getClientContentId(), article.getDivcol());
                            }
                        }
                        break;
                    // Restores the not-collected icon in both the bar and the share popup state.
                    case UNCOLLECT:
                        collected = false;
                        collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
                        collectButton.setImageDrawable(ResourcesCompat
                                .getDrawable(getResources(), R.mipmap.digital_collect, getTheme()));
                        break;
                }
            }
        });
        // Replaces article with the fetched record before applyArticle runs, so later actions use
        // the loaded data and not the parcelled copy.
        articleLoader = new ArticleLoader2(this, this, new ArticleLoader2.Callback() {
            @Override
            public void onLoaded(Article data, boolean loadUrl) {
                article = data;
                applyArticle(loadUrl);
            }

            @Override
            public void finish() {

            }

            // A load failure hides the spinner and offers only a dialog whose button closes the
            // screen.
            @Override
            public void error(int errCode, String msg) {
                loadingView.setVisibility(View.GONE);
                new MyAlertDialog.Builder(DigitalArticleActivity.this)
                        .setTitle("提示").setMessage(msg)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DigitalArticleActivity.this.finish();
                            }
                        }).create().show();
            }
        });
        // Both rule lists arrive asynchronously. The list from load(2) feeds reading-time points
        // and the one from load(3) feeds collect points. On error the fields stay null, which
        // turns that kind of point off.
        integralDataLoader.load(2, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                readIntegralConfigs = data;
            }

            @Override
            public void error() {

            }
        });
        integralDataLoader.load(3, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                collectIntegralConfigs = data;
            }

            @Override
            public void error() {

            }
        });
        // The stored text style picks the zoom: big gives 114, small 85, super 128, and anything
        // else, including a missing value, gives 100. The null check is needed because a switch on
        // a null String throws.
        String typeStr = com.selveno.bdconnector.data.SPUtils.getString(this, "textStyle", "type");
        if (typeStr == null) {
            typeStr = "";
        }
        switch (typeStr) {
            case "big":
                textZoom = 114;
                break;
            case "small":
                textZoom = 85;
                break;
            case "super":
                textZoom = 128;
                break;
            default:
                textZoom = 100;
        }
        // Requests hardware acceleration; any failure is ignored so the screen still opens.
        try {
            getWindow().setFlags(LayoutParams.FLAG_HARDWARE_ACCELERATED, LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
        backButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Article data = DigitalArticleActivity.this.article;
                if (data == null) {
                    return;
                }
                // With parse status 2, the parsed video URL and caption go to the subject page.
                // Otherwise the title and extracted plain text go to the article URL page.
                if (data.getParseVideoStatus() == 2) {

                    AppRouter.openSubjectPage(DigitalArticleActivity.this, data.getParseVideoUrl(), data.getParseVideoCaption());
                } else {
                    AppRouter.openArticleUrl(DigitalArticleActivity.this, article.getTitle(), contentText);
                }

            }
        });
    }

    @Override
    public void loadContent() {
        super.loadContent();
        // Marks when this page load began, for the login-expiry check in onResume.
        startTime=System.currentTimeMillis();
        setupWebView();
        // Page scripts reach the bridge as window.ArticleJS, so that name must match the page
        // code.
        webView.addJavascriptInterface(new ArticleJsInterface(this), "ArticleJS");
        webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        jsMethods.backEnable(false);
        webView.getSettings().setTextZoom(textZoom);
        // Passes true as the final flag; the loader's callback decides through loadUrl whether
        // applyArticle opens the page.
        articleLoader.load(articleId, divcol, true);
    }

    /**
     * Runs for each loaded article, including after reloadArticle, and registers every button
     * listener again each time.
     */
    private void applyArticle(boolean loadUrl) {
        if (webView == null) {
            return;
        }
        // The timer starts only if the reading rules already arrived. readTick is not reset here,
        // only in reloadArticle.
        startRefreshTimer();
        Article data = this.article;
        // Type 3 articles open their own URL with the bottom bar hidden. Other types use the
        // digital page on the configured host.
        if (data.getType() == 3) {
            homeUrl = data.getUrl();
            bottomBar.setVisibility(View.GONE);
        } else {
            // For example, an id of "123" and divcol "7" give the configured host and digital path
            // followed by "?id=123&divcol=7".
            homeUrl = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getDigitalAddress() + "?id=" + data.getClientContentId() + "&divcol=" + data.getDivcol();
            bottomBar.setVisibility(View.VISIBLE);
        }
        if (ArticleSdkConfig.getInstance().isVoiceEnabled()) {
            int type = data.getType();

            // Only types 1, 4 and 11 have their HTML content turned into plain text with Jsoup.
            // The button shows only when that text is not empty.
            if (type == 1 || type == 4 || type == 11) {
                Document doc = Jsoup.parse(data.getContent());
                contentText = doc.text();
                voiceButton.setVisibility(TextUtils.isEmpty(contentText) ? View.INVISIBLE : View.VISIBLE);
            } else {
                voiceButton.setVisibility(View.INVISIBLE);
            }
        } else {
            voiceButton.setVisibility(View.INVISIBLE);
        }
        // The assignment inside the condition stores the article's collected state and branches on
        // it in one step.
        if (collected = data.isCollected()) {
            collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
            collectButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));

        } else {
            collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
            collectButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.selveno.bdarticles.R.mipmap.digital_collect, getTheme()));
        }
        // Sharing uses homeUrl from here on, not the URL that came with the intent.
        articleUrl = this.homeUrl;

        abstracts = data.getAbstracts();
        title = data.getTitle();

        // Only abstracts longer than 21 characters are cut. A 25-character abstract keeps its
        // first 20 characters plus an ellipsis, while a 21-character one stays whole.
        if (abstracts != null && abstracts.length() > 21) {
            abstracts = abstracts.substring(0, 20) + "…";
        }


        wxShareImg = data.getWxShareImg();

        // When the flag is false, the web view keeps its current page while the fields above are
        // refreshed.
        if (loadUrl) {
            loadHomeUrl(true);
        }


        // Both click and focus open the remark screen, so the EditText works as a button rather
        // than an input.
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemark();
            }
        });
        remarkText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Runs only when focus is gained.
                if (hasFocus) {
                    openRemark();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSharePopup();
            }
        });
        shareButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSharePopup();
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls a function defined by the loaded page; the returned value is ignored.
                webView.evaluateJavascript("linktopinglun()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends 1 when the article is already collected and 0 otherwise, so one button
                // toggles. The listener's COLLECT or UNCOLLECT case then updates the state.
                collectManager.collect
                        (article.getClientContentId(), article.getDivcol(), collected ? 1 : 0, -1);
            }
        });
        // Uses the screen's own articleId and divcol, which on the deep-link path come from the
        // URI.
        collectManager.read(articleId, divcol,-1);
    }

    /**
     * Indexes come from the share popup; 9 is the report item added in showSharePopup. Indexes
     * without a case do nothing.
     */
    private void handleShareItem(int index, boolean selected) {
        switch (index) {
            case 4:
                webView.reload();
                break;
            case 3:
                // Here the popup's selected flag sets the value: 0 when selected, 1 otherwise.
                collectManager.collect
                        (article.getClientContentId(), article.getDivcol(), selected ? 0 : 1, -1);
                break;
            case 9:
                // The reporter is created on the first report and reused after that.
                if (reportManager == null) {
                    reportManager = new ReadReporter(this, 1, "1663225440690");
                }
                reportManager.report(articleId, divcol);
                break;
        }
    }

    /**
     * Needs a loaded article, since the extras read its id, divcol and title.
     */
    private void openRemark() {
        // An empty user id sends the user to login instead of opening the remark editor.
        if ("".equals(UserStore.getUserId(this))) {
            AppRouter.toLoginForResult(this, 65536);
            return;
        }

        Intent intent = new Intent(this, RemarkActivity.class);
        intent.putExtra("artid", article.getClientContentId());
        intent.putExtra("divcol", article.getDivcol());
        intent.putExtra("title", article.getTitle());
        launchActivity(intent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                // The page reloads and the remark event is posted only when RemarkActivity returns
                // RESULT_OK.
                if (result.getResultCode() == RESULT_OK) {
                    webView.reload();
                    EventBus.getDefault().post(new RemarkEvent(article.getClientContentId()));
                }
            }
        });
    }

    private void showSharePopup() {
        // The popup and its item listener are built only once. The share data and collect state
        // are set on every show, so they follow the latest article.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, true, true);
            // The report item is added only when reporting is enabled; its id 9 matches the case
            // in handleShareItem.
            if(report.ReportConfig.getInstance().isEnabled()){
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }

            sharePopup.setItemClickListener((index, selected) -> handleShareItem(index, selected));
        }
        sharePopup.setShareData(title, articleUrl, abstracts, wxShareImg);
        sharePopup.setCollected(collected);
        sharePopup.showAt(getWindow());

    }

    public static void startArticle(Context context,Article article,String title){
        Intent intent=new Intent(context, DigitalArticleActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("data",article);
        intent.putExtra("TITLE",title);
        context.startActivity(intent);
    }

    // 每秒发一次消息，用于按阅读时长发放积分
    private void startRefreshTimer(){
        // Any earlier timer is cancelled first, so only one ticks at a time; nothing starts while
        // the reading rules are null.
        if (readIntegralConfigs!=null){
            if (refreshTimer!=null)
                refreshTimer.cancel();
            refreshTask=new TimerTask() {
                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(22));
                }
            };
            // Daemon timer with no delay, so the first tick comes at once with the current
            // readTick.
            refreshTimer=new Timer(true);
            refreshTimer.schedule(refreshTask,0,1000);
        }
    }
    /**
     * Both overloads store the article under the same key that onRestoreInstanceState reads.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("article", this.article);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable("article", this.article);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the last loaded article after recreation, overriding the copy read from the
        // intent extra.
        Parcelable data = savedInstanceState.getParcelable("article");
        this.article = (Article) data;
    }

    /**
     * Stops timing for the current article and loads another in the same screen. applyArticle then
     * starts a fresh timer.
     */
    public void reloadArticle(String id, String divcol) {
        if (refreshTimer!=null)
        {
            refreshTimer.cancel();
        }
        if (refreshTask!=null){
            refreshTask.cancel();
        }
        articleId=id;
        this.divcol=divcol;
        // Resetting lets each duration rule fire again for the new article.
        readTick=0;
        articleLoader.load(id,divcol,true);
    }
    @Override
    public void onTopInset(int statusHeight) {
        // Keeps the page content below the status bar.
        pageOut.setPadding(0,statusHeight,0,0);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads when AccountManager reports a login change since startTime, unless reloadOnLogin
        // was turned off.
        if(AccountManager.getInstance(this).isLoginExpired(startTime) && reloadOnLogin) {
            if(webView != null){
                webView.reload();
            }
        }
        // A timer stopped in onPause ticks on from the same readTick.
        if (refreshTimer!=null)
            startRefreshTimer();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops ticking while paused; onResume starts it again.
        if (refreshTimer!=null)
            refreshTimer.cancel();
        if (refreshTask!=null)
            refreshTask.cancel();
    }

    @Override
    public void onAppNotAllowed() {
    }

    public void initTitleBar() {

    }

    /**
     * Called once per timer tick on the handler's thread. A rule fires on the tick where readTick
     * equals its duration. For a duration of 30, the first tick carries 0, so the report is sent
     * about 30 seconds in, and only once until readTick is reset.
     */
    public void grantReadIntegral() {

        if (readIntegralConfigs != null) {
            for (Object o : readIntegralConfigs) {
                IntegralConfig config = (IntegralConfig) o;
                if (config.getDuration() == readTick) {
                    IntegralReporter.report(DigitalArticleActivity.this,
                            config.getId(), article.getClientContentId(), article.getDivcol());
                }
            }
        }

        readTick++;
    }

    @Override
    public void showSystemUi() {
        // 白色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setDarkIcons(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.white);
    }

    /**
     * Every exit, including the error dialog's, returns RESULT_OK with the list position so the
     * caller can locate the entry.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Holds the activity only weakly, so queued ticks do not keep a closed screen in memory.
     */
    public static class ArticleHandler extends Handler{
        public final WeakReference activityRef;
        public ArticleHandler(DigitalArticleActivity activity) {
            activityRef=new WeakReference(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only the refresh timer's message 22 is handled; other messages are ignored.
            if (msg.what==22){
                // The reference may already be cleared, in which case the tick is dropped.
                DigitalArticleActivity activity = (DigitalArticleActivity) activityRef.get();
                super.handleMessage(msg);
                if (activity!=null){
                    activity.grantReadIntegral();
                }
            }
        }
    }
}

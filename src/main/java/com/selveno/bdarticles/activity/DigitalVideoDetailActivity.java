/*
 * Plays one video article with its title, source and play count, loads its comments, and lets the
 * user approve, collect, share, report and remark on it, reporting integral configs for timed
 * viewing, collecting and approving. The content id and divcol come from a link's query or from a
 * parcelled Article in the launch intent; loadContent hands them to ArticleLoader2, whose onLoaded
 * stores the article and calls loadDetail to fill the page, start the player and start the timer.
 * Approve and collect requests go through ActionController, whose onAction callback updates the
 * flags, reports integral configs and posts EventBus events. A one-second Timer posts messages to
 * ActivityHandler, which runs onTick on the main thread to count seconds. initLayout must run
 * before initViews, because init() sets listeners on the views it finds.
 */
package com.selveno.bdarticles.activity;

import account.AccountManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.view.CommendView;
import com.selveno.bdarticles.view.DigitalVideoPageScrollView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import config.AppConfig;

import action.ActionController;
import presenter.ArticleLoader2;

import events.ApproveEvent;
import events.CollectEvent;
import events.RemarkEvent;

import integral.IntegralReporter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import media.OfflinePlayer;

import listener.OrientationChangeListener;

import player.PlayerManager;

import event.ReadEvent;

import report.ReportConfig;

import app.router.AppRouter;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class DigitalVideoDetailActivity extends BaseActivity{

    /**
     * Share fields are filled by loadDetail from the loaded article and read by showSharePopup
     * each time it opens.
     */
    public String shareAbstract;
    public String shareTitle;
    public String shareUrl;
    /**
     * contentId and divcol identify the article for every load, action and report; they come from
     * the launch intent and are replaced by showArticle.
     */
    public String contentId;
    public String divcol;
    /**
     * List position passed in by the launcher and handed back in finish; it stays 0 for a link
     * launch, and is -1 when the extra or saved value is absent.
     */
    public int position;
    public Article article;
    public EditText remarkText;
    public SharePopupWindow sharePopup;
    public BaseImageView approveButton;
    /**
     * Set from the article in loadDetail, then flipped by the APPROVE and UNAPPROVE actions;
     * toggleApprove derives its command from it.
     */
    public boolean approved;
    public User user;
    public ActionController articleActionHelper;
    /**
     * Collect state given to the share popup; set in loadDetail and by the COLLECT and UNCOLLECT
     * actions.
     */
    public boolean collected = false;
    public int collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
    /**
     * Key for every PlayerManager lookup; it starts as the class name and gets a time suffix in
     * initLayout.
     */
    public String tag2 = DigitalVideoDetailActivity.class.getName();
    public BaseImageView shareButton;
    public String shareImageUrl;
    public BaseImageView backButton;
    public DigitalVideoPageScrollView pageScrollView;
    public BaseImageView commentButton;
    public VideoView playerView;
    public RelativeLayout pageOutLayout;
    public FontTextView titleText;
    public FontTextView sourceText;
    public FontTextView playNumText;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Integral configs from load type 2; each one fires once when elapsedTicks reaches its
     * duration. While this is null, startTimer does nothing.
     */
    public List<IntegralConfig> timedIntegralConfigs;
    /**
     * Created with the activity on the main thread, so the messages it receives run onTick there.
     */
    public final ActivityHandler handler = new ActivityHandler(this);
    /**
     * Timer ticks counted since the last reset in showArticle; pausing and resuming do not reset
     * it.
     */
    public int elapsedTicks = 0;
    /**
     * Configs from load types 8 and 3, reported one by one after a successful approve or collect.
     * A failed load leaves them null and no report is made.
     */
    public List<IntegralConfig> approveConfigs;
    public List<IntegralConfig> collectConfigs;
    public ArticleLoader2 contentLoader;
    public ReadReporter reportHelper;

    /**
     * Wires the page buttons and the remark box; the views must already be found by initLayout, or
     * these calls throw a NullPointerException.
     */
    private void init() {
        this.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToComments();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
        // Only gaining focus calls openRemark, as does a
        // click.
        this.remarkText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openRemark();
                }
            }
        });
        this.remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemark();
            }
        });
        this.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleApprove();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadContent() {
        // The initial load passes false as the third argument; showArticle passes true when
        // switching to a recommended article.
        this.contentLoader.load(this.contentId, this.divcol, false);
    }

    @Override
    public void initViews() {
        // Sets up the player under tag2 with an ExoPlayer by default; setupVideoPlayer later
        // replaces the media player to match the article's url type.
        PlayerManager.get(tag2).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.get(tag2).setMediaPlayer(new ExoPlayer(this, tag2));
        Intent launchIntent = this.getIntent();
        // A link launch (ACTION_VIEW) supplies only id and divcol as query parameters and leaves
        // article null until loading ends; any other launch passes a whole Article and a list
        // position. If neither yields ids, contentId stays null.
        if (launchIntent != null) {
            if (Intent.ACTION_VIEW.equals(launchIntent.getAction())) {
                Uri uri = launchIntent.getData();
                if (uri != null) {
                    this.contentId = uri.getQueryParameter("id");
                    this.divcol = uri.getQueryParameter("divcol");
                }
            } else {
                this.article = launchIntent.getParcelableExtra("data");
                this.position = launchIntent.getIntExtra("position", -1);
                if (article != null) {
                    this.contentId = article.getClientContentId();
                    this.divcol = article.getDivcol();
                }
            }
        }
        // The three integral config lists load independently; their error callbacks do nothing, so
        // a failed list stays null and the matching rewards are skipped.
        IntegralDataLoader loader = new IntegralDataLoader(this);
        loader.load(2, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> items) {
                timedIntegralConfigs = items;
            }

            @Override
            public void error() {

            }
        });
        loader.load(3, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> items) {
                collectConfigs = items;
            }

            @Override
            public void error() {

            }
        });
        loader.load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> items) {
                approveConfigs = items;
            }

            @Override
            public void error() {

            }
        });
        // The user is read once here and again when the login page returns with code 65536.
        user = UserSave.getUser(this);
        articleActionHelper = new ActionController(this, this, new ActionController.ActionListener() {
            @Override
            public void onAction(ActionController.ActionType type, String contentId, int code) {
                // Each action result updates local state first, then reports integral configs
                // where they apply, then posts an EventBus event so other screens can follow.
                switch (type) {
                    case READ:
                        EventBus.getDefault().post(new ReadEvent(article.getClientContentId()));
                        break;
                    case COLLECT:
                        collected = true;
                        collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
                        article.setCollected(true);
                        // Collect rewards use the article's ids, while approve rewards use the
                        // contentId and divcol fields; after a load both hold the same values.
                        if (collectConfigs != null && collectConfigs.size() > 0) {
                            for (IntegralConfig config : collectConfigs) {
                                IntegralReporter.report(DigitalVideoDetailActivity.this, config.getId(), article.getClientContentId(), article.getDivcol(), 0);
                            }
                        }
                        // The flag is false for COLLECT and true for UNCOLLECT, the opposite order
                        // from the ApproveEvent posts below.
                        EventBus.getDefault().post(new CollectEvent(contentId, false));
                        break;
                    case UNCOLLECT:
                        collected = false;
                        collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
                        EventBus.getDefault().post(new CollectEvent(contentId, true));
                        break;
                    case APPROVE:
                        approved = true;
                        approveButton.setImageDrawable(getResources().getDrawable(R.mipmap.content_btn_appreciate_sel));
                        if (approveConfigs != null && approveConfigs.size() > 0) {
                            for (IntegralConfig config : approveConfigs) {
                                IntegralReporter.report(DigitalVideoDetailActivity.this, config.getId(), contentId, divcol, 0);
                            }
                        }
                        EventBus.getDefault().post(new ApproveEvent(contentId, true));
                        break;
                    case UNAPPROVE:
                        approved = false;
                        approveButton.setImageDrawable(getResources().getDrawable(R.mipmap.content_btn_appreciate_nor));
                        EventBus.getDefault().post(new ApproveEvent(contentId, false));
                        break;
                }
            }

            @Override
            public void error(int state, String message) {
                // A failed approve or collect request only shows the server message; flags and
                // icons keep their values.
                ToastUtil.show(message);
            }

        });
        this.contentLoader = new ArticleLoader2(this, this, new ArticleLoader2.Callback() {
            @Override
            public void onLoaded(Article article, boolean fromCache) {
                // Replaces any article passed in the intent with the freshly loaded one, so
                // loadDetail and later actions use the loaded fields.
                DigitalVideoDetailActivity.this.article = article;
                loadDetail();
            }

            @Override
            public void error(int state, String message) {
                // Any load error is shown as a dialog; confirming it closes the page.
                MyAlertDialog dialog = new MyAlertDialog.Builder(DigitalVideoDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Qualified because inside this callback an unqualified finish()
                                // would resolve to the callback's own empty finish and leave the
                                // page open.
                                DigitalVideoDetailActivity.this.finish();
                            }
                        })
                        .create();
                dialog.show();
            }

            @Override
            public void finish() {

            }
        });
        // init runs last, so its listeners are set only after the ActionController and loader they
        // call into have been built.
        init();
    }


    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_digital_video_detail);
        // All PlayerManager calls in this class use tag2 as the key. Appending the current time
        // gives each activity instance its own player entry. Any PlayerManager.get call made
        // before this line registers under the plain class name, which onDestroy never releases.
        tag2 = tag2 + System.currentTimeMillis();
        // The transparent status bar lets content draw under it; onTopInset pads the page back
        // down.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        this.remarkText = (EditText) this.findViewById(R.id.remark_text);
        this.approveButton = (BaseImageView) this.findViewById(R.id.approve_btn);
        this.shareButton = (BaseImageView) this.findViewById(R.id.share_btn);
        this.commentButton = (BaseImageView) this.findViewById(R.id.comment_btn);
        this.playerView = (VideoView) this.findViewById(R.id.player);
        this.titleText = (FontTextView) this.findViewById(R.id.title);
        this.sourceText = (FontTextView) this.findViewById(R.id.source);
        this.playNumText = (FontTextView) this.findViewById(R.id.play_num);
        this.backButton = (BaseImageView) this.findViewById(R.id.back_btn);
        this.pageScrollView = (DigitalVideoPageScrollView) this.findViewById(R.id.scroll_view);
        this.pageOutLayout = (RelativeLayout) this.findViewById(R.id.page_out);
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        // The caller receives RESULT_OK with the list position it passed in, so it can find the
        // item.
        result.putExtra("position", position);
        this.setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // returned from the login page
            case 65536:
                user = UserSave.getUser(this);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (PlayerManager.get(tag2).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases this instance's player entry and stops further ticks.
        PlayerManager.release(tag2, this);
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing stops both playback and the tick timer; elapsedTicks keeps its value.
        PlayerManager.get(tag2).pause();
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On return to the activity, reapplies the window layout that matches the video view's
        // current mode, fullscreen or normal.
        VideoView videoView = PlayerManager.get(tag2).getCurrentVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.setFullScreenWindowLayout(this.getWindow());
            } else {
                StatusBarUtil.setScreenWindowLayout(this.getWindow());
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same keys as the launch intent and onSaveInstanceState, with -1 as the position
        // default.
        this.article = savedInstanceState.getParcelable("data");
        this.position = savedInstanceState.getInt("position", -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A timer stopped in onPause ticks on from the same count.
        if (this.timer != null) {
            this.startTimer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", this.position);
        outState.putParcelable("data", this.article);
    }

    @Override
    public void onStop() {
        // The timer may already have been cancelled in onPause; a second cancel has no effect.
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        super.onStop();
    }

    public final void openRemark() {
        // Both guards come first. With no article there are no ids to send. Without a login, the
        // login page opens with code 65536, which onActivityResult uses to reload the user.
        if (this.article == null) {
            return;
        }
        if (!AccountManager.getInstance(this).isLogin()) {
            AppRouter.toLoginForResult(this, 65536);
            return;
        }
        Intent gotoRemark = new Intent(this, RemarkActivity.class);
        gotoRemark.putExtra("artid", this.article.getClientContentId());
        gotoRemark.putExtra("divcol", this.article.getDivcol());
        gotoRemark.putExtra("title", this.article.getTitle());
        launchActivity(gotoRemark, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                switch (result.getResultCode()) {
                    // RESULT_OK means a remark was posted. Comments are reloaded and RemarkEvent
                    // is posted so other screens can update.
                    case RESULT_OK:
                        pageScrollView.loadComments(contentId, divcol);
                        EventBus.getDefault().post(new RemarkEvent(contentId));
                        break;
                }
            }
        });
    }


    public final void toggleApprove() {
        if (this.article == null) {
            return;
        }
        if (!AccountManager.getInstance(this).isLogin()) {
            AppRouter.toLoginForResult(this, 65536);
            return;
        }
        // Chosen from the current state: an approved article sends 1 and one not yet approved
        // sends 0. The flag itself changes only when onAction reports success.
        int command = 0;
        if (this.approved) {
            command = 1;
        }

        articleActionHelper.approve(article.getClientContentId(), article.getDivcol(), command, -1);
    }


    public final void setupVideoPlayer() {
        // The view, the control panel and the player all take tag2, the key this activity uses for
        // its PlayerManager entry.
        this.playerView.setName(tag2);
        ControlPanel controlPanel = new ControlPanel(this, tag2);
        // Stops any playback from a previous article before the media player is swapped.
        PlayerManager.get(tag2).stop();
        // The null check comes first because getUrlType returns an object that would throw when
        // unboxed for the comparison; url type 1 uses OfflinePlayer with the panel in local mode,
        // and null or any other value uses ExoPlayer.
        if (article.getUrlType() != null && article.getUrlType() == 1) {
            PlayerManager.get(tag2).setMediaPlayer(new OfflinePlayer(this, tag2));
            controlPanel.setLocalMode();
        } else {
            PlayerManager.get(tag2).setMediaPlayer(new ExoPlayer(this, tag2));
        }
        // The panel's views, listeners and cover are set before it is attached and playback
        // starts.
        controlPanel.setupViews();
        controlPanel.setupListeners();
        controlPanel.setCover(article.getFirstCover());
        this.playerView.setControlPanel(controlPanel);
        this.playerView.setUp(article.getUrl());
        this.playerView.start();
    }

    public final void handleShareItem(int type, boolean selected) {
        // Item types come from the share popup: 3 toggles collect, 9 reports the article, 4
        // re-runs init.
        switch (type) {
            case 3:
                // A selected item sends 0 and an unselected one sends 1; the collected flag
                // changes only through onAction.
                articleActionHelper.collect(contentId, divcol, selected ? 0 : 1, -1);
                break;
            case 9:
                // The reporter is built on first use and reused for later reports.
                if (reportHelper == null) {
                    reportHelper = new ReadReporter(this, 1, "1663225440690");
                }
                reportHelper.report(contentId, divcol);
                break;
            case 4:
                // Sets the same click and focus listeners again on the page views.
                init();
                break;
        }
    }

    public final void showArticle(Article article) {
        // Stops the timer for the previous article before switching; loadDetail starts a new one
        // after the load.
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        this.article = article;
        this.contentId = article.getClientContentId();
        this.divcol = article.getDivcol();
        // Resetting the count lets the timed configs fire again for the new article.
        this.elapsedTicks = 0;
        this.contentLoader.load(this.contentId, this.divcol, true);
    }

    public final void scrollToComments() {
        this.pageScrollView.scrollToComments();
    }

    public final void loadDetail() {
        // Starts the tick timer only if the type-2 configs have already loaded; a later arrival of
        // those configs does not start it.
        this.startTimer();
        if (this.playerView != null) {
            setupVideoPlayer();
        }
        // Reports the read; a successful READ then posts ReadEvent from onAction.
        articleActionHelper.read(contentId, divcol, -1);
        this.titleText.setText(article.getTitle());
        this.sourceText.setText(article.getSource());
        this.playNumText.setText(article.getReadedNum() + "播放量");
        // Flags and icons are set from the article on every load, so a switched article shows its
        // own approve and collect state.
        this.approved = article.isApproved();
        if (this.approved) {
            this.approveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_sel, getTheme()));
        } else {
            this.approveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_nor, getTheme()));
        }
        this.collected = article.isCollected();
        if (this.collected) {
            this.collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
        } else {
            this.collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
        }
        // Selecting a recommended article reloads this same activity through showArticle instead
        // of opening a new one.
        this.pageScrollView.setListener(new CommendView.OnArticleSelectListener() {
            @Override
            public void onArticleSelected(Article article) {
                showArticle(article);
            }
        });
        // The share link is the configured host with the article's id and divcol as query
        // parameters.
        shareUrl = "https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/plwfx_yhf.html?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        this.shareAbstract = article.getAbstracts();
        this.shareTitle = article.getTitle();
        // Abstracts longer than 21 characters keep their first 20 plus an ellipsis: a 25-character
        // abstract becomes 21 characters, while one of exactly 21 stays unchanged.
        if (this.shareAbstract != null && this.shareAbstract.length() > 21) {
            this.shareAbstract = this.shareAbstract.substring(0, 20) + "…";
        }
        this.shareImageUrl = article.getWxShareImg();
        // Comments load last, for the ids of the current article.
        this.pageScrollView.loadComments(contentId, divcol);
    }

    public static class ActivityHandler extends Handler {
        /**
         * Held weakly so queued tick messages do not keep a destroyed activity in memory; when the
         * reference is cleared, the tick is dropped.
         */
        public final WeakReference activity;

        public ActivityHandler(DigitalVideoDetailActivity activity) {
            this.activity = new WeakReference<DigitalVideoDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 22 is the tick message that startTimer's task sends.
                case 22:
                    DigitalVideoDetailActivity activity = (DigitalVideoDetailActivity) this.activity.get();
                    super.handleMessage(msg);
                    if (activity != null) {
                        activity.onTick();
                    }
                    break;
            }
        }
    }

    public final void startTimer() {
        // Without the type-2 configs nothing is scheduled, so onTick never runs.
        if (this.timedIntegralConfigs != null) {
            if (this.timer != null) {
                this.timer.cancel();
            }
            // posts a tick to the handler once per second
            this.timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(22));
                }
            };
            // A cancelled Timer or TimerTask cannot be scheduled again, so each start builds new
            // ones; the daemon flag keeps the timer thread from holding the process alive.
            this.timer = new Timer(true);
            // With no initial delay the first tick comes at once, so elapsedTicks reaches 1 at the
            // start and N about N-1 seconds later.
            this.timer.schedule(this.timerTask, 0, 1000);
        }
    }

    public void onTick() {
        // Counts a tick and fires each config whose duration equals the new count. With durations
        // 10 and 30, the first reports on tick 10 and the second on tick 30, each once per count
        // from zero. A duration of zero or less never matches.
        this.elapsedTicks++;
        if (this.timedIntegralConfigs != null) {
            for (IntegralConfig config : this.timedIntegralConfigs) {
                if (config.getDuration() == this.elapsedTicks) {
                    IntegralReporter.report(DigitalVideoDetailActivity.this, config.getId(), article.getClientContentId(), article.getDivcol());
                }
            }
        }
    }

    @Override
    public void onTopInset(int inset) {
        // The top inset becomes padding on the outer layout, because the status bar is drawn
        // transparent over it.
        this.pageOutLayout.setPadding(0, inset, 0, 0);
    }

    private void showSharePopup() {
        // Nothing opens until an article is known.
        if (this.article == null) {
            return;
        }
        // Built once and reused; the report item is added only if reporting is enabled when the
        // popup is first built.
        if (this.sharePopup == null) {
            this.sharePopup = new SharePopupWindow(this, true, true);
            if (ReportConfig.getInstance().isEnabled()) {
                this.sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            this.sharePopup.setItemClickListener((type, isSelected) -> DigitalVideoDetailActivity.this.handleShareItem(type, isSelected));
        }
        // Share data and collect state are pushed on every show, so the popup reflects the latest
        // load and action.
        sharePopup.setShareData(shareTitle, shareUrl, shareAbstract, shareImageUrl);
        sharePopup.setCollected(collected);
        sharePopup.showAt(this.getWindow());
    }

}

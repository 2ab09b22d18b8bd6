/*
 * Plays one video at the top of the screen and shows a pageable, refreshable list of video
 * articles below it; tapping a list item plays that item. initViews reads the launch extras and
 * picks a start path: play a passed article and load the list, fetch an article by id and divcol
 * first, or load the list and play its first entry. All playback goes through the PlayerManager
 * instance keyed by TAG. Its status listener starts and stops integral timing and opens, pauses or
 * ends a PlayTracker session whose id is kept in pendingId. page is shared by refresh and
 * load-more, and one lazily built loader callback serves both.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import player.PlayerManager;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.LeftVideoArticleAdapter;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.qttrack.TrackUtil;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import listener.OrientationChangeListener;
import listener.VideoStatusListener;
import videolistener.VideoSizeListener;

import screen.ScreenUtil;

import media.OfflinePlayer;

import action.ActionController;
import presenter.ArticleLoader;
import presenter.ArticleLoader2;

import java.util.List;

import stats.PlayTracker;

import flags.AppFlags;

import event.ReadEvent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import statusbar.StatusBarUtil;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Implements the refresh, load-more and click callbacks itself, so refreshLayout and backButton
 * register this activity directly.
 */
public class VideoPlayListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Used as the PlayerManager key and as the video view name, so the view, control panel and
     * listeners all work on the same player.
     */
    public String TAG = "VideoPlayListActivity";
    public VideoView videoView;
    public RecyclerView recyclerView;
    public CustomSmartRefreshLayout refreshLayout;
    public BaseImageView backButton,shareButton,topPic;
    public TextView topText;
    public LinearLayout pageOut;
    public ActionController readReporter;
    public LeftVideoArticleAdapter adapter;
    public ArticleLoader articleLoader;
    public ArticleLoader2 idLoader;
    /**
     * Next page to request. Refresh resets it to 1, and it is incremented only after a non-empty
     * result.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * Both stay 0 until the player reports a size, and updateVideoLayout does nothing until both
     * are positive.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int channelId;
    /**
     * Id of the open PlayTracker session; null means none is open.
     */
    public String pendingId;
    public Article article;
    public String id;
    public String divcol;
    public ControlPanel controlPanel;
    /**
     * playFirst from the latest loadArticles call, read later by the shared loader callback.
     */
    private boolean pendingPlayFirst;

    public static void start(Context context, int channelId, String id, String divcol) {
        Intent intent = new Intent(context, VideoPlayListActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("channelId", channelId);
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        context.startActivity(intent);
    }

    @Override
    public void loadContent() {
        
    }

    @Override
    public void initViews() {
        AppRouter.openArticleList(this);
        Intent intent = getIntent();
        if (intent != null) {
            channelId = intent.getIntExtra("channelId", 0);
            // start never puts an "article" extra, so launches through start leave article null
            // and take the id or first-item path below.
            article = intent.getParcelableExtra("article");
            id = intent.getStringExtra("id");
            divcol = intent.getStringExtra("divcol");
        }

        backButton.setOnClickListener(this);

        // Listeners and the control panel must be in place before playArticle can run further
        // down.
        initPlayer();

        page = 1;
        adapter = new LeftVideoArticleAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::onArticleSelected);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Must be built before playArticle, which calls readReporter.read.
        readReporter = new ActionController(this, this, new ActionController.ActionListener() {
            @Override
            public void onAction(ActionController.ActionType type, String url, int curPos) {
                if (type == ActionController.ActionType.READ) {
                    // Uses the article field as it is now, which may have been replaced since the
                    // read was issued.
                    EventBus.getDefault().post(new ReadEvent(article.getClientContentId()));
                }
            }

            @Override
            public void error(int errCode, String errMsg) {
                ToastUtil.show(errMsg);
            }
        });

        if (article != null) {
            playArticle();
        }

        // With an article, play it and load the list without autoplay. With id and divcol, fetch
        // the article first. Otherwise load the list and autoplay its first entry.
        if (article != null) {
            loadArticles(false);
        } else if (id != null && divcol != null) {
            loadArticlesById();
        } else {
            loadArticles(true);
        }
    }

    @Override
    public void initLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_video_play_list);

        videoView = findViewById(R.id.video_player);
        recyclerView = findViewById(R.id.video_list);
        refreshLayout = findViewById(R.id.video_refresh);
        backButton = findViewById(R.id.back_btn);
        topPic = findViewById(R.id.top_pic);
        topText = findViewById(R.id.top_text);
        shareButton = findViewById(R.id.share_btn_top);
        pageOut = findViewById(R.id.page_out);
        if(ArticleSdkConfig.getInstance().getArticleDetailTopType()==1&&ArticleSdkConfig.getInstance().getArticleDetailTopBitmap()!=null){
            topText.setVisibility(View.GONE);
            topPic.setVisibility(View.VISIBLE);
            topPic.setImageBitmap(ArticleSdkConfig.getInstance().getArticleDetailTopBitmap());
        }
    }

    @Override
    public void onTopInset(int top) {
        pageOut.setPadding(0,top,0,0);
    }

    private void initPlayer() {
        PlayerManager.get(TAG).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.get(TAG).setVideoSizeChangedListener(new VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                updateVideoLayout();
            }
        });
        PlayerManager.get(TAG).setVideoStatusListener(new VideoStatusListener() {

            @Override
            public void start() {
                // start fires on the first play and again after each pause. The first call opens a
                // session and later calls resume the same one.
                IntegralManager.getInstance(VideoPlayListActivity.this).startTiming();
                if (pendingId == null) {
                    pendingId = PlayTracker.start(VideoPlayListActivity.this, article, "\u5176\u4ed6\u2eda", "other_pg");
                } else {
                    PlayTracker.resume(pendingId);
                }
            }

            @Override
            public void pause() {
                IntegralManager.getInstance(VideoPlayListActivity.this).stopTiming();
                if (pendingId != null) {
                    PlayTracker.pause(pendingId);
                }
            }

            @Override
            public void complete() {
                IntegralManager.getInstance(VideoPlayListActivity.this).stopTiming();
                // Ending the session here means the next start opens a fresh one.
                releasePendingId();
            }

            @Override
            public void prepared() {

            }
        });

        PlayerManager.get(TAG).setErrorListener(VideoPlayListActivity.this::onPlaybackError);
        videoView.setName(TAG);
        // When the view leaves fullscreen, the fullscreen flag is cleared and the transparent
        // status bar is set up again.
        videoView.setChangeScreenListener(this::restoreStatusBar);

        controlPanel = new ControlPanel(this, TAG);
        controlPanel.setupViews();
        controlPanel.setupListeners();
        videoView.setControlPanel(controlPanel);
    }

    private void restoreStatusBar() {
        // Clears the flag that fullscreen mode sets, then reapplies the same status bar styling as
        // initLayout.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
    }

    public final void onPlaybackError() {
        IntegralManager.getInstance(this).stopTiming();
        // Same cleanup as complete: timing stops and the session ends.
        releasePendingId();
    }

    private void releasePendingId() {
        if (pendingId != null) {
            //记录播放信息
            PlayTracker.end(pendingId);
            pendingId = null;
        }
    }

    private void updateVideoLayout() {
        if (videoWidth > 0 && videoHeight > 0) {
            int w = ScreenUtil.getScreenWidth(this);
            // Height keeps the video's aspect at full screen width. For example, a 1080 px screen
            // and a 1920x1080 video give 1080*1080/1920 = 607 after integer division. Multiplying
            // before dividing keeps precision.
            int h = w * videoHeight / videoWidth;
            videoView.setSize(w, h);
        }
    }

    @Override
    public void onUnfolded() {
        // The orientation listener is active only while unfolded, and the layout is recomputed for
        // the new screen width.
        videoView.setReqOrientation(true);
        PlayerManager.get(TAG).setOnOrientationChangeListener(new OrientationChangeListener());
        updateVideoLayout();
    }

    @Override
    public void onFolded() {
        videoView.setReqOrientation(false);
        // Removing the listener stops orientation-driven rotation while folded.
        PlayerManager.get(TAG).setOnOrientationChangeListener(null);
        updateVideoLayout();
    }

    @Override
    public void onRefresh(RefreshLayout event) {
        // Autoplay of the first item happens only if nothing has been chosen yet.
        page = 1;
        loadArticles(article == null);
    }

    @Override
    public void onLoadMore(RefreshLayout event) {
        // Keeps the current page, so the next page is appended without autoplay.
        loadArticles(false);
    }

    public final void onArticleSelected(Article item) {
        this.article = item;
        playArticle();
    }

    public final void loadArticles(boolean playFirst) {
        // Built once. Later calls reuse this callback, which reads page and pendingPlayFirst at
        // delivery time.
        if (articleLoader == null) {
            articleLoader = new ArticleLoader(this, new ArticleLoader.Callback() {
                @Override
                public void onLoaded(List<Article> articles, boolean hasMore, int total, long timeStamp) {
                    if (articles != null) {
                        // Page 1 replaces the list and later pages append. An empty result leaves
                        // page unchanged, so the next load-more asks for the same page again.
                        if (page == 1) {
                            adapter.setData(articles);
                        } else {
                            adapter.addData(articles);
                        }
                        if (articles.size() > 0) {
                            page++;
                            // pendingPlayFirst holds the value from the latest call, so each load
                            // uses its own flag even though the callback is reused.
                            if (pendingPlayFirst) {
                                article = articles.get(0);
                                playArticle();
                            }
                        }
                    }
                }

                @Override
                public void finish() {
                    // Both are finished because this one callback serves both refresh and
                    // load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void error(int errCode, String errMsg) {
                    ToastUtil.show(errMsg);
                }
            });
        }
        // Set before load so the callback sees this call's flag.
        pendingPlayFirst = playFirst;
        articleLoader.load(page, pageSize, channelId);
    }

    public final void loadArticlesById() {
        if (idLoader == null) {
            idLoader = new ArticleLoader2(this, this, new ArticleLoader2.Callback() {
                @Override
                public void onLoaded(Article detail, boolean reportTrack) {
                    // The fetched article plays first, then the list loads without autoplay so it
                    // does not replace it.
                    article = detail;
                    playArticle();
                    loadArticles(false);
                }

                @Override
                public void finish() {
                    // Only a refresh can be pending on this path, since it runs from initViews.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void error(int errCode, String errMsg) {
                    // If the fetch fails, the code falls back to the channel list and plays its
                    // first entry.
                    loadArticles(true);
                }
            });
        }
        idLoader.load(id, divcol, false);
    }

    public final void playArticle() {
        // Ends the previous item's session before switching, even when no new article follows.
        releasePendingId();
        if (article == null) {
            return;
        }

        if (controlPanel != null) {
            controlPanel.setCover(article.getFirstCover());
        }

        // The current player is paused and reset before its media player is swapped.
        PlayerManager.get(TAG).pause();
        PlayerManager.get(TAG).reset();
        // getUrlType is null-checked before comparison. A value of 1 selects OfflinePlayer and
        // local mode, and null or any other value selects ExoPlayer.
        if (article.getUrlType()!=null&&article.getUrlType()==1){
            PlayerManager.get(TAG).setMediaPlayer(new OfflinePlayer(VideoPlayListActivity.this, TAG));
            controlPanel.setLocalMode();
        }else {
            PlayerManager.get(TAG).setMediaPlayer(new ExoPlayer(VideoPlayListActivity.this, TAG));
        }
        videoView.setUp(article.getUrl());
        videoView.start();

        // The read report goes out each time an item starts, and its READ result posts a ReadEvent
        // above.
        readReporter.read(article.getClientContentId(), article.getDivcol(), -1);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the session ends, then the base teardown runs.
        PlayerManager.release(TAG, this);
        releasePendingId();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.get(TAG).pause();
        TrackUtil.onPageEnd();
        // Reports the playback position only when the flag is on, the activity is not finishing
        // and an article is loaded.
        if (AppFlags.enabled && !isFinishing() && article != null) {
            AppRouter.trackEventWithCallback(this, article.getUrl(), PlayerManager.get(TAG).getCurrentPositionWhenPlaying(), PlayTracker.buildParams(article));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // This local shadows the field and takes whichever view the player is currently attached
        // to, so fullscreen state is restored correctly.
        VideoView videoView = PlayerManager.get(TAG).getCurrentVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.setFullScreenWindowLayout(getWindow());
            } else {
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, "列表页", "视频播放列表");
        if (AppFlags.enabled) {
            // A tracked duration above 0 is sought to before resuming. Without the flag, the video
            // stays paused after onPause.
            long seekTime = AppRouter.getTrackDuration(this);
            AppRouter.openSessionPage(this);
            if (seekTime > 0) {
                PlayerManager.get(TAG).seekTo(seekTime);
            }
            PlayerManager.get(TAG).resume();
        }
    }
}

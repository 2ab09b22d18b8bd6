/*
 * Landscape control panel for a short-video player. initView binds the layout's views and routes
 * clicks and seek-bar drags to the panel's videoView and to PlayerManager.get(playerName). The
 * player's lifecycle callbacks show or hide the controls, cover, loading spinner and alert box.
 * Playing, user interaction and finishing a seek post a 3000 ms auto-hide task. setData supplies
 * an Article whose counts and selected states drive the approve and collect buttons;
 * ActionController results update that Article in place and broadcast events on EventBus. The view
 * fields are null until initView has run, so setData and the callbacks rely on it having run
 * first.
 */
package com.selveno.bdarticles.view.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import playback.PlayerConfig;
import player.PlayerManager;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import image.ImageLoader;

import gesture.PlayerGestureHelper;

import events.ApproveEvent;
import events.CollectEvent;

import mediaplayer.BaseMediaPlayer;

import action.ActionController;

import common.NetworkUtil;

import format.DurationFormatter;

import java.util.List;

import stats.PlayTracker;

import integral.IntegralReporter;

import app.router.AppRouter;

import toast.ToastUtil;

import format.CountFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * 横屏时短视频播放的操作面板
 */
public class HorizontalBottomView extends AbsControlPanel {
    /**
     * Delay used by scheduleAutoHide; the controls disappear 3000 ms after the last reschedule
     * unless it is cancelled first.
     */
    private final long hideDelayMillis = 3000L;
    private SeekBar seekBar;
    private BaseImageView playButton;
    private BaseImageView coverView;
    private ProgressBar loadingView;
    private View topLayout;
    private View bottomLayout;
    private TextView currentTimeView, totalTimeView;
    private ImageView volumeView;
    private ImageView backView;
    private ImageView collectButton;

    /**
     * Auto-hide task posted by scheduleAutoHide. If the media player is an ExoPlayer with a
     * non-null looper, the check is re-posted to that looper through a new Handler. Otherwise it
     * runs where postDelayed delivered it. With an ExoPlayer whose looper is null, nothing is
     * hidden.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            BaseMediaPlayer player = PlayerManager.get(playerName).getMediaPlayer();
            if (player instanceof ExoPlayer) {
                Looper looper = ((ExoPlayer) player).getLooper();
                if (looper != null) {
                    Handler handler = new Handler(looper);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hiding happens only if this panel's videoView is still the manager's
                            // current view and is playing. A panel whose video was switched or
                            // paused in the meantime keeps its controls visible.
                            if (PlayerManager.get(playerName).getCurrentVideoView() == videoView && PlayerManager.get(playerName).isPlaying()) {
                                hideViews(bottomLayout, topLayout, playButton);
                            }
                        }
                    });
                }
            } else {
                if (PlayerManager.get(playerName).getCurrentVideoView() == videoView && PlayerManager.get(playerName).isPlaying()) {
                    hideViews(bottomLayout, topLayout, playButton);
                }
            }
        }
    };
    /**
     * Fed by the touch listener in initView, with PlayerGestureHelper as its gesture handler.
     */
    private GestureDetector gestureDetector;
    /**
     * Set by setData and read by every approve, collect and comment path. The click handlers
     * return early while it is null.
     */
    private Article article;
    private OnCommentClickListener commentListener;
    /**
     * Filled asynchronously by the load(8, ...) callback in initActionHelper. It stays null until
     * then, and until then an approve reports no integral entries. Elements are cast to
     * IntegralConfig when used.
     */
    private List approveConfigs;
    /**
     * Filled asynchronously by the load(3, ...) callback. It stays null until then, and until then
     * a collect reports no integral entries.
     */
    private List collectConfigs;

    @Override
    public void onStateChanged(int duration) {

    }

    /**
     * playerName is the key for every PlayerManager.get lookup in this class.
     */
    public HorizontalBottomView(Context context, String playerName) {
        super(context, playerName);
    }

    /**
     * Leaves playerName null; setName can assign it afterwards.
     */
    public HorizontalBottomView(Context context) {
        super(context, null);
    }

    /**
     * Receives the current article, which may be null, when the comment button is clicked.
     */
    public interface OnCommentClickListener {
        void onCommentClick(Article article);
    }

    @Override
    public int getResourceId() {
        return R.layout.short_play_player_horizontal_bottom;
    }

    @Override
    public String getName() {
        return this.playerName;
    }

    /**
     * Changes the key that all later PlayerManager.get calls use. Listeners already registered in
     * initView keep the name that initView received.
     */
    public void setName(String name) {
        this.playerName = name;
    }

    private TextView alertText, alertConfirm;
    private LinearLayout alertLayout;
    private TextView titleView;
    private ImageView approveButton,  commentButton;
    private TextView approveCountView, collectCountView, commentCount;

    /**
     * Runs the base setup first and then binds the child views. It registers this panel as the
     * click listener for play, back, volume, approve, comment and collect, and as the seek-bar
     * listener. A tap on the panel itself goes to toggleControls.
     */
    @Override
    public void initView(Context context, String playerName) {
        super.initView(context, playerName);
        LinearLayout startLayout = findViewById(R.id.start_layout);
        startLayout.setVisibility(VISIBLE);
        seekBar = findViewById(R.id.progress);
        playButton = findViewById(R.id.play_btn);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        alertConfirm = findViewById(R.id.tvConfirm);
        coverView = findViewById(R.id.cover);
        loadingView = findViewById(R.id.loading);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        volumeView = findViewById(R.id.ivVolume);
        titleView = findViewById(R.id.short_video_play_title);
        backView = findViewById(R.id.back);
        approveButton = findViewById(R.id.approve_btn);
        collectButton = findViewById(R.id.collect_btn);
        commentButton = findViewById(R.id.comment_btn);
        approveCountView = findViewById(R.id.approve_count);
        collectCountView = findViewById(R.id.collect_count);
        commentCount = findViewById(R.id.comment_count);
        initActionHelper();
        this.setOnClickListener(v -> toggleControls(playerName, v));
        this.playButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        volumeView.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // The volume button is selected while sound is on, so it starts as the inverse of the
        // manager's mute flag.
        volumeView.setSelected(!PlayerManager.get(playerName).isMute());
        PlayerGestureHelper gestureHandler = new PlayerGestureHelper(this);
        gestureDetector = new GestureDetector(getContext(), gestureHandler);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture detector gets each event first. Only events it does not consume
                // reach PlayerGestureHelper.onTouch.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return gestureHandler.onTouch(v, event);
            }
        });
    }

    private ActionController actionHelper;

    /**
     * Starts two integral-config loads whose results land in approveConfigs and collectConfigs. It
     * then builds the ActionController whose onAction keeps the article, buttons and count labels
     * in step. Load errors are ignored, so the matching list stays null.
     */
    private void initActionHelper() {
        IntegralDataLoader dataLoader = new IntegralDataLoader(getContext());
        dataLoader.load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void error() {

            }

            @Override
            public void onLoaded(List configs) {
                approveConfigs = configs;
            }
        });
        dataLoader.load(3, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void error() {

            }

            @Override
            public void onLoaded(List configs) {
                collectConfigs = configs;
            }
        });
        actionHelper = new ActionController(getContext(), null, new ActionController.ActionListener() {
            @Override
            public void error(int errorType, String msg) {
                // Action failures only show the controller's message; the article and buttons are
                // left unchanged.
                ToastUtil.show(msg);
            }

            @Override
            public void onAction(ActionController.ActionType type, String contentId, int divid) {
                switch (type) {
                    case COLLECT: {
                        collectButton.setSelected(true);
                        article.setCollectNum(article.getCollectNum() + 1);
                        article.setCollected(true);
                        collectCountView.setText(CountFormatter.format(article.getCollectNum()));
                        // Collect sends one IntegralReporter.report call per loaded collect
                        // config; an empty or null list sends none.
                        if (collectConfigs != null && collectConfigs.size() > 0) {
                            for (Object object : collectConfigs) {
                                IntegralConfig config = (IntegralConfig) object;
                                IntegralReporter.report(getContext(), config.getId(), article.getClientContentId(), article.getDivcol(), 0);
                            }
                        }
                        EventBus.getDefault().post(new CollectEvent(article.getClientContentId(), false));
                        break;
                    }
                    case UNCOLLECT: {
                        collectButton.setSelected(false);
                        article.setCollectNum(article.getCollectNum() - 1);
                        article.setCollected(false);
                        collectCountView.setText(CountFormatter.format(article.getCollectNum()));
                        EventBus.getDefault().post(new CollectEvent(article.getClientContentId(), true));
                        break;
                    }
                    case APPROVE: {
                        // Approve reports integral entries before touching the UI, then tracks the
                        // approve with PlayTracker.
                        if (approveConfigs != null && approveConfigs.size() > 0) {
                            for (Object object : approveConfigs) {
                                IntegralConfig config = (IntegralConfig) object;
                                IntegralReporter.report(getContext(), config.getId(), article.getClientContentId(), article.getDivcol(), 0);
                            }
                        }
                        approveButton.setSelected(true);
                        article.setApproveNum(article.getApproveNum() + 1);
                        article.setApproved(true);
                        approveCountView.setText(CountFormatter.format(article.getApproveNum()));
                        EventBus.getDefault().post(new ApproveEvent(article.getClientContentId(), true));
                        PlayTracker.trackApprove(getContext(), article, "短视频页", true);
                        break;
                    }
                    case UNAPPROVE: {
                        approveButton.setSelected(false);
                        // The count is decremented without a floor, so a count of 0 becomes -1.
                        article.setApproveNum(article.getApproveNum() - 1);
                        article.setApproved(false);
                        approveCountView.setText(CountFormatter.format(article.getApproveNum()));
                        EventBus.getDefault().post(new ApproveEvent(article.getClientContentId(), false));
                        PlayTracker.trackApprove(getContext(), article, "短视频页", false);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Unselecting the play button makes the next click take the start path in onClick.
     */
    @Override
    public void onCompleted() {
        playButton.setSelected(false);
        showViews(playButton);
        hideViews(loadingView);
    }

    /**
     * A paused panel shows both control bars and the play button. onPaused does not reschedule the
     * auto-hide, and the hide task also skips hiding while the player is not playing.
     */
    @Override
    public void onPaused() {
        playButton.setSelected(false);
        showViews(bottomLayout, topLayout, playButton);
        hideViews(coverView, loadingView);
    }

    /**
     * Starts the 3000 ms auto-hide countdown each time playback starts.
     */
    @Override
    public void onStarted() {
        playButton.setSelected(true);
        showViews(bottomLayout, topLayout);
        hideViews(coverView, loadingView, alertLayout);
        scheduleAutoHide();
    }

    @Override
    public void onRenderingStart() {
        hideViews(loadingView);
    }

    /**
     * The play button is hidden while loading; onStarted hides the spinner again but does not
     * reshow the play button.
     */
    @Override
    public void onLoading() {
        hideViews(playButton);
        showViews(loadingView);
    }

    /**
     * Replaces the play button with the alert box and installs a one-shot confirm action.
     */
    @Override
    public void showMobileNetworkAlert() {
        hideViews(playButton);
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        alertConfirm.setText("继续播放");
        alertConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static mobileDataPrompt flag even when videoView is null. Later play
                // clicks then skip the Wi-Fi check in onClick.
                PlayerConfig.mobileDataPrompt = false;
                if (videoView != null) {
                    hideViews(alertLayout);
                    videoView.start();
                }
            }
        });
    }

    /**
     * Shows the cover behind the alert box so a still frame remains while playback has failed.
     */
    @Override
    public void showNoNetwork() {
        hideViews(playButton, loadingView);
        showViews(alertLayout, coverView);
        alertText.setText("播放失败，请检查网络");
        alertConfirm.setText("重试");
        // Retry starts the video directly and skips the network checks in onClick.
        alertConfirm.setOnClickListener(v -> retryPlayback(v));
    }

    @Override
    public void onReleased() {

    }

    /**
     * Clears any alert, play button and spinner, and unselects play so the next click starts
     * playback.
     */
    @Override
    public void onReset() {
        hideViews(alertLayout, playButton, loadingView);
        playButton.setSelected(false);
    }

    /**
     * The update is posted to the view's message queue so the seek bar and labels change on the UI
     * thread. Position is the bar value on the 0–100 scale used by the seek handlers below.
     */
    @Override
    public void onProgressUpdate(int position, long currentPosition, long duration) {
        post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(position);
                currentTimeView.setText(DurationFormatter.format(currentPosition));
                totalTimeView.setText(DurationFormatter.format(duration));
            }
        });
    }

    /**
     * A zero update is ignored, so the secondary progress keeps its last non-zero value.
     */
    @Override
    public void onBufferingUpdate(int bufferingPercentage) {
        if (bufferingPercentage != 0) {
            // 二级进度
            seekBar.setSecondaryProgress(bufferingPercentage);
        }
    }

    /**
     * The auto-hide timer is cancelled on entry and rescheduled at the end. Early returns in the
     * play branch skip the reschedule, so the controls then stay until the next interaction.
     */
    @Override
    public void onClick(View v) {
        cancelAutoHide();
        if (v == backView) {
            if (panelListener != null) {
                panelListener.onBack();
            }
        } else if (v == playButton) {
            if (videoView == null) {
                return;
            }
            // playButton is selected only by onStarted() and cleared by onCompleted(), onPaused()
            // and onReset(). Its state therefore picks videoView.pause() over the start path.
            if (playButton.isSelected()) {
                videoView.pause();
            } else {
                // A click on the unselected button does nothing when both videoView.isCurrentVideo()
                // and the manager's isPlaying() are true.
                if (videoView.isCurrentVideo() && PlayerManager.get(playerName).isPlaying()) {
                    return;
                }
                // Each check shows its alert and returns before videoView.start(), so playback
                // starts only after both checks pass.
                if (!NetworkUtil.isAvailable(getContext())) {
                    showNoNetwork();
                    return;
                }
                if (PlayerConfig.mobileDataPrompt && !NetworkUtil.isWifiConnected(getContext())) {
                    showMobileNetworkAlert();
                    return;
                }
                videoView.start();
            }
        } else if (v == volumeView) {
            // A selected button means sound is on, so clicking it mutes; the selected state is
            // then flipped to match.
            PlayerManager.get(playerName).setMute(volumeView.isSelected());
            volumeView.setSelected(!volumeView.isSelected());
        } else if (v == approveButton) {
            onApproveClick();
        } else if (v == collectButton) {
            onCollectClick();
        } else if (v == commentButton) {
            if (commentListener != null) commentListener.onCommentClick(article);
        }
        scheduleAutoHide();
    }

    /**
     * 重试播放
     */
    private void retryPlayback(View view) {
        // A null videoView makes retry a no-op, and the alert stays visible.
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Maps bar progress from 0–100 to milliseconds. For example, progress 25 with a duration of
     * 200000 ms gives 0.25 × 200000 = 50000 ms for the label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time label here; playback updates come through
        // onProgressUpdate.
        if (fromUser) {
            currentTimeView.setText(DurationFormatter.format((long) (1.0 * progress / 100 * PlayerManager.get(playerName).getDuration())));
        }
    }

    /**
     * Every ancestor is told not to intercept touches, so scrolling containers do not take over
     * the drag. onStopTrackingTouch releases them again.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Must pair with the onSeekEnd() call in onStopTrackingTouch.
        PlayerManager.get(playerName).onSeekStart();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releases the seek state and ancestors first, so both happen even when the state check
        // below skips the seek.
        PlayerManager.get(playerName).onSeekEnd();
        scheduleAutoHide();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // The seek is applied only in PLAYING or PAUSED. In any other state the drag moves the
        // bar, but PlayerManager onSeekStart()/onSeekEnd() and the auto-hide timer still run.
        if (PlayerManager.get(playerName).getPlayerState() != PlayerManager.PlayerState.PLAYING && PlayerManager.get(playerName).getPlayerState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }
        // Uses the same 0–100 scaling as onProgressChanged. For example, progress 40 with a
        // duration of 90000 ms gives seekTo(36000).
        long time = (long) (1.0 * seekBar.getProgress() / 100 * PlayerManager.get(playerName).getDuration());
        PlayerManager.get(playerName).seekTo(time);
    }

    /**
     * 播放中点击面板时切换控制栏的显示与隐藏
     */
    private void toggleControls(String playerName, View v) {
        // Taps toggle the bars only when this panel's video is current and the player is PLAYING.
        // bottomLayout's visibility decides whether all three views are shown or hidden, and the
        // timer is restarted either way.
        if (videoView == null || !videoView.isCurrentVideo()) {
            return;
        }
        if (PlayerManager.get(playerName).getPlayerState() == PlayerManager.PlayerState.PLAYING) {
            cancelAutoHide();
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                showViews(bottomLayout, topLayout, playButton);
            } else {
                hideViews(topLayout, bottomLayout, playButton);
            }
            scheduleAutoHide();
        }
    }

    private void cancelAutoHide() {
        // getHandler returns null while the view is detached, and then there is nothing to cancel.
        Handler handler = getHandler();
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * 自动隐藏控制面板
     */
    private void scheduleAutoHide() {
        // Cancelling first keeps at most one pending hide task, so repeated interactions push the
        // deadline back instead of stacking timers.
        cancelAutoHide();
        postDelayed(hideRunnable, hideDelayMillis);
    }

    /**
     * Without an article nothing happens. An empty token sends the user to login. Otherwise the
     * controller receives 1 if the article is already collected and 0 if not, and its result
     * arrives in onAction as COLLECT or UNCOLLECT.
     */
    private void onCollectClick() {
        if (article == null) {
            return;
        }
        // An empty token opens login instead of the action call.
        if (TextUtils.isEmpty(UserStore.getToken(getContext()))) {
            AppRouter.toLogin(getContext());
            return;
        }
        actionHelper.collect(article.getClientContentId(), article.getDivcol(), article.isCollected() ? 1 : 0, -1);
    }

    /**
     * Follows the same article, token and 1/0 rules as onCollectClick, but also records the
     * approve click with PlayTracker before calling the controller.
     */
    private void onApproveClick() {
        if (article == null) {
            return;
        }
        if (TextUtils.isEmpty(UserStore.getToken(getContext()))) {
            AppRouter.toLogin(getContext());
            return;
        }
        PlayTracker.trackApproveClick(getContext(), article, "短视频页");
        actionHelper.approve(article.getClientContentId(), article.getDivcol(), article.isApproved() ? 1 : 0, -1);
    }

    /**
     * A null listener makes comment clicks do nothing.
     */
    public void setCommentListener(OnCommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Null articles are ignored and the previous article is kept. The cover is hidden only while
     * the player is PLAYING, so a paused or idle player shows the new cover under the controls.
     */
    public void setData(Article article) {
        if (article == null) {
            return;
        }
        this.article = article;

        if (PlayerManager.get(playerName).getPlayerState() == PlayerManager.PlayerState.PLAYING) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
        }
        ImageLoader.load(getContext(), article.getFirstCover(), coverView);
        titleView.setText(article.getTitle());
        setActiveData(article);
    }

    /**
     * Refreshes only the three counts and the two selected states. Unlike setData, it does not
     * null-check its argument and does not replace the stored article.
     */
    public void setActiveData(Article article) {
        approveCountView.setText(CountFormatter.format(article.getApproveNum()));
        collectCountView.setText(CountFormatter.format(article.getCollectNum()));
        commentCount.setText(CountFormatter.format(article.getCommentNum()));
        approveButton.setSelected(article.isApproved());
        collectButton.setSelected(article.isCollected());
    }
}

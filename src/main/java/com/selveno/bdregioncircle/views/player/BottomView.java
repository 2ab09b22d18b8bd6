/*
 * Drives the bottom overlay of a feed video player. Player lifecycle callbacks from
 * AbsControlPanel show or hide the play button, loading spinner, network alert and cover image,
 * and playback and buffering percentages are mirrored into a SeekBar. bind fills the overlay from
 * a CircleItem and chooses between a goods button, built from the first entry of the item's shop
 * JSON, and a location label. Seeking, play presses and the progress-bar auto-hide all reach the
 * player through PlayerManager.get(playerName), so playerName must be set before they run. The
 * child views are resolved in initView, so bind and every callback rely on it having run first.
 */
package com.selveno.bdregioncircle.views.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.router.AppRouter;

import player.PlayerManager;
import playback.PlayerConfig;

import image.ImageLoader;

import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregioncircle.R;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdviews.image.BaseImageView;
import com.google.gson.reflect.TypeToken;

import gesture.PlayerGestureHelper;

import common.NetworkUtil;
import network.NetworkStateChecker;

import java.lang.reflect.Type;
import java.util.List;

import format.DateFormatter;

import json.GsonHolder;

/**
 * 播放器底部控制面板
 */
public class BottomView extends AbsControlPanel {
    public LinearLayout bottomContainer;
    public BaseImageView coverImage;
    public ProgressBar loadingBar;
    public TextView usernameText;
    public GestureDetector gestureDetector;
    public TextView shopButton;
    public TextView addressText;
    public TextView timeText;
    public TextView commentButton;
    public TextView locationText;
    /**
     * Goods shown on the shop button. Every bind resets it to null, and it is set again only when
     * the shop JSON parses to a non-empty list, so a non-null value means bindGoods was used for
     * the current item.
     */
    public Goods goods = null;
    public TextView titleText;
    /**
     * A new popup is built on each shop tap unless the previous one is still showing.
     */
    public GoodsPopupWindow goodsPopup;
    public PlayerGestureHelper gestureHelper;
    /**
     * Stored so initView can pass it to the gestureHelper it creates.
     */
    public PlayerGestureHelper.Callback gestureCallback;
    public ItemActionListener actionListener;

    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmButton;
    /**
     * Its progress is treated as a percentage of the duration; onStopTrackingTouch divides it by
     * 100 to get a seek position.
     */
    public SeekBar progressBar;//水平进度条
    public BaseImageView playButton;//播放按钮
    public CircleItem circleItem;

    /**
     * Invoked from onCompleted with the bound item when that item is pending (status 0), instead
     * of rewinding the video.
     */
    public interface ItemActionListener {
        void onAction(CircleItem item);
    }

    public CommentView commentView;

    @Override
    public void onStateChanged(int i) {
    }

    @Override
    public void onStarted() {
        // When the cover is still shown, it fades out over 500 ms. Only after the fade ends is it
        // hidden and the auto-hide timer started, so the 3 s countdown runs from the end of the
        // fade.
        hideViews(playButton, alertLayout, loadingBar);
        if (coverImage.getVisibility() == VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            // Keeps the cover at alpha 0 after the animation ends, until hideViews removes it,
            // instead of snapping back to full opacity.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideViews(coverImage);
                    if (progressBar.getVisibility() == VISIBLE) {
                        scheduleHide();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            coverImage.setAnimation(alphaAnimation);
            alphaAnimation.start();
        } else if (progressBar.getVisibility() == VISIBLE) {
            scheduleHide();
        }
    }

    @Override
    public void onReset() {
        hideViews(alertLayout, playButton, loadingBar);
    }

    @Override
    public void onProgressUpdate(final int progress, final long position, final long duration) {
        // Posted so the SeekBar is updated on the UI thread, whatever thread reports the progress.
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onReleased() {
    }

    @Override
    public void onLoading() {
        hideViews(playButton);
        showViews(loadingBar);
    }

    @Override
    public void onRenderingStart() {
        // Uses the same 500 ms cover fade as onStarted. Unlike onStarted, no timer is started here
        // when the cover is already hidden.
        hideViews(loadingBar);
        if (coverImage.getVisibility() == VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideViews(coverImage);
                    if (progressBar.getVisibility() == VISIBLE) {
                        scheduleHide();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            coverImage.setAnimation(alphaAnimation);
            alphaAnimation.start();
        }
    }

    @Override
    public void onCompleted() {
        // Status 0 marks a pending item: the finished video is handed to the listener. Any other
        // item is rewound to position 0.
        if (isPending) {
            if (actionListener != null) {
                actionListener.onAction(circleItem);
            }
        } else {
            videoView.seekTo(0);
        }

    }

    @Override
    public void showMobileNetworkAlert() {
        // Replaces the play button with an alert. Its confirm button hides the alert and starts
        // playback; the click listener is set again on every call.
        hideViews(playButton);
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmButton.setText("继续播放");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    hideViews(alertLayout);
                    videoView.start();
                }
            }
        });
    }

    @Override
    public void onBufferingUpdate(int i) {
        // A report of 0 leaves the last buffered value in place.
        if (i != 0) {
            progressBar.setSecondaryProgress(i);
        }
    }

    @Override
    public void onPaused() {
        // While paused, hideRunnable finds the player not playing and does nothing, so the
        // progress bar stays visible after the timer fires.
        showViews(playButton, progressBar);
        hideViews(loadingBar);
        scheduleHide();
    }

    @Override
    public void initView(final Context context, final String pageId) {
        super.initView(context, pageId);
        shopButton = findViewById(R.id.bucket);
        titleText = findViewById(R.id.title);
        usernameText = findViewById(R.id.username);
        progressBar = (SeekBar) findViewById(R.id.progress);
        playButton = (BaseImageView) findViewById(R.id.play_btn);
        alertLayout = (LinearLayout) findViewById(R.id.llAlert);
        alertText = (TextView) findViewById(R.id.tvAlert);
        confirmButton = (TextView) findViewById(R.id.tvConfirm);
        bottomContainer = findViewById(R.id.bottom_container);
        coverImage = findViewById(R.id.cover);
        loadingBar = findViewById(R.id.loading);
        timeText = findViewById(R.id.time);
        commentButton = findViewById(R.id.comment_bottom);
        locationText = findViewById(R.id.location);
        addressText = findViewById(R.id.address);

        //播放按钮
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomView.this.onClick(v);
            }
        });
        //进度条
        progressBar.setOnSeekBarChangeListener(this);

        // 初始化手势辅助类
        gestureHelper = new PlayerGestureHelper(this);
        gestureHelper.setCallback(gestureCallback);

        // 初始化手势检测器
        gestureDetector = new GestureDetector(getContext(), gestureHelper);
        // Each touch goes to the GestureDetector first. The helper's own onTouch sees the event
        // only when the detector did not consume it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(gestureDetector.onTouchEvent(event)){
                    return true;
                }

                return gestureHelper.onTouch(v, event);
            }
        });
    }

    @Override
    public String getName() {
        return playerName;
    }

    @Override
    public int getResourceId() {
        return R.layout.player_bottom;
    }

    /**
     * True when the bound item's status is 0. It is set in bind and read in onCompleted.
     */
    public boolean isPending = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_btn) {
            // && binds tighter than ||, so a null videoView returns before isCurrentVideo is
            // called. A press is also ignored while this view is the current video and its player
            // is already playing.
            if (videoView == null || videoView.isCurrentVideo() && PlayerManager.get(playerName).isPlaying()) {
                return;
            }
            if (!NetworkStateChecker.isNetworkAvailable(getContext())) {
                showNoNetwork();
                return;
            }
            //如果是移动网络，提示用户
            if (PlayerConfig.mobileDataPrompt && !NetworkUtil.isWifiConnected(getContext())) {
                showMobileNetworkAlert();
            } else {
                videoView.start();
            }
        } else if (id == R.id.comment_bottom) {
            commentView.show();
        } else if (id == R.id.bucket) {
            if (goods != null) {
                if (goodsPopup == null || !goodsPopup.isShowing()) {
                    goodsPopup = new GoodsPopupWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, goods);
                    goodsPopup.setOutsideTouchable(true);
                    goodsPopup.setFocusable(true);
                    goodsPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        PlayerManager.get(playerName).onSeekStart();

        // Every ancestor is asked not to intercept touches while the thumb is dragged, so the drag
        // stays with the SeekBar.
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerManager.get(playerName).onSeekEnd();

        // Interception is allowed again on each ancestor once the drag ends.
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }

        // Seeking applies only in PLAYING or PAUSED. In any other state the thumb moves, but the
        // player position is left unchanged.
        if (PlayerManager.get(playerName).getPlayerState() != PlayerManager.PlayerState.PLAYING
                && PlayerManager.get(playerName).getPlayerState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }

        // Example: progress 25 with a duration of 200000 ms gives 25 * 1.0 / 100 * 200000 = 50000
        // ms. The 1.0 factor forces double arithmetic, since integer 25 / 100 would yield 0.
        long time = (long) (seekBar.getProgress() * 1.0 / 100 * PlayerManager.get(playerName).getDuration());
        PlayerManager.get(playerName).seekTo(time);
    }

    public BottomView(Context context, String name) {
        super(context, name);
    }

    /**
     * These constructors pass a null name. Call setName before any PlayerManager lookup by
     * playerName.
     */
    public BottomView(Context context) {
        super(context, null);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, null);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, null);
    }

    public void setName(String name) {
        playerName = name;
    }

    public final long hideDelay = 3000; // 3秒后隐藏进度条
    /**
     * Writes to the views resolved in initView, so it must run after it. Each call clears goods,
     * recomputes isPending and builds a new CommentView for the item, so nothing from a previously
     * bound item carries over.
     */
    public void bind(CircleItem item, ItemActionListener listener) {
        this.circleItem = item;
        this.actionListener = listener;
        this.goods = null;
        isPending = this.circleItem.getStatus() == 0;
        if (this.circleItem.getTitle() != null) {
            this.titleText.setText(this.circleItem.getTitle().trim());
        }
        usernameText.setText(item.getUserName());

        // An empty or null address hides the address label entirely.
        if (TextUtils.isEmpty(item.getAddress())) {
            addressText.setVisibility(GONE);
        } else {
            addressText.setVisibility(VISIBLE);
            addressText.setText(item.getAddress());
        }
        timeText.setText("· " + new DateFormatter(item.getCreatetime()).format());
        usernameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openMainUrl(getContext(), item.getUserId());
            }
        });
        // A comment tap reaches onClick, which shows the CommentView created below.
        commentButton.setOnClickListener(this);

        ImageLoader.load(getContext(), item.getVideoCover(), coverImage);
        commentView = new CommentView(getContext(), item);
        // An item without shop JSON shows its location label instead of a goods button.
        if (TextUtils.isEmpty(item.getShopJson())) {
            bindLocation();
            return;
        }
        String jsonShop = item.getShopJson();
        if (TextUtils.isEmpty(jsonShop)) {
            return;
        }
        try {
            // The TypeToken carries the generic type List<Goods>, so Gson builds Goods elements
            // for the list.
            Type type = new TypeToken<List<Goods>>() {
            }.getType();
            List<Goods> goods = (List<Goods>) GsonHolder.getInstance().getGson().fromJson(jsonShop, type);
            // Only the first entry is used. Example: an array of three goods shows the first one's
            // name, while "[]" leaves goods null, which falls through to bindLocation below.
            if (goods.size() > 0) {
                this.goods = goods.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bindLocation();
            return;
        }

        if (this.goods == null) {
            bindLocation();
            return;
        }
        bindGoods();
    }

    /**
     * Hides the location label and shows the shop button with the goods name. Taps go to onClick,
     * which opens the GoodsPopupWindow.
     */
    public final void bindGoods() {
        // 绑定商品信息
        locationText.setVisibility(View.GONE);
        shopButton.setText(goods.getName());
        shopButton.setVisibility(VISIBLE);
        shopButton.setOnClickListener(this);
    }

    /**
     * Hides the shop button and removes its listener, so a tap cannot open goods from an earlier
     * bind. The location label shows only when the item has a non-empty location name.
     */
    public final void bindLocation() {
        shopButton.setVisibility(View.GONE);
        shopButton.setOnClickListener(null);
        if (TextUtils.isEmpty(this.circleItem.getLocationName())) {
            locationText.setVisibility(View.GONE);
            return;
        }
        locationText.setText(this.circleItem.getLocationName());
        locationText.setVisibility(View.VISIBLE);
    }

    // 设置手势回调
    public void setGestureCallback(PlayerGestureHelper.Callback callback) {
        // Forwarding to gestureHelper needs initView to have created it already.
        this.gestureCallback = callback;
        gestureHelper.setCallback(callback);
    }

    /**
     * Hides the progress bar only when this panel's video view is still the player's current one
     * and that player is playing. Otherwise the bar stays, for example after a pause or after
     * another view became the current one.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (PlayerManager.get(playerName).getCurrentVideoView() == videoView) {
                if (PlayerManager.get(playerName).isPlaying()) {
                    hideViews(progressBar);
                }
            }
        }
    };
    @Override
    public boolean performClick() {
        // 点击时切换进度条的显示，显示后重新开始隐藏计时
        if (progressBar.getVisibility() == VISIBLE) {
            hideViews(progressBar);
        } else {
            showViews(progressBar);
            scheduleHide();
        }
        return super.performClick();
    }

    /**
     * getHandler returns null while the view is detached from a window; in that case nothing is
     * removed.
     */
    private void cancelHide() {
        Handler handler = getHandler();
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Cancelling first leaves at most one pending hide, 3000 ms after the latest call.
     */
    private void scheduleHide() {
        cancelHide();
        postDelayed(hideRunnable, hideDelay);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

        }
        return false;
    }
}

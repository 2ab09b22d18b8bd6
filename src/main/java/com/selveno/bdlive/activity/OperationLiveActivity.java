/*
 * Shows a horizontal live or replay broadcast page. It reads the broadcast from intent extras,
 * loads its details, and from them drives the player, the booking countdown, the anchor and chat
 * tabs, and a red-pack timer. Each detail load flows into refreshLiveInfo, which resets playback,
 * fetches the message lists, opens the socket connection and loads the red pack. Pushed socket
 * events then update the same shared fields (liveInfo, liveId, liveStatus, redPackInfo) through
 * handleSocketMessage. Three scheduled executors tick once a second, for the start countdown, the
 * red-pack end and the luck-pack watch time, and lifecycle callbacks pause and resume the player,
 * socket and timers.
 */
package com.selveno.bdlive.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager.widget.ViewPager;

import livepresenter.LikeCountPresenter;
import livepresenter.LuckPackClaimPresenter;
import livepresenter.RedPackPresenter;

import presenter.LiveDetailPresenter;
import presenter.LiveMessagePresenter;
import presenter.LiveSocketClient;
import presenter.SendMessagePresenter;

import player.PlayerManager;

import camera.CameraManager;
import camera.CameraMethods;
import camera.MediaType;

import stats.PlayTracker;

import danmaku.DanmakuItem;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.FreeImagePreview;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdlive.R;
import com.selveno.bdlive.dialog.OperationTextMsgDialog;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.MsgTop;
import com.selveno.bdlive.entity.OperationMessage;
import com.selveno.bdlive.entity.RedPackInfo;
import com.selveno.bdlive.fragment.OperationAnchorListFragment;
import com.selveno.bdlive.fragment.OperationChartListFragment;
import com.selveno.bdlive.view.ActivityHorizontalPanel;
import com.selveno.bdlive.view.MoreLiveView;
import com.selveno.bdlive.view.luckpack.AdvFloatView;
import com.selveno.bdlive.view.luckpack.LuckPackAnimView;
import com.selveno.bdlive.view.luckpack.LuckPackDialog2;
import com.selveno.bdplayer.danmuku.DanmakuView;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.CenterSelectDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.selveno.fileselector.activity.ImageSelectActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import listener.OrientationChangeListener;
import listener.VideoStatusListener;

import permission.PermissionUtils;

import image.ImageCompressor;

import image.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import format.DurationFormatter;

import account.AccountManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import flags.AppFlags;

import report.ReportConfig;

import app.router.AppRouter;

import config.AppConfig;

import callback.LoadCallback;
import callback.ReportCallback;

import app.live.LiveConfig;

import toast.ToastUtil;


import cutout.DisplayCutoutHelper;

import statusbar.StatusBarUtil;

import settings.AppSettingsIntent;
import util.CalendarUtil;

import dialog.LoadingDialog;

import redpack.RedPackManager;

import json.GsonHolder;

import shop.ShopManager;

/**
 * initData reads the view fields that initLayout assigns, so it relies on initLayout having run
 * first; most other members read liveInfo, which stays null until the extras or the first detail
 * load supply it.
 */
public class OperationLiveActivity extends CheckLoginActivity implements View.OnClickListener {
    public final String defaultText = "";
    /**
     * Tab captions filled by initTabs in page order: index 0 is the anchor tab and index 1 the
     * chat tab. createTabView reads them by position.
     */
    public List tabTitles = new ArrayList<>();
    public HDLive liveInfo;
    public VideoView videoView;
    public ImageView playerImage;
    public TabLayout commentsTab;
    public ImageView backButton;
    public CustomViewPager commentsPager;
    /**
     * Layout variant taken from the "style" extra. A value of 1 selects the fixed background and
     * tab drawable in initData and refreshLiveInfo, and switchLive resets it to 0.
     */
    public int style = 0;
    public LinearLayout pageOut;
    public TextView clickNumText;
    public TextView approveNumText;
    public ActivityHorizontalPanel controlPanel;
    /**
     * Broadcast status copied from liveInfo in refreshLiveInfo. Statuses 1 and 3 show the video
     * and 0 may show the booking row. refreshPlayback, showDanmaku and finishActivity all branch
     * on this value.
     */
    public int liveStatus = 0;
    public ImageView groundImage;
    public RelativeLayout playerLayout;
    public ImageView liveLinkButton;
    public DanmakuView danmakuView;
    public MoreLiveView moreLiveView;
    public LiveDetailPresenter liveDetailLoader;
    /**
     * Socket client. loadLiveUserData connects it, and it delivers each raw message string to
     * handleSocketMessage.
     */
    public LiveSocketClient presenter;
    /**
     * liveId is the key passed to every loader. playUrl is the stream that setupPlayer chooses,
     * and it is null when nothing plays; its null check gates position tracking.
     */
    public String liveId, playUrl;
    public LottieAnimationView likeButton;
    public User currentUser;
    public OperationChartListFragment chartFragment;
    public OperationAnchorListFragment anchorFragment;
    public OperationTextMsgDialog textMsgDialog;
    public LiveMessagePresenter messageListPresenter;
    public SendMessagePresenter sendMessagePresenter;
    public TextView chartMessageText;
    public LinearLayout chartLayout;
    public TextView moreLiveText;
    public View moreLiveHover;
    public LikeCountPresenter likeCountPresenter;
    /**
     * Replay start offset. It comes from the "time" extra or from the tracked position in
     * onResume, and setupPlayer uses it once and then resets it to 0.
     */
    public long seekTime;
    public TextView titleText;
    public ImageView liveShopButton;
    public ImageView shareButton;
    public TextView bookButton;
    public TextView startCountText;
    public RelativeLayout bookLine;
    public MyAlertDialog alertDialog;
    public CenterSelectDialog imageSourceDialog;
    /**
     * Obtained once at construction. onImageSourceSelected checks it for null before opening the
     * camera.
     */
    public final CameraMethods cameraMethods = CameraManager.getInstance().getCameraMethods();
    /**
     * Key for this page's PlayerManager entry. initLayout appends the instance hash code, so two
     * instances of this page never share a player entry.
     */
    public String playerKey = OperationLiveActivity.class.getName();
    /**
     * Ticks the pre-start countdown. startCountdownTimer replaces it and stopCountdownExecutor
     * shuts it down.
     */
    public ScheduledExecutorService countdownExecutor;
    public SharePopupWindow sharePopup;
    public AdvFloatView advFloatView;
    public RedPackPresenter redPackPresenter;
    /**
     * Current red pack. A load or a pushed event sets it, and switchLive and showRedPackResult
     * clear it; the timers stop or skip saving when it is null.
     */
    public RedPackInfo redPackInfo;
    /**
     * Created once per countdown in startRedPackCountdown. stopRedPackExecutor nulls it, so a
     * later countdown can create a new one.
     */
    public ScheduledExecutorService redPackExecutor;

    public LuckPackDialog2 luckPackDialog;
    public LuckPackAnimView luckAnimView;
    public LuckPackClaimPresenter luckPackClaimPresenter;
    public ScheduledExecutorService luckPackExecutor;
    /**
     * Wall-clock milliseconds when the current watch segment began. The time elapsed since then is
     * added to accumulatedDuration.
     */
    public long participateStartTime;
    /**
     * Watch time already stored through RedPackManager for this pack and user, read back whenever
     * the watch timer starts.
     */
    public long accumulatedDuration = 0;
    public FreeImagePreview imagePreview;
    /**
     * Makes the detail callback report PlayTracker.onPageShow only once per loaded broadcast.
     * initData and switchLive reset it.
     */
    public boolean hasReportedEnter = false;
    public ReadReporter reportDialog;
    /**
     * Play session handle from PlayTracker.start. It is non-null while a session is open, and that
     * decides between starting and resuming a session.
     */
    public String pageId;

    /**
     * Starts the page by id only; the details are fetched later from that id. Flags are added only
     * when the value is positive.
     */
    public static void startWithId(Context context, int flags, String liveId, int style) {
        Intent intent = new Intent(context, OperationLiveActivity.class);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("id", liveId);
        intent.putExtra("style", style);
        context.startActivity(intent);
    }

    /**
     * Passes the whole broadcast object, so initData can take the id from it.
     */
    public static void startWithLive(Context context, HDLive live) {
        Intent intent = new Intent(context, OperationLiveActivity.class);
        intent.putExtra("hdLive", live);
        context.startActivity(intent);
    }

    /**
     * Builds an intent carrying a replay offset under "time", which initData reads into seekTime.
     * finishActivity returns a position under the same key, so a caller can resume where the
     * viewer left off.
     */
    public static Intent createIntent(Context context, HDLive live, long time) {
        Intent intent = new Intent(context, OperationLiveActivity.class);
        intent.putExtra("hdLive", live);
        intent.putExtra("time", time);
        return intent;
    }

    /**
     * Back first closes an open image preview. Only when no preview is open does it leave through
     * finishActivity, so the replay position is still returned.
     */
    private void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (imagePreview.getVisibility() == View.VISIBLE) {
                            imagePreview.setVisibility(View.GONE);
                        } else {
                            finishActivity();
                        }
                    }
                }
        );
    }

    /**
     * Ends the open play session at most once. The null check and the reset mean that repeated
     * calls from completion, errors, refreshes and destruction end it only once.
     */
    private void clearPageId() {
        if (pageId != null) {
            PlayTracker.end(pageId);
            pageId = null;
        }
    }

    /**
     * Player error path: it stops IntegralManager timing and closes the play session, the same as
     * completion.
     */
    public final void onPlaybackError() {
        IntegralManager.getInstance(OperationLiveActivity.this).stopTiming();
        clearPageId();
    }

    /**
     * Runs when the video view changes screen mode. It clears the fullscreen flag and restores the
     * transparent status bar.
     */
    public final void onFullScreenChange() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(OperationLiveActivity.this);
        StatusBarUtil.setColor(OperationLiveActivity.this, com.selveno.bdviews.R.color.trans_0);
    }

    /**
     * Loads live_like.json synchronously from assets and loops frames 0 to 19 back and forth as
     * the idle state. playLikeAnimation plays the frames from 20 on and returns to this loop. If
     * the asset yields no composition, the button keeps whatever composition it already had.
     */
    public final void playIntroAnimation() {
        LottieResult<LottieComposition> res = LottieCompositionFactory.fromAssetSync(likeButton.getContext(), "live_like.json");
        if (res.getValue() != null) {
            likeButton.setComposition(res.getValue());
        }
        likeButton.setMinAndMaxFrame(0, 19);
        likeButton.setRepeatMode(ValueAnimator.REVERSE);
        likeButton.playAnimation();
    }

    /**
     * Reads the extras, styles the background, wires clicks and gestures, then builds the player
     * and the tabs, and only then requests the details. initPlayer must come before the detail
     * load because refreshLiveInfo calls controlPanel.setData. initTabs must come first too,
     * because the message callback feeds the two fragments and refreshLiveInfo selects a pager
     * page.
     */
    @Override
    public void initData() {
        registerBackCallback();
        hasReportedEnter = false;
        Intent intent = getIntent();
        if (intent != null) {
            liveInfo = intent.getParcelableExtra("hdLive");
            seekTime = intent.getLongExtra("time", 0L);
            liveId = intent.getStringExtra("id");
            style = intent.getIntExtra("style", 0);
        }
        currentUser = UserSave.getUser(this);
        // Style 1 uses the fixed background. Any other value uses the default background with a
        // translucent black tab strip. refreshLiveInfo may replace both once the details arrive.
        if (style == 1) {
            groundImage.setImageResource(R.mipmap.dbc_live_bg);
            commentsTab.setBackgroundResource(R.drawable.dbc_live_tab_bg);
        } else {
            groundImage.setImageResource(R.mipmap.activity_live_bg_default);
            commentsTab.setBackgroundColor(Color.parseColor("#33000000"));
        }
        AppRouter.openArticleList(this);
        backButton.setOnClickListener(this);
        chartMessageText.setOnClickListener(this);
        moreLiveText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        liveLinkButton.setOnClickListener(this);
        liveShopButton.setOnClickListener(this);
        pageOut.setOnClickListener(this);
        moreLiveHover.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        presenter = new LiveSocketClient(this);
        advFloatView.setClickListener(() -> showLuckPackDialog());
        // Double taps on the page trigger the like animation. Scroll and single tap return false,
        // so the detector does not consume them.
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                playLikeAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });

        // Returning true claims every touch on pageOut, so the detector receives the full event
        // sequence it needs to recognise a double tap.
        pageOut.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        moreLiveView.setItemClickListener(item -> switchLive(item));

        initPlayer();

        // A broadcast object passed in the extras takes precedence over the "id" extra.
        if (liveInfo != null) {
            liveId = liveInfo.getId();
        }

        initTabs();
        loadLiveDetail();
    }

    /**
     * The loader is created once and reused, and each call reloads by the current liveId;
     * initData, switchLive and the start countdown all refresh this way. On success, the page show
     * is reported only for the first result since the flag was last cleared, then the result
     * replaces liveInfo and the page is rebuilt. Errors are ignored, which leaves the previous
     * state on screen.
     */
    public final void loadLiveDetail() {
        if (liveDetailLoader == null) {
            liveDetailLoader = new LiveDetailPresenter(this, null, new LoadCallback<HDLive>() {
                @Override
                public void success(HDLive data) {
                    if (!hasReportedEnter) {
                        PlayTracker.onPageShow(OperationLiveActivity.this, data, defaultText);
                        hasReportedEnter = true;
                    }
                    liveInfo = data;
                    refreshLiveInfo();
                }

                @Override
                public void error(int type, String errorMsg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        liveDetailLoader.load(liveId);
    }

    /**
     * Rebuilds the whole page from liveInfo: labels, background, default tab, video or poster and
     * booking row, then playback, message lists, the socket connection and, when logged in, the
     * red pack. It reruns on every detail load and every pushed broadcast update, so each step
     * must cope with running again.
     */
    public final void refreshLiveInfo() {
        if (liveInfo != null) {
            // A showClicks value of 1 hides the counter; null or any other value shows it. The
            // share button is hidden only when isMainRole is exactly 0.
            clickNumText.setVisibility(liveInfo.getShowClicks() != null && liveInfo.getShowClicks() == 1 ? View.GONE : View.VISIBLE);
            shareButton.setVisibility(liveInfo.getIsMainRole() == null || liveInfo.getIsMainRole() != 0 ? View.VISIBLE : View.GONE);
            String url = liveInfo.getFirstPhoto();
            liveStatus = liveInfo.getStatus();
            // A league value of 0, or style 1, keeps the fixed background. Otherwise the first
            // photo is fetched and decoded as the background.
            if (liveInfo.getIsSuperLeague() == 0 || style == 1) {
                groundImage.setImageResource(R.mipmap.dbc_live_bg);
                commentsTab.setBackgroundResource(R.drawable.dbc_live_tab_bg);
            } else {
                commentsTab.setBackgroundColor(Color.parseColor("#33000000"));
                loadBackground(url);
            }
            titleText.setText(liveInfo.getName());
            controlPanel.setData(liveInfo);
            clickNumText.setText(formatCount(liveInfo.getClicks()));
            approveNumText.setText(formatCount(liveInfo.getLikes()) + "本场点赞");
            // Only 0 (anchor tab) and 1 (chat tab) are valid pager pages, so any other value
            // leaves the current page selected.
            if (liveInfo.getDefaultInterface() != null && liveInfo.getDefaultInterface() <= 1 && liveInfo.getDefaultInterface() >= 0) {
                commentsPager.setCurrentItem(liveInfo.getDefaultInterface());
            }
            // refreshPlayback plays statuses 1 and 3. Every other status shows the first photo in
            // place of the player.
            if (liveStatus == 1 || liveStatus == 3) {
                playerImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.GONE);
                playerImage.setVisibility(View.VISIBLE);
                ImageLoader.load(this, url, playerImage, R.drawable.bg_gray, R.drawable.bg_gray);
            }
            // Example: a start time 90 500 ms ahead shows format(90, SECONDS) and starts the
            // one-second countdown. A start time already past hides the booking row and detaches
            // its click listener.
            if (liveStatus == 0) {
                long startTimeMillis = liveInfo.getStartTime() - System.currentTimeMillis();
                if (startTimeMillis > 0) {
                    bookLine.setVisibility(View.VISIBLE);
                    updateBookButtonText();
                    bookButton.setOnClickListener(this);
                    startCountText.setText(DurationFormatter.format(startTimeMillis / 1000, TimeUnit.SECONDS));
                    startCountdownTimer();
                } else {
                    bookButton.setOnClickListener(null);
                    bookLine.setVisibility(View.GONE);
                }
            } else {
                bookButton.setOnClickListener(null);
                bookLine.setVisibility(View.GONE);
            }

            refreshPlayback();
            getList();
            loadLiveUserData();
            if (AccountManager.getInstance(this).isLogin()) {
                loadRedPack();
            }
        }
    }

    /**
     * Sends only the plain text of a chat message to the danmaku layer.
     */
    public final void showDanmakuMessage(LiveMessage data) {
        showDanmaku(data.getTextOnly());
    }

    /**
     * Plays the tail of the like animation, from frame 20 to the end. When it repeats, the
     * listener switches back to the 0 to 19 back-and-forth loop and removes itself so it does not
     * fire again. cancelAnimation first stops the idle loop so the new range starts cleanly. Each
     * call also issues loadLikeStatus.
     */
    public final void playLikeAnimation() {
        if (likeButton == null) {
            return;
        }
        likeButton.cancelAnimation();
        likeButton.setRepeatMode(ValueAnimator.RESTART);
        likeButton.setMinAndMaxFrame(20, Integer.MAX_VALUE);
        likeButton.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                likeButton.setMinAndMaxFrame(0, 19);
                likeButton.setRepeatMode(ValueAnimator.REVERSE);
                likeButton.removeAllAnimatorListeners();
            }
        });
        likeButton.playAnimation();
        loadLikeStatus();
    }

    /**
     * Opens the socket for the current liveId with the stored user's id, or an empty id when no
     * user is saved. The lambda captures the user read here, so pushed red-pack results are
     * matched against the user from connect time; onLoginChanged reconnects to refresh it.
     */
    private void loadLiveUserData() {
        if (liveId == null) {
            return;
        }
        User user = UserSave.getUser(this);
        presenter.connect(liveId, user == null ? "" : user.getId(), message -> handleSocketMessage(user, message));
    }

    /**
     * Decodes the remote image on a new thread in two passes. The first pass reads only the
     * bounds. The second decodes in RGB_565, with a power-of-two sample size chosen against the
     * view size, or against 1080 by 1920 while the view has no size yet. Any failure falls back to
     * the bundled default background at half size. The result is posted to the main thread.
     */
    public final void loadBackground(String url) {
        Thread t = new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InputStream input = null;
                Bitmap outBitmap = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only pass: it fills outWidth and outHeight without allocating pixels,
                    // which is why the stream is opened a second time for the real decode.
                    options.inJustDecodeBounds = true;
                    input = new URL(url).openStream();
                    BitmapFactory.decodeStream(input, null, options);
                    input.close();
                    int reqW = groundImage.getWidth() > 0 ? groundImage.getWidth() : 1080;
                    int reqH = groundImage.getHeight() > 0 ? groundImage.getHeight() : 1920;
                    options.inSampleSize = computeInSampleSize(options, reqW, reqH);
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    input = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                    // A null decode is turned into an exception so that the same fallback path
                    // handles it.
                    if (bitmap == null) {
                        throw new IOException("decode fail");
                    }
                    outBitmap = ImageCompressor.compress(bitmap, 100);
                } catch (Exception e) {
                    Log.e(playerKey, "load background error : ", e);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    outBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.activity_live_bg_default, options);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // The decoded bitmap is recycled after compression. The main-thread post
                    // checks isRecycled before it shows the output.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                Bitmap finalBitmap = outBitmap;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (finalBitmap != null && !finalBitmap.isRecycled()) {
                        groundImage.setImageBitmap(finalBitmap);
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Doubles the sample size while half the image still reaches the requested size in either
     * dimension. Example: a 4000 by 3000 image against 1080 by 1920 gives halves of 2000 and 1500.
     * Since 2000 >= 1080, the size becomes 2; then 1000 and 750 are both below their limits, so 2
     * is returned. An image no larger than the request keeps 1.
     */
    public final int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight || (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Counts from 10 000 up are shown in units of ten thousand with one decimal and the 万 suffix.
     * For example, 12 345 becomes 1.2万 and 10 000 becomes 1.0万. Smaller counts print as they are,
     * and null prints 0.
     */
    public final String formatCount(Long num) {
        if (num == null) {
            return "0";
        }
        if (num >= 10000) {
            double val = num / 10000.0;
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(val) + "万";
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * The loader is created once, and each call reloads both message lists for liveId. The chat
     * list is reversed in place before it reaches the chat fragment. A null list leaves its
     * fragment unchanged.
     */
    public void getList() {
        if (messageListPresenter == null) {
            messageListPresenter = new LiveMessagePresenter(this, null, new LiveMessagePresenter.Callback() {
                @Override
                public void error(int type, String errorMsg) {

                }

                @Override
                public void finish() {

                }

                @Override
                public void onLoaded(OperationMessage data) {
                    List<LiveMessage> chart = data.getLt();
                    if (chart != null) {
                        Collections.reverse(chart);
                        chartFragment.setData(chart);
                    }
                    List<LiveMessage> anchorMessages = data.getZb();
                    if (anchorMessages != null) {
                        anchorFragment.setData(anchorMessages);
                    }
                }
            });
        }
        messageListPresenter.load(liveId);
    }

    /**
     * Both paths hand one image Uri to the text dialog. The camera returns it under "uri"; the
     * picker returns a list, of which only the first entry is used. The dialog already exists
     * here, because the image source dialog is opened only from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CameraMethods.REQUEST_CAPTURE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getParcelableExtra("uri");
                if (uri != null) {
                    textMsgDialog.setImageData(uri);
                }
            }
        } else if (requestCode == ImageSelectActivity.REQUEST_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            List images = data.getParcelableArrayListExtra("image_selects");
            if (images != null && !images.isEmpty()) {
                textMsgDialog.setImageData((Uri) images.get(0));
            }
        }
    }

    /**
     * Views are matched by identity. The book button branch chooses between booking and cancelling
     * by the label text that setBookText last wrote.
     */
    @Override
    public void onClick(View v) {
        if (v == moreLiveHover) {
            moreLiveView.hide();
            moreLiveHover.setVisibility(View.GONE);
        } else if (v == backButton) {
            finishActivity();
        } else if (v == chartMessageText) {
            showTextMsgDialog(defaultText, 0);
        } else if (v == shareButton) {
            showSharePopup();
        } else if (v == liveShopButton) {
            onShopClick();
        } else if (v == liveLinkButton) {
            // the link button has no action
        } else if (v == moreLiveText) {
            moreLiveView.show();
            moreLiveHover.setVisibility(View.VISIBLE);
        } else if (v == likeButton) {
            playLikeAnimation();
        } else if (v == bookButton) {
            if (bookButton.getText().equals("取消预约")) {
                requestCalendarPermissionForCancel();
            } else {
                requestCalendarPermission();
            }
        }
    }

    /**
     * Direction 0 stays on this page. The same id is ignored; otherwise the broadcast is swapped
     * in, all timers, red-pack state and the socket are torn down, and a fresh detail load
     * rebuilds everything. Any other direction opens a vertical page, chosen by the configured
     * activity live type, and closes this one.
     */
    public final void switchLive(HDLive data) {
        if (data.getDirection() == 0) {
            if (liveInfo.getId().equals(data.getId())) {
                return;
            }
            liveInfo = data;
            liveId = data.getId();
            style = 0;
            releasePlayerNotify();
            stopLuckPackExecutor();
            stopRedPackExecutor();
            redPackInfo = null;
            hideRedPackViews();
            stopPresenter();
            PlayTracker.onPageHide();
            // Cleared so that the new broadcast's first detail result reports a page show.
            hasReportedEnter = false;
            loadLiveDetail();
        } else {
            if (LiveConfig.getInstance().getActivityLiveType() == 3) {
                OperationLiveVerticalActivity2.start(this, data);
            } else {
                OperationLiveVerticalActivity.startWithLive(this, data);
            }
            finish();
        }
    }

    /**
     * Installs a new player under playerKey and starts either the live URL from 0 or the replay
     * URL from seekTime. seekTime is consumed here, so only the first replay start after an intent
     * or onResume uses the offset.
     */
    public final void setupPlayer(boolean isLive) {
        if (liveInfo == null) {
            playUrl = null;
            return;
        }
        ExoPlayer player = new ExoPlayer(this, playerKey);
        PlayerManager.get(playerKey).setMediaPlayer(player);
        if (isLive) {
            controlPanel.showLive();
            playUrl = liveInfo.getLiveUrl();
        } else {
            controlPanel.showReplay();
            playUrl = liveInfo.getBackUrl();
        }
        videoView.setUp(playUrl);
        videoView.startAt(isLive ? 0 : seekTime);
        seekTime = 0;
    }

    /**
     * Registers the player listeners under playerKey. Start opens or resumes a PlayTracker session
     * and starts IntegralManager timing; pause stops timing and pauses the session; complete and
     * error stop timing and close it. It also creates the control panel and the danmaku view that
     * the panel shows in full screen, both of which refreshLiveInfo and showDanmaku use.
     */
    private void initPlayer() {
        PlayerManager.get(playerKey).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.get(playerKey).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void start() {
                IntegralManager.getInstance(OperationLiveActivity.this).startTiming();
                if (pageId == null) {
                    pageId = PlayTracker.start(OperationLiveActivity.this, liveInfo, defaultText, "article_details_pg");
                } else {
                    PlayTracker.resume(pageId);
                }
            }

            @Override
            public void prepared() {
            }

            @Override
            public void pause() {
                IntegralManager.getInstance(OperationLiveActivity.this).stopTiming();
                if (pageId != null) {
                    PlayTracker.pause(pageId);
                }
            }

            @Override
            public void complete() {
                IntegralManager.getInstance(OperationLiveActivity.this).stopTiming();
                clearPageId();
            }
        });
        PlayerManager.get(playerKey).setErrorListener(() -> onPlaybackError());
        controlPanel = new ActivityHorizontalPanel(this, playerKey);
        videoView.setName(playerKey);
        videoView.setControlPanel(controlPanel);
        videoView.setChangeScreenListener(() -> onFullScreenChange());
        danmakuView = new DanmakuView(this);
        controlPanel.setFullDanmakuView(danmakuView);
    }

    /**
     * Binds the views and sizes the player to 16:9 on the shorter screen side, so rotation does
     * not change it. Example: a 1080 by 2340 screen gives a width of 1080 and a height of 607,
     * with the fraction dropped by the int cast. The idle like loop is posted so that it starts
     * after this method returns.
     */
    @Override
    public void initLayout() {
        NotifyManager.getInstance(this).cancel();
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_operation_live);
        videoView = findViewById(R.id.player);
        playerImage = findViewById(R.id.player_image);
        commentsTab = findViewById(R.id.comments_tab);
        commentsPager = findViewById(R.id.comments_pager);
        backButton = findViewById(R.id.back_btn);
        chartLayout = findViewById(R.id.chart);
        chartMessageText = findViewById(R.id.chart_message);
        titleText = findViewById(R.id.title);
        clickNumText = findViewById(R.id.click_num);
        pageOut = findViewById(R.id.page_out);
        approveNumText = findViewById(R.id.approve_num);
        moreLiveText = findViewById(R.id.more_live);
        groundImage = findViewById(R.id.ground);
        playerLayout = findViewById(R.id.player_layout);
        liveShopButton = findViewById(R.id.live_shop);
        liveLinkButton = findViewById(R.id.live_link);
        shareButton = findViewById(R.id.live_share);
        moreLiveView = findViewById(R.id.more_live_view);
        moreLiveHover = findViewById(R.id.more_live_hover);
        likeButton = findViewById(R.id.like_btn);
        startCountText = findViewById(R.id.start_count);
        bookLine = findViewById(R.id.book_line);
        bookButton = findViewById(R.id.live_book_btn);
        advFloatView = findViewById(R.id.red_pack_float);
        luckAnimView = findViewById(R.id.luck_view);
        imagePreview = findViewById(R.id.view_photo);
        // Makes the key unique per instance. Anything registered under playerKey must come after
        // this line.
        playerKey = playerKey + this.hashCode();
        chartLayout.setVisibility(View.GONE);
        liveShopButton.setVisibility(LiveConfig.getInstance().getShopEnable() ? View.VISIBLE : View.GONE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
        int w = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        params.width = w;
        params.height = (int) (w * 1.0f * 9 / 16);
        new Handler(Looper.getMainLooper()).post(() -> playIntroAnimation());
    }

    /**
     * Reconnects the socket so it carries the new user id. Logging in refreshes the user and
     * reloads the red pack. Logging out clears the user, stops the watch timer and hides the
     * red-pack views.
     */
    @Override
    public void onLoginChanged() {
        loadLiveUserData();
        if (AccountManager.getInstance(this).isLogin()) {
            currentUser = UserSave.getUser(this);
            loadRedPack();
        } else {
            currentUser = null;
            stopLuckPackExecutor();
            hideRedPackViews();
        }
    }

    /**
     * Needs both the details and a login. The presenter is built once. A null result hides the
     * red-pack views. A pack that was joined but not finished resumes the watch timer from its
     * saved duration, and every pack starts the end countdown.
     */
    public final void loadRedPack() {
        if (liveInfo == null || !AccountManager.getInstance(this).isLogin()) {
            return;
        }
        if (redPackPresenter == null) {
            redPackPresenter = new RedPackPresenter(this, this, new LoadCallback<RedPackInfo>() {
                @Override
                public void success(RedPackInfo info) {
                    if (info == null) {
                        hideRedPackViews();
                        return;
                    }
                    redPackInfo = info;
                    boolean participated = redPackInfo.isParticipated();
                    boolean participatedAndCompleted = redPackInfo.isParticipatedAndCompleted();
                    if (participated && !participatedAndCompleted) {
                        startLuckPackTimer();
                    }
                    startRedPackCountdown();
                }

                @Override
                public void error(int type, String errorMsg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        redPackPresenter.load(liveId);
    }

    /**
     * Refreshes the float view, and the dialog if there is one, with redPackInfo. Then it either
     * shows the ended state at once, when the end time has passed, or starts a one-second check.
     * The executor is created only when none is running; an existing one keeps going and picks up
     * the new pack, because checkRedPackEnd reads the field on every tick.
     */
    public final void startRedPackCountdown() {
        if (redPackInfo == null || currentUser == null) {
            return;
        }
        if (advFloatView != null) {
            advFloatView.setData(redPackInfo);
        }
        if (luckPackDialog != null) {
            luckPackDialog.setData(redPackInfo);
        }
        long now = System.currentTimeMillis();
        long endTime = redPackInfo.getEndTimeLong();
        if (endTime <= now) {
            showRedPackExpired();
            return;
        }
        if (redPackExecutor == null) {
            redPackExecutor = Executors.newSingleThreadScheduledExecutor();
            redPackExecutor.scheduleWithFixedDelay(() -> checkRedPackEnd(), 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Runs on the executor thread. It only computes the remaining milliseconds and posts the view
     * work to the main looper.
     */
    public final void checkRedPackEnd() {
        if (redPackInfo == null) {
            stopRedPackExecutor();
            return;
        }
        long diff = redPackInfo.getEndTimeLong() - System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> onRedPackCountdown(diff));
    }

    /**
     * When time runs out, a pack the user completed, or joined when its task type is 0, shows the
     * ended state and is hidden later; any other pack is hidden at once. In both cases the ticking
     * stops. Example: 65 400 ms left shows format(65, SECONDS).
     */
    public final void onRedPackCountdown(long diff) {
        if (diff <= 0) {
            if (redPackInfo != null && (redPackInfo.isParticipatedAndCompleted() ||
                    (redPackInfo.getTaskType() == 0 && redPackInfo.isParticipated()))) {
                showRedPackExpired();
            } else {
                hideRedPackViews();
            }
            stopRedPackExecutor();
        } else {
            updateRedPackCountdown(DurationFormatter.format(diff / 1000, TimeUnit.SECONDS));
        }
    }

    /**
     * Nulling the field after shutdown lets startRedPackCountdown create a fresh executor next
     * time.
     */
    public final void stopRedPackExecutor() {
        if (redPackExecutor != null) {
            redPackExecutor.shutdown();
            redPackExecutor = null;
        }
    }

    /**
     * Updates the float view and, when it exists, the dialog, so both show the same countdown.
     */
    private void updateRedPackCountdown(String countdown) {
        if (advFloatView != null) {
            advFloatView.setCountdown(countdown);
        }
        if (luckPackDialog != null) {
            luckPackDialog.setCountdown(countdown);
        }
    }

    /**
     * Resumes the watch requirement. The saved duration for this pack and user is read back and a
     * new segment begins now; if the required duration is already met, the pack is claimed at
     * once. Example: a duration of 300 000 ms with 120 000 saved shows 180 seconds left and ticks
     * every second. The executor is not recreated while one exists.
     */
    public final void startLuckPackTimer() {
        if (redPackInfo == null || currentUser == null) {
            return;
        }
        accumulatedDuration = RedPackManager.getDuration(this, redPackInfo.getId(), currentUser.getId());
        participateStartTime = System.currentTimeMillis();
        long remaining = redPackInfo.getDuration() - accumulatedDuration;
        if (remaining <= 0) {
            claimRedPack();
        } else {
            if (luckPackDialog != null) {
                luckPackDialog.showCountdown(DurationFormatter.format(remaining / 1000, TimeUnit.SECONDS));
            }
            if (luckPackExecutor == null) {
                luckPackExecutor = Executors.newSingleThreadScheduledExecutor();
                luckPackExecutor.scheduleWithFixedDelay(() -> postLuckPackTimerUpdate(), 1, 1, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * The tick is posted to the main looper because updateLuckPackTimer touches the dialog.
     */
    public final void postLuckPackTimerUpdate() {
        new Handler(Looper.getMainLooper()).post(() -> updateLuckPackTimer());
    }

    /**
     * Stops the tick and stores the saved total plus the current segment through RedPackManager,
     * so watch progress carries over across onPause, switchLive and result display. Example: 120
     * 000 ms saved plus a 45 000 ms segment stores 165 000. Nothing is stored without a pack, a
     * started segment or a user.
     */
    public final void stopLuckPackExecutor() {
        if (luckPackExecutor != null) {
            luckPackExecutor.shutdown();
            luckPackExecutor = null;
        }
        if (redPackInfo != null && participateStartTime > 0 && currentUser != null) {
            long now = System.currentTimeMillis();
            long currentSegment = now - participateStartTime;
            long total = accumulatedDuration + currentSegment;
            RedPackManager.saveDuration(this, redPackInfo.getId(), total, currentUser.getId());
        }
    }

    /**
     * Recomputes the remaining time on every tick from the saved total plus the live segment
     * instead of counting down, so a late tick does not make the count drift. At zero it claims
     * the pack and stops.
     */
    public final void updateLuckPackTimer() {
        long currentDuration = accumulatedDuration + (System.currentTimeMillis() - participateStartTime);
        long remaining = redPackInfo.getDuration() - currentDuration;
        if (remaining <= 0) {
            claimRedPack();
            stopLuckPackExecutor();
        } else {
            if (luckPackDialog != null) {
                luckPackDialog.showCountdown(DurationFormatter.format(remaining / 1000, TimeUnit.SECONDS));
            }
        }
    }

    /**
     * Sends the pack id, task type and task config. On success, the dialog shows the claimed state
     * and the pack is marked completed both locally and through RedPackManager, so the end
     * countdown and the result push then treat it as completed. Errors are ignored.
     */
    public final void claimRedPack() {
        if (redPackInfo == null) return;
        if (luckPackClaimPresenter == null) {
            luckPackClaimPresenter = new LuckPackClaimPresenter(this, null, new LoadCallback<Void>() {
                @Override
                public void success(Void data) {
                    // 领取成功
                    if (luckPackDialog != null) {
                        luckPackDialog.onClaimed();
                    }
                    if (redPackInfo != null) {
                        redPackInfo.setParticipatedAndCompleted(true);
                        RedPackManager.onClaimed(OperationLiveActivity.this, redPackInfo.getId());
                    }
                }

                @Override
                public void error(int type, String errorMsg) {
                }

                @Override
                public void finish() {

                }
            });
        }
        luckPackClaimPresenter.load(redPackInfo.getId(), redPackInfo.getTaskType(), redPackInfo.getTaskConfig());
    }

    /**
     * Hides the views only once at least 55 s have passed since the end time. Example: an end at
     * 10:00:00 shown as ended at 10:00:01 is checked at 10:01:01, which is past 10:00:55, so the
     * views are hidden.
     */
    public final void checkRedPackExpired() {
        if (redPackInfo == null) return;
        if ((redPackInfo.getEndTimeLong() + 55 * 1000) <= System.currentTimeMillis()) {
            hideRedPackViews();
        }
    }

    /**
     * Shows the ended label on the float view and 00:00 in the dialog, then schedules a hide check
     * one minute later.
     */
    public final void showRedPackExpired() {
        advFloatView.setCountdown("已结束");
        if (luckPackDialog != null) {
            luckPackDialog.setCountdown("00:00");
        }
        scheduleRedPackHide();
    }

    public final void scheduleRedPackHide() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> checkRedPackExpired(), 60 * 1000);
    }

    /**
     * Clears the float view's data and dismisses the dialog, which showLuckPackDialog keeps for
     * reuse.
     */
    public final void hideRedPackViews() {
        if (advFloatView != null) {
            advFloatView.setData(null);
        }
        if (luckPackDialog != null) {
            luckPackDialog.dismiss();
        }
    }

    /**
     * The result animation plays only for a user who completed the pack, or who joined one of task
     * type 0. In every case, the views are then hidden and the watch timer is stopped while
     * redPackInfo is still set, so its time is stored; redPackInfo is cleared last.
     */
    public final void showRedPackResult(double amount, boolean isAwarded, String message) {
        if (redPackInfo != null && (redPackInfo.isParticipatedAndCompleted() || (redPackInfo.getTaskType() == 0 && redPackInfo.isParticipated()))) {
            if (luckAnimView != null) {
                luckAnimView.showResult(amount, isAwarded, message);
            }
        }
        hideRedPackViews();
        stopLuckPackExecutor();
        redPackInfo = null;
    }

    /**
     * Built once. Its listener starts the watch timer when the user joins, and it is refreshed
     * with the current pack before each show.
     */
    public final void showLuckPackDialog() {
        if (luckPackDialog == null) {
            luckPackDialog = new LuckPackDialog2(this);
            luckPackDialog.setLuckPackListener(() -> startLuckPackTimer());
        }
        luckPackDialog.setData(redPackInfo);
        luckPackDialog.show();
    }

    /**
     * An allowMsg of 0 blocks sending. After a successful send, a value of 1 produces the
     * awaiting-review toast and any other value a plain success toast. Text that is blank after
     * trimming is rejected before any request. The presenter is built once and reads liveInfo when
     * the result arrives.
     */
    public final void sendChatMessage(String data) {
        if (liveInfo.getAllowMsg() == 0) {
            ToastUtil.show("当前直播间不允许发消息");
            return;
        }
        if (sendMessagePresenter == null) {
            sendMessagePresenter = new SendMessagePresenter(this, this, new ReportCallback() {
                @Override
                public void onSuccess() {
                    if (liveInfo.getAllowMsg() == 1) {
                        ToastUtil.show("发送成功，请耐心等待审核");
                    } else {
                        ToastUtil.show("发送成功");
                    }
                }

                @Override
                public void error(int type, String errorMsg) {
                    ToastUtil.show(errorMsg);
                }

                @Override
                public void finish() {

                }
            });
        }
        if (TextUtils.isEmpty(data.trim())) {
            ToastUtil.show("消息内容不能为空");
            return;
        }
        LiveMessageParam param = new LiveMessageParam();
        param.setActivityId(liveInfo.getId());
        param.setAllowMsg(liveInfo.getAllowMsg());
        param.setContent(data);
        param.setActivityName(liveInfo.getDomainName());
        sendMessagePresenter.send(param);
    }

    /**
     * Inflates a custom tab label for the given page from tabTitles, which must already contain
     * that index.
     */
    public final View createTabView(final int position) {
        View view = View.inflate(this, R.layout.operation_fa_tab, null);
        TextView tv = view.findViewById(R.id.fa_tab_name);
        tv.setText((CharSequence) tabTitles.get(position));
        return view;
    }

    /**
     * The first tick comes after one second, then one per second, and each is posted to the UI
     * thread.
     */
    public final void startCountdownTimer() {
        // a previous countdown must not keep running alongside the new one
        stopCountdownExecutor();
        countdownExecutor = Executors.newSingleThreadScheduledExecutor();
        countdownExecutor.scheduleWithFixedDelay(() -> postStartCountdownUpdate(), 1, 1, TimeUnit.SECONDS);
    }

    public final void postStartCountdownUpdate() {
        runOnUiThread(() -> updateStartCountdown());
    }

    /**
     * The field is nulled only when the executor was still running.
     */
    public final void stopCountdownExecutor() {
        if (countdownExecutor != null && !countdownExecutor.isShutdown()) {
            countdownExecutor.shutdown();
            countdownExecutor = null;
        }
    }

    /**
     * When the start time arrives, the details are reloaded so that refreshLiveInfo picks up the
     * new status; that reload starts another countdown only if the start is still ahead.
     */
    public final void updateStartCountdown() {
        long diff = liveInfo.getStartTime() - System.currentTimeMillis();
        if (diff <= 0) {
            loadLiveDetail();
            stopCountdownExecutor();
        } else {
            startCountText.setText(DurationFormatter.format(diff / 1000, TimeUnit.SECONDS));
        }
    }

    /**
     * The popup and its optional report item are built once, on the first share. The title, link
     * and image are set from the current broadcast on every show. The link is the configured host
     * plus the horizontal page path, with domainId set to the broadcast id.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            if(ReportConfig.getInstance().isEnabled()){
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            sharePopup.setItemClickListener((type, share) -> onShareItemClick(type, share));
        }
        String content = "https://" + AppConfig.getInstance().getUrl() + LiveConfig.horizontalPagePath + "?domainId=" + liveInfo.getId();
        sharePopup.setShareData(liveInfo.getName(), content, "点击查看详情", liveInfo.getFirstPhoto());
        sharePopup.showAt(getWindow());
    }

    /**
     * Type 9 matches the report item added in showSharePopup; other types do nothing here. The
     * reporter is created once and reports the current liveId.
     */
    public final void onShareItemClick(int type, boolean share) {
        switch (type) {
            case 9:
                if (reportDialog == null) {
                    reportDialog = new ReadReporter(this, 1, "1663225440690");
                }
                reportDialog.report(liveId, null);
                break;
        }
    }

    public final void showTextMsgDialog(String hint, int selectStart) {
        if (LiveConfig.getInstance().getNeedLoginRemark()) {
            if (!AccountManager.getInstance(this).isLogin()) {
                ToastUtil.show("请先登录");
                AppRouter.toLogin(this);
                return;
            }
        }
        dismissTextMsgDialog();
        if (textMsgDialog == null) {
            textMsgDialog = new OperationTextMsgDialog(this, R.style.operation_text_msg_style);
            textMsgDialog.setCanSelectImage(true);
            textMsgDialog.setClickListener(() -> showImageSourceDialog());
            textMsgDialog.setHint("聊一聊想说的话...");
            textMsgDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    sendChatMessage(msg);
                }

                @Override
                public void dismiss(String msg) {

                }
            });
        }
        setTextDialogContent(hint, selectStart);
    }

    /**
     * Image sending always needs a login, even when text does not. The item order matters:
     * onImageSourceSelected treats position 0 as the album and 1 as the camera.
     */
    public void showImageSourceDialog() {
        if (!AccountManager.getInstance(this).isLogin()) {
            ToastUtil.show("登录后可发送图片");
            AppRouter.toLogin(this);
            return;
        }
        List<String> items = new ArrayList<>();
        items.add("相册");
        items.add("拍照");
        if (imageSourceDialog == null) {
            imageSourceDialog = new CenterSelectDialog(this, items, false);
            imageSourceDialog.setItemClickListener(pos -> onImageSourceSelected(pos));
        }
        imageSourceDialog.show();
    }

    /**
     * Both sources return through onActivityResult. The chooser is closed whichever option is
     * picked.
     */
    public final void onImageSourceSelected(int pos) {
        switch (pos) {
            case 0:
                ImageSelectActivity.startPicker(this, 1, 1);
                break;
            case 1:
                if (cameraMethods != null) {
                    cameraMethods.open(this, MediaType.PICTURE, 0);
                }
                break;
            default:
                break;
        }
        imageSourceDialog.dismiss();
    }

    public final void setTextDialogContent(String text, int selectStart) {
        if (textMsgDialog != null) {
            textMsgDialog.showInput(text, selectStart);
        }
    }

    private void dismissTextMsgDialog() {
        if (textMsgDialog != null && textMsgDialog.isShowing()) {
            textMsgDialog.dismiss();
        }
    }

    /**
     * Issues a load for liveId through the like presenter on each like tap. Its results are
     * ignored, so the displayed total changes only when a like count is pushed.
     */
    public final void loadLikeStatus() {
        if (liveId == null) {
            return;
        }
        if (likeCountPresenter == null) {
            likeCountPresenter = new LikeCountPresenter(this, null, new LoadCallback<Void>() {
                @Override
                public void success(Void data) {
                }

                @Override
                public void error(int type, String errorMsg) {
                }

                @Override
                public void finish() {

                }
            });
        }
        likeCountPresenter.load(liveId);
    }

    /**
     * Adds text only while the status is 1, the danmaku option is on and the view exists.
     */
    public final void showDanmaku(String text) {
        if (liveStatus == 1) {
            if (LiveConfig.getInstance().getOpenDanmaku()) {
                if (danmakuView != null) {
                    danmakuView.addDanmaku(new DanmakuItem(text));
                }
            }
        }
    }

    /**
     * Pauses playback and stops the red-pack timers (storing watch time), the socket and the page
     * tracker. When AppFlags is on and the page is not finishing, the current position is recorded
     * so that onResume can seek back to it.
     */
    @Override
    public void onPause() {
        PlayerManager.get(playerKey).pause();
        stopLuckPackExecutor();
        stopRedPackExecutor();
        stopPresenter();
        PlayTracker.onPageHide();
        if (AppFlags.enabled && !isFinishing()) {
            if (playUrl != null) {
                AppRouter.trackEvent(this, playUrl, PlayerManager.get(playerKey).getCurrentPositionWhenPlaying());
            }
        }
        super.onPause();
    }

    public final void stopPresenter() {
        if (presenter != null) {
            presenter.disconnect();
        }
    }

    /**
     * Mirrors onPause. With AppFlags on, it restores the tracked position and resumes; it then
     * reapplies the status bar and cutout mode, reports the page again and reconnects the socket.
     * The cutout mode is set only from Android P on.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppFlags.enabled) {
            seekTime = AppRouter.getTrackDuration(this);
            AppRouter.openSessionPage(this);
            if (seekTime > 0) {
                PlayerManager.get(playerKey).seekTo(seekTime);
            }
            PlayerManager.get(playerKey).resume();
        }
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            DisplayCutoutHelper.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }
        if (liveInfo != null) {
            PlayTracker.onPageShow(this, liveInfo, defaultText);
        }
        if (presenter != null) {
            presenter.reconnect();
        }
    }

    /**
     * Restores the window layout for the player's current mode and resumes playback. It then
     * reconnects with the stored user and, when a pack was loaded and the user is logged in,
     * reloads the red pack so its timers restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        VideoView videoView = PlayerManager.get(playerKey).getCurrentVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == com.selveno.bdplayer.view.VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.setFullScreenWindowLayout(getWindow());
            } else {
                StatusBarUtil.setScreenWindowLayout(getWindow());
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }
        PlayerManager.get(playerKey).resume();
        if (presenter != null) {
            loadLiveUserData();
        }
        if (redPackInfo != null && AccountManager.getInstance(this).isLogin()) {
            currentUser = UserSave.getUser(this);
            loadRedPack();
        }
    }

    /**
     * For a replay, a positive position is returned as RESULT_OK under "time", the key
     * createIntent reads, so the caller can resume there. Every other case returns
     * RESULT_CANCELED.
     */
    public final void finishActivity() {
        PlayerManager.get(playerKey).pause();
        if (liveStatus == 3) {
            long now = PlayerManager.get(playerKey).getCurrentPositionWhenPlaying();
            if (now > 0) {
                Intent intent = new Intent();
                intent.putExtra("time", now);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public final void releasePlayerNotify() {
        ShopManager.getInstance().release();
    }

    public final void onAlertCancel(View v) {
        finish();
    }

    public final void onShopClick() {
        if (liveInfo == null) {
            return;
        }
        ShopManager.getInstance().openShop(this, this, liveInfo.getId());
    }

    /**
     * Releases the animation view, the play session, the shop, the start countdown, the player
     * entry and the socket.
     */
    @Override
    public void onDestroy() {
        luckAnimView.release();
        clearPageId();
        releasePlayerNotify();
        stopCountdownExecutor();
        PlayerManager.release(playerKey, this);
        stopPresenter();
        super.onDestroy();
    }

    /**
     * Built once. Later calls replace the message and never show it a second time while it is
     * open. Waiting keeps the page open, and closing finishes it without a result.
     */
    public final void showLiveEndedDialog(String content) {
        if (alertDialog == null) {
            alertDialog = new MyAlertDialog.Builder(this)
                    .setTitle("提示")
                    .setNegativeButton("稍作等待", v -> {
                    })
                    .setPositiveButton("关闭页面", v -> onAlertCancel(v))
                    .create();
        }
        alertDialog.setMessage(content);
        if (alertDialog.isShowing()) {
            return;
        }
        alertDialog.show();
    }

    /**
     * Stops the previous stream and closes its session before choosing. Status 2 shows the waiting
     * dialog, 3 plays the replay and 1 the live stream; any other status clears playUrl, so no
     * position is tracked.
     */
    public final void refreshPlayback() {
        PlayerManager.get(playerKey).stop();
        clearPageId();
        if (liveStatus == 2) {
            showLiveEndedDialog("直播已结束~正在生成回放视频~请耐心等待");
        } else if (liveStatus == 3) {
            setupPlayer(false);
        } else if (liveStatus == 1) {
            setupPlayer(true);
        } else {
            playUrl = null;
        }
    }

    /**
     * The page order fixes the meaning of the indexes used elsewhere: 0 is the anchor list and 1
     * the chat list. The custom tab views must be set after setupWithViewPager, which builds the
     * tabs from the adapter. The chat input row appears only while the chat page is selected.
     */
    public final void initTabs() {
        chartFragment = new OperationChartListFragment();
        chartFragment.setItemClickListener(new OperationChartListFragment.ItemClickListener() {
            @Override
            public void onImageClick(String url) {
                imagePreview.setVisibility(View.VISIBLE);
                imagePreview.setImage(url);
            }

            @Override
            public void onAtClick(String name) {
                showTextMsgDialog("@" + name + " ", 0);
            }
        });
        anchorFragment = new OperationAnchorListFragment();
        anchorFragment.setListener((url) -> openAnchorUrl(url));
        List tabs = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("主播");
        tabTitles.add("聊天");
        tabs.add(anchorFragment);
        tabs.add(chartFragment);
        QuickFragmentPageAdapter mPageAdapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), tabs, tabTitles);
        commentsPager.setAdapter(mPageAdapter);
        commentsTab.setupWithViewPager(commentsPager);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tabAt = commentsTab.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(createTabView(i));
            }
        }

        commentsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    chartLayout.setVisibility(View.GONE);
                    anchorFragment.onSelected();
                } else {
                    chartLayout.setVisibility(View.VISIBLE);
                    chartFragment.onSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Records the playback position first so it can be restored on return, then opens the link.
     * Empty links are ignored.
     */
    public final void openAnchorUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (playUrl != null) {
                AppRouter.trackEvent(this, playUrl, PlayerManager.get(playerKey).getCurrentPositionWhenPlaying());
            }
            AppRouter.openLinkAuto(url, this);
        }
    }

    /**
     * Rechecks the permissions themselves rather than reading the result map, then either books or
     * posts the explanation dialog to the main thread.
     */
    public final void onCalendarPermissionResult(String applicationLabel, Map<String, Boolean> result) {
        LoadingDialog.create(this).dismiss();
        if (PermissionUtils.hasPermissions(calendarPermissions, this)) {
            bookLiveEvent();
        } else {
            showCalendarDialogOnUi(applicationLabel);
        }
    }

    public final void showCalendarDialogOnUi(String applicationLabel) {
        new Handler(Looper.getMainLooper()).post(() -> showCalendarPermissionDialog(applicationLabel));
    }

    public final void showCalendarPermissionDialog(String applicationLabel) {
        MyAlertDialog dialog = new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(applicationLabel + "需申请日历权限以便您能使用预约功能。拒绝或取消授权不影响使用其他服务")
                .setNegativeButton("取消", v -> {
                })
                .setPositiveButton("去设置", v -> openPermissionSettings(v))
                .create();
        dialog.show();
    }

    /**
     * Books at once when both calendar permissions are held. Otherwise it shows the rationale when
     * the system asks for one, requests the permissions and continues in
     * onCalendarPermissionResult.
     */
    public final void requestCalendarPermission() {
        if (PermissionUtils.hasPermissions(calendarPermissions, this)) {
            bookLiveEvent();
        } else {
            boolean hasReq = shouldShowRequestPermissionRationale(calendarPermissions[0]);
            String applicationLabel = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            if (hasReq) {
                showCalendarRationale(applicationLabel);
            }
            requestPermissions(calendarPermissions, result -> onCalendarPermissionResult(applicationLabel, result));
        }
    }

    /**
     * Both calendar permissions are required; the rationale check uses only the first one.
     */
    public final String[] calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    public final void showCalendarRationale(String applicationName) {
        LoadingDialog dialog = LoadingDialog.create(this);
        dialog.setTitle(applicationName + "需要修改日历权限");
        dialog.setMessage(applicationName + "需申请日历权限以便您能使用预约功能。拒绝或取消授权不影响使用其他服务");
        dialog.show();
    }

    /**
     * The booked state can be read only with permission, so without it the button always offers
     * booking.
     */
    public final void updateBookButtonText() {
        if (PermissionUtils.hasPermissions(calendarPermissions, this)) {
            boolean isBooked = CalendarUtil.isBooked(this, liveInfo.getId());
            setBookText(isBooked ? "取消预约" : "预约");
        } else {
            setBookText("预约");
        }
    }

    /**
     * requestLayout lets the button resize for labels of different lengths.
     */
    private void setBookText(String text) {
        bookButton.setText(text);
        bookButton.requestLayout();
    }

    /**
     * Same flow as requestCalendarPermission, but it ends in cancelBooking.
     */
    public final void requestCalendarPermissionForCancel() {
        if (PermissionUtils.hasPermissions(calendarPermissions, this)) {
            cancelBooking();
        } else {
            boolean hasReq = shouldShowRequestPermissionRationale(calendarPermissions[0]);
            String applicationLabel = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            if (hasReq) {
                showCalendarRationale(applicationLabel);
            }
            requestPermissions(calendarPermissions, result -> onCalendarPermissionRetry(applicationLabel, result));
        }
    }

    public final void onCalendarPermissionRetry(String applicationLabel, Map<String, Boolean> result) {
        LoadingDialog.create(this).dismiss();
        if (PermissionUtils.hasPermissions(calendarPermissions, this)) {
            cancelBooking();
        } else {
            showCalendarDialogOnUi(applicationLabel);
        }
    }

    /**
     * An entry already booked for this id is not added again. Otherwise a calendar event is added
     * at the start time; a return value of 0 means success and switches the label to cancelling.
     */
    public void bookLiveEvent() {
        if (liveInfo == null) {
            return;
        }
        if (CalendarUtil.isBooked(this, liveInfo.getId())) {
            ToastUtil.show("已预约");
            setBookText("取消预约");
            return;
        }
        if (CalendarUtil.addEvent(this, liveInfo.getName(), liveInfo.getMdescribe(), liveInfo.getStartTime(), liveInfo.getStartTime(), 0, liveInfo.getId()) == 0) {
            ToastUtil.show("预约成功");
            setBookText("取消预约");
        } else {
            ToastUtil.show("预约失败");
        }
    }

    /**
     * A result of 0 means removed and 1 means not found; both reset the label to booking, and any
     * other value leaves it unchanged.
     */
    public final void cancelBooking() {
        if (liveInfo == null) {
            return;
        }
        int res = CalendarUtil.removeEvent(this, liveInfo.getId());
        if (res == 0) {
            ToastUtil.show("取消预约成功");
            setBookText("预约");
        } else if (res == 1) {
            ToastUtil.show("没有找到该日程");
            setBookText("预约");
        } else {
            ToastUtil.show("取消预约失败");
        }
    }

    public final void openPermissionSettings(View v) {
        AppSettingsIntent.start(this, null);
    }

    /**
     * Pushes the page content below the top inset.
     */
    @Override
    public void onTopInset(int value) {
        pageOut.setPadding(0, value, 0, 0);
    }

    // Dispatches a pushed live event by its "eventType"
    public final void handleSocketMessage(User currentUser, String content) {
        try {
            // A message missing eventType or data, or with a field of the wrong type, throws
            // JSONException and is dropped with a log entry. Unknown event types fall through the
            // switch unhandled.
            JSONObject json = new JSONObject(content);
            int eventType = json.getInt("eventType");
            JSONObject dataJson = json.getJSONObject("data");
            final Gson gson = GsonHolder.getInstance().getGson();
            switch (eventType) {
                case 1001:
                    // Replaces the pack with the pushed data and restarts its countdown on the
                    // main thread.
                    redPackInfo = new RedPackInfo(dataJson);
                    new Handler(Looper.getMainLooper()).post(() -> startRedPackCountdown());
                    break;
                case 1002:
                    // The user here is the one captured at connect time; without one, results are
                    // skipped. If several winner entries carry the user id, the last amount wins.
                    // With none, isAwarded stays false and the amount stays 0.
                    if (currentUser == null) return;
                    boolean isAwarded = false;
                    double amount = 0;
                    String message = dataJson.getString("loseMessage");
                    JSONArray resultJson = dataJson.getJSONArray("winData");
                    for (int i = 0; i < resultJson.length(); i++) {
                        JSONObject item = resultJson.getJSONObject(i);
                        if (item.getString("userId").equals(currentUser.getId())) {
                            isAwarded = true;
                            amount = item.getDouble("amount");
                        }
                    }
                    boolean finalIsAwarded = isAwarded;
                    double finalAmount = amount;
                    String finalMessage = message;
                    new Handler(Looper.getMainLooper()).post(() -> showRedPackResult(finalAmount, finalIsAwarded, finalMessage));
                    break;
                case 2001:
                    // Chat messages go into the chat list and, through the main thread, into the
                    // danmaku layer.
                    final LiveMessage stockData = gson.fromJson(dataJson.toString(), LiveMessage.class);
                    if (stockData == null) return;
                    chartFragment.addMessage(stockData);
                    new Handler(Looper.getMainLooper()).post(() -> showDanmakuMessage(stockData));
                    break;
                case 2101:
                    final LiveMessage liveMessage = gson.fromJson(dataJson.toString(), LiveMessage.class);
                    if (liveMessage == null) return;
                    anchorFragment.addMessage(liveMessage);
                    break;
                case 2002:
                    // Removal events carry only the message id.
                    String removeId = dataJson.getString("id");
                    chartFragment.removeMessage(removeId);
                    break;

                case 2102:
                    String anchorRemoveId = dataJson.getString("id");
                    anchorFragment.removeMessage(anchorRemoveId);
                    break;
                case 2103:
                    final MsgTop msgTop = gson.fromJson(dataJson.toString(), MsgTop.class);
                    if (msgTop == null) return;
                    anchorFragment.setTop(msgTop);
                    break;
                case 3003:
                    final HDLive activityData = gson.fromJson(dataJson.toString(), HDLive.class);
                    if (activityData == null) return;
                    // A full broadcast update replaces liveInfo and reruns refreshLiveInfo, which
                    // also restarts playback, reloads the lists and reconnects the socket.
                    liveInfo = activityData;
                    new Handler(Looper.getMainLooper()).post(() -> refreshLiveInfo());
                    break;
                case 3001:
                    // Count pushes update liveInfo first, so a later refreshLiveInfo shows the
                    // same number.
                    Long clicks = dataJson.getLong("clicks");
                    liveInfo.setClicks(clicks);
                    new Handler(Looper.getMainLooper()).post(() -> updateClicks(clicks));
                    break;
                case 3002:
                    Long likes = dataJson.getLong("likes");
                    liveInfo.setLikes(likes);
                    new Handler(Looper.getMainLooper()).post(() -> updateLikes(likes));
                    break;
            }
        } catch (JSONException e) {
            Log.e(playerKey, "newMessage error: ", e);
        }
    }

    /**
     * Formats the pushed total the same way refreshLiveInfo does, so the label keeps one form.
     */
    public final void updateClicks(Long clicks) {
        if (clickNumText != null) {
            clickNumText.setText(formatCount(clicks));
        }
    }

    /**
     * Uses the same suffix as refreshLiveInfo, so the label looks the same after full and pushed
     * updates.
     */
    public final void updateLikes(Long likes) {
        if (approveNumText != null) {
            approveNumText.setText(formatCount(likes) + "本场点赞");
        }
    }
}

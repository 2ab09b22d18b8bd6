/*
 * Plays a region live room, a user live room or a replay on one screen, with the mode chosen by
 * the "type" extra or deep-link query parameter. initData builds the loaders and presenters and
 * then calls onLoginChanged. That rebuilds the comment adapter and calls loadLiveFromIntent, which
 * asks LiveLoader (types 0 and 2) or ReplayLoader (others) for data. Both loader callbacks end in
 * bindLiveItemView, which fills the header, starts the stream or replay on the PlayerManager entry
 * keyed by tag, loads the first comment page and opens the chat. Chat events go through
 * ChatListener onto the UI thread and into the ConversationAdapter, while a shared scheduler polls
 * the chat and fires the delayed follow prompt. Follow state is kept in step through EventBus
 * events posted by the follow presenters.
 */
package com.selveno.bdregionlive.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.adapter.ConversationAdapter;
import com.selveno.bdregionlive.entity.CoversationItem;
import com.selveno.bdregionlive.views.LiveBucketView;
import com.selveno.bdregionlive.views.LiveCurrentGoodsView;
import com.selveno.bdregionlive.views.MemberPopup;
import com.selveno.bdregionlive.views.control.LiveControl;
import com.selveno.bdregionlive.views.control.LiveControlFull;
import com.selveno.bdregionlive.views.control.PreLiveControlPanel;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.dialog.BottomSelectDialogButtonStyle;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.refresh.ReverseSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import gesture.PlayerGestureHelper;
import listener.OrientationChangeListener;

import imaging.BlurUtil;
import keyboard.KeyboardUtils;

import media.ScaleType;

import loader.AssetFileSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import livepresenter.ChatClient;
import livepresenter.CommentPresenter;
import livepresenter.LiveLoader;
import livepresenter.MutePresenter;
import livepresenter.ReplayLoader;

import account.AccountManager;

import livepopup.UserInfoPopup;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import auth.FollowHelper;

import lifecycle.ActivityStackManager;
import app.router.AppRouter;

import event.FollowChangedEvent;
import event.FollowEvent;

import config.AppConfig;

import toast.ToastUtil;
import format.CountFormatter;
import number.NumberParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import presenter.FollowPresenter;

import statusbar.StatusBarUtil;

import network.NetworkStateChecker;

import follow.FollowStatusHelper;

import json.GsonHolder;

import image.ImageLoader;
import screen.ScreenUtil;
import shareconfig.ShareConfig;
import player.PlayerManager;

/**
 * Serves as the click listener for every view registered with setOnClickListener(this), and as the
 * refresh listener for refreshLayout, where pulling loads older comments rather than newer ones.
 */
public class LivePlayActivity extends CheckLoginActivity implements View.OnClickListener, OnRefreshListener {


    /**
     * Key passed to every PlayerManager.get call, to each new ExoPlayer and control panel, and to
     * player.setName, so all player calls here address the same managed instance; it is also the
     * log tag in loadBackground.
     */
    public final String tag = LivePlayActivity.class.getName();

    /**
     * Set from the loaded item's look count, then overwritten by each online count that the chat
     * reports.
     */
    public long lookNum = 0;//观看人数
    /**
     * Seeded from the loaded item and afterwards only raised, never lowered, by
     * onLikeCountChanged.
     */
    public long likeNum = 0;

    /**
     * Read from the intent in loadLiveFromIntent; bindLiveItemView replaces it with the look-back
     * id when a finished live falls back to its replay.
     */
    public String liveId;//id
    public LiveItem liveItem;
    public PreLiveItem replayItem;//回放的直播间数据类
    /**
     * Set to 0 by startRegionLive, 1 by startReplay and 2 by startUserLive; bindLiveItemView can
     * later switch it to 1 (look-back replay) or -1 (nothing playable).
     */
    public int liveType = 0;//直播类型
    public BaseImageView groundImage;
    public BaseImageView playingImage;
    public TextView titleText;        //标题
    public TextView describeText;
    public CircleImageView headPic;       //头像
    public TextView nameText;
    public TextView viewCountText;        //观看人数
    public TextView followText;        //关注
    public LinearLayout moreLiveLayout;

    public BaseImageView commentSetButton;
    public RecyclerView commentList;//评论列表
    public EditText commentInput;//添加评论
    public ChatClient chatConnection;
    public ChatClient.Listener chatListener;
    public InputTextMsgDialog commentDialog;//评论输入窗口

    public VideoView player;

    public LiveControl liveControl;
    public BaseImageView closeButton;
    public BaseImageView moreButton;
    public BaseImageView playingTopImage;

    public ReverseSmartRefreshLayout refreshLayout;

    public ConversationAdapter conversationAdapter;

    /**
     * Id of the stored user, assigned in onLoginChanged only when a user is present, so a logout
     * leaves the previous value in place.
     */
    public String userId;
    /**
     * Recomputed on every bindLiveItemView; showMuteDialog returns at once while it is false, and
     * the member popup receives it as its settable flag.
     */
    public boolean canMute = false;
    /**
     * Lets bindLiveItemView set up the player only once per load: loadLiveFromIntent resets it,
     * and later binds only refresh the header.
     */
    public boolean playerInitialized = false;

    /**
     * Reset to 1 whenever a room is bound; onRefresh passes it along with the adapter's last time
     * to the comment presenter.
     */
    public int pageIndex = 1;
    public int pageSize = 15;
    public LiveLoader liveLoader;//直播间加载器
    public ReplayLoader replayLoader;//回放加载器
    public FollowPresenter regionFollowPresenter;//关注presenter
    public FollowHelper userFollowPresenter;//关注presenter
    public CommentPresenter commentPresenter;//评论
    public MutePresenter moderationPresenter;//禁言
    public BottomSelectDialogButtonStyle deleteCommentDialog;//删除评论对话框
    public PreLiveControlPanel preLiveControlPanel;
    public LinearLayout noWifiLayout;
    public TextView startNoWifiText;
    public TextView preTagText;

    public LottieAnimationView likeAnimation;
    public TextView likeNumText;
    public RelativeLayout viewsLayout;

    /**
     * Built once, when the activity is created, from the configured host; showSharePopup appends
     * the live id and a type parameter.
     */
    public String shareUrlPrefix = "https://" + AppConfig.getInstance().getUrl() + "/lib/Livestudio/live_share.html?id=";
    public String shareTitle = "";
    public String shareDescription = "";
    public String shareCover = "";

    public BaseImageView coverImage;
    public LinearLayout infoLayout;
    public RelativeLayout bucketContainer;
    public LiveCurrentGoodsView currentGoodsView;
    public LinearLayout bottomLayout;
    public BaseImageView bucketButton;
    public LiveBucketView bucketView;
    public ValueAnimator goodsExpandAnim;
    public ValueAnimator goodsCollapseAnim;
    /**
     * Filled by initAnim with 85 dp in pixels, the fixed height of the current-goods bar.
     */
    public int goodsPanelHeight;
    public ValueAnimator bucketExpandAnim;
    public ValueAnimator bucketCollapseAnim;
    /**
     * Starts at 45 dp in initAnim and is recomputed from the goods count in showGoodsBucket before
     * each expand.
     */
    public int bucketPanelHeight;
    public LinearLayout titleContainer;
    public View approveView;

    public MemberPopup memberListPopup;//直播间用户弹窗
    public UserInfoPopup userInfoPopup;//用户信息弹出
    public SharePopupWindow sharePopup;//分享和更多窗口

    public BottomSelectDialogButtonStyle muteDialog;//禁言对话框

    public int unreadCount = 0;


    /**
     * Created lazily with two threads, by schedulePoll or by the fans check in bindLiveItemView,
     * and shut down in onDestroy. The chat poll, the fans prompt and the popup dismissal all run
     * on it.
     */
    public ScheduledExecutorService scheduler;
    public FansCheckTask fansCheckTask;
    public DismissTask dismissTask;
    /**
     * Both the initial delay and the period, in seconds, of the chat poll set up by schedulePoll.
     */
    public final long pollSeconds = 30;
    public long lastRefreshMillis = 0;
    /**
     * Posted to the UI thread by the scheduled poll. It reconnects only when the connection
     * reports it is down, then records the time in lastRefreshMillis.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // A connected chat is left as is; only a dropped one is released, which also cancels
            // the current poll, and reopened, which schedules a fresh one.
            if (!chatConnection.isConnected("")) {
                releaseChat();
                connectChat();
            }
            lastRefreshMillis = System.currentTimeMillis();
        }
    };
    /**
     * Welcome or thank-you text chosen in bindLiveItemView according to whether a live stream or a
     * replay is playing.
     */
    public String tipText = "";

    /**
     * Guards onLikeSuccess so that only the first successful like in this activity adds the local
     * chat notice.
     */
    public boolean hasLikeSent = false;

    /**
     * True between showGoods and hideGoodsBar; mirrors whether the goods bar was last expanded or
     * collapsed.
     */
    public boolean goodsShown = false;

    /**
     * False only before the first onLoginChanged; after that, repeated login callbacks with an
     * unchanged user return early.
     */
    public boolean initialized = false;

    /**
     * 跳转到区域直播
     *
     * @param context  上下文
     * @param regionId 区域编号
     */
    public static void startRegionLive(Context context, int flags, String regionId) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        // Flags of zero or less are skipped, so the two-argument overload adds no flags.
        if (flags > 0) {
            intent.addFlags(flags);
        }
        // Read back by loadLiveFromIntent for non-VIEW intents; type 0 sends the id to LiveLoader.
        intent.putExtra("id", regionId);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * 跳转到区域直播
     *
     * @param context  上下文
     * @param regionId 区域编号
     */
    public static void startRegionLive(Context context, String regionId) {
        startRegionLive(context, 0, regionId);
    }

    /**
     * 跳转到用户直播间
     *
     * @param context 上下文
     * @param userId  用户编号
     */
    public static void startUserLive(Context context, String userId) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        // Type 2 also routes through LiveLoader, but it makes bindLiveItemView show the user's
        // name and photo and makes follow actions target the user.
        intent.putExtra("id", userId);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * 播放直播回放
     *
     * @param context 上下文
     * @param liveId  回放视频内容id
     */
    public static void startReplay(Context context, int flags, String liveId) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("id", liveId);
        // Type 1 routes the id to ReplayLoader and makes likes and comments use the replay
        // variants.
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * 播放直播回放
     *
     * @param context 上下文
     * @param liveId  回放视频内容id
     */
    public static void startReplay(Context context, String liveId) {
        startReplay(context, 0, liveId);
    }

    @Override
    public void initLayout() {
        // Registers the activity in the shared stack manager before the layout is inflated.
        ActivityStackManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_live_play);

        StatusBarUtil.setTransparent(this);
        // Transparent status bar so that the content can draw behind it; the same pair of calls is
        // repeated when the player changes screen mode.
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, com.selveno.bdviews.R.color.black));
        groundImage = findViewById(R.id.ground);
        playingImage = findViewById(R.id.playing);
        titleText = findViewById(R.id.title);
        nameText = findViewById(R.id.name);
        headPic = findViewById(R.id.headpic);
        describeText = findViewById(R.id.describe);
        followText = findViewById(R.id.follow);
        viewCountText = findViewById(R.id.view_count);
        moreLiveLayout = findViewById(R.id.more_live);
        moreButton = findViewById(R.id.more);
        commentSetButton = findViewById(R.id.comment_set);
        commentList = findViewById(R.id.comment_list);
        commentInput = findViewById(R.id.add_comment);
        player = findViewById(R.id.player);

        bucketButton = findViewById(R.id.bucket);
        closeButton = findViewById(R.id.close);
        playingTopImage = findViewById(R.id.playing_top);

        refreshLayout = findViewById(R.id.refresh);
        noWifiLayout = findViewById(R.id.no_wifi);
        startNoWifiText = findViewById(R.id.start_no_wifi);
        preTagText = findViewById(R.id.pre_tag);
        likeAnimation = findViewById(R.id.like_btn);
        likeNumText = findViewById(R.id.like_num);
        viewsLayout = findViewById(R.id.views);


        coverImage = findViewById(R.id.cover);
        infoLayout = findViewById(R.id.info);

        currentGoodsView = findViewById(R.id.current_goods);
        bottomLayout = findViewById(R.id.bottom);

        bucketView = findViewById(R.id.bucket_view);
        bucketContainer = findViewById(R.id.bucket_container);

        titleContainer = findViewById(R.id.title_container);
        approveView = findViewById(R.id.approve_view);

        // The bucket button stays hidden until bindLiveItemView finds shop data, and the container
        // stays invisible but still laid out until showGoodsBucket expands it.
        bucketButton.setVisibility(View.GONE);
        bucketContainer.setVisibility(View.INVISIBLE);

        // Switching between normal and full screen resets the status bar, so it is reapplied here
        // after each switch.
        player.setChangeScreenListener(new VideoView.ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                StatusBarUtil.setTransparent(LivePlayActivity.this);
                StatusBarUtil.setColor(LivePlayActivity.this, com.selveno.bdviews.R.color.trans_0);
            }
        });

        // One asset source backs two separate APNG drawables, so the two "playing" indicators
        // animate independently.
        AssetFileSource playingSource = new AssetFileSource(this, "playing_pic.png");
        APNGDrawable apngDrawable = new APNGDrawable(playingSource);
        playingImage.setImageDrawable(apngDrawable);
        APNGDrawable apngDrawableTop = new APNGDrawable(playingSource);
        playingTopImage.setImageDrawable(apngDrawableTop);

        // Deferred to the main looper so it runs after initLayout returns. The composition may be
        // null, and the idle 0–19 reverse loop is started either way.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Parsed synchronously on the main thread inside the posted runnable; if parsing
                // fails, likeAnimation keeps no composition but the frame range is still applied.
                LottieResult<LottieComposition> likeTask = LottieCompositionFactory.fromAssetSync(LivePlayActivity.this, "zan_1.json");
                if (likeTask.getValue() != null) {
                    likeAnimation.setComposition(likeTask.getValue());
                }
                likeAnimation.setMinAndMaxFrame(0, 19);
                likeAnimation.setRepeatMode(ValueAnimator.REVERSE);
                likeAnimation.playAnimation();
            }
        });

    }

    @Override
    public void initData() {
        // The bucket view's own close action runs the collapse animation, which hides the
        // container when it reaches zero height.
        bucketView.setListener(new LiveBucketView.Listener() {
            @Override
            public void close() {
                if (bucketCollapseAnim != null) {
                    bucketCollapseAnim.start();
                }
            }
        });
        // greenrobot EventBus throws when the same subscriber registers twice, so registration is
        // guarded in case initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        commentSetButton.setOnClickListener(this);
        // Only pull-down refresh is enabled; it is repurposed to fetch older comments through
        // onRefresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        startNoWifiText.setOnClickListener(this);


        likeAnimation.setOnClickListener(this);
        bucketButton.setOnClickListener(this);
        bucketContainer.setOnClickListener(this);

        // Only double taps are handled, and they trigger the same like path as the like button;
        // scrolls and single taps are left unconsumed by the detector.
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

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
        // Returning true claims the whole touch sequence for approveView, so the detector sees the
        // down and up events it needs to recognise a double tap.
        approveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });

        // The animators must exist before bindLiveItemView or the bucket listener can call
        // showGoods, hideGoodsBar or the bucket methods.
        initAnim();

        // Every video size change from the managed player is sent to onVideoSizeChanged, which
        // recomputes the player and comment layout.
        PlayerManager.get(tag).setVideoSizeChangedListener((width, height) -> onVideoSizeChanged(width, height));
        player.setName(tag);

        // Default 16:9 heights before the real video size is known; for example, a 1080 px wide
        // screen gives 1080 * 9 / 16 = 607 px for the player, the no-WiFi panel and the cover.
        player.getLayoutParams().height = ScreenUtil.getScreenWidth(this) * 9 / 16;
        noWifiLayout.getLayoutParams().height = ScreenUtil.getScreenWidth(this) * 9 / 16;
        coverImage.getLayoutParams().height = ScreenUtil.getScreenWidth(this) * 9 / 16;
        // Shared with both control panels so that a double tap on the video also sends a like.
        gestureCallback = new PlayerGestureHelper.Callback() {
            @Override
            public void onDoubleTap() {
                playLikeAnimation();
            }
        };

        commentInput.setOnClickListener(this);

        // Room data for types 0 and 2. A failed load shows a dialog whose only button finishes the
        // activity; it is posted through runOnUiThread before it is shown.
        liveLoader = new LiveLoader(this, this, new LiveLoader.Callback() {
            @Override
            public void onLoaded(LiveItem item) {
                bindLiveItemView(item);
            }

            @Override
            public void error(int errCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MyAlertDialog.Builder(LivePlayActivity.this).setTitle("提示").setMessage("没有找到直播信息").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).create().show();
                    }
                });

            }
        });
        // The replay callback stores replayItem before binding its anchor, so bindLiveItemView
        // sees liveType 1 with a non-null replayItem and takes the replay path.
        replayLoader = new ReplayLoader(this, this, new ReplayLoader.Callback() {
            @Override
            public void onLoaded(PreLiveItem item) {
                replayItem = item;
                bindLiveItemView(replayItem.getAnchor());
            }

            @Override
            public void error(int errCode, String msg) {
                new MyAlertDialog.Builder(LivePlayActivity.this).setTitle("提示").setMessage("没有找到回放信息").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();

            }
        });
        // A successful user follow is broadcast as a FollowEvent, which doFollow receives to flip
        // the button state.
        userFollowPresenter = new FollowHelper(new FollowHelper.FollowCallback() {

            @Override
            public void onSuccess(String userId, int position) {
                EventBus.getDefault().post(new FollowEvent(userId, System.currentTimeMillis()));
            }

            @Override
            public void error(int status, String msg) {

            }
        }, this, this);
        // followText still shows the state from before the request here, so the guide appears only
        // when following, and the posted event carries the inverted state, which doRegionFollow
        // then applies.
        regionFollowPresenter = new FollowPresenter(this, this, new FollowPresenter.FollowCallback() {
            @Override
            public void onFollowResult(String id) {
                if (!followText.isSelected()) {
                    FollowStatusHelper.showFollowGuide(LivePlayActivity.this);
                }
                EventBus.getDefault().post(new FollowChangedEvent(id, !followText.isSelected()));
            }

            @Override
            public void error(int status, String msg) {

            }
        });
        commentPresenter = new CommentPresenter(this, this, new CommentPresenter.Callback() {
            @Override
            public void onSendSuccess() {

            }

            @Override
            public void onDeleteSuccess() {

            }

            @Override
            public void onCommentsLoaded(List response) {
                // Pages arrive in the opposite order from the list, so they are reversed before
                // addComments inserts them and scrolls; an empty or null page changes nothing.
                if (response != null && response.size() > 0) {
                    Collections.reverse(response);//集合反转
                    addComments(response);
                }
            }

            @Override
            public void onLoadFinished() {
                refreshLayout.finishRefresh();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onLikeSuccess() {
                // Later likes still reach the server, but only the first success adds the notice
                // to the chat.
                if (hasLikeSent) {
                    return;
                }
                hasLikeSent = true;
                CoversationItem addItem = new CoversationItem();
                addItem.setType(1);
                addItem.setContent("您给主播点赞了");
                addItem.setCreateTime(System.currentTimeMillis());
                addMessage(addItem, true);
            }
        });
        // A successful mute change is shown as a toast and pushed into the member popup, so its
        // controls reflect the new state.
        moderationPresenter = new MutePresenter(this, this, new MutePresenter.Callback() {
            @Override
            public void onMuteChanged(int status, String targetUserId) {
                ToastUtil.show("操作成功");
                if (memberListPopup != null) {
                    memberListPopup.updateMuteState(targetUserId, status);
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        // Must run last: it builds the adapter and calls loadLiveFromIntent, which needs the
        // loaders and presenters created above.
        onLoginChanged();
    }


    /**
     * 播放点赞动画
     */
    private void playLikeAnimation() {
        // Stops the idle 0–19 loop and plays from frame 20 to the end once in restart mode; when
        // it repeats, the listener restores the idle range and reverse mode and removes itself.
        likeAnimation.cancelAnimation();
        likeAnimation.setRepeatMode(ValueAnimator.RESTART);
        likeAnimation.setMinAndMaxFrame(20, Integer.MAX_VALUE);
        likeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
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
                likeAnimation.setMinAndMaxFrame(0, 19);
                likeAnimation.setRepeatMode(ValueAnimator.REVERSE);
                likeAnimation.removeAllAnimatorListeners();
            }
        });
        likeAnimation.playAnimation();
        // No like request is sent before a room has loaded. Types 0 and 2 like the item's live id
        // with flag 0, and other types like liveId with flag 1.
        if (liveItem == null) return;
        if (liveType == 0 || liveType == 2) {
            commentPresenter.like(liveItem.getLiveId(), 0);
        } else {
            commentPresenter.like(liveId, 1);
        }

    }

    /**
     * 初始化动画
     */
    private void initAnim() {
        // The assignment inside ofInt also stores the height, so the collapse animator below
        // starts from the same value.
        goodsExpandAnim = ValueAnimator.ofInt(0, goodsPanelHeight = ScreenUtil.dp2px(this, 85));
        goodsExpandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                currentGoodsView.getLayoutParams().height = h;
                currentGoodsView.requestLayout();
            }
        });
        // Both goods animators run for 300 ms and rewrite the view's layout height each frame,
        // then request a layout pass so that the change shows.
        goodsExpandAnim.setDuration(300);

        goodsCollapseAnim = ValueAnimator.ofInt(goodsPanelHeight, 0);
        goodsCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                currentGoodsView.getLayoutParams().height = h;
                currentGoodsView.requestLayout();
            }
        });
        goodsCollapseAnim.setDuration(300);


        // Initial range only; showGoodsBucket and collapseBucket reset the values to the height
        // computed from the goods count.
        bucketExpandAnim = ValueAnimator.ofInt(0, bucketPanelHeight = ScreenUtil.dp2px(this, 45));
        bucketExpandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                bucketView.getLayoutParams().height = h;
                bucketView.requestLayout();
            }
        });
        bucketExpandAnim.setDuration(300);

        bucketCollapseAnim = ValueAnimator.ofInt(bucketPanelHeight, 0);
        bucketCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                bucketView.getLayoutParams().height = h;
                bucketView.requestLayout();
                // Once fully collapsed, the container is hidden so that it stops catching the
                // outside clicks that collapse the bucket.
                if (h == 0) {
                    bucketContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
        bucketCollapseAnim.setDuration(300);
    }

    /**
     * 释放聊天室连接
     */
    private void releaseChat() {
        // Cancelling the pending poll together with the connection stops the periodic task from
        // reconnecting a chat that was deliberately released.
        if (chatConnection != null) {
            chatConnection.disconnect();
        }
        if (pendingFuture != null) {
            pendingFuture.cancel(true);
        }
    }

    /**
     * Dismisses, cancels and drops the dialog, so the next showCommentInput builds a fresh one.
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

    private void showCommentDialog() {
        commentDialog.show();
    }

    /**
     * 播放直播流
     */
    private void playLiveStream() {
        // Called directly when the network check passes or from the "continue" button on the
        // no-WiFi panel, so the panel is hidden first.
        noWifiLayout.setVisibility(View.GONE);
        String rtmUrl = "";
        try {
            // A caster whose play status is 1 plays the "LHD" entry of its program pull JSON;
            // otherwise the room's own pull JSON supplies "rtm". On a JSON error the URL stays
            // empty and setup continues with it.
            if (liveItem.getCasterType() == 1 && liveItem.getCaster() != null && liveItem.getCaster().getPlayStatus() == 1) {
                rtmUrl = new JSONObject(liveItem.getCaster().getPgmPullDomain()).getJSONObject("LHD").getString("rtm");
            } else {
                rtmUrl = new JSONObject(liveItem.getPullDomain()).getString("rtm");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The previous media player is released before a new ExoPlayer is attached, so a replay,
        // or a second call from the no-WiFi button, does not leave two players on the same tag.
        PlayerManager.get(tag).release();
        PlayerManager.get(tag).setMediaPlayer(new ExoPlayer(this, tag));
        liveControl = new LiveControl(this, tag);
        liveControl.setGestureCallback(gestureCallback);

        liveControl.setData(liveItem);
        // The control panel reuses this activity's follow, like, login and comment paths. Its
        // follow ignores the passed id and follows the region for types 0 and 1, or the room's
        // user otherwise.
        liveControl.setCallback(new LiveControlFull.Callback() {
            @Override
            public void onFollow(String userId) {
                if (liveType == 0 || liveType == 1) {
                    followRegion(liveItem.getRegionId());
                } else {
                    followUser(liveItem.getUserId());
                }
            }

            @Override
            public void onReconnect() {
                connectChat();
            }

            @Override
            public void onItemClick(CoversationItem item) {
                handleItemClick(item);
            }

            @Override
            public void onLogin() {
                // 65536 is the request code that onActivityResult matches to reload the room after
                // login.
                AppRouter.toLoginForResult(LivePlayActivity.this, 65536);
            }

            @Override
            public void onScrollToBottom() {
                if (commentList != null && conversationAdapter != null) {
                    // Scrolls to the last adapter position without the idle check that
                    // scrollToPosition2 applies.
                    commentList.scrollToPosition(conversationAdapter.getItemCount() - 1);
                }
            }

            @Override
            public List getMessages() {
                // The control panel reads the same list that backs commentList instead of keeping
                // its own copy.
                return conversationAdapter.getData();
            }

            @Override
            public void onLike(String text) {
                commentPresenter.like(text, (liveType == 0 || liveType == 2) ? 0 : 1);
            }

            @Override
            public void send(String content) {
                // From the control panel, as from the input dialog, region and user lives send
                // comments with type 2, and replays with type 3.
                if (liveType == 0 || liveType == 2) {
                    commentPresenter.sendComment(liveId, content, 2);
                } else {
                    commentPresenter.sendComment(liveId, content, 3);
                }
            }
        });
        player.setControlPanel(liveControl);
        player.setUp(rtmUrl);
        player.start();
    }


    /**
     * Releases any earlier connection and poll first, then shows the "connecting" line before
     * connecting, so the notice precedes anything the chat delivers.
     */
    private void startChat() {
        releaseChat();
        chatConnection = ChatClient.get(this);
        chatListener = new ChatListener();
        chatConnection.setListener(chatListener);
        addConnectingMessage();
        chatConnection.connect(liveId);
        schedulePoll();
    }

    /**
     * 视频大小变化时设置
     *
     * @param width
     * @param height
     */
    private void onVideoSizeChanged(int width, int height) {
        // Stored in fields so that fold changes and configuration changes can recompute the layout
        // without a new size event.
        videoWidth = width;
        videoHeight = height;

        // reqOrientation is passed as the negation of hasDisplayFeatures (a folding display).
        adjustLayout(!hasDisplayFeatures);
    }


    /**
     * Zero until the first size callback; adjustLayout does nothing while either value is zero.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Portrait video fills the parent with a 200 dp comment area over it; landscape video sits
     * below the top bar with the comments below the player. reqOrientation picks screen height
     * over width as the reference width and decides whether landscape video gets an orientation
     * listener.
     */
    private void adjustLayout(boolean reqOrientation) {

        if (videoWidth > 0 && videoHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
            if (videoHeight > videoWidth) { //竖屏
                // Portrait video never follows device rotation, so any orientation listener is
                // cleared.
                PlayerManager.get(tag).setOnOrientationChangeListener(null);
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = layoutParams.bottomMargin = 0;

                RelativeLayout.LayoutParams refreshLayoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                refreshLayoutParams.removeRule(RelativeLayout.BELOW);
                refreshLayoutParams.height = ScreenUtil.dp2px(this, 200);

                //视频窗体的宽高比
                int windowWidth = reqOrientation ? ScreenUtil.getScreenHeight(this) : ScreenUtil.getScreenWidth(this);
                int windowHeight = ScreenUtil.getDisplayHeight(this);
                // Centre-crops when the aspect ratios differ by 0.25 or less; for example,
                // 720x1280 video (0.5625) on a 1080x2340 window (0.4615) differs by about 0.10, so
                // it is cropped to fill.
                if (Math.abs(videoWidth * 1.0 / videoHeight - windowWidth * 1.0 / windowHeight) <= 0.25) {
                    PlayerManager.get(tag).setScreenScale(ScaleType.SCALE_CENTER_CROP);
                } else {
                    PlayerManager.get(tag).setScreenScale(ScaleType.DEFAULT);
                }
                if (liveControl != null) {
                    liveControl.onPortraitVideo();
                }
                if (preLiveControlPanel != null) {
                    preLiveControlPanel.onPortraitVideo();
                }

            } else {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.top);
                // Height follows the video aspect at full screen width; for example, 1280x720
                // video on a 1080 px screen gives 1080 * 720 / 1280 = 607 px.
                layoutParams.height = ScreenUtil.getScreenWidth(this) * videoHeight / videoWidth;
                layoutParams.topMargin = layoutParams.bottomMargin = ScreenUtil.dp2px(this, 12);

                RelativeLayout.LayoutParams refreshLayoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                refreshLayoutParams.addRule(RelativeLayout.BELOW, R.id.player);
                refreshLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                int width = 0;
                PlayerManager.get(tag).setScreenScale(ScaleType.DEFAULT);
                if (reqOrientation) {
                    PlayerManager.get(tag).setOnOrientationChangeListener(new OrientationChangeListener());
                    width = ScreenUtil.getScreenHeight(this);
                } else {
                    PlayerManager.get(tag).setOnOrientationChangeListener(null);
                    width = ScreenUtil.getScreenWidth(this);
                }
                // With a 1920x1080 video and a 1080 px reference width this requests 1080 x 607;
                // the integer division truncates.
                player.setSize(width, videoHeight * width / videoWidth);
                if (liveControl != null) {
                    liveControl.onLandscapeVideo();
                }
                if (preLiveControlPanel != null) {
                    preLiveControlPanel.onLandscapeVideo();
                }
            }
        }

    }

    /**
     * 加载背景图
     *
     * @param url
     */
    private void loadBackground(final String url) {
        // Decoding and blurring run on a new plain thread, and only the result is posted to the
        // main thread. Any failure, including an empty or bad URL, falls back to the default cover
        // decoded at half size.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InputStream in = null;
                Bitmap background;

                try {
                    // 首先解码图像边界，获得缩放比例inSampleSize

                    // 设置解码参数inJustDecodeBounds
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    in = new URL(url).openStream();
                    BitmapFactory.decodeStream(in, null, options);
                    // The stream is closed after the bounds pass because the second decode opens
                    // the URL again; the finally block closes the second stream.
                    in.close();

                    // 计算缩放比例inSampleSize
                    int reqWidth = groundImage.getWidth() > 0 ? groundImage.getWidth() : 1080;
                    int reqHeight = groundImage.getHeight() > 0 ? groundImage.getHeight() : 1920;
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    // 然后用所得缩放比例inSampleSize解码bitmap位图
                    in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    if (bitmap == null) {
                        throw new IOException("decode fail");
                    }
                    // The unblurred source is recycled in the finally block, and the posted
                    // runnable shows the result only if it has not been recycled.
                    background = BlurUtil.blur(LivePlayActivity.this, bitmap, 100);

                } catch (Exception e) {
                    Log.e(tag, "load background error : ", e);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    background = BitmapFactory.decodeResource(LivePlayActivity.this.getResources(), R.mipmap.common_cover_default, options);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ee) {
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                final Bitmap newBitmap = background;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (newBitmap != null && !newBitmap.isRecycled()) {
                            groundImage.setImageBitmap(newBitmap);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 计算缩放比例方法
     *
     * @param options
     * @param reqWidth  缩放后的图像宽度
     * @param reqHeight 缩放后的图像高度
     * @return
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // Doubles the sample size while half of either side, divided by it, still reaches the
        // target. For example, a 4000x3000 source with a 1080x1920 target gives 2, decoding about
        // 2000x1500; a source within the target returns 1.
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        final int halfHeight = height / 2;
        final int halfWidth = width / 2;
        while (halfHeight / inSampleSize >= reqHeight || halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    @Override
    public void onLoginChanged() {
        User userInfo = UserSave.getUser(this);
        // After the first run, nothing happens when no user is stored and none was stored before.
        if (initialized && userInfo == null && userId == null) return;

        if (userInfo != null) {
            // The same user logging in again returns early, while a different user, or a logout
            // after a login, falls through and rebuilds the adapter with userId.
            if (initialized && userId != null && userId.equals(userInfo.getId())) {//同一用户
                return;
            }
            userId = userInfo.getId();
        }
        initialized = true;
        if (liveControl != null) {
            liveControl.onUserChanged();
        }
        // A new adapter replaces the old one, dropping its messages; loadLiveFromIntent below
        // reloads the room and its comments for the current user.
        conversationAdapter = new ConversationAdapter(userId);
        conversationAdapter.setListener(new ConversationAdapter.Listener() {
            @Override
            public void onReconnect() {
                releaseChat();
                connectChat();
            }

            @Override
            public void onItemClick(CoversationItem item) {
                handleItemClick(item);
            }

            @Override
            public void onItemLongClick(CoversationItem item) {
                // A long press takes the same action as a tap: delete own message, or open the
                // member popup for someone else.
                handleItemClick(item);
            }
        });
        commentList.setAdapter(conversationAdapter);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        // Runs on every login change, so the spacing decoration is added only once.
        if (commentList.getItemDecorationCount() == 0) {
            commentList.addItemDecoration(new SpaceItemDecoration(4));
        }
        loadLiveFromIntent();
    }


    /**
     * 加载直播间
     */
    public final void loadLiveFromIntent() {
        // Resetting the flag lets bindLiveItemView set up the player and chat again for the newly
        // read room.
        playerInitialized = false;
        Intent intent = getIntent();
        if (intent != null) {
            // Deep links carry id and type as query parameters, and a missing or non-numeric type
            // becomes 0. If the intent or its URI is null, the previous id and type are kept.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();

                if (uri != null) {
                    liveId = uri.getQueryParameter("id");
                    String type = uri.getQueryParameter("type");
                    liveType = NumberParser.toInt(type, 0);
                }
            } else {
                liveId = intent.getStringExtra("id");
                liveType = intent.getIntExtra("type", 0);
            }
        }
        if (liveType == 0 || liveType == 2) {
            liveLoader.load(liveId);
        } else {
            replayLoader.load(liveId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollow(FollowEvent event) {
        String userId = event.getId();
        // Applies only to user rooms (type 2) whose owner matches the event, and it flips the
        // current state instead of reading one from the event, so each FollowEvent toggles the
        // button.
        if (liveType == 2 && userId.equals(liveItem.getUserId())) {//选中关注
            followText.setSelected(!followText.isSelected());
            if (followText.isSelected()) {
                followText.setText("已关注");
            } else {
                followText.setText("关注");
            }

            liveItem.setFans(followText.isSelected() ? 1 : 0);
            if (liveControl != null) {
                liveControl.setFollowed(followText.isSelected());
            }
        }
    }

    /**
     * 关注区域发生改变
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollow(FollowChangedEvent event) {
        String regionId = event.getId();
        // Unlike doFollow, this sets the state from the event; the popups below are refreshed
        // whether or not the region matches this room.
        if (regionId.equals(liveItem.getRegionId())) {
            followText.setSelected(event.isFollowed());
            //选中关注
            if (followText.isSelected()) {
                followText.setText("已关注");
            } else {
                followText.setText("关注");
            }
            liveItem.setFans(event.isFollowed() ? 1 : 0);
            if (liveControl != null) {
                liveControl.setFollowed(followText.isSelected());
            }
        }

        if (userInfoPopup != null) {
            userInfoPopup.refreshFollow(regionId);
        }

        if (memberListPopup != null) {
            memberListPopup.refreshFollow(regionId);
        }
    }


    /**
     * 加载评论
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout event) {
        // The adapter's last time is sent with the request so that the presenter can fetch the
        // comments before those already shown.
        String lastTime = conversationAdapter.getLastTime();
        commentPresenter.loadComments(liveId, pageIndex, pageSize, lastTime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape video, or a size not yet known (0x0), is reset to 16:9; portrait video
        // keeps its MATCH_PARENT height.
        if (videoHeight <= videoWidth) {
            player.getLayoutParams().height = ScreenUtil.getScreenWidth(this) * 9 / 16;
        }
    }

    /**
     * 连接聊天室
     */
    public final void connectChat() {
        // Reuses the existing connection and listener. Unlike startChat, it neither releases first
        // nor adds the "connecting" line.
        if (chatConnection == null) {
            chatConnection = ChatClient.get(this);
        }
        chatConnection.setListener(chatListener);
        chatConnection.connect(liveId);
        schedulePoll();
    }

    /**
     * Runs refreshTask on the main thread every pollSeconds; releaseChat cancels it with the chat.
     */
    private void schedulePoll() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(2);
        }
        // Only one periodic poll exists at a time; the previous one is cancelled before the new
        // one is scheduled.
        if (pendingFuture != null) {
            pendingFuture.cancel(true);
        }
        // The first check runs 30 seconds after scheduling and then every 30 seconds; each run is
        // posted to the UI thread.
        pendingFuture = scheduler.scheduleAtFixedRate(() -> runOnUiThread(refreshTask), pollSeconds, pollSeconds, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        // Releases the player for this tag, then shutdownNow, which stops the poll and any pending
        // fans or dismiss task, before the chat is released and EventBus is unregistered.
        PlayerManager.release(tag, this);
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        releaseChat();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Handle of the current periodic chat poll, which releaseChat and schedulePoll cancel.
     */
    public ScheduledFuture pendingFuture;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must replace the stored one, because loadLiveFromIntent reads
        // getIntent().
        setIntent(intent);
        loadLiveFromIntent();
    }

    @Override
    public void onPause() {
        // Pauses playback whenever the activity leaves the foreground; it resumes only in
        // onRestart, not on the first start.
        PlayerManager.get(tag).pause();


        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Returning from another activity re-applies the full-screen window layout before playback
        // resumes.
        StatusBarUtil.setFullScreenWindowLayout(getWindow());

        PlayerManager.get(tag).resume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 65536 && resultCode == RESULT_OK) {//登录返回
            // Calls the loader directly without clearing playerInitialized, so after login the
            // bind refreshes the header, follow state and canMute but leaves playback and chat
            // running.
            if (liveType == 0 || liveType == 2) {
                liveLoader.load(liveId);
            } else {
                replayLoader.load(liveId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the first chance to consume back; when it reports the press
        // handled, the activity stays open.
        if (PlayerManager.get(tag).onBackPressed()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.add_comment) {
            if (AccountManager.getInstance(this).isLogin()) {
                showCommentInput(commentInput);
            } else {
                AppRouter.toLoginForResult(this, 65536);
            }
        } else if (id == R.id.info) {
            // Tapping the info block opens the user's page for type 2 rooms and the region's page
            // for every other type.
            if (liveType == 2) {
                AppRouter.openMainUrl(this, liveItem.getUserId());
            } else {
                AppRouter.openRegionMainDefault(this, liveItem.getRegionId());
            }

        } else if (id == R.id.follow) {
            // Types 0 and 1 follow the region, and any other type follows the room's user,
            // matching the control panel's follow path.
            if (liveType == 0 || liveType == 1) {
                followRegion(liveItem.getRegionId());
            } else {
                followUser(liveItem.getUserId());
            }

        } else if (id == R.id.more) {
            showSharePopup();
        } else if (id == R.id.comment_set) {
            // Hiding uses INVISIBLE, so the comment list keeps its space in the layout; the icon
            // swaps to show the opposite action.
            if (commentList.getVisibility() == View.VISIBLE) {
                commentList.setVisibility(View.INVISIBLE);
                commentSetButton.setImageResource(R.mipmap.comment_open);
            } else {
                commentList.setVisibility(View.VISIBLE);
                commentSetButton.setImageResource(R.mipmap.comment_close);
            }
        } else if (id == R.id.start_no_wifi) {//继续播放
            playLiveStream();
        } else if (id == R.id.like_btn) {
            playLikeAnimation();
        } else if (id == R.id.bucket) {
            if (bucketButton.isSelected()) {//选中后
                collapseBucket();
            } else {
                showGoodsBucket();
            }

        } else if (id == R.id.bucket_container) {
            // A tap on the dimmed container outside the bucket collapses it, but only while the
            // bucket is open.
            if (bucketButton.isSelected()) {//选中后
                collapseBucket();
            }
        }
    }

    /**
     * 折叠购物车
     */
    public final void collapseBucket() {
        bucketButton.setSelected(false);
        // Resetting the range starts the collapse from the height last set by showGoodsBucket, not
        // from the initial 45 dp.
        bucketCollapseAnim.setIntValues(bucketPanelHeight, 0);
        bucketCollapseAnim.start();
    }

    /**
     * 展示购物车
     */
    public final void showGoodsBucket() {
        bucketButton.setSelected(true);
        String shopJson = liveItem.getShopJson();
        List<Goods> list = null;
        if (!TextUtils.isEmpty(shopJson)) {
            try {
                // Parsing errors are swallowed, and a null list returns before anything is shown.
                list = GsonHolder.getInstance().getGson().fromJson(shopJson, new TypeToken<List<Goods>>() {
                }.getType());
            } catch (Exception e) {

            }
        } else {
            return;
        }
        if (list == null) {
            return;
        }

        bucketView.setData(list);
        bucketView.setCurrentId("1");

        // The height grows with up to three goods plus 55 dp for the header; for example, 2 goods
        // give 2 * 120 + 55 = 295 dp, and 5 goods are capped at 3 * 120 + 55 = 415 dp.
        bucketPanelHeight = ScreenUtil.dp2px(this, Math.min(list.size(), 3) * 120 + 55);
        bucketExpandAnim.setIntValues(0, bucketPanelHeight);
        bucketContainer.setVisibility(View.VISIBLE);
        bucketExpandAnim.start();

    }

    public final void showGoods(Goods goods) {
        goodsShown = true;
        // The goods bar is filled before it expands, so the data is already in place as the height
        // animates from 0 to 85 dp.
        currentGoodsView.setData(goods);

        goodsExpandAnim.start();
    }

    public final void hideGoodsBar() {
        goodsShown = false;
        goodsCollapseAnim.start();
    }

    public final void onSharePopupItemClick(int position, boolean data) {
        // Position 4 reloads the room with the same loader choice as elsewhere. Position 8 matches
        // the item added in showSharePopup and toggles the comment list without changing the
        // comment_set icon.
        switch (position) {
            case 4:
                if (liveType == 0 || liveType == 2) {
                    liveLoader.load(liveId);
                } else {
                    replayLoader.load(liveId);
                }
                break;
            case 8:
                if (commentList.getVisibility() == View.VISIBLE) {
                    commentList.setVisibility(View.INVISIBLE);
                } else {
                    commentList.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        sharePopup.dismiss();
    }

    private void showSharePopup() {
        if (sharePopup == null) {
            // Built once and reused; only the share data is refreshed on each show.
            sharePopup = new SharePopupWindow(this, true, false);
            //设置分享参数
            sharePopup.addItem(new ShareItem(R.mipmap.circle_play_chart_in, R.mipmap.circle_play_chart, "隐藏评论", "显示评论", 8));
            sharePopup.setItemClickListener((position, data) -> onSharePopupItemClick(position, data));
        }
        // Replays (type 1) share with type 0, and every other type, including -1, shares with type
        // 1; for example, liveId "abc" in a user room gives the prefix followed by "abc&type=1".
        int type = 0;
        if (liveType != 1) {
            type = 1;
        }
        String shareUrl = shareUrlPrefix + liveId + "&type=" + type;

        sharePopup.setShareData(shareTitle, shareUrl, shareDescription, shareCover);
        sharePopup.showAt(getWindow());
    }

    public final void handleItemClick(CoversationItem item) {
        String id = item.getUserId();
        // Taps on one's own message offer deletion unless it is already deleted; any other
        // message, including one with no user id, opens the member popup for its author.
        if (userId != null && userId.equals(id)) {//相同用户
            if (!item.isDeleted()) {
                showDeleteCommentDialog(item.getId(), item.getDivcol());
            }
        } else {
            showMemberList(id);
        }
    }

    /**
     * 弹出删除评论对话框
     *
     * @param commentId 评论编号
     * @param divcol
     */
    public final void showDeleteCommentDialog(final String commentId, final String divcol) {
        // The dialog is built once, but its listener is replaced on every call so that it deletes
        // the comment just tapped.
        if (deleteCommentDialog == null) {
            List<String> items = new ArrayList<>();
            items.add("删除评论");
            deleteCommentDialog = new BottomSelectDialogButtonStyle(this, items);
        }
        deleteCommentDialog.setItemClickListener(new BottomSelectDialogButtonStyle.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        commentPresenter.deleteComment(commentId, divcol);
                        deleteCommentDialog.dismiss();
                        break;
                }
            }
        });
        {
            // Dims the window to 60% while the dialog is shown; the dismiss listener restores full
            // opacity.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);

        }
        deleteCommentDialog.show();
        deleteCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                lp1.alpha = 1f;
                getWindow().setAttributes(lp1);
            }
        });
    }


    @Override
    public void onTopInset(int topShareHeight) {
        // Pushes the overlay views down by the inset height so that they do not sit under the top
        // share area.
        viewsLayout.setPadding(0, topShareHeight, 0, 0);
    }

    @Override
    public void onUnfolded() {
        // When unfolded, both players may follow orientation. Full-screen playback locks to sensor
        // landscape and windowed playback to portrait, preferring the mini player's window type
        // when one exists.
        player.setReqOrientation(true);
        VideoView miniPlayer = PlayerManager.get(tag).getCurrentVideoView();
        if (miniPlayer != null) {
            miniPlayer.setReqOrientation(true);
            if (miniPlayer.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (player.getWindowType() ==
                VideoView.WindowType.FULLSCREEN) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        adjustLayout(true);


    }

    @Override
    public void onFolded() {
        // When folded, the orientation lock is lifted, both players stop following orientation,
        // and the layout is recomputed with screen width as the reference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView miniPlayer = PlayerManager.get(tag).getCurrentVideoView();
        if (miniPlayer != null) {
            miniPlayer.setReqOrientation(false);
        }
        player.setReqOrientation(false);
        adjustLayout(false);

    }

    /**
     * 禁封指定人
     *
     * @param userId 用户编号
     * @param status 当前禁言状态
     */
    public final void showMuteDialog(final String userId, final int status) {
        if (!canMute) {
            return;
        }
        List<String> items = new ArrayList<>();
        // Status 0 offers the "解除禁言" action and any other status offers "禁言". The request sends 1
        // - status, so 0 becomes 1 and 1 becomes 0.
        if (status == 0) {
            items.add("解除禁言");
        } else {
            items.add("禁言");
        }

        // A new dialog is built for each call and dropped in its dismiss listener, so the captured
        // userId and status always match the tapped member.
        muteDialog = new BottomSelectDialogButtonStyle(this, items);
        muteDialog.setItemClickListener(new BottomSelectDialogButtonStyle.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        moderationPresenter.setMute(liveItem.getId(), userId, 1 - status);
                    default:
                        break;
                }
                muteDialog.dismiss();
            }
        });
        muteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                muteDialog = null;
            }
        });
        muteDialog.show();
    }

    /**
     * 显示直播间用户信息
     */
    public final void showMemberList(String targetId) {
        if (memberListPopup == null) {
            // Built on first use with the userId and room id current at that time; later calls
            // only change the target and the settable flag.
            memberListPopup = new MemberPopup(this, new MemberPopup.Callback() {
                @Override
                public void onFollow(String targetId) {
                    followUser(targetId);
                }

                @Override
                public void onMute(String targetId, int status) {
                    LivePlayActivity.this.showMuteDialog(targetId, status);
                }
            }, -1, ScreenUtil.dp2px(this, 240), userId, liveItem.getId());
        }
        memberListPopup.setData(targetId);
        memberListPopup.setSettable(canMute);
        memberListPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关注用户
     *
     * @param userId 用户编号
     */
    public final void followUser(String userId) {
        if (AccountManager.getInstance(this).isLogin()) {
            // Follow requests are sent only for a logged-in user; otherwise the login screen
            // opens, and onActivityResult reloads the room on success.
            userFollowPresenter.follow(userId, -1, 1);
        } else {
            AppRouter.toLoginForResult(this, 65536);
        }

    }

    public final void followRegion(String regionId) {
        if (AccountManager.getInstance(this).isLogin()) {
            regionFollowPresenter.load(regionId);
        } else {
            AppRouter.toLoginForResult(this, 65536);
        }

    }

    /**
     * 展示用户信息
     */
    public final void showUserInfo() {
        if (isFinishing()) {
            return;
        }
        String name = "";
        String photo = "";
        String id = "";
        // User rooms show the anchor's name, photo and id, and every other type shows the
        // region's; the follow button in the popup follows the same split.
        if (liveType == 2) {
            name = liveItem.getUserName();
            photo = liveItem.getUserPhoto();
            id = liveItem.getUserId();
        } else {
            name = liveItem.getRegionName();
            photo = liveItem.getRegionPhoto();
            id = liveItem.getRegionId();
        }

        if (userInfoPopup == null) {
            userInfoPopup = new UserInfoPopup(this, name, photo, id, new UserInfoPopup.Callback() {
                @Override
                public void onFollow(String id) {
                    if (liveType == 2) {
                        LivePlayActivity.this.followUser(id);
                    } else {
                        followRegion(id);
                    }
                }
            }, -1, ScreenUtil.dp2px(this, 200));
        }

        userInfoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (dismissTask == null) {
            dismissTask = new DismissTask();
        }
        // This relies on scheduler having been created before. In this class
        // showUserInfo is only reached from FansCheckTask, which itself runs on that scheduler.
        // The popup is dismissed 10 seconds after it is shown.
        scheduler.schedule(dismissTask, 10, TimeUnit.SECONDS);
    }


    /**
     * 显示评论输入框
     *
     * @param v
     */
    public final void showCommentInput(View v) {
        // Checked here as well as in onClick, because the control panel and other callers can
        // reach this method directly.
        if (!AccountManager.getInstance(this).isLogin()) {
            AppRouter.toLoginForResult(this, 65536);
            return;
        }
        // Any earlier dialog is torn down first, so the null check below always builds a fresh
        // dialog.
        dismissCommentDialog();

        if (commentDialog == null) {
            commentDialog = new InputTextMsgDialog(this, com.selveno.bdviews.R.style.asdk_dialog_center);
            commentDialog.setHint("聊一聊想说的话...");
            commentDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String text) {
                    sendComment(text);
                }

                @Override
                public void dismiss(String text) {
                }
            });
        }

        showCommentDialog();
    }

    /**
     * Runs on a scheduler thread, so the dismissal is posted to the main looper before it touches
     * the popup.
     */
    public class DismissTask implements Runnable {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    userInfoPopup.dismiss();
                }
            });
        }
    }

    /**
     * Fires 60 seconds after binding and re-checks on the main thread, so following or logging out
     * within that time suppresses the popup.
     */
    public class FansCheckTask implements Runnable {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (liveItem.getFans() != 1 && AccountManager.getInstance(LivePlayActivity.this).isLogin()) {
                        showUserInfo();
                    }
                }
            });
        }
    }

    /**
     * 绑定直播信息
     */
    public final void bindLiveItemView(LiveItem liveItem) {
        this.liveItem = liveItem;
        //是否可禁言
        canMute = liveItem.getAnchorUserType() == 1 || (userId != null && userId.equals(this.liveItem.getUserId()));
        infoLayout.setOnClickListener(this);
        // User rooms, or rooms without a region name, show the anchor's identity and hide the
        // title container; other rooms show the region.
        if (liveType == 2 || liveItem.getRegionName() == null) {
            nameText.setText(liveItem.getUserName());
            titleContainer.setVisibility(View.GONE);
            ImageLoader.load(this, liveItem.getUserPhoto(),
                    headPic, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
        } else {
            nameText.setText(liveItem.getRegionName());
            titleContainer.setVisibility(View.VISIBLE);
            ImageLoader.load(this, liveItem.getRegionPhoto(),
                    headPic, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
        }
        ImageLoader.load(this, liveItem.getCover(),
                coverImage, R.mipmap.common_cover_default, R.mipmap.common_cover_default);
        // Owners do not see the follow button; otherwise its state comes from getFans(), where
        // only 1 counts as followed and null shows "关注".
        if (userId != null && userId.equals(this.liveItem.getUserId())) {
            followText.setVisibility(View.GONE);
        } else {
            if (liveItem.getFans() != null && liveItem.getFans() == 1) {
                followText.setSelected(true);
                followText.setText("已关注");
            } else {
                followText.setSelected(false);
                followText.setText("关注");
            }
        }
        String describe = liveItem.getSynopsis();
        shareDescription = ShareConfig.getInstance().getShareDefaultDescribe();
        // The description is hidden for replays loaded through ReplayLoader, and the share
        // description keeps the configured default whenever none is shown.
        if (!TextUtils.isEmpty(describe) && !(liveType == 1 && replayItem != null)) {
            describeText.setText(describe);
            shareDescription = describe;
        } else {
            describeText.setVisibility(View.INVISIBLE);
        }
        followText.setOnClickListener(LivePlayActivity.this);
        // The header above refreshes on every bind, but the player, comments and chat below are
        // set up only once until loadLiveFromIntent resets the flag.
        if (playerInitialized) {
            return;
        }
        playerInitialized = true;

        boolean isPlaying = false;
        // Replay path: a fresh ExoPlayer, the replay cover as blurred background, and a replay
        // control panel playing the back URL.
        if (liveType == 1 && replayItem != null) {
            PlayerManager.get(tag).release();
            PlayerManager.get(tag).setMediaPlayer(new ExoPlayer(this, tag));

            coverImage.setVisibility(View.GONE);

            tipText = "感谢观看回看视频，欢迎大家点赞留言";
            shareTitle = replayItem.getTitle();
            shareCover = replayItem.getCover();

            isPlaying = true;
            noWifiLayout.setVisibility(View.GONE);
            preTagText.setVisibility(View.VISIBLE);
            loadBackground(replayItem.getCover());
            titleText.setText(replayItem.getTitle());
            likeNum = replayItem.getLikeNum();
            likeNumText.setText(CountFormatter.format(likeNum) + "本场点赞");

            preLiveControlPanel = new PreLiveControlPanel(this, tag);
            preLiveControlPanel.setCover(replayItem.getCover());
            preLiveControlPanel.setGestureCallback(gestureCallback);

            player.setControlPanel(preLiveControlPanel);
            player.setUp(replayItem.getBackUrl());
            lookNum = replayItem.getLookNum();
            viewCountText.setText(CountFormatter.format(lookNum));
            player.start();
        } else {
            coverImage.setVisibility(View.GONE);
            //直播流
            if ((liveItem.getCasterType() == 1 && liveItem.getCaster() != null && liveItem.getCaster().getPlayStatus() == 1) || (liveItem.getPlayStatus() == 1 && liveItem.getAnchorLive() != null)) {
                //直播
                tipText = "欢迎来到直播间，已连接到聊天室";
                shareTitle = liveItem.getTitle();
                shareCover = liveItem.getCover();
                if (!TextUtils.isEmpty(liveItem.getSynopsis())) {
                    shareDescription = liveItem.getSynopsis();
                }

                isPlaying = true;
                if (liveItem.getAnchorLive() != null) {
                    likeNum = liveItem.getAnchorLive().getLikeNum();
                    likeNumText.setText(CountFormatter.format(likeNum) + "本场点赞");
                    lookNum = liveItem.getAnchorLive().getLookNum();
                    viewCountText.setText(CountFormatter.format(lookNum));
                }
                preTagText.setVisibility(View.GONE);
                titleText.setText(liveItem.getTitle());
                loadBackground(liveItem.getCover());
                // Starts playback only on network type 1; otherwise the no-WiFi panel waits for
                // the user to continue.
                checkNetworkAndPlay();

                if (!TextUtils.isEmpty(liveItem.getSpeakShop())) {//现场讲解
                    // The goods bar is shown only when the parsed item has an id.
                    Goods goods = GsonHolder.getInstance().getGson().fromJson(liveItem.getSpeakShop(), Goods.class);
                    if (goods.getId() != null) {
                        showGoods(goods);
                    }
                }
                if (!TextUtils.isEmpty(liveItem.getShopJson())) {//商品数据不为空
                    bucketButton.setVisibility(View.VISIBLE);
                }

            } else {
                //回看直播流
                if (liveItem.getLookBackType() == 1 && liveItem.getLookBack() != null) {
                    // A finished live with a look-back switches liveId and liveType to the replay,
                    // so the comments, likes and share link below use the replay.
                    isPlaying = true;

                    PlayerManager.get(tag).release();
                    PlayerManager.get(tag).setMediaPlayer(new ExoPlayer(this, tag));
                    noWifiLayout.setVisibility(View.GONE);
                    preTagText.setVisibility(View.VISIBLE);

                    PreLiveItem lookBackItem = liveItem.getLookBack();
                    titleText.setText(lookBackItem.getTitle());
                    loadBackground(lookBackItem.getCover());

                    tipText = "感谢观看回看视频，欢迎大家点赞留言";
                    shareTitle = lookBackItem.getTitle();
                    shareCover = lookBackItem.getCover();


                    likeNum = lookBackItem.getLikeNum();
                    likeNumText.setText(CountFormatter.format(likeNum) + "本场点赞");
                    liveId = lookBackItem.getId();
                    liveType = 1;

                    preLiveControlPanel = new PreLiveControlPanel(this, tag);
                    preLiveControlPanel.setGestureCallback(gestureCallback);
                    preLiveControlPanel.setCover(liveItem.getCover());
                    player.setControlPanel(preLiveControlPanel);
                    player.setUp(lookBackItem.getBackUrl());
                    lookNum = lookBackItem.getLookNum();
                    viewCountText.setText(CountFormatter.format(lookNum));
                    player.start();
                } else {
                    // Nothing playable: the type becomes -1, the static cover is shown, and
                    // isPlaying stays false, which triggers the dialog below.
                    liveType = -1;

                    loadBackground(liveItem.getCover());
                    coverImage.setVisibility(View.VISIBLE);
                    preTagText.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.GONE);
                }

            }
        }
        // Comments are cleared and the first page is loaded with the final liveId, which may be
        // the look-back id set above.
        conversationAdapter.clear();
        pageIndex = 1;
        commentPresenter.loadComments(liveId, 1, pageSize, null);

        // The follow prompt is scheduled only when getFans() is exactly 0 and a logged-in user is
        // not the room owner. A null fans value schedules nothing. The scheduler is created lazily
        // here or by the chat's poll.
        if (liveItem.getFans() != null && liveItem.getFans().intValue() == 0 && userId != null && !userId.equals(liveItem.getUserId())) {
            if (fansCheckTask == null) {
                fansCheckTask = new FansCheckTask();
            }
            if (scheduler == null) {
                scheduler = Executors.newScheduledThreadPool(2);
            }
            scheduler.schedule(fansCheckTask, 60, TimeUnit.SECONDS);
        }
        // Without playback, the chat is never opened; a notice goes into the list, and the alert
        // finishes the activity when confirmed.
        if (!isPlaying) {
            CoversationItem addItem = new CoversationItem();
            addItem.setType(1);
            addItem.setId("connnecting");
            addItem.setContent("没有找到可播放的视频信息，无法评论");
            addItem.setCreateTime(System.currentTimeMillis());
            addMessage(addItem, true);

            new MyAlertDialog.Builder(this).setTitle("提示").setMessage("没有找到播放信息，请刷新列表").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).create().show();
        } else {
            startChat();
        }
        viewsLayout.setVisibility(View.VISIBLE);
    }

    public final void checkNetworkAndPlay() {
        // 网络类型为 1 时直接播放，否则提示非 WiFi
        if (NetworkStateChecker.getNetworkType(this) == 1) {
            noWifiLayout.setVisibility(View.GONE);
            playLiveStream();
            return;
        }
        // The no-WiFi panel's button calls playLiveStream through onClick, so playback waits for
        // the user's tap.
        noWifiLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Assigned in initData and handed to each control panel created in playLiveStream and
     * bindLiveItemView.
     */
    public PlayerGestureHelper.Callback gestureCallback;

    private class ChatListener implements ChatClient.Listener {
        @Override
        public void onMessageReceived(CoversationItem item) {
            // The role is cleared before the message is appended; every callback here posts to the
            // UI thread before touching views or the adapter.
            item.setRole("");
            runOnUiThread(() -> appendMessage(item));
        }

        @Override
        public void onDisconnected() {
            // A disconnect releases the connection and its poll, then reconnects at once, which
            // schedules a new poll.
            releaseChat();
            connectChat();
        }

        @Override
        public void onOnlineCountChanged(int count) {
            // A count of exactly 1 also re-adds the "connecting" line; every count updates the
            // viewer label and lookNum.
            if (count == 1) {
                runOnUiThread(() -> addConnectingMessage());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewCountText.setText(CountFormatter.format(count));
                    lookNum = count;
                }
            });
        }

        @Override
        public void onCommentReceived(CoversationItem item) {
            runOnUiThread(() -> {
                // Items with contexts are merged into the adapter and scrolled into view; others
                // are added as new messages.
                if (item.hasContexts()) {//有内容
                    appendAndScroll(item);
                } else {
                    addMessage(item, true);
                }
            });
        }

        @Override
        public void onLikeCountChanged(final CoversationItem item) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only larger counts are applied, so late or out-of-order updates never lower
                    // the shown like total.
                    if (item.getLikeNum() > likeNum) {
                        likeNum = item.getLikeNum();
                        likeNumText.setText(CountFormatter.format(likeNum) + "本场点赞");
                    }
                }
            });
        }

    }

    /**
     * 追加并滚动到最新
     *
     * @param conversationItem
     */
    public final void appendAndScroll(CoversationItem conversationItem) {
        if (conversationItem != null) {
            conversationAdapter.mergeItem(conversationItem);
            if (liveControl != null) {
                liveControl.onMessageChanged();
            }
            // The list follows new messages only when it is already at the bottom, so a reader
            // scrolled up keeps their place.
            if (!commentList.canScrollVertically(1)) {
                scrollToPosition2(conversationAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Appends without scrolling, unlike appendAndScroll and addMessage; the control panel is still
     * notified.
     */
    public final void appendMessage(CoversationItem conversationItem) {
        if (conversationItem != null) {
            conversationAdapter.appendItem(conversationItem);
            if (liveControl != null) {
                liveControl.onMessageChanged();
            }
        }
    }

    /**
     * 添加连接消息
     */
    public final void addConnectingMessage() {
        CoversationItem item = new CoversationItem();
        item.setType(1);
        item.setContent("正在连接聊天室...");
        item.setCreateTime(System.currentTimeMillis());
        // Both this line and the "no playable video" notice use the id "connnecting", so the
        // adapter sees them under the same id.
        item.setId("connnecting");
        addMessage(item, true);
    }

    /**
     * 添加消息
     *
     * @param conversationItem
     * @param moveToLast
     */
    public void addMessage(CoversationItem conversationItem, boolean moveToLast) {
        if (conversationItem != null) {
            conversationAdapter.addItem(conversationItem);
            if (liveControl != null) {
                liveControl.onMessageChanged();
            }
            // Scrolls only when asked to and when the list is already at its bottom edge.
            if (!commentList.canScrollVertically(1) && moveToLast) {
                scrollToPosition2(conversationAdapter.getItemCount() - 1);
            }
        }
    }

    public final void scrollToPosition2(int index) {
        // Skipped while the user is dragging or flinging, so that a programmatic jump does not
        // fight the gesture.
        if (commentList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            commentList.scrollToPosition(index);
        }
    }

    public void addComments(List<CoversationItem> comments) {
        if (comments == null) {
            return;
        }
        int count = conversationAdapter.getItemCount();
        conversationAdapter.addItems(comments);
        // With 10 existing items and 15 added, this scrolls to index 25 - 1 - 10 = 14; an empty
        // page gives -1.
        int offset = conversationAdapter.getItemCount() - 1 - count;
        scrollToPosition2(offset);
    }

    /**
     * Entry point for the input dialog's send listener; it checks login again, sends with the same
     * type split as the control panel, and then hides the keyboard attached to commentInput.
     */
    public final void sendComment(String text) {
        if (!AccountManager.getInstance(this).isLogin()) {
            AppRouter.toLoginForResult(this, 65536);
            return;
        }
        if (liveType == 0 || liveType == 2) {
            commentPresenter.sendComment(liveId, text, 2);
        } else {
            commentPresenter.sendComment(liveId, text, 3);
        }
        KeyboardUtils.hideKeyboard(commentInput);
    }
}

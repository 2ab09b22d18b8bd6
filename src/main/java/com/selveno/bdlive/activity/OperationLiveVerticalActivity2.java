/*
 * Runs a vertical live or replay page: views are bound first, then a detail load fills liveInfo,
 * and each detail update re-derives liveStatus, restarts playback and reconnects the chat socket.
 * Socket bodies arrive through dispatchMessage into newMessage, which parses them off the UI path
 * and posts every view change to the main looper. The per-instance tag keys the shared
 * PlayerManager entry, and the VideoStatusListener opens, pauses and closes a PlayTracker session
 * held in pageId. Lifecycle callbacks pause, resume, reconnect and release these pieces, and
 * leaving a replay hands the play position back as the result.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import callback.LoadCallback;
import callback.ReportCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.HLiveVerticalChatAdapter;
import com.selveno.bdlive.dialog.OperationTextMsgDialog;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.OperationMessage;
import com.selveno.bdlive.view.ActivityVerticalPanel;
import com.selveno.bdlive.view.MoreLiveView;
import com.selveno.bdplayer.danmuku.DanmakuView;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.google.gson.Gson;

import config.AppConfig;

import danmaku.DanmakuItem;

import flags.AppFlags;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import json.GsonHolder;

import listener.OrientationChangeListener;
import listener.VideoStatusListener;

import app.live.LiveConfig;

import image.ImageLoader;
import media.ScaleType;

import org.json.JSONException;
import org.json.JSONObject;

import stats.PlayTracker;

import player.PlayerManager;

import presenter.LiveDetailPresenter;
import presenter.LiveMessagePresenter;
import presenter.LiveSocketClient;
import presenter.SendMessagePresenter;

import report.ReportConfig;

import app.router.AppRouter;

import shop.ShopManager;


import statusbar.StatusBarUtil;

import toast.ToastUtil;

/**
 * Vertical activity-live page. A player keyed by tag, a chat socket and page tracking through
 * PlayTracker are tied to the activity lifecycle. liveStatus drives playback: 0 shows a
 * not-started alert, 1 plays liveUrl, 2 shows a replay-pending alert and 3 plays backUrl.
 */
public class OperationLiveVerticalActivity2 extends CheckLoginActivity implements View.OnClickListener {
    public VideoView videoView;//视频播放
    /**
     * Suffixed with hashCode() in initLayout, so each page instance gets its own PlayerManager
     * entry and panel binding.
     */
    public String tag = OperationLiveVerticalActivity2.class.getName();
    public LinearLayout topBar;//顶部标题栏
    public ImageView backBtn;//返回按钮
    public ImageView screenClearBtn;//分享
    public LinearLayout bottomContainer;//底部输入栏
    public TextView sendTextBtn;//发文字
    public ImageView sendEmojiBtn;//发表情
    public ImageView danmakuBtn;//弹幕开关
    public TextView titleText;//页面标题
    public TextView clickNumText;//点击量
    public BaseImageView liveScreenBtn;//显示隐藏控件
    public LiveSocketClient socketClient;
    public LiveDetailPresenter liveDetailPresenter;
    public LiveMessagePresenter messagePresenter;
    public SendMessagePresenter sendPresenter;
    public OperationTextMsgDialog textMsgDialog;

    public TextView approveNumText;
    public TextView moreLiveBtn;
    public MoreLiveView moreLiveView;
    public View moreLiveHover;
    public RelativeLayout subLine;
    public LottieAnimationView likeView;
    public ImageView shopBtn;
    public RecyclerView chatList;
    public HLiveVerticalChatAdapter chatAdapter;
    public ActivityVerticalPanel verticalPanel;
    public MyAlertDialog alertDialog;
    public HDLive liveInfo;
    /**
     * Replay start position read from the "time" extra; startPlay clears it after the first play
     * so later replays start at 0.
     */
    public long seekTime;
    public String coverUrl;
    public String liveId;
    /**
     * Non-null only while a PlayTracker session is open; the player's start callback creates it
     * and endPageTrack clears it.
     */
    public String pageId;
    public int liveStatus = 0;
    public final String pageName = "活动直播页";

    public SharePopupWindow sharePopup;
    public ReadReporter reporter;
    public DanmakuView danmakuView;
    public ImageView playerImage;
    /**
     * Guards the one-time onPageShow call in the detail callback; reset whenever another live is
     * loaded in this page.
     */
    public boolean enterReported = false;

    /**
     * Only a positive flag is added to the intent, so passing 0 or less launches with default
     * flags; the id is the live loaded when no "hdLive" extra is given.
     */
    public static void startById(Context mContext, int flag, String id) {
        Intent intent = new Intent(mContext, OperationLiveVerticalActivity2.class);
        if (flag > 0) {
            intent.addFlags(flag);
        }
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    public static void start(Context mContext, HDLive liveInfo) {
        Intent intent = new Intent(mContext, OperationLiveVerticalActivity2.class);
        intent.putExtra("hdLive", liveInfo);
        mContext.startActivity(intent);
    }


    /**
     * Builds but does not start the intent; "time" becomes seekTime, which only a replay (status
     * 3) uses.
     */
    public static Intent newIntent(Context mContext, HDLive liveInfo, long seek) {
        Intent intent = new Intent(mContext, OperationLiveVerticalActivity2.class);
        intent.putExtra("hdLive", liveInfo);
        intent.putExtra("time", seek);
        return intent;
    }

    /**
     * Entry point for the socket listener built in connectSocket, forwarding each raw body to
     * newMessage.
     */
    public static void dispatchMessage(OperationLiveVerticalActivity2 activity, String body) {
        activity.newMessage(body);
    }

    @Override
    public void initData() {
        // Cleared on every data init so the first successful detail load reports the page show.
        enterReported = false;
        Intent intent = getIntent();
        if (intent != null) {
            liveInfo = intent.getParcelableExtra("hdLive");
            seekTime = intent.getLongExtra("time", 0);
            liveId = intent.getStringExtra("id");
        }
        // Back presses go through finishWithResult so a replay position can be returned to the
        // caller.
        initBackPressed();

        AppRouter.openArticleList(this);
        backBtn.setOnClickListener(this);
        danmakuBtn.setOnClickListener(this);
        sendTextBtn.setOnClickListener(this);
        sendEmojiBtn.setOnClickListener(this);
        screenClearBtn.setOnClickListener(this);
        liveScreenBtn.setOnClickListener(this);
        moreLiveBtn.setOnClickListener(this);
        moreLiveHover.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        // Created before initPlayer and the loads, but it only connects once updateLiveInfo calls
        // connectSocket with a known liveId.
        socketClient = new LiveSocketClient(this);
        moreLiveView.setItemClickListener(this::onMoreLiveClick);
        LinearLayoutManager flexboxLayoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(flexboxLayoutManager);
        chatAdapter = new HLiveVerticalChatAdapter(this);
        chatAdapter.setListener(this::onChatUserClick);
        chatList.setAdapter(chatAdapter);
        // Uses verticalPanel and videoView, which initLayout must already have assigned.
        initPlayer();
        // An "hdLive" extra wins over the "id" extra: its own id replaces whatever liveId was read
        // above.
        if (liveInfo != null) {
            liveId = liveInfo.getId();
        }
        // Chat history and live detail are loaded independently with the same liveId; the detail
        // result is what starts playback.
        getList();
        loadLiveDetail();
    }

    @Override
    public void initLayout() {
        NotifyManager.getInstance(this).cancel();
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_operation_live_vertical2);
        videoView = (VideoView) findViewById(R.id.player);
        playerImage = findViewById(R.id.player_image);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        sendTextBtn = (TextView) findViewById(R.id.send_text);
        sendEmojiBtn = (ImageView) findViewById(R.id.send_emoji);
        titleText = (TextView) findViewById(R.id.title);
        danmakuBtn = (ImageView) findViewById(R.id.danmaku_btn);
        chatList = (RecyclerView) findViewById(R.id.chart_list);
        clickNumText = (TextView) findViewById(R.id.click_num);
        topBar = (LinearLayout) findViewById(R.id.live_top);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        screenClearBtn = (ImageView) findViewById(R.id.screen_clear_btn);
        liveScreenBtn = (BaseImageView) findViewById(R.id.live_screen);
        bottomContainer = findViewById(R.id.live_bottom_container);
        subLine = findViewById(R.id.sub_line);
        moreLiveView = findViewById(R.id.more_live_view);
        moreLiveHover = findViewById(R.id.more_live_hover);
        approveNumText = findViewById(R.id.approve_num);
        moreLiveBtn = findViewById(R.id.more_live);
        likeView = findViewById(R.id.like_btn);
        shopBtn = (ImageView) findViewById(R.id.live_shop);
        // Must run before the panel is built below, so the panel receives the instance-specific
        // tag rather than the bare class name.
        tag += hashCode();
        danmakuView.setVisibility(LiveConfig.getInstance().getOpenDanmaku() ? View.VISIBLE : View.GONE);
        // The same activity-live-type threshold of 2 decides in onMoreLiveClick whether another
        // live opens natively or as a web link.
        moreLiveBtn.setVisibility(LiveConfig.getInstance().getActivityLiveType() >= 2 ? View.VISIBLE : View.GONE);
        shopBtn.setVisibility(LiveConfig.getInstance().getShopEnable() ? View.VISIBLE : View.GONE);
        verticalPanel = new ActivityVerticalPanel(this, tag);
        verticalPanel.setLikeView(likeView);
    }

    @Override
    public void onFolded() {
        // A folded device may rotate freely, while an unfolded one is pinned to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onLoginChanged() {
        connectSocket();
    }

    /**
     * Moves the top bar and back button down by the inset so they are not drawn under the status
     * bar.
     */
    @Override
    public void onTopInset(int topMargin) {
        ((RelativeLayout.LayoutParams) topBar.getLayoutParams()).topMargin = topMargin;
        ((RelativeLayout.LayoutParams) backBtn.getLayoutParams()).topMargin = topMargin;
    }


    private void initBackPressed() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult();
            }
        });
    }

    /**
     * Undoes hideControls; the danmaku layer only returns when danmaku is enabled, the live is
     * running (status 1) and the user has not switched it off via danmakuBtn.
     */
    public final void showControls() {
        liveScreenBtn.setSelected(false);
        if (LiveConfig.getInstance().getOpenDanmaku() && liveStatus == 1 && !danmakuBtn.isSelected()) {
            danmakuView.setVisibility(View.VISIBLE);
        }
        topBar.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        subLine.setVisibility(View.VISIBLE);
        likeView.setVisibility(View.VISIBLE);
        if (liveStatus == 3) {
            verticalPanel.showPanel();
        }
        sendTextBtn.setVisibility(View.VISIBLE);
        shopBtn.setVisibility(LiveConfig.getInstance().getShopEnable() ? View.VISIBLE : View.GONE);
        danmakuBtn.setVisibility(LiveConfig.getInstance().getOpenDanmaku() && liveStatus == 1 ? View.VISIBLE : View.GONE);
        approveNumText.setVisibility(View.VISIBLE);
        chatList.setVisibility(View.VISIBLE);
        // Users without the main role never get the share button back.
        if (liveInfo.getIsMainRole() == 0) {
            screenClearBtn.setVisibility(View.GONE);
            return;
        }
        screenClearBtn.setVisibility(View.VISIBLE);
        screenClearBtn.setImageResource(R.drawable.live_screen_change);
    }

    private void disconnectSocket() {
        if (socketClient != null) {
            socketClient.disconnect();
        }
    }

    /**
     * Always ends with textMsgDialog set to null, so showTextMsgDialog builds a new dialog on
     * every call.
     */
    private void dismissTextMsgDialog() {
        if (textMsgDialog != null) {
            if (textMsgDialog.isShowing()) {
                textMsgDialog.dismiss();
            }
            textMsgDialog.cancel();
            textMsgDialog = null;
        }
    }

    private void releaseShop() {
        ShopManager.getInstance().release();
    }

    private void showTextMsgDialog(String data, int selected) {
        // The login check only applies when the config requires login to post; otherwise guests
        // can open the dialog.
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
            textMsgDialog.setHint("聊一聊想说的话...");
            textMsgDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String msg) {
                }

                @Override
                public void onTextSend(String msg) {
                    // 点击发送逻辑
                    sendMessage(msg);
                }
            });
        }
        // Opens the input with the given text and mode; it is a no-op only if the dialog was not
        // created.
        setDialogText(data, selected);
    }

    /**
     * All calls go through PlayerManager.get(tag), so they configure the entry that startPlay
     * later fills with an ExoPlayer.
     */
    private void initPlayer() {
        PlayerManager.get(tag).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.get(tag).setScreenScale(ScaleType.SCALE_CENTER_CROP);
        PlayerManager.get(tag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void pause() {
                // Integral timing and the tracker session run in step with playback: paused here,
                // resumed on start, ended on complete or error.
                IntegralManager.getInstance(OperationLiveVerticalActivity2.this).stopTiming();
                if (pageId != null) {
                    PlayTracker.pause(pageId);
                }
            }

            @Override
            public void start() {
                IntegralManager.getInstance(OperationLiveVerticalActivity2.this).startTiming();
                // A null pageId means no open session, so a new one is started; this happens on
                // the first play and after endPageTrack, for example when playByStatus switches
                // streams.
                if (pageId == null) {
                    pageId = PlayTracker.start(OperationLiveVerticalActivity2.this, liveInfo, "稿件详情\u2eda", "article_details_pg");
                } else {
                    PlayTracker.resume(pageId);
                }
            }

            @Override
            public void complete() {
                IntegralManager.getInstance(OperationLiveVerticalActivity2.this).stopTiming();
                endPageTrack();
            }

            @Override
            public void prepared() {

            }
        });
        PlayerManager.get(tag).setErrorListener(this::onPlayError);
        videoView.setName(tag);
        videoView.setControlPanel(verticalPanel);
    }

    /**
     * Needs liveId; a missing user connects with an empty user id instead of skipping.
     */
    private void connectSocket() {
        if (liveId == null) {
            return;
        }
        User user = UserSave.getUser(this);
        LiveSocketClient.Listener listener = body -> dispatchMessage(this, body);
        socketClient.connect(liveId, user == null ? "" : user.getId(), listener);
    }

    /**
     * Ends the tracker session so a later successful start opens a fresh one instead of resuming
     * the failed one.
     */
    public final void onPlayError() {
        IntegralManager.getInstance(this).stopTiming();
        endPageTrack();
    }

    /**
     * Parses on the calling thread and posts each view update to the main looper; unknown event
     * types are ignored and malformed JSON or missing keys are logged and dropped.
     */
    public final void newMessage(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            int eventType = jsonObject.getInt("eventType");
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            Gson gson = GsonHolder.getInstance().getGson();
            switch (eventType) {
                // Chat messages from 2001 also feed the danmaku layer, while host messages from
                // 2101 only go to the list.
                case 2001:
                    LiveMessage message = gson.fromJson(jsonObject1.toString(), LiveMessage.class);
                    if (message != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            onChatMessageAdded(message);
                        });
                    }
                    break;
                case 2002:
                    String inId = jsonObject1.getString("id");
                    new Handler(Looper.getMainLooper()).post(() -> {
                        onChatMessageDeleted(inId);
                    });
                    break;
                case 2101:
                    LiveMessage tMessage = gson.fromJson(jsonObject1.toString(), LiveMessage.class);
                    if (tMessage != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            onHostMessageAdded(tMessage);
                        });
                    }
                    break;
                case 2102:
                    String inId2 = jsonObject1.getString("id");
                    new Handler(Looper.getMainLooper()).post(() -> {
                        onHostMessageDeleted(inId2);
                    });
                    break;
                case 3001:
                    // getLong yields a primitive that is boxed here, so click and watchCount are
                    // never null when passed on.
                    Long click = jsonObject1.getLong("clicks");
                    new Handler(Looper.getMainLooper()).post(() -> {
                        liveInfo.setClicks(click);
                        updateClicks(click);
                    });
                    break;
                case 3002:
                    Long watchCount = jsonObject1.getLong("likes");
                    new Handler(Looper.getMainLooper()).post(() -> {
                        liveInfo.setLikes(watchCount);
                        updateLikes(watchCount);
                    });
                    break;
                // A full HDLive replaces liveInfo and goes through updateLiveInfo, which re-reads
                // status, restarts playback and reconnects the socket.
                case 3003:
                    HDLive myData = gson.fromJson(jsonObject1.toString(), HDLive.class);
                    if (myData != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            liveInfo = myData;
                            updateLiveInfo();
                        });
                    }
                    break;
            }

        } catch (JSONException e) {
            Log.e(tag, "newMessage error: ", e);
        }
    }

    public final void onChatMessageAdded(LiveMessage message) {
        chatAdapter.addMessage(message);
        scrollToBottomIfNeeded();
        // getTextOnly is used so the danmaku shows only the message text; showDanmaku drops it
        // unless the live is running.
        showDanmaku(message.getTextOnly());
    }

    public final void onChatMessageDeleted(String messageId) {
        chatAdapter.removeMessage(messageId);
    }

    public final void onHostMessageAdded(LiveMessage message) {
        chatAdapter.addMessage(message);
        scrollToBottomIfNeeded();
    }

    public final void onHostMessageDeleted(String messageId) {
        chatAdapter.removeMessage(messageId);
    }

    public final void updateClicks(Long count) {
        clickNumText.setText(formatCount(count));
    }

    private void updateLikes(Long count) {
        approveNumText.setText(formatCount(count) + "本场点赞");
    }

    /**
     * Direction 1 switches to the other live inside this page: the socket and page tracking are
     * closed, then the list and detail loads rebuild everything for the new id.
     */
    public final void onMoreLiveClick(HDLive tLive) {
        if (tLive.getDirection() == 1) {
            disconnectSocket();
            liveInfo = tLive;
            liveId = tLive.getId();
            PlayTracker.onPageHide();
            // Reset so the detail load for the new live reports its own page show.
            enterReported = false;
            getList();
            loadLiveDetail();
        } else {
            // Any other direction leaves this page: type 2 and above opens the native page, lower
            // types open the horizontal web page with the live id as domainId, and this page is
            // finished either way.
            if (LiveConfig.getInstance().getActivityLiveType() >= 2) {
                OperationLiveActivity.startWithLive(this, tLive);
            } else {
                AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + LiveConfig.horizontalPagePath + "?domainId=" + tLive.getId(), this, tLive.getName());
            }
            finish();
        }
    }

    public final void onChatUserClick(String author) {
        //点击用户后@该用户
        showTextMsgDialog("@" + author + " ", 0);
    }

    public final void scrollToBottom() {
        // On an empty adapter this scrolls to -1.
        chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Type 9 is the report item added in showSharePopup, and type 99 hides the controls; other
     * types are not handled here.
     */
    public final void onShareItemClick(int shareType, boolean copy) {
        if (shareType == 9) {
            //举报
            if (reporter == null) {
                // Created once and reused for later report taps.
                reporter = new ReadReporter(this, 1, "1663225440690");
            }
            reporter.report(liveId, null);
        } else if (shareType == 99) {
            hideControls();
        }
    }

    public final void onCloseClick(View view) {
        finish();
    }

    /**
     * canScrollVertically(1) is false when the list is already at its end or shorter than the
     * view, so a user reading older messages is not pulled down by new ones.
     */
    public void scrollToBottomIfNeeded() {
        // 已在底部时才自动滚动到最新消息
        if (!chatList.canScrollVertically(1)) {
            // Deferred so the scroll runs after the adapter has taken the new item.
            new Handler(Looper.getMainLooper()).post(() -> {
                scrollToBottom();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only with the flag on: a stored track position is applied with seekTo when it is
        // positive, and the player is resumed.
        if (AppFlags.enabled) {
            long mSeek = AppRouter.getTrackDuration(this);
            AppRouter.openSessionPage(this);
            if (mSeek > 0) {
                PlayerManager.get(tag).seekTo(mSeek);
            }
            PlayerManager.get(tag).resume();
        }
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        // Skipped before any live is known; the first detail load reports the show itself.
        if (liveInfo != null) {
            PlayTracker.onPageShow(this, liveInfo, "活动直播页");
        }
        if (socketClient != null) {
            socketClient.reconnect();
        }
    }

    @Override
    public void onPause() {
        // The socket is dropped on every pause and picked up again in onResume or onRestart.
        disconnectSocket();
        PlayerManager.get(tag).pause();
        // The current URL and position are recorded only when the page is paused without
        // finishing, which is the case the onResume seek above picks up.
        if (AppFlags.enabled && !isFinishing()) {
            String data = videoView != null ? videoView.getUrl() : null;
            if (data != null) {
                AppRouter.trackEvent(this, data, PlayerManager.get(tag).getCurrentPositionWhenPlaying());
            }
        }
        super.onPause();
        PlayTracker.onPageHide();
    }

    /**
     * Restart from the stopped state resumes the player and connects again, on top of the
     * reconnect in onResume.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        //activity从stop恢复
        PlayerManager.get(tag).resume();
        if (socketClient != null) {
            connectSocket();
        }
    }


    @Override
    public void onDestroy() {
        // Shop, tracking, player and socket are released before super.onDestroy.
        releaseShop();
        endPageTrack();
        PlayerManager.release(tag, this);
        disconnectSocket();
        super.onDestroy();
    }


    /**
     * The presenter and its callback are built once; later calls, as from onMoreLiveClick, only
     * reload with the current liveId.
     */
    public void getList() {
        if (messagePresenter == null) {
            messagePresenter = new LiveMessagePresenter(this, this, new LiveMessagePresenter.Callback() {
                @Override
                public void onLoaded(OperationMessage data) {
                    //先对数据排序
                    List<LiveMessage> ltList = data.getLt();
                    // The two lists are merged and sorted by ascending createTime, so chat and
                    // host messages interleave in time order; equal times keep their merged order
                    // because Collections.sort is stable.
                    List<LiveMessage> zbList = data.getZb();
                    List<LiveMessage> resList = new ArrayList<>();
                    resList.addAll(ltList);
                    resList.addAll(zbList);
                    Collections.sort(resList, new Comparator<LiveMessage>() {
                        @Override
                        public int compare(LiveMessage o1, LiveMessage o2) {
                            return o1.getCreateTime().compareTo(o2.getCreateTime());
                        }
                    });

                    chatAdapter.setData(resList);
                    // Posted so the jump to the newest message runs after setData has been
                    // handled.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        scrollToLatestMessage();
                    });
                }

                private void scrollToLatestMessage() {
                    chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
                }

                @Override
                public void error(int errorCode, String msg) {
                }

                @Override
                public void finish() {
                }
            });
        }
        messagePresenter.load(liveId);
    }


    /**
     * Like getList, the presenter is built once and each call loads the current liveId; the
     * success callback drives updateLiveInfo and with it playback.
     */
    private void loadLiveDetail() {
        if (liveDetailPresenter == null) {
            liveDetailPresenter = new LiveDetailPresenter(this, this, new LoadCallback<HDLive>() {
                @Override
                public void success(HDLive res) {
                    // Only the first successful detail for a live reports onPageShow; repeated
                    // detail loads do not.
                    if (!enterReported) {
                        PlayTracker.onPageShow(OperationLiveVerticalActivity2.this, res, "活动直播页");
                        enterReported = true;
                    }
                    liveInfo = res;
                    updateLiveInfo();
                }

                @Override
                public void error(int errorCode, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        liveDetailPresenter.load(liveId);
    }


    /**
     * Closing the session and nulling pageId makes the next player start open a new session.
     */
    private void endPageTrack() {
        if (pageId != null) {
            PlayTracker.end(pageId);
            pageId = null;
        }
    }

    /**
     * A new ExoPlayer is attached for each play. Only the first replay starts from seekTime,
     * which comes from the "time" extra and defaults to 0.
     */
    private void startPlay(boolean isLive) {
        if (liveInfo == null) {
            return;
        }
        ExoPlayer exoMediaPlayer = new ExoPlayer(this, tag);
        exoMediaPlayer.setReffer(null);
        PlayerManager.get(tag).setMediaPlayer(exoMediaPlayer);
        if (isLive) {
            videoView.setUp(liveInfo.getLiveUrl());
        } else {
            videoView.setUp(liveInfo.getBackUrl());
        }
        videoView.startAt(isLive ? 0 : seekTime);
        // Only the first play of a page uses the caller's seek; a later replay restart, such as
        // after a 3003 update, starts at 0.
        seekTime = 0;
    }

    /**
     * Counts of 10000 and up are shown in units of ten thousand with one decimal: 12345 becomes
     * 1.2345, formatted as "1.2万"; 9999 stays "9999" and null shows "0".
     */
    private String formatCount(Long count) {
        if (count == null) {
            return "0";
        }
        String countStr;
        if (count >= 10000) {
            double result = count / 10000.0;
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            countStr = decimalFormat.format(result) + "万";
        } else {
            countStr = String.valueOf(count);
        }
        return countStr;
    }

    /**
     * Only a replay (status 3) with a positive player position returns RESULT_OK (-1) with that
     * position under "time"; every other case returns RESULT_CANCELED (0).
     */
    private void finishWithResult() {
        if (liveStatus == 3) {
            long playSeek = PlayerManager.get(tag).getCurrentPositionWhenPlaying();
            if (playSeek > 0) {
                Intent intent = new Intent();
                intent.putExtra("time", playSeek);
                setResult(-1, intent);
            } else {
                setResult(0);
            }
        } else {
            setResult(0);
        }
        finish();
    }


    /**
     * An allowMsg of 0 blocks sending before anything else; allowMsg 1 means a sent message awaits
     * review, which the success toast states.
     */
    private void sendMessage(String msg) {
        if (liveInfo.getAllowMsg() == 0) {
            ToastUtil.show("当前直播间不允许发消息");
            return;
        }
        if (sendPresenter == null) {
            sendPresenter = new SendMessagePresenter(this, this, new ReportCallback() {
                @Override
                public void error(int errorCode, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess() {
                    if (liveInfo.getAllowMsg() == 1) {
                        ToastUtil.show("发送成功，请耐心等待审核");
                    }
                }

                @Override
                public void finish() {

                }
            });
        }
        // The empty check runs after the presenter exists, so an empty send still builds it but
        // sends nothing.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show("消息内容不能为空");
            return;
        }
        LiveMessageParam param = new LiveMessageParam();
        param.setActivityId(liveInfo.getId());
        param.setAllowMsg(liveInfo.getAllowMsg());
        param.setContent(msg);
        param.setActivityName(liveInfo.getDomainName());
        sendPresenter.send(param);
    }

    /**
     * Central refresh after any new liveInfo: updates texts and visibility, copies the status into
     * liveStatus, swaps between cover image and video, then restarts playback and reconnects the
     * socket.
     */
    private void updateLiveInfo() {

        if (liveInfo == null) {
            return;
        }

        // A showClicks value of 1 hides the click count; any other value shows it.
        clickNumText.setVisibility(liveInfo.getShowClicks() == 1 ? View.GONE : View.VISIBLE);
        if (liveInfo.getIsMainRole() == 0) {
            screenClearBtn.setVisibility(View.GONE);
        } else {
            screenClearBtn.setVisibility(View.VISIBLE);
            screenClearBtn.setImageResource(R.drawable.live_screen_change);
        }
        liveStatus = liveInfo.getStatus();
        titleText.setText(liveInfo.getName());
        coverUrl = liveInfo.getVerticalCoverImg();
        clickNumText.setText(formatCount(liveInfo.getClicks()));
        approveNumText.setText(formatCount(liveInfo.getLikes()) + "本场点赞");
        danmakuBtn.setVisibility(LiveConfig.getInstance().getOpenDanmaku() && liveStatus == 1 ? View.VISIBLE : View.GONE);
        danmakuView.setVisibility(LiveConfig.getInstance().getOpenDanmaku() && liveStatus == 1 ? View.VISIBLE : View.GONE);
        if (liveStatus == 3) {
            verticalPanel.showPanel();
        } else {
            verticalPanel.hidePanel();
        }
        verticalPanel.setData(liveInfo);
        // Statuses 1 and 3 play video; 0, 2 and any other value show the vertical cover image
        // instead.
        if (liveStatus == 1 || liveStatus == 3) {
            playerImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
            playerImage.setVisibility(View.VISIBLE);
            ImageLoader.load(this, coverUrl, playerImage, R.drawable.bg_gray, R.drawable.bg_gray);
        }


        playByStatus();
        connectSocket();
    }

    /**
     * The popup and its report item are built once; share data is refreshed on every open so a
     * live switched in place shares its own link.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            sharePopup.setItemClickListener((type, copy) -> {
                onShareItemClick(type, copy);
            });
        }
        sharePopup.setShareData(liveInfo.getName(), "https://" + AppConfig.getInstance().getUrl() + LiveConfig.verticalPagePath + "?domainId=" + liveInfo.getId(), "", coverUrl);
        sharePopup.showAt(getWindow());
    }

    private void setDialogText(String data, int selected) {
        if (textMsgDialog != null) {
            textMsgDialog.showInput(data, selected);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == moreLiveHover) {
            moreLiveView.hide();
            moreLiveHover.setVisibility(View.GONE);
            return;
        }

        // finishWithResult runs first so it reads the replay position before the player is paused
        // and stopped.
        if (v == backBtn) {
            finishWithResult();
            if (videoView != null) {
                PlayerManager.get(tag).pause();
                PlayerManager.get(tag).stop();
            }
        } else if (v == danmakuBtn) {
            // A selected danmaku button means the user has hidden the danmaku layer.
            danmakuBtn.setSelected(!danmakuBtn.isSelected());
            danmakuView.setVisibility(danmakuBtn.isSelected() ? View.GONE : View.VISIBLE);
        } else if (v == sendTextBtn) {
            //聊一聊
            showTextMsgDialog("", 0);
        } else if (v == sendEmojiBtn) {
            //发表情
            showTextMsgDialog("", 1);
        } else if (v == screenClearBtn) {
            //分享
            showSharePopup();
        } else if (v == liveScreenBtn) {
            // A selected liveScreenBtn marks the controls as hidden, so a tap toggles between the
            // two states.
            if (liveScreenBtn.isSelected()) {
                showControls();
            } else {
                hideControls();
            }
        } else if (v == moreLiveBtn) {
            moreLiveView.show();
            moreLiveHover.setVisibility(View.VISIBLE);
        } else if (v == shopBtn) {
            openShop();
        }

    }

    /**
     * The bottom container stays visible while its send button becomes invisible, so the row keeps
     * its space; showControls reverses each change.
     */
    public final void hideControls() {
        liveScreenBtn.setSelected(true);
        danmakuView.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        subLine.setVisibility(View.GONE);
        likeView.setVisibility(View.GONE);
        verticalPanel.hidePanel();
        sendTextBtn.setVisibility(View.INVISIBLE);
        shopBtn.setVisibility(View.GONE);
        danmakuBtn.setVisibility(View.GONE);
        approveNumText.setVisibility(View.GONE);
        chatList.setVisibility(View.INVISIBLE);
        screenClearBtn.setVisibility(View.INVISIBLE);
    }

    private void showDanmaku(String message) {
        // Danmaku is added only while live (status 1) and with danmaku enabled in config.
        if (liveStatus == 1 && LiveConfig.getInstance().getOpenDanmaku()) {
            DanmakuItem item = new DanmakuItem(message);
            danmakuView.addDanmaku(item);
        }
    }

    private void openShop() {
        if (liveInfo == null) {
            return;
        }
        ShopManager.getInstance().openShop(this, this, liveInfo.getId());
    }

    /**
     * One dialog is reused: its message is always updated, and show is skipped when it is already
     * on screen.
     */
    private void showAlert(String msg) {
        if (alertDialog == null) {
            alertDialog = new MyAlertDialog.Builder(this).setTitle("提示").setNegativeButton("稍作等待", (view) -> {
                //取消按钮不做处理
            }).setPositiveButton("关闭页面", (view) -> {
                // The positive button finishes the page, while the negative one only closes the
                // dialog.
                onCloseClick(view);
            }).create();
        }
        alertDialog.setMessage(msg);
        if (alertDialog.isShowing()) {
            //已经显示
            return;
        }
        alertDialog.show();
    }

    /**
     * Stops the player and closes tracking first, so each status change begins from a stopped
     * player and a new tracker session.
     */
    private void playByStatus() {

        PlayerManager.get(tag).stop();
        endPageTrack();

        // Statuses 2 and 0 only show an alert and leave the player stopped; values other than 0 to
        // 3 do nothing further.
        if (liveStatus == 2) {
            showAlert("直播已结束~正在生成回放视频~请耐心等待");
        } else if (liveStatus == 0) {
            showAlert("直播未开始");
        } else if (liveStatus == 3) {
            startPlay(false);
        } else if (liveStatus == 1) {
            startPlay(true);
        }
    }
}

/*
 * Runs a portrait live-event page. It loads the event's details by id, then uses the event's
 * status to show a cover with a tip dialog, play the live stream, or play the replay. A socket
 * connection pushes chat messages, deletions, click and like counts and full detail updates;
 * parseMessage decodes each one and posts its UI work to the main thread. Chat history comes from
 * a separate list loader and is merged and sorted by time. One PlayTracker record is opened on the
 * first play start, paused and resumed with the player, and ended on completion, error, restart or
 * destroy. initData uses views that initLayout finds, so initLayout has to run first.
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

import presenter.LiveDetailPresenter;
import presenter.LiveMessagePresenter;
import presenter.LiveSocketClient;
import presenter.SendMessagePresenter;

import player.PlayerManager;

import stats.PlayTracker;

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
import com.google.gson.Gson;

import listener.OrientationChangeListener;
import listener.VideoStatusListener;

import image.ImageLoader;
import media.ScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

import callback.LoadCallback;
import callback.ReportCallback;

import shop.ShopManager;

import app.live.LiveConfig;
import app.router.AppRouter;
import config.AppConfig;
import flags.AppFlags;
import report.ReportConfig;
import danmaku.DanmakuItem;
import toast.ToastUtil;
import statusbar.StatusBarUtil;
import json.GsonHolder;

/**
 * hdLive is the shared state. It is replaced by the detail load, by socket event 3003 and by
 * switching to another vertical live, and refreshLiveUi copies its status into liveStatus, which
 * then drives playback, danmaku, the control panel and the back result.
 */
public class OperationLiveVerticalActivity extends CheckLoginActivity implements View.OnClickListener {
    /**
     * Passed to PlayTracker.onPageShow, both from the detail load and from onResume.
     */
    public final String pageName = "活动直播页";
    public VideoView videoView;
    public HDLive hdLive;
    /**
     * Replay start offset, in the same unit as the position exitWithResult puts in its "time"
     * result.
     */
    public long seekTime;
    /**
     * Status values: 0 not started and 2 ended (both show a tip dialog instead of playing), 1
     * plays the live URL, and 3 plays the replay URL.
     */
    public int liveStatus = 0;
    public String coverImg;
    public ImageView playerImage;
    public LiveDetailPresenter detailPresenter;
    /**
     * Socket client created in initData. loadLiveData connects it, stopChatService disconnects it,
     * and onResume reconnects it.
     */
    public LiveSocketClient infoPresenter;
    public TextView sendText;
    public ImageView sendEmoji;
    public SendMessagePresenter msgSender;
    public OperationTextMsgDialog textMsgDialog;
    /**
     * Key for the chat list, the detail load, the socket and reports. It comes from the "id"
     * extra, but hdLive's id replaces it when a live object was passed.
     */
    public String liveId;
    public ImageView backBtn;
    public TextView titleText;
    public ImageView danmakuBtn;
    public SharePopupWindow shareDialog;
    public LinearLayout liveTop;
    public LinearLayout liveBottom;
    public ReadReporter readReporter;
    public RecyclerView chatList;
    public HLiveVerticalChatAdapter chatAdapter;
    public TextView clickNum;
    public DanmakuView danmakuView;
    public ImageView screenClearBtn;
    public RelativeLayout subLine;
    public TextView approveNum;
    public TextView moreLive;
    public MoreLiveView moreLiveView;
    public View moreLiveHover;
    public LottieAnimationView likeBtn;
    public ImageView liveShop;
    public LiveMessagePresenter listLoader;
    /**
     * Id of the open PlayTracker record, or null when none is open.
     */
    public String playRecordId;
    public ActivityVerticalPanel controlPanel;
    public MyAlertDialog tipDialog;
    /**
     * Key of this page's PlayerManager entry. initLayout appends hashCode, so two instances of
     * this page never share a player.
     */
    public String playerName = OperationLiveVerticalActivity.class.getName();
    /**
     * Set once the detail load has reported a page show for the current live.
     */
    public boolean pageTracked = false;

    /**
     * Passes no "time" extra, so a replay opened this way starts at 0.
     */
    public static void startWithLive(Context context, HDLive live) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity.class);
        intent.putExtra("hdLive", live);
        context.startActivity(intent);
    }


    /**
     * Returns the intent instead of starting it, so the caller can start it for a result and read
     * the "time" extra that exitWithResult sends back. For example, time 42000 makes the first
     * replay start at 42000.
     */
    public static Intent buildIntent(Context context, HDLive live, long time) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity.class);
        intent.putExtra("hdLive", live);
        intent.putExtra("time", time);
        return intent;
    }

    /**
     * A flags value of 0 or less adds no intent flags.
     */
    public static void startWithId(Context context, int flags, String id) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity.class);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        pageTracked = false;
        Intent intent = getIntent();
        if (intent != null) {
            hdLive = (HDLive) intent.getParcelableExtra("hdLive");
            // With no "time" extra, playback starts at 0. setupPlayer applies this seek only to
            // the first replay it starts.
            seekTime = intent.getLongExtra("time", 0);
            liveId = intent.getStringExtra("id");
        }
        // Back presses from now on go to exitWithResult, not the default finish.
        registerBackCallback();
        AppRouter.openArticleList(this);
        backBtn.setOnClickListener(this);
        danmakuBtn.setOnClickListener(this);
        sendText.setOnClickListener(this);
        sendEmoji.setOnClickListener(this);
        screenClearBtn.setOnClickListener(this);
        moreLive.setOnClickListener(this);
        moreLiveHover.setOnClickListener(this);
        liveShop.setOnClickListener(this);
        // Created before any detail load, so loadLiveData and refreshLiveUi can use it without a
        // null check.
        infoPresenter = new LiveSocketClient(this);
        // Picking another live from the "more lives" list either switches this page to it or
        // leaves for another page; onLiveChanged decides which.
        moreLiveView.setItemClickListener((HDLive live) -> onLiveChanged(live));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        chatList.setLayoutManager(manager);
        chatAdapter = new HLiveVerticalChatAdapter(this);
        // Tapping a name in the chat opens the input dialog with an "@name " mention already
        // filled in.
        chatAdapter.setListener((String s) -> sendAtMessage(s));
        chatList.setAdapter(chatAdapter);
        // Player listeners are attached here, before the detail load calls setupPlayer, so the
        // very first start event is already tracked.
        initPlayer();
        // When both extras are present, the passed live's id wins over the "id" extra.
        if (hdLive != null) {
            liveId = hdLive.getId();
        }
        getList();
        requestLiveDetail();
    }


    @Override
    public void initLayout() {
        // Cancels the notification held by NotifyManager when this page opens.
        NotifyManager.getInstance(this).cancel();
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_operation_live_vertical);
        videoView = (VideoView) findViewById(R.id.player);
        playerImage = (ImageView) findViewById(R.id.player_image);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        sendText = (TextView) findViewById(R.id.send_text);
        sendEmoji = (ImageView) findViewById(R.id.send_emoji);
        titleText = (TextView) findViewById(R.id.title);
        danmakuBtn = (ImageView) findViewById(R.id.danmaku_btn);
        chatList = (RecyclerView) findViewById(R.id.chart_list);
        clickNum = (TextView) findViewById(R.id.click_num);
        liveTop = (LinearLayout) findViewById(R.id.live_top);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        screenClearBtn = (ImageView) findViewById(R.id.screen_clear_btn);
        liveBottom = (LinearLayout) findViewById(R.id.live_bottom_container);
        subLine = (RelativeLayout) findViewById(R.id.sub_line);
        moreLiveView = (MoreLiveView) findViewById(R.id.more_live_view);
        moreLiveHover = findViewById(R.id.more_live_hover);
        approveNum = (TextView) findViewById(R.id.approve_num);
        moreLive = (TextView) findViewById(R.id.more_live);
        likeBtn = (LottieAnimationView) findViewById(R.id.like_btn);
        liveShop = (ImageView) findViewById(R.id.live_shop);
        // This has to come before the control panel is built below and before initPlayer, because
        // both bind to the player by this name.
        playerName = playerName + hashCode();
        // This initial visibility follows the config only. refreshLiveUi later also requires
        // liveStatus == 1.
        danmakuView.setVisibility(LiveConfig.getInstance().getOpenDanmaku() ? View.VISIBLE : View.GONE);
        // Uses the same threshold of 2 that onLiveChanged uses to choose OperationLiveActivity for
        // a horizontal live.
        moreLive.setVisibility(LiveConfig.getInstance().getActivityLiveType() >= 2 ? View.VISIBLE : View.GONE);
        liveShop.setVisibility(LiveConfig.getInstance().getShopEnable() ? View.VISIBLE : View.GONE);
        controlPanel = new ActivityVerticalPanel(this, playerName);
        controlPanel.setLikeView(likeBtn);
    }

    @Override
    public void onUnfolded() {
        // An unfolded screen locks the page to portrait, while onFolded lets the sensor choose any
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onTopInset(int topPadding) {
        ((RelativeLayout.LayoutParams) liveTop.getLayoutParams()).topMargin = topPadding;
        ((RelativeLayout.LayoutParams) backBtn.getLayoutParams()).topMargin = topPadding;
    }

    @Override
    public void onLoginChanged() {
        // Reconnects the socket so it carries the id of the user who is now logged in, or an empty
        // id after logout.
        loadLiveData();
    }

    private void updateLikes(Long update_likes) {
        approveNum.setText(formatCount(update_likes) + "本场点赞");
    }

    private void updateClicks(Long update_clicks) {
        clickNum.setText(formatCount(update_clicks));
    }

    /**
     * Used for event 2101. Unlike showChatMessage, it does not put the message on the danmaku
     * layer.
     */
    private void addChatMessage(LiveMessage msg) {
        chatAdapter.addMessage(msg);
        scrollChatIfAtEnd();
    }

    private void showChatMessage(LiveMessage msg) {

        chatAdapter.addMessage(msg);
        scrollChatIfAtEnd();

        // sendDanmaku drops the text unless the stream is live and danmaku is enabled.
        sendDanmaku( msg.getTextOnly());

    }

    private void removeChatMessageById(String id) {
        chatAdapter.removeMessage(id);
    }

    private void removeMessageById(String id) {
        chatAdapter.removeMessage(id);
    }

    // Keeps the chat pinned to the newest message only while it is already at the bottom
    public void scrollChatIfAtEnd() {
        // canScrollVertically(1) is false when the list is already at its bottom or shorter than
        // the view. Posting lets the adapter lay out the new row before the scroll.
        if (!chatList.canScrollVertically(1)) {
            new Handler(Looper.getMainLooper()).post(() -> scrollToBottom());
        }
    }

    private void scrollToBottom() {
        chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * The loader and its callback are built once and reused for every live, and only liveId
     * changes between loads.
     */
    public void getList() {
        if (listLoader == null) {
            listLoader = new LiveMessagePresenter(this, this, new LiveMessagePresenter.Callback() {
                @Override
                public void error(int err, String msg) {
                }

                @Override
                public void finish() {

                }


                @Override
                public void onLoaded(OperationMessage operationMessage) {
                    // The two message lists are merged and sorted ascending by creation time, so
                    // the newest message ends up last. Collections.sort is stable, so equal times
                    // keep the lt list first; for example, lt times 5 and 9 with zb time 7 give 5,
                    // 7, 9.
                    List<LiveMessage> l = operationMessage.getLt();
                    List<LiveMessage> z = operationMessage.getZb();
                    List<LiveMessage> data = new ArrayList<>();
                    data.addAll(l);
                    data.addAll(z);
                    Collections.sort(data, new Comparator<LiveMessage>() {
                        @Override
                        public int compare(LiveMessage s, LiveMessage t1) {
                            return s.getCreateTime().compareTo(t1.getCreateTime());
                        }
                    });
                    // setData replaces the whole list, and the scroll below always runs, unlike
                    // scrollChatIfAtEnd.
                    chatAdapter.setData(data);
                    new Handler(Looper.getMainLooper()).post(
                            () -> chatList.scrollToPosition(
                                    chatAdapter.getItemCount() - 1));
                }


            });
        }
        listLoader.load(liveId);
    }

    /**
     * Direction 1 stays on this page. It disconnects the socket, swaps hdLive and liveId, reloads
     * the chat, closes page tracking and clears pageTracked, then reloads details; refreshLiveUi
     * then restarts playback and the socket. Any other direction opens another page and finishes
     * this one.
     */
    private void onLiveChanged(HDLive it) {
        if (it.getDirection() == 1) {
            stopChatService();
            hdLive = it;
            liveId = it.getId();
            getList();
            PlayTracker.onPageHide();
            pageTracked = false;
            requestLiveDetail();
        } else {
            if (LiveConfig.getInstance().getActivityLiveType() >= 2) {
                OperationLiveActivity.startWithLive(this, it);
            } else {
                // Builds the web page URL from the configured host, the horizontal page path and
                // the live id as domainId.
                String url = "https://" + AppConfig.getInstance().getUrl() + LiveConfig.horizontalPagePath + "?domainId=" + it.getId();
                AppRouter.openLink(url, this, it.getName());
            }
            finish();
        }
    }

    /**
     * Returns early, sending the user to log in, when the config requires login to post.
     * dismissTextDialog always nulls the field, so a new dialog is built on every open.
     */
    private void openTextMsgDialog(String primitiveText, int type) {
        if (LiveConfig.getInstance().getNeedLoginRemark() && !AccountManager.getInstance(this).isLogin()) {
            ToastUtil.show("请先登录");
            AppRouter.toLogin(this);
            return;
        }
        dismissTextDialog();
        if (textMsgDialog == null) {
            textMsgDialog = new OperationTextMsgDialog(this, R.style.operation_text_msg_style);
            textMsgDialog.setHint("聊一聊想说的话...");
            textMsgDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    sendMessage(msg);
                }

                @Override
                public void dismiss(String text) {

                }
            });
        }
        // Type 0 opens text input and type 1 opens emoji input, as the send buttons in onClick
        // show.
        updateTextDialog(primitiveText, type);
    }

    private void initPlayer() {
        PlayerManager.get(playerName).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.get(playerName).setScreenScale(ScaleType.SCALE_CENTER_CROP);
        PlayerManager.get(playerName).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void start() {
                // The first start opens a PlayTracker record, and later starts resume the same
                // record until clearPendingId ends it.
                IntegralManager.getInstance(OperationLiveVerticalActivity.this).startTiming();

                if (playRecordId == null) {
                    playRecordId = PlayTracker.start(OperationLiveVerticalActivity.this, hdLive, "稿件详情\u2eda", "article_details_pg");
                } else {
                    PlayTracker.resume(playRecordId);
                }
            }

            @Override
            public void pause() {
                IntegralManager.getInstance(OperationLiveVerticalActivity.this).stopTiming();
                if (playRecordId != null) {
                    PlayTracker.pause(playRecordId);
                }
            }

            @Override
            public void complete() {
                IntegralManager.getInstance(OperationLiveVerticalActivity.this).stopTiming();
                // Completion ends the record, so the next start opens a new one.
                clearPendingId();
            }

            // An open record is paused on prepare, and the following start resumes it.
            @Override
            public void prepared() {
                if (playRecordId != null) {
                    PlayTracker.pause(playRecordId);
                }
            }
        });
        PlayerManager.get(playerName).setErrorListener(() -> onPlayerError());
        // The view and the listeners above reach the same PlayerManager entry through playerName.
        videoView.setName(playerName);
        videoView.setControlPanel(controlPanel);

    }

    /**
     * Does nothing without a liveId. Called from refreshLiveUi, onLoginChanged and onRestart; a
     * logged-out user connects with an empty user id.
     */
    private void loadLiveData() {
        if (liveId == null) {
            return;
        }
        User user = UserSave.getUser(this);
        infoPresenter.connect(liveId, user == null ? "" : user.getId(), message -> parseMessage(message));
    }


    private void onPlayerError() {
        IntegralManager.getInstance(this).stopTiming();
        clearPendingId();
    }

    /**
     * Expects an object with an int "eventType" and a "data" object. A missing key or bad JSON
     * throws JSONException, which is logged. UI updates are posted to the main looper, so they run
     * on the main thread whatever thread delivers the message.
     */
    private void parseMessage(String newMessage) {
        try {
            JSONObject msg = new JSONObject(newMessage);
            int eventType = msg.getInt("eventType");
            JSONObject dataObject = msg.getJSONObject("data");
            Gson gson = GsonHolder.getInstance().getGson();
            switch (eventType) {
                // 2001 and 2101 both add a chat message, but only 2001 also shows it as danmaku.
                // 2002 and 2102 both remove a message by id.
                case 2001: {
                    LiveMessage chat = gson.fromJson(dataObject.toString(), LiveMessage.class);
                    if (chat != null) {
                        new Handler(Looper.getMainLooper()).post(() -> showChatMessage(chat));
                    }
                    break;
                }
                case 2002: {
                    String id = dataObject.getString("id");
                    new Handler(Looper.getMainLooper()).post(() -> removeChatMessageById(id));
                    break;
                }
                case 2101: {
                    LiveMessage chat = gson.fromJson(dataObject.toString(), LiveMessage.class);
                    if (chat != null) {
                        new Handler(Looper.getMainLooper()).post(() -> addChatMessage(chat));
                    }
                    break;
                }
                case 2102: {
                    String id = dataObject.getString("id");
                    new Handler(Looper.getMainLooper()).post(() -> removeMessageById(id));
                    break;
                }
                case 3001: {
                    // hdLive is updated at once, so a later refreshLiveUi shows the newest count.
                    Long update_clicks = dataObject.getLong("clicks");
                    hdLive.setClicks(update_clicks);
                    new Handler(Looper.getMainLooper()).post(() -> updateClicks(update_clicks));
                    break;
                }
                case 3002: {
                    Long update_likes = dataObject.getLong("likes");
                    hdLive.setLikes(update_likes);
                    new Handler(Looper.getMainLooper()).post(() -> updateLikes(update_likes));
                    break;
                }
                case 3003: {
                    HDLive live = gson.fromJson(dataObject.toString(), HDLive.class);
                    if (live == null) {
                        // With nothing parsed there is nothing to replace, and returning here ends
                        // the method just as break would.
                        return;
                    }
                    hdLive = live;
                    // refreshLiveUi rebuilds the player and reconnects the socket for the new
                    // details.
                    new Handler(Looper.getMainLooper()).post(() -> refreshLiveUi());
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.e(playerName, "newMessage error: ", e);
        }
    }

    private void sendAtMessage(String text) {
        openTextMsgDialog("@" + text + " ", 0);
    }

    /**
     * Calling this again does nothing, because the id is null after the first call.
     */
    private void clearPendingId() {
        if (playRecordId != null) {
            PlayTracker.end(playRecordId);
            playRecordId = null;
        }
    }


    /**
     * allowMsg 0 blocks sending. On success, allowMsg 1 shows a toast saying the message awaits
     * review, and any other non-zero value sends without it. The sender is built once and reused.
     */
    private void sendMessage(String content) {
        if (hdLive.getAllowMsg() == 0) {
            ToastUtil.show("当前直播间不允许发消息");
            return;
        }
        if (msgSender == null) {
            msgSender = new SendMessagePresenter(this, this, new ReportCallback() {
                @Override
                public void finish() {
                }

                @Override
                public void error(int err, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess() {
                    if (hdLive.getAllowMsg() == 1) {
                        ToastUtil.show("发送成功，请耐心等待审核");
                    }
                }
            });
        }

        // Empty or null content is rejected with a toast, not sent.
        if (!TextUtils.isEmpty(content)) {
            LiveMessageParam param = new LiveMessageParam();
            param.setActivityId(hdLive.getId());
            param.setAllowMsg(hdLive.getAllowMsg());
            param.setContent(content);
            param.setActivityName(hdLive.getDomainName());
            msgSender.send(param);
        } else {
            ToastUtil.show("消息内容不能为空");
        }
    }

    /**
     * Does nothing while hdLive is null. Otherwise it redraws every view from hdLive, then
     * restarts playback by status and reconnects the socket.
     */
    private void refreshLiveUi() {
        if (hdLive == null) {
            return;
        }
        // A showClicks of 1 hides the click count, and any other value shows it.
        clickNum.setVisibility(hdLive.getShowClicks() == 1 ? View.GONE : View.VISIBLE);
        // isMainRole 0 also makes the button clear the screen directly in onClick, while other
        // values open the share dialog.
        if (hdLive.getIsMainRole() == 0) {
            screenClearBtn.setImageResource(R.drawable.live_screen_change2);
        } else {
            screenClearBtn.setImageResource(R.drawable.live_screen_change);
        }
        liveStatus = hdLive.getStatus();
        titleText.setText(hdLive.getName());
        coverImg = hdLive.getVerticalCoverImg();
        clickNum.setText(formatCount(hdLive.getClicks()));
        approveNum.setText(formatCount(hdLive.getLikes()) + "本场点赞");
        // Danmaku is shown only while the stream is live (status 1).
        danmakuBtn.setVisibility((LiveConfig.getInstance().getOpenDanmaku() && liveStatus == 1) ? View.VISIBLE : View.GONE);
        danmakuView.setVisibility((LiveConfig.getInstance().getOpenDanmaku() && liveStatus == 1) ? View.VISIBLE : View.GONE);

        if (liveStatus == 3) {
            controlPanel.showPanel();
        } else {
            controlPanel.hidePanel();
        }
        controlPanel.setData(hdLive);
        // Statuses 1 and 3 show the player. Others show the cover image, with a gray placeholder
        // while it loads and on error.
        if (liveStatus == 1 || liveStatus == 3) {
            playerImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
            playerImage.setVisibility(View.VISIBLE);
            ImageLoader.load(this, coverImg, playerImage, R.drawable.bg_gray, R.drawable.bg_gray);
        }
        playByStatus();
        loadLiveData();

    }

    /**
     * Releases the player and ends the open record first, so every refresh starts from scratch. A
     * status outside 0 to 3 leaves the player released and shows no tip.
     */
    private void playByStatus() {
        PlayerManager.get(playerName).release();
        clearPendingId();
        if (liveStatus == 2) {
            showTipDialog("直播已结束~正在生成回放视频~请耐心等待");
        } else if (liveStatus == 0) {
            showTipDialog("直播未开始");
        } else if (liveStatus == 3) {
            setupPlayer(false);
        } else if (liveStatus == 1) {
            setupPlayer(true);
        }
    }

    /**
     * Builds a new ExoPlayer each time. A live stream starts at 0, and a replay starts at
     * seekTime.
     */
    private void setupPlayer(boolean onLive) {
        if (hdLive == null) {
            return;
        }
        ExoPlayer player = new ExoPlayer(this, playerName);
        player.setReffer(null);
        PlayerManager.get(playerName).setMediaPlayer(player);

        if (onLive) {
            videoView.setUp(hdLive.getLiveUrl());
        } else {
            videoView.setUp(hdLive.getBackUrl());
        }
        videoView.startAt(onLive ? 0 : seekTime);
        // For example, opened with time 42000, the first replay starts at 42000, and a later
        // refresh (such as event 3003) starts at 0.
        seekTime = 0;
    }

    private void registerBackCallback() {

        // The callback is enabled from the start, so every system back goes through
        // exitWithResult.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                exitWithResult();
            }
        });
    }

    // Returns the playback position for replays so the caller can resume from it
    private void exitWithResult() {

        // Only a replay with a position above 0 returns RESULT_OK and "time". For example,
        // position 42000 sends time=42000, while position 0 or a live stream returns
        // RESULT_CANCELED.
        if (liveStatus == 3) {
            long position = PlayerManager.get(playerName).getCurrentPositionWhenPlaying();
            if (position > 0) {
                Intent intent = new Intent();
                intent.putExtra("time", position);
                setResult(RESULT_OK, intent);
            }else {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Ids 9 and 99 match the report and screen-clear items added in showShareDialog.
     */
    private void onMenuItemClick(int menuIndex, boolean value) {
        if (menuIndex == 9) {
            if (readReporter == null) {
                // The reporter is built once and reused for later reports.
                readReporter = new ReadReporter(this, 1, "1663225440690");
            }
            readReporter.report(liveId, null);
        } else if (menuIndex == 99) {
            enterScreenClearMode();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == moreLiveHover) {
            moreLiveView.hide();
            moreLiveHover.setVisibility(View.GONE);
        } else if (view == backBtn) {
            // The player is paused before the result is set and released after the finish call.
            if (videoView != null) {
                PlayerManager.get(playerName).pause();
            }
            exitWithResult();
            if (videoView != null) {
                PlayerManager.get(playerName).release();
            }
        } else if (view == danmakuBtn) {
            // A selected danmaku button means danmaku is hidden, and showControls respects that.
            danmakuBtn.setSelected(!danmakuBtn.isSelected());
            danmakuView.setVisibility(danmakuBtn.isSelected() ? View.GONE : View.VISIBLE);
        } else if (view == sendText) {
            openTextMsgDialog("", 0);
        } else if (view == sendEmoji) {
            openTextMsgDialog("", 1);
        } else if (view == screenClearBtn) {
            // A selected button means screen-clear mode is on, so a tap restores the controls.
            if (screenClearBtn.isSelected()) {
                showControls();
            } else if (hdLive != null) {
                if (hdLive.getIsMainRole() == 0) {
                    enterScreenClearMode();
                } else {
                    showShareDialog();
                }
            }
        } else if (view == moreLive) {
            moreLiveView.show();
            moreLiveHover.setVisibility(View.VISIBLE);
        } else if (view == liveShop) {
            onShopClick();
        }
    }


    private void onShopClick() {
        if (hdLive == null) {
            return;
        }
        ShopManager.getInstance().openShop(this, this, hdLive.getId());
    }


    /**
     * Hides everything over the video and marks the button selected, so the next tap calls
     * showControls.
     */
    private void enterScreenClearMode() {
        screenClearBtn.setSelected(true);
        danmakuView.setVisibility(View.GONE);
        liveTop.setVisibility(View.GONE);
        liveBottom.setVisibility(View.GONE);
        subLine.setVisibility(View.GONE);
        likeBtn.setVisibility(View.GONE);
        controlPanel.hidePanel();
    }


    /**
     * Reached only from onClick with hdLive non-null. The item list is built once, with
     * screen-clear always and report only when reporting is enabled, while the share title, URL
     * and cover are refreshed on every open.
     */
    private void showShareDialog() {

        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(this);
            shareDialog.addItem(new ShareItem(R.mipmap.share_screen_clear, "清屏", 99));
            if (ReportConfig.getInstance().isEnabled()) {
                shareDialog.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            shareDialog.setItemClickListener((int menuId, boolean success) -> onMenuItemClick(menuId, success));
        }
        String url = "https://" + AppConfig.getInstance().getUrl() + LiveConfig.verticalPagePath + "?domainId=" + hdLive.getId();
        shareDialog.setShareData(hdLive.getName(), url, "", coverImg);
        shareDialog.showAt(getWindow());

    }

    private void updateTextDialog(String primitiveText, int type) {
        if (textMsgDialog != null) {
            textMsgDialog.showInput(primitiveText, type);
        }
    }

    /**
     * Dismisses the dialog if it is showing, then cancels it and drops the reference, so
     * openTextMsgDialog builds a new one.
     */
    private void dismissTextDialog() {
        if (textMsgDialog != null) {
            if (textMsgDialog.isShowing()) {
                textMsgDialog.dismiss();
            }
            textMsgDialog.cancel();
            textMsgDialog = null;
        }
    }

    /**
     * Null gives "0" and values below 10000 are shown as they are. Larger values are divided by
     * 10000 with one decimal place and the 万 suffix, so 12345 becomes "1.2万" and 100000 becomes
     * "10.0万".
     */
    private String formatCount(Long count) {
        if (count == null) {
            return "0";
        }
        if (count >= 10000) {
            double c = (double) count / 10000;
            return new DecimalFormat("#.0").format(c) + "万";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * The presenter is built once, and each call loads the current liveId. On success the result
     * is cast to HDLive, stored in hdLive, and refreshLiveUi is run.
     */
    private void requestLiveDetail() {

        if (detailPresenter == null) {
            detailPresenter = new LiveDetailPresenter(this, this, new LoadCallback() {

                @Override
                public void success(Object o) {
                    handleLive((HDLive) o);
                }

                @Override
                public void finish() {
                }

                @Override
                public void error(int err, String msg) {
                }

                private void handleLive(HDLive live) {
                    // PlayTracker.onPageShow is reported once per live from the detail load.
                    // pageTracked is reset in initData and when switching to another vertical
                    // live.
                    if (!pageTracked) {
                        PlayTracker.onPageShow(OperationLiveVerticalActivity.this, live, pageName);
                        pageTracked = true;
                    }
                    hdLive = live;
                    refreshLiveUi();
                }
            });

        }
        detailPresenter.load(liveId);

    }

    /**
     * Checks the live status first and the danmaku config second; either one can drop the text.
     */
    private void sendDanmaku(String text) {
        if (liveStatus == 1) {
            if (LiveConfig.getInstance().getOpenDanmaku()) {
                DanmakuItem tempDanmaku = new DanmakuItem(text);
                danmakuView.addDanmaku(tempDanmaku);
            }
        }

    }

    private void stopChatService() {
        if (infoPresenter != null) {
            infoPresenter.disconnect();
        }
    }

    /**
     * The dialog is built once. Later calls only change its message, and a dialog already on
     * screen is not shown again. The positive button finishes the page.
     */
    private void showTipDialog(String msg) {
        if (tipDialog == null) {
            tipDialog = new MyAlertDialog.Builder(this).setTitle("提示").setNegativeButton("稍作等待", (View view) -> {
            }).setPositiveButton("关闭页面", (View view) -> closePage(view)).create();
        }
        tipDialog.setMessage(msg);

        if (tipDialog.isShowing()) {
            return;
        }
        tipDialog.show();
    }

    private void closePage(View view) {
        finish();
    }

    /**
     * Danmaku comes back only when it is enabled, the stream is live and the user has not hidden
     * it. The control panel comes back only for a replay.
     */
    private void showControls() {
        screenClearBtn.setSelected(false);
        if (LiveConfig.getInstance().getOpenDanmaku() && liveStatus == 1 && !danmakuBtn.isSelected()) {
            danmakuView.setVisibility(View.VISIBLE);
        }
        liveTop.setVisibility(View.VISIBLE);
        liveBottom.setVisibility(View.VISIBLE);
        subLine.setVisibility(View.VISIBLE);
        likeBtn.setVisibility(View.VISIBLE);
        if (liveStatus == 3) {
            controlPanel.showPanel();
        }
    }

    @Override
    public void onPause() {
        PlayerManager.get(playerName).pause();
        // When AppFlags is on and the page is not finishing, the stream URL and position are
        // handed to AppRouter.trackEvent; onResume reads a duration back from AppRouter and seeks
        // to it.
        if (AppFlags.enabled && !isFinishing()) {
            String streamUrl = videoView != null ? videoView.getUrl() : null;
            if (streamUrl != null) {
                long progress = PlayerManager.get(playerName).getCurrentPositionWhenPlaying();
                AppRouter.trackEvent(this, streamUrl, progress);
            }

        }
        super.onPause();
        PlayTracker.onPageHide();
        // The socket is closed whenever the page leaves the foreground, and onRestart and onResume
        // reconnect it.
        stopChatService();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Both loadLiveData here and reconnect in onResume run on a return from the background.
        PlayerManager.get(playerName).resume();
        if (infoPresenter != null) {
            loadLiveData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppFlags.enabled) {
            long startTime = AppRouter.getTrackDuration(this);
            AppRouter.openSessionPage(this);
            if (startTime > 0) {
                // Seeks only when the stored start time is above 0.
                PlayerManager.get(playerName).seekTo(startTime);
            }
            PlayerManager.get(playerName).resume();
        }

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        // This pairs with PlayTracker.onPageHide in onPause. When the page is started by id,
        // hdLive stays null until the detail load completes.
        if (hdLive != null) {
            PlayTracker.onPageShow(this, hdLive, pageName);
        }
        if (infoPresenter != null) {
            infoPresenter.reconnect();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the open record and releases this page's player entry by name before the activity
        // is destroyed.
        releaseService();
        clearPendingId();
        PlayerManager.release(playerName, this);
        stopChatService();
        super.onDestroy();

    }

    private void releaseService() {
        ShopManager.getInstance().release();
    }


}

/*
 * Runs one conference screen: a video player, a live chat fed by a socket, a full-screen image
 * viewer, a timed sign-in popup and a watch-time record with a heartbeat. initLayout finds the
 * views, and initViews wires the listeners and presenters onto them. loadAfterLogin reads the user
 * id and asks for the conference detail; the first detail runs init, which builds the chat list,
 * the player and the socket. Socket messages are routed by their code into addMessage, the sign-in
 * popup, applyConferenceUpdate or the exit dialog, and most view work is posted to the main
 * looper. The messages and imageUrls lists are shared by the chat adapter, the player's control
 * panel and the image pager, while onStop and onRestart drop and rebuild the socket and the
 * player.
 */
package com.selveno.bdconference.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.ConversationAdapter;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.SignItem;
import com.selveno.bdconference.entity.Time;
import com.selveno.bdconference.view.CommonTitleView;
import com.selveno.bdconference.view.player.SmallTitleView;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.refresh.ReverseSmartRefreshLayout;
import com.github.chrisbanes.photoview.PhotoView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.google.gson.Gson;

import action.ActionListView;
import popup.ActionPopupWindow;
import format.DateFormatter;
import download.DownloadCallback;
import download.DownloadHelper;
import json.GsonHolder;
import image.ImageLoader;
import media.OfflinePlayer;
import listener.OrientationChangeListener;
import listener.VideoStatusListener;
import player.PlayerManager;
import presenter.ConferenceDetailPresenter;
import presenter.ConversationPresenter;
import presenter.HeartbeatPresenter;
import presenter.MeetingTimePresenter;
import presenter.RecordPresenter;
import qrcode.QrCodeDecoder;
import app.router.AppRouter;
import app.socket.SocketClient;
import screen.ScreenUtil;
import signpopup.FullscreenSignPopup;
import signpopup.SignConfirmDialog;
import signpopup.SignPopupWindow;
import statusbar.StatusBarUtil;
import toast.ToastUtil;
import keyboard.KeyboardUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the click listener for the send button and the refresh listener that loads older chat
 * history when the list is pulled.
 */
public class ConferencePageActivity extends NeedLoginActivity implements View.OnClickListener, OnRefreshListener {
    /**
     * Comes from the "id" extra, or from the "id" query parameter of a VIEW intent; see
     * readMeetIdFromIntent.
     */
    public String meetId;
    /**
     * Set in loadAfterLogin from the saved user and null when no user is saved; it is compared
     * with message authors to mark a message as the viewer's own (type 2) or someone else's (type
     * 1).
     */
    public String userId;
    public CommonTitleView titleView;
    public VideoView videoPlayer;
    public EditText sendEditText;
    public TextView sendButton;
    public RecyclerView messageList;
    public ReverseSmartRefreshLayout refreshLayout;
    public RelativeLayout pageContainer;

    /**
     * Null until the first detail response arrives or onRestoreInstanceState sets it; while it is
     * null, onRefresh and sendMessage return without doing anything.
     */
    public ConferenceItem conference;
    /**
     * The key for every PlayerManager.get call, so the player, its control panel and the callbacks
     * all share one manager entry.
     */
    public final String playerTag = ConferencePageActivity.class.getName();
    public SmallTitleView smallTitleView;
    public MeetingTimePresenter timePresenter;

    // 聊天消息
    public final List messages = new ArrayList();
    /**
     * Renders the messages list by reference, so each change to that list must be followed by
     * refreshChatView on the main looper.
     */
    public ConversationAdapter conversationAdapter;
    public ConversationPresenter chatPresenter;
    /**
     * Sent unchanged with every history request; onRefresh pages by passing the time of the oldest
     * loaded message instead.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    public SocketClient chatSocket;
    public SocketClient.SocketCallback socketListener;
    /**
     * Counts automatic reconnects in onFailure2 and is set back to 0 in onOpen2.
     */
    public int retryCount = 0;
    public ConferenceDetailPresenter conferencePresenter;

    // 图片相关
    public final List imageUrls = new ArrayList();
    /**
     * Pages through imageUrls. Only history rows with content type 1 add to that list
     * (onHistoryLoaded), and onOpen2 clears it.
     */
    public ViewPager imagePager;
    public MeetingPhotoAdapter imageAdapter;
    /**
     * The image currently shown; set by a chat image tap and by page changes, and read by the
     * long-press save and QR decode.
     */
    public String currentImageUrl;

    //签到相关
    public SignPopupWindow signPopup;
    /**
     * Used instead of signPopup while the player's control panel is full screen; both popups are
     * built once and reused.
     */
    public FullscreenSignPopup fullscreenSignPopup;
    public SignPopupWindow.SignPopupListener signCallback;
    /**
     * A non-null value means the countdown is running; releaseSignResources and onStop shut it
     * down and set it back to null so the next showSignPopup starts a new one.
     */
    public ScheduledExecutorService countdownExecutor;
    public CountdownTask countdownTask;
    public SignConfirmDialog signConfirmDialog;
    // 签到开始时间和时长，用于本地计时
    public long signStartTime;
    /**
     * signStartTime holds the sign-in createTime in milliseconds, and this field holds endTime
     * minutes as seconds; formatRemainingTime computes the countdown locally from the two.
     */
    public long signDurationSeconds;

    //心跳相关
    public HeartbeatPresenter heartbeatPresenter;
    /**
     * Saves the watch-time record on pause and in onDestroy; it is built lazily in either place.
     */
    public RecordPresenter recordPresenter;
    /**
     * Carries the meeting id (set in init) and the record id (set before saving) to the heartbeat
     * and record presenters.
     */
    public Time timeTracker = new Time();
    /**
     * Keeps start and pause paired, so that a record is started only once per play and saved only
     * after it has started.
     */
    public boolean recordingStarted = false;
    public String recordId;

    /**
     * Built with no looper argument, so it posts to the looper of the thread that builds the
     * activity.
     */
    public Handler heartbeatHandler = new Handler();
    /**
     * Sends one heartbeat and then posts itself again 15 s later; it keeps running until pause,
     * complete or onDestroy removes it.
     */
    public Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The presenter is built on the first run and reused; its callbacks ignore every
            // result.
            if(heartbeatPresenter == null){
                heartbeatPresenter = new HeartbeatPresenter(ConferencePageActivity.this, new HeartbeatPresenter.HeartbeatListener() {
                    @Override
                    public void onFinish() {

                    }
                    @Override
                    public void onError(int code, String msg) {

                    }
                    @Override
                    public void onSuccess() {

                    }
                });
            }
            heartbeatPresenter.sendHeartbeat(timeTracker);
            // Posting itself again keeps the 15 s cycle going; nothing else reposts it while
            // playback continues.
            heartbeatHandler.postDelayed(this, 15000);
        }
    };

    // 轮询相关
    public long lastPollTime = 0;
    /**
     * Paired with lastPollTime, so the poll work runs at most once in any 60 s window.
     */
    public Handler pollHandler = new Handler();
    /**
     * Checks the socket once a minute. disconnectChatSocket removes it, and setupChatSocket and
     * startChatSocket post it again.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // If a reconnect posts a second copy, the copy that runs less than 60 s after the last
            // poll skips the work and only reschedules.
            if (now - lastPollTime >= 60 * 1000) { // 60秒一次
                // Sending an empty text is the liveness probe; a false result leads to a full
                // close and reopen of the socket.
                if(!chatSocket.send("")){
                    disconnectChatSocket();
                    startChatSocket();
                }
                // Read again after the reconnect, so time spent reconnecting is not counted toward
                // the next window.
                lastPollTime = System.currentTimeMillis();
                // This also refreshes the chat view.
                refreshChatView();
            }
            // Reposts on every run, whether or not the poll work ran.
            pollHandler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * Opens this screen for the given meeting id, which is stored under the "id" extra that
     * readMeetIdFromIntent reads.
     */
    public static void launch(Context context, String meetId) {
        Intent intent = new Intent(context, ConferencePageActivity.class);
        intent.putExtra("id", meetId);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Runs once, when the first detail arrives (onDetail with a null conference); later details go
     * to applyConferenceUpdate instead.
     */
    private void init() {
        // Status 4 shows the exit dialog and returns before the chat, the player or the socket is
        // set up.
        if (conference.getStatus() == 4) {
            showExitDialog("\u8be5\u4f1a\u8bae\u5df2\u88ab\u5220\u9664");
            return;
        }
        // The tracker needs the meeting id before playback starts the heartbeat.
        timeTracker.setMeetId(meetId);

        // The conference's own user id is passed in along with the shared messages list.
        conversationAdapter = new ConversationAdapter(this, messages, conference.getUserId());
        conversationAdapter.setListener(new ConversationAdapter.AdapterListener() {
            @Override
            public void onRetryClick() {
                disconnectChatSocket();
                startChatSocket();
            }

            @Override
            public void onImageClick(String url) {
                // The index defaults to 0; if the URL appears more than once, the loop keeps the
                // last match.
                currentImageUrl = url;
                int index = 0;
                for (int i = 0; i < imageUrls.size(); i++) {
                    if (url.equals(imageUrls.get(i))) {
                        index = i;
                    }
                }
                // imageUrls can grow while the pager is hidden, so the pager is notified before
                // the page is selected.
                imageAdapter.notifyDataSetChanged();
                imagePager.setCurrentItem(index);
                imagePager.setVisibility(View.VISIBLE);
            }
        });
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(conversationAdapter);

        // The player is loaded before the socket, and smallTitleView (built in initViews) must
        // already exist, because loadVideoPlayer hands it the conference and the messages list.
        loadVideoPlayer();

        setupVideoCallbacks();

        setupChatSocket();

        // An open sign-in (status 0, record type 0) is shown only to listed members who did not
        // start it; the check also needs the member list to be non-null.
        if(conference.getSigninInfoType() == 1){
            SignItem signItem = conference.getSigninInfo();
            if(
                    signItem.getStatus() == 0 &&
                    signItem.getRecordType() == 0 &&
                    conference.getUserObjs() != null &&
                    !signItem.getUserId().equals(userId) &&
                    conference.getUserObjs().contains(userId)
            ) {
                Long createTime = signItem.getCreateTime();
                Integer endTime = signItem.getEndTime();
                if (createTime != null && endTime != null) {
                    signStartTime = createTime;
                    // endTime is in minutes, so a value of 5 gives 300 seconds.
                    signDurationSeconds = endTime * 60L;
                    // 只有有剩余时间才弹出签到框
                    if (formatRemainingTime() != null) {
                        // The popup opens only while time is left. For example, a sign-in created
                        // 200 s ago with 300 s allowed gives "01:40".
                        showSignPopup(signItem);
                    }
                }
            }
        }
    }

    /**
     * Registers one callback object for all socket events and starts the first poll;
     * startChatSocket reuses that callback on reconnects.
     */
    private void setupChatSocket() {
        chatSocket = SocketClient.getInstance(this);
        // The callbacks can run off the main thread, so any view work in them is posted to the
        // main looper or goes through addMessage.
        socketListener = new SocketClient.SocketCallback() {
            @Override
            public void onClosed2() {
                // Adds a type 0 notice when the connection closes; no reconnect is tried here.
                CoversationItem coversationItem = new CoversationItem();
                coversationItem.setType(0);
                coversationItem.setContent("\u8fde\u63a5\u5df2\u5173\u95ed");
                coversationItem.setCreateTime(System.currentTimeMillis());
                addMessage(coversationItem, true);
            }

            @Override
            public void onFailure2(String error) {
                // A failure adds a notice, then either reconnects or, after three tries, leaves
                // the retry entry to the user.
                CoversationItem coversationItem = new CoversationItem();
                coversationItem.setType(0);
                coversationItem.setCreateTime(System.currentTimeMillis());
                // At most three automatic reconnects. After that a type -1 entry is shown, and
                // tapping it runs onRetryClick. retryCount is reset only in onOpen2.
                if (retryCount >= 3) {
                    coversationItem.setType(-1);
                    coversationItem.setContent("\u8fde\u63a5\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
                    addMessage(coversationItem, true);
                } else {
                    coversationItem.setContent("\u8fde\u63a5\u51fa\u9519\uff0c\u5c1d\u8bd5\u91cd\u8fde");
                    addMessage(coversationItem, true);
                    disconnectChatSocket();
                    startChatSocket();
                    retryCount++;
                }
            }

            @Override
            public void onOpen2() {
                // A successful open resets the retry budget, so a later failure gets three more
                // automatic reconnects.
                retryCount = 0;
                // Messages and image URLs are cleared on every connect, on the main looper.
                // autoRefresh then reloads history through onRefresh, and it lands above the
                // connected notice.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        messages.clear();
                        imageUrls.clear();
                        imageAdapter.notifyDataSetChanged();
                        refreshChatView();
                    }
                });
                // This notice is posted after the clearing post above, so it survives the clear
                // and ends up below the reloaded history.
                CoversationItem coversationItem = new CoversationItem();
                coversationItem.setType(0);
                coversationItem.setContent("\u5df2\u8fde\u63a5\u5230\u804a\u5929\u5ba4,\u4ee5\u4e0a\u4e3a\u5386\u53f2\u6d88\u606f");
                coversationItem.setCreateTime(System.currentTimeMillis());
                addMessage(coversationItem, true);

                // Comment type 0 means everyone is muted, so a notice is added after the connected
                // notice.
                if(conference.getCommentType() == 0){
                    coversationItem = new CoversationItem();
                    coversationItem.setContent("\u5168\u5458\u7981\u8a00\u4e2d");
                    coversationItem.setCreateTime(System.currentTimeMillis());
                    coversationItem.setType(0);
                    addMessage(coversationItem, true);
                }

                // Posted after the clear, so the refresh starts from an empty list and onRefresh
                // asks for history with no date.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
            }

            @Override
            public void onMessage2(String message) {
                // The code field picks the branch; any code not listed falls through the switch
                // and is ignored.
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int code = jsonObject.getInt("code");
                    Gson gson = GsonHolder.getInstance().getGson();
                    switch (code) {
                        case 2000:
                            // Chat messages for other conferences are dropped.
                            CoversationItem coversationItem = gson.fromJson(jsonObject.getString("data"), CoversationItem.class);
                            if(conference == null || !conference.getId().equals(coversationItem.getActivityId())) {
                                return;
                            }
                            // Without a user id, every message counts as someone else's (type 1).
                            if (userId == null || !userId.equals(coversationItem.getUserId())) {
                                coversationItem.setType(1);
                            } else {
                                coversationItem.setType(2);
                            }
                            // A gap of more than 5 min adds a divider first. For example, if the
                            // last item is at 10:00:00 and this one is at 10:06:00, the gap is
                            // 360000 ms, which is over 300000, so a divider goes in.
                            if (messages.size() == 0 || coversationItem.getCreateTime() - ((CoversationItem) messages.get(messages.size() - 1)).getCreateTime() > 5 * 60 * 1000) {
                                // The divider is added without scrolling, and its post is queued
                                // before the message's post, so it lands above the message.
                                CoversationItem timeItem = new CoversationItem();
                                timeItem.setContent(new DateFormatter().format("HH:mm"));
                                timeItem.setType(0);
                                timeItem.setCreateTime(System.currentTimeMillis());
                                addMessage(timeItem, false);
                            }
                            addMessage(coversationItem, true);
                            break;
                        case 2001:
                            // A sign-in event is acted on only by listed members who did not start
                            // it; events for other conferences, or with no member list, are
                            // dropped.
                            SignItem signItem = gson.fromJson(jsonObject.getString("data"), SignItem.class);
                            if(conference == null || !conference.getId().equals(signItem.getActivityId()) || conference.getUserObjs()==null) {
                                return;
                            }
                            if(
                                    !signItem.getUserId().equals(userId) && conference.getUserObjs().contains(userId)
                            ){
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Status 0 opens the popup or refreshes it; any other
                                        // status closes the popups and stops the countdown.
                                        if (signItem.getStatus() == 0) {
                                            showSignPopup(signItem);
                                        } else {
                                            releaseSignResources();
                                        }
                                    }
                                });
                            }
                            break;
                        case 2002:
                            // forceReplay true means a change to live status triggers a fresh
                            // detail load.
                            ConferenceItem newItem = gson.fromJson(jsonObject.getString("data"), ConferenceItem.class);
                            applyConferenceUpdate(newItem, true);
                            break;
                        case 2023:
                        case 2223:
                            ConferenceItem updatedConference = gson.fromJson(jsonObject.getString("data"), ConferenceItem.class);
                            // Only the viewer counts are copied here, and only the live count is
                            // shown on the control panel.
                            if (updatedConference.getId().equals(conference.getId())) {
                                conference.setLookNum(updatedConference.getLookNum());
                                conference.setLiveNum(updatedConference.getLiveNum());
                                if (smallTitleView != null) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            smallTitleView.setLiveNum(conference.getLiveNum());
                                        }
                                    });
                                }
                            }
                            break;
                        case 2033:
                            // A recall for another conference is ignored.
                            CoversationItem recalledMessage = gson.fromJson(jsonObject.getString("data"), CoversationItem.class);
                            if (conference == null || !conference.getId().equals(recalledMessage.getActivityId())) {
                                return;
                            }
                            markMessageRecalled(recalledMessage);
                            break;
                        case 2103:
                            // A deletion event for this conference shows the same exit dialog as
                            // status 4.
                            String conferenceId = jsonObject.getString("data");
                            if (conferenceId != null && conferenceId.equals(conference.getId())) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showExitDialog("\u8be5\u4f1a\u8bae\u5df2\u88ab\u5220\u9664");
                                    }
                                });
                            }
                            break;
                        case 2123:
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Shown only when both the meeting id and the user id in the data
                            // match this screen and this viewer.
                            if (
                                    data.has("meetingsId") && data.getString("meetingsId").equals(conference.getId()) &&
                                    data.has("userId") && data.getString("userId").equals(userId)
                            ) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showExitDialog("\u60a8\u5df2\u88ab\u79fb\u51fa\u4f1a\u8bae");
                                    }
                                });
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Bad JSON, a missing field or an exception thrown inside a branch ends here,
                    // and the message is dropped.
                    e.printStackTrace();
                }
            }
        };
        // The callback is set before connect, so the open event has a listener when it fires.
        chatSocket.setCallback(socketListener);
        chatSocket.connect();
        chatSocket.listen();

        // The first poll runs one minute after setup.
        pollHandler.postDelayed(pollRunnable, 60 * 1000);
    }

    /**
     * Closes the socket and stops polling together, so the poll cannot reopen a socket that was
     * closed on purpose.
     */
    private void disconnectChatSocket() {
        if (chatSocket != null) {
            chatSocket.close();
        }
        pollHandler.removeCallbacks(pollRunnable);
    }

    /**
     * Rebuilds the connection using the callback kept from setupChatSocket; the client is fetched
     * again only when the field is null.
     */
    private void startChatSocket() {
        if (chatSocket == null) {
            chatSocket = SocketClient.getInstance(this);
        }
        chatSocket.setCallback(socketListener);
        chatSocket.connect();
        chatSocket.listen();
        pollHandler.postDelayed(pollRunnable, 60 * 1000);
    }

    /**
     * Resets the player and picks a player type and source from the status: 1 plays the live URL,
     * 3 plays the replay URL, and any other status releases the player and locks the screen to
     * portrait.
     */
    private void loadVideoPlayer() {
        PlayerManager playerManager = PlayerManager.get(playerTag);
        playerManager.reset();
        // Status 1 gets OfflinePlayer and every other status gets ExoPlayer.
        if (conference.getStatus() == 1) {
            playerManager.setMediaPlayer(new OfflinePlayer(this, playerTag));
        } else {
            playerManager.setMediaPlayer(new com.selveno.bdplayer.player.ExoPlayer(this, playerTag));
        }
        smallTitleView.setInfo(conference);
        smallTitleView.setMessages(messages);
        // A reload leaves full screen so the new source starts in the inline view.
        if (smallTitleView.isFullscreen()) {
            smallTitleView.exitFullscreen();
        }
        videoPlayer.setName(playerTag);
        videoPlayer.setControlPanel(smallTitleView);
        if (conference != null) {
            if (conference.getStatus() == 1) { // 直播
                videoPlayer.setUp(conference.getDomainJsonObj().getRtm());
                videoPlayer.start();
                // When the device's auto-rotate setting is off (0), the method returns before
                // asking for sensor rotation; a missing setting falls through and sensor rotation
                // is requested.
                try {
                    //检查是否打开了手机旋转开关
                    int orientationState = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (orientationState == 0) {
                        return;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else if (conference.getStatus() == 3) { // 回放
                videoPlayer.setUp(conference.getBackUrl());
                videoPlayer.start();
                try {
                    //检查是否打开了手机旋转开关
                    int orientationState = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (orientationState == 0) {
                        return;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                playerManager.release();
            }
        }
    }

    private void refreshChatView() {
        // The adapter is notified on every change, even while the list is scrolling.
        if (conversationAdapter != null) {
            conversationAdapter.notifyDataSetChanged();
        }
        if (smallTitleView != null) {
            smallTitleView.refreshMessages();
        }
    }

    /**
     * The chat list is moved only when it is idle, so a scroll the user is making is not cut off;
     * the control panel's copy is moved in every case.
     */
    private void scrollMessagesTo(int position) {
        if (messageList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            messageList.scrollToPosition(position);
        }
        if (smallTitleView != null) {
            smallTitleView.scrollToMessage(position);
        }
    }

    /**
     * Runs on views that initLayout found, so initLayout has to have run first.
     */
    @Override
    public void initViews() {
        readMeetIdFromIntent();

        titleView.setTitle("\u4f1a\u8bae\u76f4\u64ad");
        titleView.setCallback(new CommonTitleView.TitleCallback() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // Pulling down calls onRefresh, which loads older history; load-more at the bottom is
        // turned off.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        sendButton.setOnClickListener(this);
        sendEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action hides the keyboard and sends like the button; other
                // actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        // 初始化宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
        lp.width = dm.widthPixels;
        // Sets a 16:9 height for the full screen width: 1080 px wide gives about 607 px high, with
        // rounding left to ScreenUtil.
        lp.height = ScreenUtil.dp2px(this, ScreenUtil.px2dp(this, 1f * (lp.width)) * 9 / 16);

        // 初始化视频回调控制
        PlayerManager playerManager = PlayerManager.get(playerTag);
        playerManager.setOnOrientationChangeListener(new OrientationChangeListener());
        // Built here, before any detail arrives, because init and loadVideoPlayer use it.
        smallTitleView = new SmallTitleView(this, playerTag);
        smallTitleView.setCallback(new SmallTitleView.SendListener() {
            @Override
            public void send(String msg) {
                // Messages sent from the full-screen panel go through the same presenter as the
                // inline send box.
                chatPresenter.sendMessage(conference.getId(), msg);
            }
        });

        // 初始化聊天图片查看器
        imageAdapter = new MeetingPhotoAdapter();
        imagePager.setAdapter(imageAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentImageUrl on the page being shown, so a long press acts on that
                // image.
                currentImageUrl = (String) imageUrls.get(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The first detail runs init. Later ones update with forceReplay false, so a live status
        // does not trigger another loadDetail and start a reload loop.
        conferencePresenter = new ConferenceDetailPresenter(this, new ConferenceDetailPresenter.ConferenceDetailListener() {
            @Override
            public void onDetail(ConferenceItem item) {
                if (item == null) {
                    return;
                }
                if (conference == null) {
                    conference = item;
                    init();
                } else {
                    applyConferenceUpdate(item, false);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });

        chatPresenter = new ConversationPresenter(this, new ConversationPresenter.ConversationListener() {
            @Override
            public void onHistoryLoaded(List rows) {
                // Rows are reversed in place and then inserted at the top as one block; each row
                // is marked own (2) or other (1) by user id.
                if (rows != null && rows.size() > 0) {
                    Collections.reverse(rows);
                    for (int i = 0; i < rows.size(); i++) {
                        CoversationItem item = (CoversationItem)rows.get(i);
                        if (userId != null && userId.equals(item.getUserId())) {
                            item.setType(2);
                        } else {
                            item.setType(1);
                        }
                        // Content type 1 rows are images, and their content is the URL that the
                        // pager shows.
                        if (item.getContentType() == 1) {
                            imageUrls.add(item.getContent());
                        }
                    }
                    appendHistoryMessages(rows);
                }
            }

            @Override
            public void onLoadFinished() {
                // Ends the pull-to-refresh spinner whether or not any rows came back.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSignedIn() {
                // 释放签到控件
                releaseSignResources();
                // 显示消息
                CoversationItem item = new CoversationItem();
                // After a successful sign-in the popups close, the countdown stops and a type 0
                // notice is added.
                item.setType(0);
                item.setContent("\u60a8\u5b8c\u6210\u4e86\u7b7e\u5230");
                item.setCreateTime(System.currentTimeMillis());
                addMessage(item, true);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSent() {

            }
        });
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_conference_page);

        // Makes the status bar transparent; onTopInset then pads the page so content sits below
        // it.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        titleView = findViewById(R.id.title_view);
        videoPlayer = findViewById(R.id.player);
        sendEditText = findViewById(R.id.send_text);
        sendButton = findViewById(R.id.send_btn);
        messageList = findViewById(R.id.communication);
        refreshLayout = findViewById(R.id.refresh);
        imagePager = findViewById(R.id.image_pager);
        pageContainer = findViewById(R.id.page_out);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the conference saved under "item", so a later detail goes to
        // applyConferenceUpdate instead of init.
        conference = (ConferenceItem) savedInstanceState.getSerializable("item");
    }

    /**
     * Writes the conference into the saved state under the key that onRestoreInstanceState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putSerializable("item", conference);
    }

    /**
     * Pads the page by the top inset so it clears the transparent status bar.
     */
    @Override
    public void onTopInset(int insets) {
        pageContainer.setPadding(0, insets, 0, 0);
    }

    /**
     * Locks the orientation to the full-screen state of the current video view (or of the inline
     * player), turns orientation requests on, restores the rotation listener and resizes the
     * player to the screen width.
     */
    @Override
    public void onUnfolded() {
        VideoView fullScreenPlayer = PlayerManager.get(playerTag).getCurrentVideoView();
        if (fullScreenPlayer != null) {
            fullScreenPlayer.setReqOrientation(true);
            if (fullScreenPlayer.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (videoPlayer.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        PlayerManager.get(playerTag).setOnOrientationChangeListener(new OrientationChangeListener());

        int width = ScreenUtil.getScreenWidth(this);
        ViewGroup.LayoutParams vp = videoPlayer.getLayoutParams();
        vp.width = width;
        vp.height = ScreenUtil.dp2px(this, ScreenUtil.px2dp(this, 1f * width) * 9 / 16);
    }

    /**
     * Allows any sensor orientation, turns off orientation requests on both views, removes the
     * rotation listener and sizes the player to the window width, not the screen width.
     */
    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView fullScreenPlayer = PlayerManager.get(playerTag).getCurrentVideoView();
        if (fullScreenPlayer != null) {
            fullScreenPlayer.setReqOrientation(false);
        }
        videoPlayer.setReqOrientation(false);
        PlayerManager.get(playerTag).setOnOrientationChangeListener(null);

        int width = ScreenUtil.getWindowWidth(this);
        ViewGroup.LayoutParams vp = videoPlayer.getLayoutParams();
        vp.width = width;
        vp.height = ScreenUtil.dp2px(this, ScreenUtil.px2dp(this, 1f * width) * 9 / 16);
    }

    /**
     * A null item is ignored, and a missing createTime becomes the current time, so the time-gap
     * check can always read it.
     */
    public void addMessage(final CoversationItem coversationItem, final boolean scrollEnd) {
        if (coversationItem == null) {
            return;
        }
        if (coversationItem.getCreateTime() == null) {
            coversationItem.setCreateTime(System.currentTimeMillis());
        }
        // The list can be changed from socket callbacks, so the change, the view refresh and the
        // scroll are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messages.add(coversationItem);
                refreshChatView();
                // The list scrolls to the end for the viewer's own messages, or when scrollEnd is
                // set and the list is already at the bottom. A notice that arrives while the user
                // is reading older messages does not move the list.
                if (
                        coversationItem.getType() != 2 &&
                        (messageList.canScrollVertically(1) || !scrollEnd)
                ) {
                    return;
                }
                scrollMessagesTo(conversationAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Fills userId before the detail request, so init and history marking can compare authors.
     */
    @Override
    public void loadAfterLogin() {
        User user = UserSave.getUser(this);
        if (user != null) {
            userId = user.getId();
        }
        conferencePresenter.loadDetail(meetId);
    }

    // 格式化剩余时间 返回 mm:ss 格式
    public final String formatRemainingTime() {
        // Returns the time left as mm:ss, or null once it reaches zero. With 300 s allowed and 65
        // s gone, 235 s are left, which gives "03:55"; 100 minutes or more gives three digits.
        long currentTime = System.currentTimeMillis();
        // The division floors, so a sign-in 999 ms old counts as 0 seconds gone.
        long elapsedSeconds = (currentTime - signStartTime) / 1000;
        long remainingSeconds = signDurationSeconds - elapsedSeconds;
        if (remainingSeconds <= 0) {
            return null;
        }
        StringBuilder timeBuilder = new StringBuilder();
        long minutes = remainingSeconds / 60;
        long seconds = remainingSeconds % 60;
        if (minutes < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(minutes);
        timeBuilder.append(":");
        if (seconds < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(seconds);
        return timeBuilder.toString();
    }

    /**
     * The popups are only dismissed and kept for reuse; the executor is shut down and set to null
     * so showSignPopup can start a new one.
     */
    public final void releaseSignResources() {
        if (signPopup != null) {
            signPopup.dismiss();
        }
        if (fullscreenSignPopup != null) {
            fullscreenSignPopup.dismiss();
        }
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            countdownExecutor = null;
        }
    }

    /**
     * A VIEW intent takes the id from the URI query, any other intent from the "id" extra; with no
     * intent, or no data in the URI, meetId stays as it was.
     */
    public final void readMeetIdFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    meetId = uri.getQueryParameter("id");
                }
            } else {
                meetId = intent.getStringExtra("id");
            }
        }
    }

    /**
     * Inserts history at the top of the list, then scrolls so the newest history row sits just
     * above what was shown before.
     */
    public void appendHistoryMessages(List rows) {
        if (rows == null) {
            return;
        }
        // The size before the insert is needed to find the scroll target: 10 shown items plus 20
        // loaded rows give 30 items, and the target is 30 - 1 - 10 = 19, the last inserted row.
        final int position = messages.size();
        messages.addAll(0, rows);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshChatView();
                scrollMessagesTo(conversationAdapter.getItemCount() - 1 - position);
            }
        });
    }

    /**
     * Merges an incoming conference into the current one. URLs are copied only when present, a
     * status change adds a notice and reloads the player, and a change to comment type adds a mute
     * or unmute notice.
     */
    public final void applyConferenceUpdate(final ConferenceItem newItem, boolean forceReplay) {
        // Status 4 shows the exit dialog only when the update carries this conference's id.
        if (newItem.getStatus() == 4 && newItem.getId().equals(conference.getId())) {
            // Loading stops before the exit dialog so no further detail loads run for a deleted
            // meeting.
            conferencePresenter.stopLoading(meetId);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showExitDialog("\u8be5\u4f1a\u8bae\u5df2\u88ab\u5220\u9664");
                }
            });
            return;
        }
        if (newItem.getId().equals(conference.getId())) {
            // A null URL in the update leaves the current one in place.
            if (newItem.getUrl() != null) {
                conference.setUrl(newItem.getUrl());
            }
            if (newItem.getBackUrl() != null) {
                conference.setBackUrl(newItem.getBackUrl());
            }
            // The status is stored before the switch, so loadVideoPlayer, posted below, reads the
            // new status.
            if (!conference.getStatus().equals(newItem.getStatus())) {
                CoversationItem coversationItem = new CoversationItem();
                coversationItem.setType(0);
                coversationItem.setCreateTime(System.currentTimeMillis());
                conference.setStatus(newItem.getStatus());
                switch (conference.getStatus()) {
                    case 0:
                        coversationItem.setContent("\u4f1a\u8bae\u672a\u5f00\u59cb");
                        conferencePresenter.stopLoading(meetId);
                        break;
                    case 1:
                        coversationItem.setContent(conference.getUserName() + "\u53d1\u8d77\u76f4\u64ad\uff1a" + conference.getName());
                        // Only a socket update (forceReplay true) reloads the detail; the reply to
                        // that load comes back with forceReplay false and does not reload again.
                        if (forceReplay) {
                            conferencePresenter.loadDetail(conference.getId());
                        }
                        break;
                    case 2:
                        coversationItem.setContent(conference.getUserName() + "\u7684\u76f4\u64ad\uff1a" + conference.getName() + " \u5df2\u7ed3\u675f\uff0c\u611f\u8c22\u89c2\u770b");
                        conferencePresenter.stopLoading(meetId);
                        break;
                    case 3:
                        coversationItem.setContent(conference.getName() + " \u5f00\u59cb\u56de\u653e");
                        conferencePresenter.stopLoading(meetId);
                        break;
                }
                addMessage(coversationItem, true);
                // Posted because this can run on a socket thread and loadVideoPlayer touches
                // views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoPlayer();
                    }
                });
            }
            // Comment type 0 means everyone is muted; any other value lifts the mute.
            if (!conference.getCommentType().equals(newItem.getCommentType())) {
                CoversationItem coversationItem = new CoversationItem();
                coversationItem.setType(0);
                coversationItem.setCreateTime(System.currentTimeMillis());
                conference.setCommentType(newItem.getCommentType());
                if (conference.getCommentType() == 0) {
                    coversationItem.setContent("\u5168\u5458\u7981\u8a00\u4e2d");
                } else {
                    coversationItem.setContent("\u7981\u8a00\u5df2\u89e3\u9664");
                }
                addMessage(coversationItem, true);
            }
        }
    }

    /**
     * Asks for history older than the first item in the list; with an empty list the date is null,
     * so the presenter gets no cursor.
     */
    @Override
    public void onRefresh(RefreshLayout event) {
        if (conference == null) {
            return;
        }
        String dateStr = null;
        if (messages.size() > 0) {
            // Formatted to the second, e.g. 2020-01-01 09:30:05, as the cursor for the request.
            Long createTime = ((CoversationItem) messages.get(0)).getCreateTime();
            if (createTime != null) {
                dateStr = new DateFormatter(createTime).format("yyyy-MM-dd HH:mm:ss");
            }
        }
        chatPresenter.loadHistory(conference.getId(), pageNum, pageSize, dateStr);
    }

    public final void markMessageRecalled(CoversationItem recalledMessage) {
        if (recalledMessage == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            CoversationItem item = (CoversationItem) messages.get(i);
            // Only the first item with a matching non-null id is changed, into a type 0 notice
            // naming who recalled it.
            if (item.getId() != null && item.getId().equals(recalledMessage.getId())) {
                item.setType(0);
                if (userId != null && userId.equals(item.getUserId())) {
                    item.setContent("\u60a8\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                } else {
                    item.setContent(item.getUserName() + "\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                }
                break;
            }
        }
        // The view refresh is posted even when no item matched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshChatView();
            }
        });
    }

    public final void sendMessage() {
        // Trimmed, so text made only of spaces counts as empty and shows the toast.
        String content = sendEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("\u6d88\u606f\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // With no conference loaded, the typed text stays in the box and nothing is sent.
        if (conference == null) {
            return;
        }
        chatPresenter.sendMessage(conference.getId(), content);
        sendEditText.setText("");
        KeyboardUtils.hideKeyboard(sendEditText);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only the negative button is set, and it closes the screen.
     */
    public final void showExitDialog(String msg) {
        new MyAlertDialog.Builder(this)
            .setTitle("\u63d0\u793a")
            .setMessage(msg)
            .setNegativeButton("\u9000\u51fa", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            })
            .create()
            .show();
    }

    /**
     * Resets the countdown from the item and shows the popup for the current mode, full screen or
     * inline, then starts the 500 ms countdown if none is running. Nothing is shown, and no
     * countdown starts, once time has run out.
     */
    public final void showSignPopup(SignItem signItem) {
        Long createTime = signItem.getCreateTime();
        Integer endTime = signItem.getEndTime();
        if (createTime == null || endTime == null) {
            return;
        }
        signStartTime = createTime;
        signDurationSeconds = endTime * 60L;

        // The listener is built once and shared by both popups; closing asks for confirmation
        // before releasing.
        if (signCallback == null) {
            signCallback = new SignPopupWindow.SignPopupListener() {
                @Override
                public void onSign() {
                    chatPresenter.signIn(conference.getId());
                }

                @Override
                public void close() {
                    // The confirm dialog is built once and reused; only its positive button
                    // releases the sign-in views.
                    if (signConfirmDialog == null) {
                        signConfirmDialog = new SignConfirmDialog.SignConfirmDialogBuilder(ConferencePageActivity.this)
                                .setTitle("\u63d0\u793a")
                                .setMessage("\u5f39\u7a97\u5173\u95ed\u540e\u5c06\u65e0\u6cd5\u5b8c\u6210\u7b7e\u5230\uff0c\u786e\u5b9a\u5173\u95ed\u5417\uff1f")
                                .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        releaseSignResources();
                                    }
                                })
                                .create();
                    }
                    signConfirmDialog.show();
                }
            };
        }
        if (smallTitleView != null && smallTitleView.isFullscreen()) {
            // The popup is built only once, so a later item changes just its time and text, not
            // the item it was built with.
            if (fullscreenSignPopup == null) {
                fullscreenSignPopup = new FullscreenSignPopup(
                        ConferencePageActivity.this,
                        signItem,
                        ScreenUtil.dp2px(ConferencePageActivity.this, 240),
                        ScreenUtil.dp2px(ConferencePageActivity.this, 227)
                );
                fullscreenSignPopup.setOutsideTouchable(false);
                fullscreenSignPopup.setCallback(signCallback);
            }
            String remaining = formatRemainingTime();
            if (remaining == null) {
                return;
            }
            fullscreenSignPopup.setTime(remaining);
            fullscreenSignPopup.setText(signItem.getUserName());
            if (!fullscreenSignPopup.isShowing()) {
                fullscreenSignPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else {
            if (signPopup == null) {
                // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the popup
                // spans the width and fits its content.
                signPopup = new SignPopupWindow(ConferencePageActivity.this, signItem, -1, -2);
                signPopup.setOutsideTouchable(false);
                signPopup.setCallback(signCallback);
            }
            String remaining = formatRemainingTime();
            if (remaining == null) {
                return;
            }
            signPopup.setTime(remaining);
            signPopup.setText(signItem.getUserName());
            if (!signPopup.isShowing()) {
                signPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }

        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        if (countdownExecutor == null) {
            // Runs CountdownTask from a background thread every 500 ms, starting at once; the
            // half-second rate keeps the shown seconds from lagging by up to a whole second.
            countdownExecutor = Executors.newSingleThreadScheduledExecutor();
            // 每 500ms 刷新一次
            countdownExecutor.scheduleAtFixedRate(countdownTask, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs on the executor's thread and only forwards the work to the main looper, because the
     * popups are views.
     */
    public class CountdownTask implements Runnable {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateSignCountdown();
                }
            });
        }
    }

    private void updateSignCountdown() {
        String remaining = formatRemainingTime();
        if (remaining == null) {
            // When time runs out, both popups close and the executor stops itself through
            // releaseSignResources.
            releaseSignResources();
            return;
        }
        // Both popups get the new time if they exist, whichever one is showing.
        if (signPopup != null) {
            signPopup.setTime(remaining);
        }
        if (fullscreenSignPopup != null) {
            fullscreenSignPopup.setTime(remaining);
        }
    }

    /**
     * Saves the image into the public Pictures folder and reports the result by toast; a success
     * gives either a File or a Uri, and both are shown as a path.
     */
    public final void downloadImage(String url) {
        DownloadHelper.getInstance(this).download(url, this, Environment.DIRECTORY_PICTURES, new DownloadCallback() {
            @Override
            public void onError(String desc) {
                ToastUtil.show(desc);
            }

            @Override
            public void onSuccess(Object file) {
                if (file instanceof File) {
                    File f = (File) file;
                    Toast.makeText(ConferencePageActivity.this, "\u4e0b\u8f7d\u5b8c\u6210\uff0c\u5df2\u4fdd\u5b58\u81f3\n" + f.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } else if (file instanceof Uri) {
                    Uri u = (Uri) file;
                    Toast.makeText(ConferencePageActivity.this, "\u4e0b\u8f7d\u5b8c\u6210\uff0c\u5df2\u4fdd\u5b58\u81f3\n" + u.getPath(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart(long fileLength) {
                ToastUtil.show("\u5f00\u59cb\u4e0b\u8f7d");
            }

            @Override
            public void onProgress(int success, long writeOne, long fileLength) {

            }
        });
    }

    /**
     * Builds one zoomable page per entry in imageUrls; a tap hides the viewer, and a long press
     * opens the save and QR menu.
     */
    public class MeetingPhotoAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page view is its own key object, as instantiateItem returns the view itself.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(ConferencePageActivity.this);
            view.setBackgroundColor(Color.BLACK);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.load(ConferencePageActivity.this, (String) imageUrls.get(position), view);
            // The adapter handles clicks for every page, so any page hides the whole pager when
            // tapped.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the page's view, which instantiateItem added to the container.
            container.removeView((View) obj);
        }

        @Override
        public void onClick(View v) {
            imagePager.setVisibility(View.GONE);
        }

        @Override
        public boolean onLongClick(final View v) {
            // Opens the menu at once with only the save option; a background decode adds the QR
            // option later if the image holds a code.
            final List<String> options = new ArrayList<String>();
            options.add("\u4fdd\u5b58\u56fe\u7247");
            final ActionPopupWindow popup = new ActionPopupWindow(ConferencePageActivity.this, options, -1, -2);
            // A one-element array lets the decode thread and the click listener share the decoded
            // text.
            final String[] qrcode = {null};
            // Each long press starts its own thread; the thread ends once its looper quits after
            // the single decode.
            HandlerThread decodeThread = new HandlerThread("decode");
            decodeThread.start();
            // The message's what value is never read; any message received here runs one decode of
            // currentImageUrl.
            new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        InputStream inputStream = new URL(currentImageUrl).openStream();
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            qrcode[0] = QrCodeDecoder.decode(bitmap);
                        } finally {
                            inputStream.close();
                        }
                        // The QR item is added on the main looper, only when decoding found text.
                        if (qrcode[0] != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    popup.addItem("\u8bc6\u522b\u56fe\u4e2d\u4e8c\u7ef4\u7801");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Quitting in finally ends the thread even when the download or the decode
                        // fails.
                        getLooper().quit();
                    }
                }
            }.sendEmptyMessage(3);
            popup.setItemClickListener(new ActionListView.ActionItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String option = options.get(position);
                    // Items are matched by their shown text, because the QR item is added after
                    // the menu is built.
                    switch (option) {
                        case "\u4fdd\u5b58\u56fe\u7247":
                            currentImageUrl.split("\\.");
                            String[] perms = new String[] {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                            // Without storage permission, the permission request is made and
                            // nothing is downloaded in this tap; the user has to long-press again
                            // after granting it.
                            if (!EasyPermissions.hasPermissions(ConferencePageActivity.this, perms)) {
                                EasyPermissions.requestPermissions(ConferencePageActivity.this, "\u6587\u4ef6\u4e0b\u8f7d\u9700\u8981\u4f7f\u7528\u6587\u4ef6\u8bfb\u5199\u6743\u9650", 1, perms);
                            } else {
                                downloadImage(currentImageUrl);
                            }
                            popup.dismiss();
                            break;
                        case "\u8bc6\u522b\u56fe\u4e2d\u4e8c\u7ef4\u7801":
                            AppRouter.openLinkAuto(qrcode[0], ConferencePageActivity.this);
                            popup.dismiss();
                            break;
                        default:
                            popup.dismiss();
                    }
                }
            });
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // Returning false reports the long click as not consumed.
            return false;
        }
    }

    /**
     * Ties the watch-time record to playback: start opens a record and schedules heartbeats, pause
     * and complete save it, and recordingStarted keeps the pairs from repeating.
     */
    public void setupVideoCallbacks() {
        PlayerManager instance = PlayerManager.get(playerTag);
        instance.setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void prepared() {
            }

            @Override
            public void pause() {
                // Heartbeats stop on every pause, even if no record was started.
                heartbeatHandler.removeCallbacks(heartbeatRunnable);
                if(recordPresenter == null){
                    recordPresenter = new RecordPresenter(ConferencePageActivity.this, new RecordPresenter.RecordListener() {
                        @Override
                        public void onFinish() {

                        }
                        @Override
                        public void onError(int code, String msg) {

                        }
                        @Override
                        public void onSuccess() {

                        }
                    });
                }
                // Saves only a started record, with whatever recordId the last startRecord success
                // stored.
                if (recordingStarted) {
                    timeTracker.setRecordId(recordId);
                    recordPresenter.saveRecord(timeTracker);
                    heartbeatHandler.removeCallbacks(heartbeatRunnable);
                    recordingStarted = false;
                }
            }

            @Override
            public void start() {
                if (timePresenter == null) {
                    timePresenter = new MeetingTimePresenter(ConferencePageActivity.this, new MeetingTimePresenter.MeetingTimeListener() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(int code, String msg) {

                        }

                        @Override
                        public void onSuccess(Time time) {
                            // The record id comes back asynchronously, so a pause before this
                            // callback saves with the previous id.
                            recordId = time.getId();
                        }
                    });
                }
                // A resumed play after a pause starts a new record, since pause cleared the flag.
                if (!recordingStarted) {
                    recordingStarted = true;
                    timePresenter.startRecord(meetId);
                    heartbeatHandler.removeCallbacks(heartbeatRunnable);
                    // The first heartbeat goes out 15 s after start, and any pending one is
                    // removed first so there is never more than one chain.
                    heartbeatHandler.postDelayed(heartbeatRunnable, 15_000);
                }
            }

            @Override
            public void complete() {
                if (recordingStarted) {
                    // Complete goes through pause, so the record is saved before the flag is
                    // cleared.
                    pause();
                    heartbeatHandler.removeCallbacks(heartbeatRunnable);
                    recordingStarted = false;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the image viewer first, then lets the player handle it, and closes the
        // screen only if the player does not consume it.
        if (imagePager.getVisibility() == View.VISIBLE) {
            imagePager.setVisibility(View.GONE);
        } else if (!PlayerManager.get(playerTag).onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Only the send button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_btn) {
            sendMessage();
        }
    }

    /**
     * Saves a started record, stops heartbeats, releases the player entry and closes the socket
     * before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if(recordPresenter == null){
            recordPresenter = new RecordPresenter(ConferencePageActivity.this, new RecordPresenter.RecordListener() {
                @Override
                public void onFinish() {

                }
                @Override
                public void onError(int code, String msg) {

                }
                @Override
                public void onSuccess() {

                }
            });
        }
        if (recordingStarted) {
            timeTracker.setRecordId(recordId);
            recordPresenter.saveRecord(timeTracker);
            recordingStarted = true;
        }
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        PlayerManager.release(playerTag, this);
        disconnectChatSocket();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only meetId is updated; the loaded conference, the chat and the player stay as they
        // were.
        readMeetIdFromIntent();
    }

    /**
     * When a conference is loaded, the player is rebuilt if it has no source (a live stream reset
     * in onStop) or resumed otherwise, and the socket is reopened. The detail is then reloaded,
     * which arrives through applyConferenceUpdate.
     */
    @Override
    public void onRestart() {
        if (conference != null) {
            if (PlayerManager.get(playerTag).getDataSource() == null) {
                loadVideoPlayer();
                if (smallTitleView != null && smallTitleView.isFullscreen()) {
                    smallTitleView.onOrientationChange(6);
                }
            } else {
                PlayerManager.get(playerTag).resume();
            }
            // onStop closed the socket, so it is reopened here; onOpen2 then clears the chat and
            // reloads history.
            startChatSocket();
        }
        if (conferencePresenter != null) {
            conferencePresenter.loadDetail(meetId);
        }
        super.onRestart();
    }

    /**
     * Stops the countdown without closing the popups, resets a live player so it restarts fresh,
     * pauses others, releases the player when no conference was loaded and closes the socket.
     */
    @Override
    public void onStop() {
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            countdownExecutor = null;
        }

        if (this.conference != null) {
            if (this.conference.getStatus() == 1) {
                // A live stream is reset rather than paused, leaving no source; onRestart checks
                // for that and loads the player again.
                PlayerManager.get(playerTag).reset();
                conferencePresenter.stopLoading(meetId);
            } else {
                PlayerManager.get(playerTag).pause();
            }
        } else {
            PlayerManager.get(playerTag).release();
        }
        disconnectChatSocket();
        super.onStop();
    }
}

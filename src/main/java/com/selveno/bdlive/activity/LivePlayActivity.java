/*
 * Plays one live room and runs its chat. initData reads the Domain, then either plays the stream
 * here through the shared "LivePlayActivity" player or shows a cover and hands the stream off, and
 * it loads the chat history. For in-page play, loadStream first asks AuthCodeLoader for a key and
 * referer; onAuthCode then calls play on the first load (tokenState 1) or resumePlayback after the
 * referer expires (tokenState 2). Player status callbacks drive PlayTracker sessions, held in
 * pendingId, and IntegralManager timing. The chat socket follows login state, and
 * handleChatMessage filters each incoming message by the room's allowMsg mode.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import callback.CircleListCallback;
import callback.ReportCallback;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LivePlayCommentAdapter;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.google.gson.Gson;

import app.live.LiveConfig;

import image.ImageLoader;

import java.util.List;

import json.GsonHolder;

import listener.OrientationChangeListener;
import listener.VideoStatusListener;

import player.PlayerManager;

import mediaplayer.BaseMediaPlayer;
import media.OfflinePlayer;

import org.json.JSONException;
import org.json.JSONObject;


import playback.PlayInfo;
import stats.PlayTracker;

import loader.AuthCodeLoader;
import presenter.LiveSocketClient;
import presenter.SendMessagePresenter;
import request.MessageLoader;

import app.router.AppRouter;

import screen.ScreenUtil;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

/**
 * Live playback page. With type 0 the stream plays in-page; any other type shows a 16:9 cover and
 * hands the stream to the app-wide player (AppRouter.openArticleByDomain). All PlayerManager calls share the "LivePlayActivity" key, so
 * they act on one player instance.
 */
public class LivePlayActivity extends CheckLoginActivity implements View.OnClickListener {
    public int liveType = 0;
    public Domain domain;
    public VideoView videoView;
    public ImageView backButton;
    public BaseImageView coverView;
    public TextView titleView;
    public RecyclerView chatList;
    public TextView messageInput;
    public LivePlayCommentAdapter commentAdapter;
    public InputTextMsgDialog inputDialog;
    public TextView sendButton;
    /**
     * Id of the open PlayTracker session, or null when none is open; releaseStream clears it so
     * the next start opens a new session.
     */
    public String pendingId;

    /**
     * Stay 0 until onVideoSizeChanged reports a size, and updateVideoSize does nothing while
     * either is 0.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Key and referer come from the last onAuthCode; a null referer makes loadStream fetch a token
     * before playing.
     */
    public String liveKey;
    public String referer;

    public LiveControlPanel controlPanel;
    public PlayInfo playInfo;
    public AuthCodeLoader tokenRequest;
    /**
     * Stored in a field because the listener is built only once and reads the value when the
     * callback arrives, so the latest requestToken call decides what happens after auth (1 plays,
     * 2 resumes).
     */
    private int tokenState;
    public LinearLayout pageOut;
    public MessageLoader messageLoader;
    public SendMessagePresenter messageSender;
    public LiveSocketClient requestHelper;

    /**
     * Domain goes in as a Parcelable extra and type as an int; initData finishes the page if the
     * domain extra is missing.
     */
    public static void launch(Context context, Domain domain, int type) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("domain", domain);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Relies on initLayout having bound the views. initPlayer must run before loadStream, because
     * loadStream uses controlPanel for type 0 when no referer is known yet.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            domain = intent.getParcelableExtra("domain");
            liveType = intent.getIntExtra("type", 0);
        }
        if (domain == null) {
            finish();
            return;
        }

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        messageInput.setOnClickListener(this);

        titleView.setText(domain.getShowName());
        requestHelper = new LiveSocketClient(this);
        // Type 0 plays in-page, so the player must be set up before loadStream runs below.
        if (liveType == 0) {
            AppRouter.openArticleList(this);
            coverView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            initPlayer();
        } else {
            coverView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            // Sets a 16:9 cover height from the screen width, e.g. 1080 * 9 / 16 = 607.5,
            // truncated to 607.
            coverView.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth(this) * 9.0 / 16.0);
            String back = domain.getBack();
            ImageLoader.load(this, back, coverView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }
        loadStream();
        videoView.setChangeScreenListener(() -> onScreenChanged());
        commentAdapter = new LivePlayCommentAdapter(this);
        chatList.setAdapter(commentAdapter);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.addItemDecoration(new SpaceItemDecoration(12));
        loadComments();
        // Connects or disconnects the chat socket to match the current login state on first load.
        onLoginChanged();
    }

    private void initPlayer() {
        // No orientation listener until onUnfolded installs one.
        PlayerManager.get("LivePlayActivity").setOnOrientationChangeListener(null);
        // When the player reports an expired referer, a new token is fetched with state 2, so
        // playback resumes rather than restarting.
        PlayerManager.get("LivePlayActivity").setReferExpiredListener(() -> refreshToken());
        PlayerManager.get("LivePlayActivity").setVideoSizeChangedListener((width, height) -> onVideoSizeChanged(width, height));
        PlayerManager.get("LivePlayActivity").setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void prepared() {
            }

            @Override
            public void complete() {
                // Integral timing runs only for domains of types 0; complete, pause and error each
                // stop it.
                if (domain.getTypes() == 0) {
                    IntegralManager.getInstance(LivePlayActivity.this).stopTiming();
                }
                releaseStream();
            }

            @Override
            public void start() {
                if (domain.getTypes() == 0) {
                    IntegralManager.getInstance(LivePlayActivity.this).startTiming();
                }
                // The first start opens a tracking session, and later starts resume the same
                // session until releaseStream ends it.
                if (pendingId == null) {
                    pendingId = PlayTracker.start(LivePlayActivity.this, domain, System.currentTimeMillis(), "其他\u2eda", "other_pg");
                } else {
                    PlayTracker.resume(pendingId);
                }
            }

            @Override
            public void pause() {
                if (domain.getTypes() == 0) {
                    IntegralManager.getInstance(LivePlayActivity.this).stopTiming();
                }
                if (pendingId != null) {
                    PlayTracker.pause(pendingId);
                }
            }
        });
        PlayerManager.get("LivePlayActivity").setErrorListener(() -> onPlayError());
        controlPanel = new LiveControlPanel(this, "LivePlayActivity");
        controlPanel.setLiveMode(true);
        controlPanel.initPanel();

        LiveConfig.getInstance().getScreen();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onBack() {
            }

            @Override
            public void onRefresh() {
                onControlPanelEvent();
            }
        });
        // The view is named with the same key as PlayerManager, so the panel and the player refer
        // to one instance.
        videoView.setName("LivePlayActivity");
        videoView.setControlPanel(controlPanel);
    }

    /**
     * 鉴权过期后重新获取鉴权码
     */
    private void refreshToken() {
        requestToken(domain.getId(), 2);
    }

    private void onScreenChanged() {
        // Drops fullscreen and restores the transparent status bar after the video leaves
        // fullscreen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
    }

    private void loadComments() {
        if (messageLoader == null) {
            messageLoader = new MessageLoader(this, this, new CircleListCallback() {

                @Override
                public void onSuccess(List list) {
                    commentAdapter.setData(list);
                }

                @Override
                public void error(int code, String error) {
                    ToastUtil.show(error);
                }

                @Override
                public void finish() {

                }
            });
        }
        // Requests messages in "asc" order and passes allowMsg so the loader can apply the room's
        // message mode; the result replaces the adapter's data.
        messageLoader.load(domain.getId(), domain.getAllowMsg(), "asc");
    }

    public final void onControlPanelEvent() {
    }

    /**
     * Ends the open tracking session and clears the id; does nothing when no session is open.
     */
    public final void releaseStream() {
        if (pendingId != null) {
            PlayTracker.end(pendingId);
            pendingId = null;
        }
    }

    public final void play(PlayInfo info) {
        playInfo = info;
        if (info == null) {
            // A null info only stops playback, and playInfo is left null.
            PlayerManager.get("LivePlayActivity").stop();
        } else {
            // Stops the old stream before a new media player is installed under the same key.
            PlayerManager.get("LivePlayActivity").stop();
            if (LiveConfig.getInstance().getLiveEnabled()) {
                long start = info.getLivestart();
                // livestart is in seconds and the panel takes milliseconds, e.g. 3600 becomes
                // 3,600,000.
                long timeInMills = start * 1000L;
                controlPanel.showTimeline();
                controlPanel.setStartTime(timeInMills);
                // Timeline mode uses OfflinePlayer with the timeline URL; otherwise ExoPlayer
                // plays only the plain URL. Both get the current referer.
                OfflinePlayer player = new OfflinePlayer(this, "LivePlayActivity");
                player.setReffer(referer);
                PlayerManager.get("LivePlayActivity").setMediaPlayer(player);
                videoView.setUpTimeline(info.getUrl(), info.getTimelineUrl(), info.getTitle());
            } else {
                controlPanel.hideTimeline();
                ExoPlayer player = new ExoPlayer(this, "LivePlayActivity");
                player.setReffer(referer);
                PlayerManager.get("LivePlayActivity").setMediaPlayer(player);
                videoView.setUp(info.getUrl());
            }
            videoView.start();
        }
    }

    @Override
    public void initLayout() {
        // Binds views before initData uses them; the status bar is made transparent before the
        // layout is set.
        NotifyManager.getInstance(this).cancel();
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_live_player);

        backButton = (ImageView) findViewById(R.id.live_play_back);
        titleView = (TextView) findViewById(R.id.live_play_page_title);
        videoView = (VideoView) findViewById(R.id.live_player);
        coverView = (BaseImageView) findViewById(R.id.live_cover);
        chatList = (RecyclerView) findViewById(R.id.chart_list);
        messageInput = (TextView) findViewById(R.id.chart_message);
        sendButton = (TextView) findViewById(R.id.chart_send);
        pageOut = (LinearLayout) findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        // Both the page's view and the manager's current view, which may differ, are flagged to
        // request orientation.
        videoView.setReqOrientation(true);
        VideoView target = PlayerManager.get("LivePlayActivity").getCurrentVideoView();
        if (target != null) {
            target.setReqOrientation(true);
            // A fullscreen video locks the page to sensor landscape; otherwise it stays portrait.
            if (target.getWindowType() == com.selveno.bdplayer.view.VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (videoView.getWindowType() == com.selveno.bdplayer.view.VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        PlayerManager.get("LivePlayActivity").setOnOrientationChangeListener(new OrientationChangeListener());
        updateVideoSize(true);
    }

    @Override
    public void onFolded() {
        // Folded devices rotate freely, and the orientation listener is removed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView target = PlayerManager.get("LivePlayActivity").getCurrentVideoView();
        if (target != null) {
            target.setReqOrientation(false);
        }
        videoView.setReqOrientation(false);

        PlayerManager.get("LivePlayActivity").setOnOrientationChangeListener(null);
        updateVideoSize(false);

    }

    /**
     * Fits the video to the screen width while keeping its aspect ratio. In landscape, when the
     * screen is wider than tall, only half the width is used. Example: a 1920x1080 video on a
     * 2400x1080 landscape screen gets width 1200 and height 1080*1200/1920 = 675; on a 1080-wide
     * portrait screen it gets 1080x607.
     */
    public final void updateVideoSize(boolean isLandscape) {
        if (videoWidth > 0 && videoHeight > 0) {
            int videoViewWidth = ScreenUtil.getScreenWidth(this);
            if (isLandscape && videoViewWidth > ScreenUtil.getScreenHeight(this)) {
                videoViewWidth = videoViewWidth / 2;
            }
            int videoViewHeight = (videoHeight * videoViewWidth) / videoWidth;
            videoView.setSize(videoViewWidth, videoViewHeight);
        }
    }

    public final void sendMessage() {
        // allowMsg 0 means the room takes no messages, so nothing is sent.
        if (domain.getAllowMsg() == 0) {
            ToastUtil.show("当前聊天室不允许发消息");
            return;
        }
        if (messageSender == null) {
            messageSender = new SendMessagePresenter(this, this, new ReportCallback() {
                @Override
                public void error(int code, String error) {
                    ToastUtil.show(error);
                }

                @Override
                public void finish() {

                }

                @Override
                public void onSuccess() {
                    // Mode 1 is moderated, so the toast tells the sender the message awaits
                    // review; the input is cleared in every mode.
                    if (domain.getAllowMsg() == 1) {
                        ToastUtil.show("发送成功，请耐心等待审核");
                    }
                    messageInput.setText("");
                }
            });
        }
        String content = messageInput.getText().toString();
        // Text that is blank after trimming is refused, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show("消息内容不能为空");
            return;
        }
        LiveMessageParam param = new LiveMessageParam();
        param.setActivityId(domain.getId());
        param.setAllowMsg(domain.getAllowMsg());
        param.setContent(content);
        param.setActivityName(domain.getShowName());
        messageSender.send(param);
    }

    /**
     * Logged-in users join the room's chat socket (its messages go to handleChatMessage); otherwise
     * the socket is left.
     */
    @Override
    public void onLoginChanged() {
        if (AccountManager.getInstance(this).isLogin()) {
            startPayment();
        } else {
            releaseHelper();
        }
    }

    private void releaseHelper() {
        if (requestHelper != null) {
            requestHelper.disconnect();
        }
    }

    public final void startPayment() {
        // Disconnects any earlier connection first, so only one socket is open; a missing user
        // connects with an empty id.
        releaseHelper();
        User user = UserSave.getUser(this);
        requestHelper.connect(domain.getId(), user == null ? "" : user.getId(), this::handleChatMessage);
    }

    public final void showInputDialog() {
        if (inputDialog != null) {
            inputDialog.show();
        }
    }

    /**
     * Dismisses the dialog if it is showing, then cancels it and drops the reference.
     */
    public final void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    public final void openInputDialog(String lastInput) {
        // dismissInputDialog leaves the field null, so a new dialog is built each time it opens.
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(this, com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // Send and dismiss both copy the dialog text back to the field, so the text
                    // survives a reopen.
                    messageInput.setText(msg);
                    sendMessage();
                }

                @Override
                public void dismiss(String msg) {
                    messageInput.setText(msg);
                }
            });
            inputDialog.setConfirmText("确定");
        }
        // Limits input to 100 characters of plain text and preloads the previous text when there
        // is any.
        inputDialog.setMaxNumber(100);
        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        if (!TextUtils.isEmpty(lastInput)) {
            inputDialog.setText(lastInput);
        }
        showInputDialog();
    }

    /**
     * 查询整个直播视频的鉴权码
     */
    public final void requestToken(final String domainId, final int state) {
        tokenState = state;
        if (tokenRequest == null) {
            tokenRequest = new AuthCodeLoader(this, this, new AuthCodeLoader.AuthCodeListener() {
                @Override
                public void onAuthCode(String key, String referer, String lastDate, String code, String msg) {
                    liveKey = key;
                    LivePlayActivity.this.referer = referer;
                    // The new key is written into the existing PlayInfo before it is replayed or
                    // resumed.
                    if (playInfo != null) {
                        playInfo.setKey(liveKey);
                    }
                    if (tokenState == 1) {
                        play(playInfo);
                    } else if (tokenState == 2) {
                        resumePlayback();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void error(int code, String error) {
                    // A failed refresh during playback puts the player into ERROR state; a failed
                    // first load only shows a toast.
                    if (tokenState == 2) {
                        PlayerManager.get("LivePlayActivity").setPlayerState(PlayerManager.PlayerState.ERROR);
                    } else {
                        ToastUtil.show("获取鉴权码失败");
                    }
                }
            });
        }
        tokenRequest.load(domainId);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == sendButton) {
            sendMessage();
        } else if (v == messageInput) {
            openInputDialog(messageInput.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        // Releases the keyed player, then the chat socket, before the base class tears down.
        PlayerManager.release("LivePlayActivity", this);
        releaseHelper();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VideoView target = PlayerManager.get("LivePlayActivity").getCurrentVideoView();
        if (target != null) {
            // Restores the window layout that matches the current view's fullscreen state, then
            // resumes the player.
            if (target.getWindowType() == com.selveno.bdplayer.view.VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.setFullScreenWindowLayout(getWindow());
            } else {
                StatusBarUtil.setScreenWindowLayout(getWindow());
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }
        PlayerManager.get("LivePlayActivity").resume();
    }

    public void loadStream() {
        if (domain != null) {
            // Window in seconds: the PlayInfo spans from one hour before now to one hour after,
            // e.g. now 10000 gives 6400 to 13600.
            long time = System.currentTimeMillis() / 1000L;
            String stream = null;
            try {
                // The stream URL is the "m3u8" field of the domain's pull JSON; if parsing fails,
                // stream stays null and nothing plays or opens.
                JSONObject pull = new JSONObject(domain.getPull());
                stream = pull.getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (stream != null) {
                if (liveType == 0) {
                    playInfo = new PlayInfo(stream, time - 3600, time + 3600, liveKey);
                    playInfo.setTitle("");
                    // Before any referer is known, the panel shows the cover and the token request
                    // (state 1) starts playback from its callback.
                    if (referer == null) {
                        if (domain.getBack() == null) {
                            controlPanel.setCover(R.drawable.bg_gray);
                        } else {
                            controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
                        }
                        requestToken(domain.getId(), 1);
                    } else {
                        play(playInfo);
                    }
                } else {
                    // Other live types open the stream in the app-wide player at position 0.
                    AppRouter.openArticleByDomain(this, domain, stream, 0L, true);
                }
            }
        }
    }

    public final void handleChatMessage(String message) {
        try {
            JSONObject object = new JSONObject(message);
            int code = object.getInt("code");
            // Only code 200 messages of type 1 are considered; with allowMsg 2 every message
            // shows, and with allowMsg 1 only those with status 1. Malformed JSON is logged and
            // skipped.
            if (code == 200) {
                String msg = object.getString("data");
                Gson gson = GsonHolder.getInstance().getGson();
                LiveMessage mess = gson.fromJson(msg, LiveMessage.class);
                if (mess.getType() == 1) {
                    if (domain.getAllowMsg() == 2 || (domain.getAllowMsg() == 1 && mess.getStatus() == 1)) {
                        commentAdapter.addMessage(mess);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reported size and refits in portrait layout, whatever the current orientation.
     */
    public final void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateVideoSize(false);
    }

    /**
     * Same cleanup as completion: integral timing stops for types 0 and the tracking session ends.
     */
    public final void onPlayError() {
        if (domain.getTypes() == 0) {
            IntegralManager.getInstance(LivePlayActivity.this).stopTiming();
        }
        releaseStream();
    }

    @Override
    public void onTopInset(int statusbarheight) {
        // Pushes the page content below the status bar, since the bar is transparent.
        pageOut.setPadding(0, statusbarheight, 0, 0);
    }

    public void resumePlayback() {
        BaseMediaPlayer target = PlayerManager.get("LivePlayActivity").getMediaPlayer();
        // If a stream is already loaded, the player is reset and the timeline is set up again with
        // the new referer; otherwise play builds a fresh player.
        if (target != null && target.getDataSource() != null) {
            PlayerManager.get("LivePlayActivity").reset();
            videoView.setUpTimeline(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getTitle());
            target.setReffer(referer);
        } else {
            play(playInfo);
        }
    }
}

/*
 * Plays one channel's live stream or time-shifted replay in a VideoView and shows a per-date
 * program list below it. loadContent reads the launch extras, takes the stream URL from the
 * domain's pull JSON, builds one DateItem per time-shift day and asks AuthCodeLoader for an auth
 * code. The auth callbacks store authCode and referer, then start or restore playback depending on
 * playMode, and rebuild the date panel. Date panels are cached as fragments in fragmentsByDate and
 * as programs in programsByDate, and their listeners call back into setLiveSource or switchDomain.
 * Every player call goes through the PlayerManager entry named by playerKey, and onStop hands
 * playback to AppRouter when overlay permission is granted.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import adapter.DateAdapter;

import loader.AuthCodeLoader;
import api.LiveApiService;

import app.live.LiveConfig;

import playback.PlayInfo;
import stats.PlayTracker;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.fragment.NoProgramFragment;
import com.selveno.bdlive.fragment.ProgramListFragment;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.dialog.MyAlertDialog;

import format.DateFormatter;

import listener.OrientationChangeListener;
import listener.VideoStatusListener;

import player.PlayerManager;

import mediaplayer.BaseMediaPlayer;
import media.OfflinePlayer;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import dispose.AutoDisposeHelper;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

import app.router.AppRouter;

import screen.ScreenUtil;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import cutout.DisplayCutoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// 直播窗口入口
public class LiveFloatActivity extends BaseActivity {

    /**
     * Key for this screen's PlayerManager entry, used by every player call in the class;
     * initLayout appends the instance hash so two instances do not share one entry.
     */
    public String playerKey = LiveFloatActivity.class.getName();
    /**
     * Source now being played; isLive chooses between the live URL and the authorised replay URL,
     * and it also sets the control panel mode.
     */
    public PlayInfo liveInfo;
    public boolean isLive;

    public String referer;
    public RelativeLayout pageOut;

    public VideoView player;
    public LiveControlPanel controlPanel;

    public GridView dateTable;

    public DateAdapter dateAdapter;
    public Domain domain;
    /**
     * Date tabs ordered newest first, so index 0 is today; loadContent and onAddDate keep the size
     * at domain.getTimeShiftDays().
     */
    public List dateItems;
    public List channelList;
    public String selectedDate;
    /**
     * Both maps are keyed by the "yyyy-MM-dd" request string of a DateItem, so each date gets at
     * most one fragment and one Program.
     */
    public final Map fragmentsByDate = new HashMap<>();
    public final Map programsByDate = new HashMap<>();
    public boolean hasProgram = true;
    /**
     * Read from LiveConfig in loadContent; when it is set, live sources play through the timeline
     * player instead of ExoPlayer.
     */
    public boolean timelineEnabled = false;
    // 最近一次鉴权请求的来源，0=首次加载，1=切换频道，2=鉴权过期
    public int playMode;
    public ProgramListFragment.ProgramListListener programListener;
    public NoProgramFragment.NoProgramListener noProgramListener;

    public FragmentManager fragmentManager;

    public AuthCodeLoader authLoader;

    /**
     * Taken from the "m3u8" field of the domain's pull JSON; it is copied into fragment arguments
     * when a fragment is created, so fragments that already exist keep the old value.
     */
    public String streamUrl;
    public String authCode;

    /**
     * Tracking handle returned by PlayTracker.start; non-null means a play session is open, and
     * clearPendingUrl ends it.
     */
    public String pendingUrl;
    /**
     * Number of automatic auth retries made so far; only restorePlayback sets it back to zero.
     */
    public int retryCount = 0;
    /**
     * Last size reported by the player; a value of zero means unknown, and updateVideoSize then
     * does nothing.
     */
    public int videoWidth = 0, videoHeight = 0;
    public MyAlertDialog overlayDialog;

    /**
     * The extra keys "data", "list" and "hasProgram" must match the ones loadContent reads back.
     */
    public static void launch(Domain domain, ArrayList channelList, Context context, boolean hasProgram) {
        Intent intent = new Intent(context, LiveFloatActivity.class);
        intent.putExtra("data", domain);
        intent.putExtra("list", channelList);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }

    /**
     * A domain without a cover gets a grey placeholder. When hasProgram is false the grid is
     * hidden and no adapter is created, so dateAdapter stays null.
     */
    private void init() {
        if (domain != null) {
            if (domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
        }
        if (hasProgram) {
            dateAdapter = new DateAdapter(this, dateItems);
            dateTable.setAdapter(dateAdapter);
            dateTable.setOnItemClickListener((parent, view, position, id) -> {
                onDateSelected(parent, view, position, id);
            });
        } else {
            dateTable.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the tapped date's request string before showSelectedDate runs, because that method
     * only reads selectedDate.
     */
    private void onDateSelected(AdapterView parent, View view, int position, long id) {
        selectedDate = ((DateItem) dateItems.get(position)).getRequestString();
        dateAdapter.setSelected(position);
        showSelectedDate();
    }

    /**
     * Hides every cached panel, then takes the first case that fits: a cached fragment is shown, a
     * cached Program gets a new fragment, a missing program is loaded, or with hasProgram false a
     * NoProgramFragment is created. For example, the first tap on yesterday finds nothing cached
     * and calls loadProgram; the second tap finds the fragment and shows it right away.
     */
    private void showSelectedDate() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        Fragment fragment = null;
        if (fragmentsByDate.containsKey(selectedDate)) {
            fragment = (Fragment) fragmentsByDate.get(selectedDate);
            if (fragment != null) {
                transaction.show(fragment);
                transaction.commitNow();
                return;
            }
        }
        // Only today's panel is built with first set to true.
        String today = new DateFormatter().format("yyyy-MM-dd");
        if (programsByDate.containsKey(selectedDate)) {
            Program program = (Program) programsByDate.get(selectedDate);
            fragment = createProgramFragment(program, selectedDate, selectedDate.equals(today));
            fragmentsByDate.put(selectedDate, fragment);

            transaction.add(R.id.program_container, fragment);
            transaction.show(fragment);
            transaction.commitNow();
        } else {
            if (hasProgram) {
                // The fragment arrives later in loadProgram's onResult; the commit below still
                // applies the hides, so the old panel is gone while the request runs.
                loadProgram(selectedDate, domain.getId(), selectedDate.equals(today));
            } else {
                fragment = createNoProgramFragment();
                fragmentsByDate.put(selectedDate, fragment);

                transaction.add(R.id.program_container, fragment);
                transaction.show(fragment);
            }
            transaction.commitNow();
        }
    }

    /**
     * Only hides panels, it removes nothing, so each cached fragment keeps its state for the next
     * time it is shown.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        Set<String> keys = fragmentsByDate.keySet();
        for (String key : keys) {
            Fragment currentfragment = (Fragment) fragmentsByDate.get(key);
            if (currentfragment != null) {
                transaction.hide(currentfragment);
            }
        }
    }

    /**
     * The loader and its listener are built only on the first call, so the listener's oper is
     * always the value from that call. Later requests are told apart by playMode, which every
     * caller sets right after calling requestAuth.
     */
    private void requestAuth(String domain, int oper) {
        if (authLoader == null) {
            authLoader = new AuthCodeLoader(this, this, new AuthCodeLoader.AuthCodeListener() {
                @Override
                public void onAuthCode(String authCode, String referer, String userId, String date, String logUrl) {
                    LiveFloatActivity.this.authCode = authCode;
                    LiveFloatActivity.this.referer = referer;

                    if (liveInfo != null)
                        liveInfo.setKey(LiveFloatActivity.this.authCode);

                    // Mode 1 is a channel switch and starts the new source from the beginning;
                    // mode 2 is an expired auth and reloads the current source with the new key.
                    if (oper == 1 || playMode == 1) {
                        startPlayback();
                        seekTo(-1);
                    } else if (oper == 2 || playMode == 2) {
                        restorePlayback();
                    }
                }

                @Override
                public void error(int code, String message) {
                    // Retries the same request with the same oper. With retryCount at 0 and then 1
                    // it retries and counts up to 2; on the third failure it gives up, marking the
                    // player as failed in mode 2 and showing a toast otherwise.
                    if (retryCount < 2) {
                        requestAuth(LiveFloatActivity.this.domain.getId(), oper);
                        retryCount = retryCount + 1;
                    } else {
                        if (oper == 2 || playMode == 2) {
                            PlayerManager.get(playerKey).setPlayerState(PlayerManager.PlayerState.ERROR);
                        } else {
                            ToastUtil.show("获取鉴权码失败");
                        }
                    }
                }

                @Override
                public void finish() {
                    // The date panel is rebuilt unless `playMode` is 2, so a background auth
                    // refresh leaves the program list as it is.
                    if (playMode < 2) {
                        showSelectedDate();
                    }
                }
            });
        }
        // The parameter is the domain id string and hides the Domain field of the same name.
        authLoader.load(domain);
    }

    /**
     * Builds the list fragment with its arguments and the shared listener, which is created on
     * first use; first is true only for today's panel.
     */
    private Fragment createProgramFragment(Program program, String date, boolean first) {
        if (programListener == null) {
            initProgramListener();
        }

        ProgramListFragment fragment = new ProgramListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("program", program);
        bundle.putString("date", date);
        bundle.putBoolean("first", first);
        bundle.putString("url", streamUrl);
        bundle.putString("auth", authCode);
        fragment.setArguments(bundle);

        fragment.setProgramListener(programListener);
        return fragment;
    }

    private void initProgramListener() {
        // One listener instance is shared by every ProgramListFragment.
        programListener = new ProgramListFragment.ProgramListListener() {
            @Override
            public void onAddDate(boolean expand) {
                if (domain != null) {
                    boolean today = expand;
                    DateFormatter dateFormatter = new DateFormatter();
                    DateItem item = new DateItem(dateFormatter.getDayOfWeek(), dateFormatter.getDay(), dateFormatter.getMonth(), dateFormatter.format("yyyy-MM-dd"));
                    if (fragmentsByDate.containsKey(item.getRequestString())) {
                        Fragment fragment = (Fragment) fragmentsByDate.get(item.getRequestString());
                        if (fragment instanceof ProgramListFragment) {
                            ((ProgramListFragment) fragment).refreshPrograms();
                        }
                    } else {
                        // Example: with 7 time-shift days, 7 items and index 2 selected, the new
                        // day makes 8 items, item 7 is removed, and the selection moves to index 3
                        // so the same date stays highlighted.
                        dateItems.add(0, item);
                        if (dateItems.size() > domain.getTimeShiftDays()) {
                            // liveInfo.getLivestart() is in seconds and is multiplied by 1000 to
                            // give the millisecond value DateFormatter takes.
                            DateItem last = (DateItem) dateItems.get(domain.getTimeShiftDays());
                            String liveDate = liveInfo == null ? null
                                    : new DateFormatter(liveInfo.getLivestart() * 1000L).format("yyyy-MM-dd");
                            // If the dropped day is the day of the program now playing, that
                            // replay is out of range, so the selection is forced to today, as it
                            // is when the dropped day is the selected one.
                            if (last.getRequestString().equals(liveDate)) {
                                ToastUtil.show("当前回放已过期");
                                today = true;
                            }
                            if (last.getRequestString().equals(selectedDate)) {
                                today = true;
                            }
                            // The int cast makes sure List.remove uses the index overload rather
                            // than remove(Object).
                            dateItems.remove((int) domain.getTimeShiftDays());
                        }
                        // If today was forced, the selection goes to index 0; otherwise it moves
                        // one place right to follow the item that was pushed along.
                        dateAdapter.setData(dateItems, !today ? dateAdapter.getSelected() + 1 : 0);
                        if (today) {
                            selectedDate = item.getRequestString();
                        }
                        // The new day's panel is fetched; loadProgram shows it only when
                        // selectedDate matches, which is the case only when today was forced
                        // above.
                        loadProgram(item.getRequestString(), domain.getId(), today);
                    }
                }
            }

            @Override
            public void onRefresh() {
                refreshPrograms();
            }

            @Override
            public void onPlayInfo(PlayInfo info, boolean islive, boolean fromlist) {
                setLiveSource(info, islive);
            }

            @Override
            public void onProgramEvent(PlayInfo info, boolean islive, String date, int start, int end, boolean fromlist) {
            }
        };
    }

    /**
     * Fetches the program list for one date on the IO scheduler and handles the result on the main
     * thread. AutoDispose ends the subscription with this activity's lifecycle, so a late reply
     * after destruction is dropped.
     */
    private void loadProgram(String requestDate, String domain, boolean first) {
        ApiClient.getInstance(this).getRetrofit()
                .create(LiveApiService.class)
                .getPrograms(requestDate, domain)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.<Result<List<Program>>>bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<List<Program>>>(this) {
                    @Override
                    public void onResult(Result<List<Program>> result) {
                        // Results whose code is not 200 are ignored, so nothing is cached and the
                        // next selection of that date requests it again.
                        if (result.getCode() != null && result.getCode() == 200) {
                            List<Program> list = result.getData();
                            Program next;
                            if (!list.isEmpty()) {
                                next = list.get(0);
                            } else {
                                // An empty reply becomes a Program with empty lists and an empty
                                // day, so the fragment always gets non-null lists.
                                next = new Program();
                                next.setTime(new ArrayList<>());
                                next.setName(new ArrayList<>());
                                next.setDay("");
                                next.setEndTimeStamp(new ArrayList<>());
                                next.setStartTimeStamp(new ArrayList<>());
                                next.setPullDomain(new ArrayList<>());
                            }
                            // Caching here lets showSelectedDate rebuild this date without another
                            // request.
                            programsByDate.put(requestDate, next);
                            Fragment fragment = createProgramFragment(next, requestDate, first);
                            fragmentsByDate.put(requestDate, fragment);
                            // The fragment manager can be destroyed while the request is running;
                            // it is checked again before the commit.
                            if (!fragmentManager.isDestroyed()) {
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.add(R.id.program_container, fragment);
                                // The user may have picked another date while the request was
                                // running, so a late panel is added hidden instead of covering the
                                // current one.
                                if (selectedDate.equals(requestDate)) {
                                    ft.show(fragment);
                                } else {
                                    ft.hide(fragment);
                                }
                                if (!fragmentManager.isDestroyed()) {
                                    ft.commitNow();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Passes the channel list, stream URL, domain id and auth code so the fragment can offer other
     * channels for switching.
     */
    private Fragment createNoProgramFragment() {
        if (noProgramListener == null) {
            initNoProgramListener();
        }
        NoProgramFragment fragment = new NoProgramFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList) channelList);
        bundle.putString("url", streamUrl);
        bundle.putString("domainId", domain.getId());
        bundle.putString("auth", authCode);
        fragment.setArguments(bundle);

        fragment.setNoProgramListener(noProgramListener);
        return fragment;
    }

    /**
     * Pause, retry and channel-pick events from the no-program panel go to pausePlayer,
     * resumeNoProgram and switchDomain.
     */
    private void initNoProgramListener() {
        noProgramListener = new NoProgramFragment.NoProgramListener() {
            @Override
            public void onPauseVideo() {
                pausePlayer();
            }

            @Override
            public void onRetry() {
                resumeNoProgram();
            }

            @Override
            public void onNoProgramInfo(PlayInfo info, boolean islive, Domain domain) {
                switchDomain(info, islive, domain);
            }
        };
    }

    /**
     * Registers this screen's callbacks on its PlayerManager entry, then creates the control panel
     * and binds it to the inline VideoView.
     */
    private void initPlayer() {
        // An expired referer triggers a background auth refresh in mode 2, whose success callback
        // runs restorePlayback.
        PlayerManager.get(playerKey).setReferExpiredListener(() -> {
            requestAuth(domain.getId(), 2);
            playMode = 2;
        });

        PlayerManager.get(playerKey).setVideoSizeChangedListener((width, height) -> {
            videoWidth = width;
            videoHeight = height;
            // Not inverted, so the video takes the full screen width.
            updateVideoSize(false);
        });

        PlayerManager.get(playerKey).setVideoStatusListener(new VideoStatusListener() {
            public void prepared() {
            }

            public void complete() {
                clearPendingUrl();
            }

            public void pause() {
                if (pendingUrl != null) {
                    PlayTracker.pause(pendingUrl);
                }
            }

            // The first start opens a tracking session whose timestamp is the current time for
            // live, or the program's start (seconds times 1000) for a replay; later starts resume
            // the same session.
            public void start() {
                if (pendingUrl == null) {
                    pendingUrl = PlayTracker.start(LiveFloatActivity.this, domain, isLive ? System.currentTimeMillis() : liveInfo.getLivestart() * 1000L, "其他\u2eda", "other_pg");
                } else {
                    PlayTracker.resume(pendingUrl);
                }
            }
        });

        // A playback error ends the tracking session, so the next start opens a new one.
        PlayerManager.get(playerKey).setErrorListener(() -> {
            onPlayerError();
        });

        controlPanel = new LiveControlPanel(this, playerKey);
        controlPanel.initPanel();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onBack() {
                // The back arrow on the panel closes the activity directly and does not go through
                // the overlay check in onKeyDown.
                finish();
            }

            @Override
            public void onRefresh() {

            }
        });
        // The name links the VideoView to the PlayerManager entry that the listeners above were
        // registered on.
        player.setName(playerKey);
        player.setControlPanel(controlPanel);
    }

    private void onPlayerError() {
        clearPendingUrl();
    }

    /**
     * After a screen-mode change the window leaves fullscreen and the status bar goes back to
     * transparent.
     */
    private void onScreenChange() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(LiveFloatActivity.this);
        StatusBarUtil.setColor(LiveFloatActivity.this, com.selveno.bdviews.R.color.trans_0);
    }

    /**
     * Ends the session at most once, because pendingUrl is set to null afterwards.
     */
    private void clearPendingUrl() {
        if (pendingUrl != null) {
            PlayTracker.end(pendingUrl);
            pendingUrl = null;
        }
    }

    /**
     * Closes any open tracking session, resets the player, picks a media player for the source and
     * loads it without starting it; callers follow with seekTo(-1). With no liveInfo the player is
     * only reset.
     */
    private void startPlayback() {
        clearPendingUrl();
        if (liveInfo == null) {
            PlayerManager.get(playerKey).reset();
            return;
        }

        // 设置视频控制面板模式（直播或回放）
        controlPanel.setLiveMode(isLive);

        // 重置播放器
        PlayerManager.get(playerKey).reset();

        // 开启时间轴时直播使用时间轴播放器
        if (timelineEnabled && isLive) {
            OfflinePlayer mediaPlayer = new OfflinePlayer(this, playerKey);
            // The referer from the last auth response goes into the media player that will fetch
            // the stream.
            mediaPlayer.setReffer(referer);
            PlayerManager.get(playerKey).setMediaPlayer(mediaPlayer);

            // Seconds converted to milliseconds for the timeline's start mark.
            long startTime = liveInfo.getLivestart() * 1000L;
            controlPanel.showTimeline();
            controlPanel.setStartTime(startTime);

            if (UserStore.isLogin(this)) {
                String liveUrl = liveInfo.getUrl();
                String timelineUrl = liveInfo.getTimelineUrl();
            }

            player.setUpTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
        } else {
            ExoPlayer mediaPlayer = new ExoPlayer(this, playerKey);
            mediaPlayer.setReffer(referer);
            PlayerManager.get(playerKey).setMediaPlayer(mediaPlayer);

            // 设置控制面板模式
            if (isLive) {
                controlPanel.showLive();
            } else {
                // Replay progress runs on a 0 to 100 scale.
                controlPanel.setMax(100);
                controlPanel.showReplay();
            }

            // 直播用实时流，回放用带鉴权的源
            String playUrl = isLive ? liveInfo.getUrl() : liveInfo.getUrlAuth();

            player.setUp(playUrl);
        }
    }

    /**
     * Fits the video to a target width while keeping its aspect ratio, using integer division. For
     * a 1920x1080 video on a 1080-wide screen the height is 1080*1080/1920 = 607. With inverted
     * set on a 2400x1080 landscape screen the width halves to 1200 and the height becomes 675.
     */
    private void updateVideoSize(boolean inverted) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int targetWidth = screenWidth;
        if (inverted && screenWidth > ScreenUtil.getScreenHeight(this)) {
            targetWidth = screenWidth / 2;
        }
        player.setSize(targetWidth, videoHeight * targetWidth / videoWidth);
    }

    @Override
    public void loadContent() {
        Intent intent = getIntent();
        domain = intent.getParcelableExtra("data");
        hasProgram = intent.getBooleanExtra("hasProgram", true);
        timelineEnabled = LiveConfig.getInstance().getLiveEnabled();
        if (domain != null) {
            try {
                // If the pull JSON cannot be parsed, the trace is printed and streamUrl keeps its
                // previous value.
                JSONObject jsonObject = new JSONObject(domain.getPull());
                streamUrl = jsonObject.getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        channelList = intent.getParcelableArrayListExtra("list");
        // Date tabs are built only when getShows() is 1. The loop starts at today and steps back
        // one day at a time, so 3 time-shift days give today, yesterday and the day before, in 3
        // grid columns, with today selected.
        if (domain.getShows() == 1) {
            dateItems = new ArrayList();
            DateFormatter dateFormatter = new DateFormatter();
            for (int i = 0; i < domain.getTimeShiftDays(); i++) {
                DateItem item = new DateItem(dateFormatter.getDayOfWeek(), dateFormatter.getDay(), dateFormatter.getMonth(), dateFormatter.format("yyyy-MM-dd"));
                dateItems.add(item);
                dateFormatter.addDays(-1);
            }
            dateTable.setNumColumns(dateItems.size());

            selectedDate = ((DateItem) dateItems.get(0)).getRequestString();
        }
        // Mode 0 is the first load; the auth callback then only shows the selected date's panel,
        // and playback starts when a fragment reports a source.
        requestAuth(domain.getId(), 0);
        playMode = 0;
        init();
    }

    @Override
    public void initViews() {
        AppRouter.openArticleList(this);
        fragmentManager = getSupportFragmentManager();
        initPlayer();
    }

    /**
     * Sets up a transparent status bar and the cutout mode on Android P and later, inflates the
     * layout and finds the views.
     */
    @Override
    public void initLayout() {
        NotifyManager.getInstance(this).cancel();
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            DisplayCutoutHelper.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_live);
        player = (VideoView) findViewById(R.id.player);
        dateTable = (GridView) findViewById(R.id.date_table);
        pageOut = (RelativeLayout) findViewById(R.id.page_out);

        // Suffixes the key with this instance's hash, so every PlayerManager call after this point
        // uses an entry of its own.
        playerKey += hashCode();
        player.setChangeScreenListener(this::onScreenChange);
    }

    /**
     * Returns true when the app may draw overlays. Otherwise it shows a dialog and returns false,
     * without building a second dialog while one is showing. fromExit sets the cancel label and
     * makes cancel close the activity.
     */
    public final boolean checkOverlayPermission(boolean fromExit) {
        if (!Settings.canDrawOverlays(this)) {
            if (overlayDialog != null && overlayDialog.isShowing()) {
                return false;
            }
            overlayDialog = new MyAlertDialog.Builder(LiveFloatActivity.this)
                    .setTitle("提示")
                    .setMessage("请开启悬浮窗权限，以在退出页面后使用悬浮窗继续播放")
                    .setCancelable(false)
                    .setPositiveButton("去开启", this::onEnableOverlayClick)
                    .setNegativeButton(fromExit ? "继续退出" : "取消", view -> onCancelOverlayClick(fromExit, view))
                    .create();
            overlayDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Cancel closes the activity only when the dialog was raised from the back key.
     */
    public final void onCancelOverlayClick(boolean fromExit, View v) {
        overlayDialog.dismiss();
        if (fromExit) {
            finish();
        }
    }

    public final void onEnableOverlayClick(View v) {
        openOverlaySettings(LiveFloatActivity.this);
    }

    /**
     * Opens the system overlay-permission screen for this package; onRestart hides the dialog if
     * permission was granted meanwhile.
     */
    public final void openOverlaySettings(Context ctx) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ctx.getPackageName()));
        ctx.startActivity(intent);
    }

    /**
     * Locks the orientation to the window type of the active video view (the fullscreen one if
     * set, else the inline player): landscape for fullscreen, portrait otherwise. It then sizes
     * the video with inverted set, so a landscape screen gives it half the width.
     */
    @Override
    public void onUnfolded() {
        player.setReqOrientation(true);
        VideoView currentPlayer = PlayerManager.get(playerKey).getCurrentVideoView();
        if (currentPlayer != null) {
            currentPlayer.setReqOrientation(true);
            if (currentPlayer.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (player.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        PlayerManager.get(playerKey).setOnOrientationChangeListener(new OrientationChangeListener());
        updateVideoSize(true);
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Lets the sensor rotate freely again, turns off the orientation requests on both views,
     * removes the orientation listener and gives the video the full width.
     */
    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView currentPlayer = PlayerManager.get(playerKey).getCurrentVideoView();
        if (currentPlayer != null) {
            currentPlayer.setReqOrientation(false);
        }
        player.setReqOrientation(false);
        PlayerManager.get(playerKey).setOnOrientationChangeListener(null);
        updateVideoSize(false);
    }

    /**
     * Reloads the current source after an auth refresh without rebuilding the player when one
     * already has a data source. It pauses whichever view is active, sets up the source on the
     * inline view and on any fullscreen view, applies the new referer, and resumes the fullscreen
     * view or starts the inline one. Without a data source it falls back to startPlayback.
     */
    public void restorePlayback() {
        retryCount = 0;
        BaseMediaPlayer mediaPlayer2 = PlayerManager.get(playerKey).getMediaPlayer();
        VideoView fullPlayer = controlPanel.getVideoView();
        if (fullPlayer != null && PlayerManager.get(playerKey).getCurrentVideoView() != null && PlayerManager.get(playerKey).getCurrentVideoView().getWindowType() == VideoView.WindowType.FULLSCREEN) {
            fullPlayer.pause();
        } else {
            player.pause();
        }
        if (mediaPlayer2 != null && mediaPlayer2.getDataSource() != null) {
            PlayerManager.get(playerKey).stop();
            if (timelineEnabled && isLive) {
                player.setUpTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
                if (fullPlayer != null) {
                    fullPlayer.setUpTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
                    fullPlayer.setWindowType(VideoView.WindowType.FULLSCREEN);
                }
            } else {
                player.setUp(liveInfo.getUrlAuth());
                if (fullPlayer != null) {
                    fullPlayer.setUp(liveInfo.getUrlAuth());
                    fullPlayer.setWindowType(VideoView.WindowType.FULLSCREEN);
                }
            }
            mediaPlayer2.setReffer(referer);
            if (fullPlayer != null && PlayerManager.get(playerKey).getCurrentVideoView().getWindowType() == VideoView.WindowType.FULLSCREEN) {
                fullPlayer.start();
            } else {
                seekTo(-1);
            }
        } else {
            startPlayback();
        }
    }

    /**
     * 刷新所有节目表
     */
    public void refreshPrograms() {
        // Clears the playing mark in every cached program list; NoProgramFragments are skipped by
        // the instanceof check.
        Set<String> keys = fragmentsByDate.keySet();
        for (String key : keys) {
            Fragment fragment = (Fragment) fragmentsByDate.get(key);
            if (fragment instanceof ProgramListFragment) {
                ((ProgramListFragment) fragment).setPlayingIndex(-1);
            }
        }
    }

    /**
     * Replaces the source and starts it at once with the current referer and auth code.
     */
    public void setLiveSource(PlayInfo info, boolean islive) {
        liveInfo = info;
        isLive = islive;
        startPlayback();
        seekTo(-1);
    }

    /**
     * When a new domain is given, or no referer has been received yet, the domain is adopted (the
     * current one if null), its cover is applied and a mode-1 auth is requested; that callback
     * starts playback. Otherwise the source starts at once with the existing auth.
     */
    public void switchDomain(PlayInfo info, boolean islive, Domain domain) {
        if (player == null) {
            return;
        }
        liveInfo = info;
        isLive = islive;
        if (domain != null || referer == null) {
            if (domain == null) {
                domain = this.domain;
            }
            this.domain = domain;
            if (domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
            requestAuth(domain.getId(), 1);
            playMode = 1;
        } else {
            startPlayback();
            seekTo(-1);
        }
    }

    /**
     * Starts the player again from the no-program panel's retry without changing the source.
     */
    public void resumeNoProgram() {
        if (player != null) {
            seekTo(-1);
        }
    }

    /**
     * 播放器跳转
     *
     * @param position 大于0时从指定位置播放，否则直接播放
     */
    public void seekTo(long position) {
        if (player == null) {
            return;
        }
        if (position > 0) {
            player.startAt(position);
        } else {
            player.start();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * The player entry is released before the tracking session is closed.
     */
    @Override
    public void onDestroy() {
        PlayerManager.release(playerKey, this);
        clearPendingUrl();
        super.onDestroy();
    }

    /**
     * Back is first offered to the player; if it does not consume it, a missing overlay permission
     * keeps the activity open and shows the dialog with the "continue exit" choice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PlayerManager.get(playerKey).onBackPressed()) {
                return true;
            } else {
                if (!checkOverlayPermission(true)) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Takes in the new extras and runs loadContent again, which sends a fresh mode-0 auth request.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        fragmentManager = getSupportFragmentManager();
        loadContent();
    }

    /**
     * On return, hides the overlay dialog if permission was granted meanwhile and restores the
     * window layout for the active view's window type. A paused player resumes at the position
     * from AppRouter.getArticleCount.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (Settings.canDrawOverlays(this) && overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
        }
        VideoView currentPlayer = PlayerManager.get(playerKey).getCurrentVideoView();
        if (currentPlayer != null) {
            if (currentPlayer.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.setFullScreenWindowLayout(getWindow());
            } else {
                StatusBarUtil.setScreenWindowLayout(getWindow());
                StatusBarUtil.setTransparent(LiveFloatActivity.this);
                StatusBarUtil.setColor(LiveFloatActivity.this, com.selveno.bdviews.R.color.trans_0);
            }
            long count = AppRouter.getArticleCount(this);
            AppRouter.openArticleList(this);
            if (PlayerManager.get(playerKey).getPlayerState() == PlayerManager.PlayerState.PAUSED) {
                currentPlayer.startAt(count);
            }
        }
    }

    /**
     * When leaving while playing, pauses and records the position, then, if overlays are allowed,
     * hands the origin URL to AppRouter.openArticleByDomain. A live stream passes position 0; a
     * replay passes the recorded position.
     */
    @Override
    public void onStop() {
        if (PlayerManager.get(playerKey).isPlaying()) {
            PlayerManager.get(playerKey).pause();
            long position = PlayerManager.get(playerKey).getCurrentPositionWhenPlaying();
            if (checkOverlayPermission(false)) {
                AppRouter.openArticleByDomain(this, domain, liveInfo.getOriginUrl(), isLive ? 0L : position, isLive);
            }
        }
        super.onStop();
    }

    /**
     * Pads the root layout by the top inset so the content starts below the status bar area.
     */
    @Override
    public void onTopInset(int inset) {
        pageOut.setPadding(0, inset, 0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}

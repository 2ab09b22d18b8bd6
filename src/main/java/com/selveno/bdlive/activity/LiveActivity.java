/*
 * Shows a channel's live stream or replays inside one activity, with a strip of days and a program
 * list for each day. The domain comes from a deep link, a Parcelable extra or a network fetch by
 * id. loadContent builds the days and requests an auth code, and the auth callback opens the
 * selected day's fragment. A program list or no-program fragment then hands back a PlayInfo that
 * startPlayback plays through the PlayerManager entry keyed by tag3. initViews reads views that
 * initLayout finds, so initLayout must run first. playInfo, useAuthUrl, auth and referrer are
 * shared by the auth, playback and fragment paths, and pendingUrl holds the open play-tracking
 * session.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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

import network.ApiClient;
import network.ResultObserver;

import callback.LoadCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.data.IntegralManager;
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

import app.live.LiveConfig;

import cutout.DisplayCutoutHelper;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import dispose.AutoDisposeHelper;

import flags.AppFlags;

import iothread.IoScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loader.AuthCodeLoader;
import loader.DomainFetcher;
import api.LiveApiService;

import mainthread.MainScheduler;

import mediaplayer.BaseMediaPlayer;
import media.OfflinePlayer;

import org.json.JSONObject;

import playback.PlayInfo;
import stats.PlayTracker;

import player.PlayerManager;

import listener.OrientationChangeListener;
import listener.VideoStatusListener;

import app.router.AppRouter;

import screen.ScreenUtil;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import format.DateFormatter;
import number.NumberParser;

public class LiveActivity extends BaseActivity {
    /**
     * Key for every PlayerManager call; initLayout appends this instance's hash code to it.
     */
    public String tag3 = LiveActivity.class.getName();
    public List<DateItem> dates;
    public DateAdapter dateAdapter;
    public GridView dateGrid;
    public FragmentManager fragmentManager;
    public PlayInfo playInfo;
    public String selectedDate;
    public RelativeLayout pageContainer;
    public VideoView videoView;
    public Domain domain;
    /**
     * Program position taken from a deep link's index parameter; -1 means none. It goes only to
     * the list for initialDate.
     */
    public int programIndex = -1;
    /**
     * When true, playback uses playInfo.getUrl() and the live panel. When false it uses
     * getUrlAuth() and the replay panel.
     */
    public boolean useAuthUrl;
    public List<Parcelable> itemList;//全部列表信息
    public String initialDate;//初始日期
    public String pullUrl;
    /**
     * Day fragments keyed by yyyy-MM-dd request strings, the same format DateItem and selectedDate
     * use. A present key means that day's fragment is already in the container.
     */
    public final Map<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * Program data per day, kept so showDateFragment can rebuild a fragment without another
     * request.
     */
    public final Map<String, Program> programCache = new HashMap<>();
    public boolean hasProgram = true;
    public String auth;
    public String referrer;
    public LiveControlPanel controlPanel;
    /**
     * Selects what the auth callback does when an auth code arrives: 1 starts playback, 2 resumes
     * after the referrer expired, 0 only stores the code.
     */
    public int loadMode;
    public boolean useLocalPlayer = false;
    /**
     * Failed auth attempts since the last resumePlayback; error() retries while it is below 2.
     */
    public int retryCount = 0;
    public ProgramListFragment.ProgramListListener programListener;
    public NoProgramFragment.NoProgramListener noProgramListener;
    public AuthCodeLoader authCodeLoader;
    /**
     * The loader and its listener are built on the first call only, so the listener keeps the type
     * of that first call. From loadContent that is 0, and later calls reuse it. Later requests are
     * told apart by loadMode, which callers set after this method returns.
     */
    private void fetchAuthCode(String id, int type) {
        if (authCodeLoader == null) {
            authCodeLoader = new AuthCodeLoader(this, this, new AuthCodeLoader.AuthCodeListener() {
                @Override
                public void onAuthCode(String authCode, String referrer, String url, String timelineUrl, String title) {
                    // The code is stored before any branch so that fragments built later get it
                    // through their "auth" argument.
                    auth = authCode;
                    LiveActivity.this.referrer = referrer;
                    if (playInfo != null) {
                        playInfo.setKey(auth);
                    }
                    // Checks run in order, so a captured type of 1 takes the start branch even
                    // when loadMode is 2. With type 0 and loadMode 0 neither branch runs and only
                    // the code and key are stored.
                    if (type == 1 || loadMode == 1) {
                        startPlayback();
                        seekTo(-1L);
                    } else if (type == 2 || loadMode == 2) {
                        resumePlayback();
                    } else if (type == 3 || loadMode == 3) {
                        // no handler is attached for this mode
                        throw new NullPointerException();
                    }
                }
                @Override
                public void error(int code, String msg) {
                    // Allows two retries, three attempts in all. retryCount is reset only in
                    // resumePlayback, so the two retries are shared by every mode until a resume
                    // runs. A retry asks again for the current domain with the captured type.
                    if (retryCount < 2) {
                        // The count is raised after the new request is issued.
                        fetchAuthCode(domain.getId(), type);
                        retryCount++;
                        return;
                    }
                    // After the retries a resume failure puts the shared player into ERROR, and
                    // any other mode shows a toast.
                    if (type == 2 || loadMode == 2) {
                        PlayerManager.get(tag3).setPlayerState(PlayerManager.PlayerState.ERROR);
                    }else {
                        ToastUtil.show("获取鉴权码失败");
                    }
                }
                @Override
                public void finish() {
                    // With a captured type of 0 or 1 this is always true, so the selected day's
                    // fragment is shown after every auth load, successful or not.
                    if (type < 2 || loadMode < 2) {
                        showDateFragment();
                    }
                }
            });
        }
        authCodeLoader.load(id);
    }
    /**
     * Rebuilds the same stream after a new auth code. Both the inline view and the control panel's
     * fullscreen view are set up again so either can take over.
     */
    public void resumePlayback() {
        retryCount = 0;
        BaseMediaPlayer mediaPlayer = PlayerManager.get(tag3).getMediaPlayer();

        VideoView panelVideo = controlPanel.getVideoView();
        // Pauses whichever view is on screen: the panel's view when the current player view is
        // fullscreen, otherwise the inline view.
        if (panelVideo != null && PlayerManager.get(tag3).getCurrentVideoView() != null &&
                PlayerManager.get(tag3).getCurrentVideoView().getWindowType() == VideoView.WindowType.FULLSCREEN) {
            panelVideo.pause();
        } else {
            videoView.pause();
        }
        // With no player or no data source there is nothing to resume, so a full start is done
        // instead.
        if (mediaPlayer == null || mediaPlayer.getDataSource() == null) {
            startPlayback();
        } else {
            // Resets the manager but keeps the same media player instance, which gets the new
            // referrer below.
            PlayerManager.get(tag3).reset();
            if (useLocalPlayer && useAuthUrl) {
                videoView.setUpTimeline(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getTitle());
                if (panelVideo != null) {
                    panelVideo.setUpTimeline(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getTitle());
                    panelVideo.setWindowType(VideoView.WindowType.FULLSCREEN);
                }
            } else {
                videoView.setUp(useAuthUrl ? playInfo.getUrl() : playInfo.getUrlAuth());
                if (panelVideo != null) {
                    panelVideo.setUp(useAuthUrl ? playInfo.getUrl() : playInfo.getUrlAuth());
                    panelVideo.setWindowType(VideoView.WindowType.FULLSCREEN);
                }
            }
            mediaPlayer.setReffer(referrer);
            // A fullscreen session restarts on the panel's view; otherwise seekTo(-1) calls
            // start() on the inline view.
            if (panelVideo != null && PlayerManager.get(tag3).getCurrentVideoView().getWindowType() == VideoView.WindowType.FULLSCREEN) {
                panelVideo.start();
            } else {
                seekTo(-1L);
            }
        }
    }
    /**
     * Session key returned by PlayTracker.start, or null when no session is open.
     */
    public String pendingUrl;
    /**
     * Ends any open tracking session and releases the previous player before a new one is built.
     * With no playInfo it only releases, so the view is left without a player.
     */
    private void startPlayback() {
        cancelPendingRequest();
        if (playInfo == null) {
            PlayerManager.get(tag3).release();
            return;
        }
        controlPanel.setLiveMode(useAuthUrl);
        PlayerManager.get(tag3).release();
        // Live playback with the local-player option uses OfflinePlayer and a timeline; every
        // other case uses ExoPlayer.
        if (useLocalPlayer && useAuthUrl) {
            OfflinePlayer mediaPlayer = new OfflinePlayer(this, tag3);
            mediaPlayer.setReffer(referrer);
            PlayerManager.get(tag3).setMediaPlayer(mediaPlayer);
            // Treats livestart as seconds and converts to milliseconds; a livestart of 3600 gives
            // 3,600,000. The 1000L operand makes the product a long.
            long co = playInfo.getLivestart() * 1000L;
            controlPanel.showTimeline();
            controlPanel.setStartTime(co);
            if (UserStore.isLogin(this)) {
                playInfo.getUrl();
                playInfo.getTimelineUrl();
            }
            videoView.setUpTimeline(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getTitle());
        } else {
            ExoPlayer mediaPlayer = new ExoPlayer(this, tag3);
            mediaPlayer.setReffer(referrer);
            PlayerManager.get(tag3).setMediaPlayer(mediaPlayer);
            if (useAuthUrl) {
                controlPanel.showLive();
            } else {
                // Replay progress is driven on a scale with a maximum of 100.
                controlPanel.setMax(100L);
                controlPanel.showReplay();
            }
            videoView.setUp(useAuthUrl ? playInfo.getUrl() : playInfo.getUrlAuth());
        }
    }
    private void cancelPendingRequest() {
        // Lets callers end a session unconditionally; null means none is open.
        if (pendingUrl == null) {
            return;
        }
        PlayTracker.end(pendingUrl);
        // Cleared so the next start() event opens a new session instead of resuming the ended one.
        pendingUrl = null;
    }
    /**
     * initViews reads the "id" extra from this intent and fetches the domain by that id.
     */
    public static void startById(Context context, String domainId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("id", domainId);
        context.startActivity(intent);
    }
    /**
     * Passes the domain, the item list and the hasProgram flag so initViews can skip the network
     * fetch.
     */
    public static void startWithDomain(Domain domain, ArrayList<? extends Parcelable> items, Context context, boolean hasProgram) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("data", domain);
        intent.putExtra("list", items);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }
    private void init() {
        if (domain != null) {
            try {
                // The domain's pull field holds JSON. If it does not parse or has no "m3u8" key,
                // the exception is only printed and pullUrl keeps its earlier value.
                JSONObject object = new JSONObject(domain.getPull());
                pullUrl = object.getString("m3u8");//m3u8地址
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null cover gives the gray placeholder; otherwise the image from getBack() is
            // loaded, with a flag set when the domain type is 2.
            if (domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
        }
        // dateGrid is found in initLayout, so the click handler can be attached even when the grid
        // is hidden.
        if (dateGrid != null) {
            dateGrid.setOnItemClickListener(this::onDateSelected);
        }
    }
    public DomainFetcher domainFetcher;
    /**
     * The fetcher is built once and reused; each success replaces the domain and reloads the
     * content.
     */
    public final void loadDomain(String domainId) {
        if (domainFetcher == null) {
            domainFetcher = new DomainFetcher(this, this, new LoadCallback<Domain>() {
                @Override
                public void success(Domain data) {
                    onDomainLoaded(data);
                }
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }
                @Override
                public void finish() {

                }
            });
        }
        domainFetcher.load(domainId);
    }
    private void onDomainLoaded(Domain domain) {
        this.domain = domain;
        loadContent();
    }

    /**
     * Does nothing until a domain is known. It builds the days, asks for an auth code with type 0
     * and mode 0, then reads the pull URL and cover.
     */
    @Override
    public void loadContent() {
        if (domain == null) {
            return;
        }
        initDateList();
        fetchAuthCode(domain.getId(),0);
        loadMode = 0;
        init();
    }
    /**
     * Runs only when a program list is wanted and the adapter exists, so the first call from
     * initViews does the work. Entries go from today backwards, one day per step, timeShiftDays in
     * all. With 3 days: today, yesterday, the day before.
     */
    public final void initDateList() {
        if (hasProgram && dateAdapter != null) {
            if (domain == null) {
                return;
            }
            dates = new ArrayList<>();
            DateFormatter sdf = new DateFormatter();
            int selectedItem = 0;
            for (int i = 0; i < domain.getTimeShiftDays(); i++) {
                DateItem pair = new DateItem(sdf.getDayOfWeek(), sdf.getDay(), sdf.getMonth(), sdf.format("yyyy-MM-dd"));
                dates.add(pair);
                // The entry matching initialDate, for example a deep link's date, becomes the
                // selected one and sets selectedDate.
                if (pair.getRequestString().equals(initialDate)) {
                    selectedItem = i;
                    selectedDate = initialDate;
                }
                sdf.addDays(-1);
                
            }
            dateGrid.setNumColumns(dates.size());
            dateAdapter.setData(dates, selectedItem);
            // If no entry matched and nothing was chosen before, today (index 0) is selected. A
            // selectedDate already set is kept.
            if (selectedDate == null) {
                selectedDate = dates.get(0).getRequestString();
            }
        }
    }
    @Override
    public void initViews() {
        // Three entry paths: a VIEW deep link with id, date and index query parameters; a
        // Parcelable domain in "data"; or a bare "id" extra that needs a fetch.
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    initialDate = uri.getQueryParameter("date");
                    String index = uri.getQueryParameter("index");
                    if (index != null) {
                        // A non-numeric index falls back to -1, meaning no preset program.
                        programIndex = NumberParser.toInt(index, -1);
                    }
                    hasProgram = true;
                    loadDomain(id);
                }
            } else if (intent.hasExtra("data")) {
                domain = intent.getParcelableExtra("data");
                hasProgram = intent.getBooleanExtra("hasProgram", true);
                itemList = intent.getParcelableArrayListExtra("list");
            } else {
                String domainId = intent.getStringExtra("id");
                hasProgram = true;
                itemList = new ArrayList<>();
                loadDomain(domainId);
            }
        }
        // Read before any playback so startPlayback can choose between the local and Exo players.
        useLocalPlayer = LiveConfig.getInstance().getLiveEnabled();
        dates = new ArrayList<>();
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        // Defaults to today in the same yyyy-MM-dd form as DateItem request strings, so the equals
        // checks in initDateList and showDateFragment can match.
        if (initialDate == null) {//当前日期
            initialDate = new DateFormatter().format("yyyy-MM-dd");
        }
        if (hasProgram) {//有节目列表，有日期选择
            dateAdapter = new DateAdapter(this, dates);
            dateGrid.setAdapter(dateAdapter);
            initDateList();
        } else {
            dateGrid.setVisibility(View.GONE);
        }
        AppRouter.openArticleList(this);
        fragmentManager = getSupportFragmentManager();
        // Creates controlPanel, which init() and the playback methods use.
        initPlayer();
    }

    /**
     * Wires player events for this tag3 and attaches a new live control panel to the inline view.
     */
    private void initPlayer() {
        PlayerManager.get(tag3).setReferExpiredListener(this::onReferExpired);
        PlayerManager.get(tag3).setVideoSizeChangedListener(this::onVideoSizeChanged);
        PlayerManager.get(tag3).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void start() {
                // Integral timing runs only for domains of type 0 and starts and stops with
                // playback.
                if (domain.getTypes() == 0) {
                    IntegralManager.getInstance(LiveActivity.this).startTiming();
                }
                // The first start opens a tracking session; later starts after a pause resume the
                // same one. Its start time is now for live, or the program start in milliseconds
                // for a replay.
                if (pendingUrl == null) {
                    pendingUrl = PlayTracker.start(LiveActivity.this, domain, useAuthUrl ? System.currentTimeMillis() : playInfo.getLivestart() * 1000L, "\u5176\u4ed6\u2eda", "other_pg");
                } else {
                    PlayTracker.resume(pendingUrl);
                }
            }
            @Override
            public void pause() {
                if (domain.getTypes() == 0) {
                    IntegralManager.getInstance(LiveActivity.this).stopTiming();
                }
                if (pendingUrl != null) {
                    PlayTracker.pause(pendingUrl);
                }
            }
            @Override
            public void complete() {
                if (domain.getTypes() == 0) {
                    IntegralManager.getInstance(LiveActivity.this).stopTiming();
                }
                cancelPendingRequest();
            }
            @Override
            public void prepared() {

            }
        });
        PlayerManager.get(tag3).setErrorListener(this::onPlayerError);
        controlPanel = new LiveControlPanel(this, tag3);
        LiveConfig.getInstance().getScreen();
        controlPanel.initPanel();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onBack() {
                LiveActivity.this.finish();
            }
            @Override
            public void onRefresh() {
                LiveActivity.this.onPanelRefresh();
            }
        });
        videoView.setName(tag3);
        videoView.setControlPanel(controlPanel);
    }
    /**
     * One listener is shared by every program list fragment, which report date changes and play
     * requests through it.
     */
    public final void initProgramListener() {
        programListener = new ProgramListFragment.ProgramListListener() {
            @Override
            public void onAddDate(boolean addTop) {
                if (domain != null) {
                    DateFormatter sdf = new DateFormatter();
                    DateItem newDate = new DateItem(sdf.getDayOfWeek(), sdf.getDay(), sdf.getMonth(), sdf.format("yyyy-MM-dd"));
                    if (!fragmentCache.containsKey(newDate.getRequestString())) {
                        int position = 0;
                        dates.add(position, newDate);
                        // Keeps the list at timeShiftDays entries. For example, with 7 days,
                        // prepending today makes 8 and index 7 (the oldest) is dropped. If the
                        // dropped day is the day of the program playing now, or the selected day,
                        // the selection moves to the new top entry.
                        if (dates.size() > domain.getTimeShiftDays()) {
                            DateItem lastItem = dates.get(domain.getTimeShiftDays());
                            String path = playInfo == null ? null
                                    : new DateFormatter(playInfo.getLivestart() * 1000L).format("yyyy-MM-dd");
                            if (lastItem.getRequestString().equals(path)) {
                                ToastUtil.show("当前回放已过期");
                                addTop = true;
                            }
                            if (lastItem.getRequestString().equals(selectedDate)) {
                                addTop = true;
                            }
                            dates.remove(domain.getTimeShiftDays().intValue());
                        }
                        // Without addTop the old entries moved down one place, so the old index
                        // plus one keeps the same day selected: a selected index of 2 becomes 3.
                        // With addTop the new top entry, index 0, is selected.
                        dateAdapter.setData(dates, !addTop ? dateAdapter.getSelected() + 1 : position);
                        if (addTop) {
                            selectedDate = newDate.getRequestString();
                        }
                        // addTop also becomes the fragment's "first" argument.
                        loadPrograms(newDate.getRequestString(), domain.getId(), addTop);
                    } else {
                        Fragment fragment = fragmentCache.get(newDate.getRequestString());
                        if (fragment instanceof ProgramListFragment) {
                            ((ProgramListFragment) fragment).refreshPrograms();
                        }
                    }
                }
            }
            @Override
            public void onRefresh() {
                refreshProgramLists();
            }
            @Override
            public void onPlayInfo(PlayInfo playInfo, boolean needAuth, boolean play) {
                // The play flag is not used here; onPlayInfoLoaded always starts playback.
                LiveActivity.this.onPlayInfoLoaded(playInfo, needAuth);
            }
            @Override
            public void onProgramEvent(PlayInfo playInfo, boolean needAuth, String programTitle, int groupId, int programId, boolean play) {

            }
        };
    }
    /**
     * Built lazily for the single no-program fragment used when the domain has no program list.
     */
    public final void initNoProgramListener() {
        noProgramListener = new NoProgramFragment.NoProgramListener() {
            @Override
            public void onNoProgramInfo(PlayInfo playInfo, boolean needAuth, Domain data) {
                onNoProgramInfoLoaded(playInfo, needAuth, data);
            }
            @Override
            public void onPauseVideo() {
                LiveActivity.this.pauseVideo();
            }
            @Override
            public void onRetry() {
                LiveActivity.this.onNoProgramRetry();
            }
        };
    }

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
        videoView = findViewById(R.id.player);
        dateGrid = findViewById(R.id.date_table);
        pageContainer = findViewById(R.id.page_out);
        // Every PlayerManager lookup is keyed by tag3. The hashCode suffix gives each activity
        // instance its own player state, so this must run before any get(tag3) call
        // registers listeners.
        tag3 = tag3 + hashCode();
        // After a screen-mode change the window is taken out of fullscreen and the transparent
        // status bar is applied again.
        videoView.setChangeScreenListener(this::applyFullScreenFlags);
    }
    private void applyFullScreenFlags() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
    }
    /**
     * Fetches one day's programs on the IO scheduler, handles the reply on the main thread, and
     * ends the subscription with the activity's lifecycle. The fragment is added only when the
     * reply arrives.
     */
    public final void loadPrograms(final String date, String domainId, boolean today) {
        ApiClient.getInstance(this).getRetrofit().create(LiveApiService.class).getPrograms(date, domainId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.<Result<List<Program>>>bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<List<Program>>>(this) {
                    @Override
                    public void onResult(Result<List<Program>> data) {
                        // Non-200 replies and dates that already have a fragment are dropped, so
                        // repeated requests for a day add a single fragment.
                        if (data.getCode() != null && data.getCode() == 200 && !fragmentCache.containsKey(date)) {
                            List<Program> result = data.getData();
                            Program program;
                            if (!result.isEmpty()) {
                                program = result.get(0);
                            } else {
                                // An empty reply gets a placeholder program with empty lists and
                                // an empty day, so the fragment still gets a program with its
                                // lists set.
                                program = new Program();
                                program.setTime(new ArrayList<>());
                                program.setName(new ArrayList<>());
                                program.setDay("");
                                program.setEndTimeStamp(new ArrayList<>());
                                program.setStartTimeStamp(new ArrayList<>());
                                program.setPullDomain(new ArrayList<>());
                            }
                            programCache.put(date, program);
                            Fragment fragment = createProgramFragment(program, date, today);
                            fragmentCache.put(date, fragment);
                            // Both checks keep the transaction from touching a manager destroyed
                            // while the request was pending.
                            if (!fragmentManager.isDestroyed()) {
                                FragmentTransaction tx = fragmentManager.beginTransaction();
                                tx.add(R.id.program_container, fragment);
                                // The new fragment is added hidden unless its day is the one
                                // selected now, since the user may have switched days meanwhile.
                                if (selectedDate.equals(date)) {
                                    tx.show(fragment);
                                } else {
                                    tx.hide(fragment);
                                }
                                if (!fragmentManager.isDestroyed()) {
                                    // commitNow applies the change at once, so fragmentCache and
                                    // the container agree before any later showDateFragment call.
                                    tx.commitNow();
                                }
                            }
                        }
                    }
                    @Override
                    public void onFinish() {

                    }
                });
    }
    public final Fragment createProgramFragment(Program info, String date, boolean today) {
        if (programListener == null) {
            initProgramListener();
        }
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle args = new Bundle();
        args.putSerializable("program", info);
        args.putString("date", date);
        args.putBoolean("first", today);
        args.putString("url", pullUrl);
        args.putString("auth", auth);
        // The deep link's program index applies only to the day it came with.
        if (date.equals(initialDate)) {
            args.putInt("index", programIndex);
        }
        fragment.setArguments(args);
        fragment.setProgramListener(programListener);
        return fragment;
    }
    public final Fragment createNoProgramFragment() {
        if (noProgramListener == null) {
            initNoProgramListener();
        }
        NoProgramFragment fragment = new NoProgramFragment();
        Bundle args = new Bundle();
        // initViews only ever stores ArrayList instances in itemList, so the cast matches.
        args.putParcelableArrayList("list", (ArrayList<Parcelable>) itemList);
        args.putString("url", pullUrl);
        args.putString("domainId", domain.getId());
        args.putString("auth", auth);
        fragment.setArguments(args);
        fragment.setNoProgramListener(noProgramListener);
        return fragment;
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView currentVideoView = PlayerManager.get(tag3).getCurrentVideoView();
        if (currentVideoView != null) {
            currentVideoView.setReqOrientation(false);
        }
        videoView.setReqOrientation(false);
        PlayerManager.get(tag3).setOnOrientationChangeListener(null);
        updateVideoSize(false);
    }
    private void onPanelRefresh() {

    }
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }
    /**
     * Clears the playing mark in every cached program list, for example when another list starts
     * playback.
     */
    public void refreshProgramLists() {
        for (String key : fragmentCache.keySet()) {
            Fragment fragment = fragmentCache.get(key);
            if (fragment instanceof ProgramListFragment) {
                ((ProgramListFragment) fragment).setPlayingIndex(-1);
            }
        }
    }
    /**
     * Replaces the play data and restarts the player. Start is skipped for a null info, where
     * startPlayback has only released the player.
     */
    public void onPlayInfoLoaded(PlayInfo info, boolean needAuth) {
        playInfo = info;
        useAuthUrl = needAuth;
        startPlayback();
        if (info != null) {
            seekTo(-1L);
        }
    }
    /**
     * If the auth data is already there (referrer set) and no new domain came, playback starts at
     * once. Otherwise the domain and cover are updated and a mode-1 auth request runs.
     */
    public void onNoProgramInfoLoaded(PlayInfo info, boolean needAuth, Domain data) {
        if (videoView == null) {
            return;
        }
        playInfo = info;
        useAuthUrl = needAuth;
        if (data == null && referrer != null) {
            startPlayback();
            seekTo(-1L);
        } else {
            if (data != null) {
                domain = data;
            }
            if (domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
            fetchAuthCode(domain.getId(),1);
            loadMode = 1;
        }
    }
    public void onNoProgramRetry() {
        if (videoView != null) {
            seekTo(-1L);
        }
    }
    /**
     * A positive timestamp starts at that position; zero or negative, such as the -1 callers pass,
     * starts with a plain start().
     */
    public void seekTo(long ts) {
        if (videoView == null) {
            return;
        }
        if (ts > 0) {
            videoView.startAt(ts);
        } else {
            videoView.start();
        }
    }
    /**
     * A new auth code is needed; mode 2 makes the auth callback call resumePlayback.
     */
    private void onReferExpired() {
        fetchAuthCode(domain.getId(),2);
        loadMode = 2;
    }
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Keeps the decoded size so fold and unfold changes can resize the view later.
     */
    public final void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateVideoSize(false);
    }
    private void updateVideoSize(boolean isUnfolded) {
        // Does nothing until the first size arrives. Height keeps the video's aspect at the chosen
        // width: a 1080 wide screen and a 1920x1080 video give 1080*1080/1920 = 607 in integer
        // division.
        if (videoWidth > 0 && videoHeight > 0) {
            int width = ScreenUtil.getScreenWidth(this);
            // On an unfolded screen wider than tall the video takes half the width; 2200 gives
            // 1100.
            if (isUnfolded && width > ScreenUtil.getScreenHeight(this)) {
                width = width / 2;
            }
            videoView.setSize(width, width * videoHeight / videoWidth);
        }
    }
    /**
     * Stops the timing and ends the tracking session the same way a completed playback does.
     */
    public final void onPlayerError() {
        if (domain.getTypes() == 0) {
            IntegralManager.getInstance(this).stopTiming();
        }
        cancelPendingRequest();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onDestroy() {
        // Frees this instance's player entry and ends tracking before the activity is destroyed.
        PlayerManager.release(tag3, this);
        cancelPendingRequest();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when the player handles it; otherwise the normal key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && PlayerManager.get(tag3).onBackPressed()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. loadContent then reloads with the
        // current domain field, which this method does not change.
        setIntent(intent);
        fragmentManager = getSupportFragmentManager();
        loadContent();
    }

    @Override
    public void onPause() {
        // The player keeps playing in the background only for domain type 2 when the audio-player
        // option is off; in every other case it pauses.
        if (LiveConfig.getInstance().isAudioPlayer() || domain == null || domain.getTypes() != 2) {
            PlayerManager.get(tag3).pause();
        }
        // When the flag is on and the activity is not finishing, the current URL and position are
        // passed to AppRouter.trackEvent.
        if (AppFlags.enabled && !isFinishing()) {
            if (playInfo != null) {
                AppRouter.trackEvent(this, useAuthUrl ? playInfo.getUrl() : playInfo.getUrlAuth(), PlayerManager.get(tag3).getCurrentPositionWhenPlaying());
            }
        }
        super.onPause();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        // Restores the window layout for the current view's mode and resumes playback that the
        // pause in onPause or onStop left paused.
        VideoView currentVideoView = PlayerManager.get(tag3).getCurrentVideoView();
        if (currentVideoView != null) {
            if (currentVideoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.setFullScreenWindowLayout(getWindow());
            } else {
                StatusBarUtil.setScreenWindowLayout(getWindow());
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
            }
            if (PlayerManager.get(tag3).getPlayerState() == PlayerManager.PlayerState.PAUSED) {
                currentVideoView.start();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // With the flag on, a stored duration above zero seeks the player there before it resumes.
        if (AppFlags.enabled) {
            long startTime = AppRouter.getTrackDuration(this);
            AppRouter.openSessionPage(this);
            if (startTime > 0) {
                PlayerManager.get(tag3).seekTo(startTime);
            }
            PlayerManager.get(tag3).resume();
        }
    }
    @Override
    public void onStop() {
        // Same pause rule as onPause, applied again when the activity stops.
        if (LiveConfig.getInstance().isAudioPlayer() || domain == null || domain.getTypes() != 2) {
            PlayerManager.get(tag3).pause();
        }
        super.onStop();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * Shows the selected day in three tiers: its cached fragment, a fragment rebuilt from the
     * cached program, or a new load. All others are hidden in the same transaction.
     */
    public final void showDateFragment() {
        FragmentTransaction tx = fragmentManager.beginTransaction();
        hideAllFragments(tx);
        String selectedDate = this.selectedDate;
        if (fragmentCache.containsKey(selectedDate)) {
            Fragment fragment = fragmentCache.get(selectedDate);
            if (fragment != null) {
                tx.show(fragment);
                tx.commitNow();
                return;
            }
        }
        if (programCache.containsKey(selectedDate)) {
            Program program = programCache.get(this.selectedDate);
            Fragment fragment = createProgramFragment(program, this.selectedDate, this.selectedDate.equals(initialDate));
            fragmentCache.put(selectedDate, fragment);
            tx.add(R.id.program_container, fragment);
            tx.show(fragment);
            tx.commitNow();
            return;
        }
        // With a program list, the fragment is added later by loadPrograms, and this transaction
        // only hides the others. Without one, a no-program fragment is cached under the selected
        // day.
        if (hasProgram) {
            loadPrograms(this.selectedDate, domain.getId(), this.selectedDate.equals(initialDate));
        } else {
            Fragment fragment = createNoProgramFragment();
            fragmentCache.put(selectedDate, fragment);
            tx.add(R.id.program_container, fragment);
            tx.show(fragment);
        }
        tx.commitNow();
    }
    public final void hideAllFragments(FragmentTransaction transaction) {
        for (String key : fragmentCache.keySet()) {
            Fragment fragment = fragmentCache.get(key);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }
    /**
     * Stores the tapped day and highlights it before showDateFragment reads selectedDate.
     */
    public final void onDateSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedDate = dates.get(position).getRequestString();
        dateAdapter.setSelected(position);
        showDateFragment();
    }
    @Override
    public void onUnfolded() {
        videoView.setReqOrientation(true);
        VideoView currentVideoView = PlayerManager.get(tag3).getCurrentVideoView();
        if (currentVideoView != null) {
            currentVideoView.setReqOrientation(true);
            if (currentVideoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        PlayerManager.get(tag3).setOnOrientationChangeListener(new OrientationChangeListener());
        updateVideoSize(true);
    }
    @Override
    public void onTopInset(int inset) {
        // The top inset is applied as top padding on the page so content sits below the status bar
        // or cutout.
        pageContainer.setPadding(0, inset, 0, 0);
    }
}

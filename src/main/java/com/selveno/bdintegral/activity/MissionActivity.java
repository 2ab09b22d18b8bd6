/*
 * Shows a points screen for a logged-in user: point totals, a daily sign-in row of red packets, a
 * flipping notice strip, an ad banner, a mission list and an exchange flow driven by exchange
 * rules. initLayout binds the views, initViews builds the repository, the exchange dialog and the
 * mission list, and loadAfterLogin starts the network loads through IntegralApi plus a one-second
 * timer. Each request runs on the IO scheduler, is observed on the main scheduler and is disposed
 * with the activity lifecycle through AutoDispose. The timer posts to a handler that calls
 * checkDateChange, which reloads configs, sign state and counts once the formatted day changes.
 * integralCount, redPack and su are shared between the loaders and signIn, which patches the shown
 * totals locally after a successful sign-in.
 */
package com.selveno.bdintegral.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.router.AppRouter;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.MissionListAdapter;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdintegral.data.MissionRepository;
import com.selveno.bdintegral.entity.AdData;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.IntegralNoticeCarousel;
import com.selveno.bdintegral.entity.SignItem;
import com.selveno.bdintegral.entity.SignMission;
import com.selveno.bdintegral.view.BannerUtil;
import com.selveno.bdintegral.view.RedPackView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollListview;

import screen.ScreenUtil;
import mainthread.MainScheduler;
import iothread.IoScheduler;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import integral.ExchangeDialog;
import integral.IntegralApi;
import integral.IntegralCountLoader;

import popup.ActionPopupWindow;

import popup.ExchangeRulePopup;
import popup.NoticePopup;

import network.ApiClient;
import network.ResultObserver;

import callback.LoadCallback;
import toast.ToastUtil;
import format.DateFormatter;

import statusbar.StatusBarUtil;

import executor.BackgroundExecutor;

import dispose.AutoDisposeHelper;

public class MissionActivity extends NeedLoginActivity{
    /**
     * Receives the timer's tick messages and forwards them to checkDateChange. It holds the
     * activity only through a WeakReference, so a queued message does not keep a finished activity
     * reachable; a cleared reference just drops the tick. Built in a field initializer with the
     * no-argument Handler constructor, it binds to the looper of the thread constructing the
     * activity, so checkDateChange runs there and may touch views.
     */
    private static class MissionHandler extends Handler {
        private final WeakReference activityRef;


        MissionHandler(MissionActivity activity){
            activityRef = new WeakReference(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Only message code 22 is handled; it is the code the TimerTask in loadAfterLogin
            // sends, so the two must stay in sync.
            if(msg.what == 22){
                MissionActivity activity = (MissionActivity) activityRef.get();
                super.handleMessage(msg);
                if(activity!=null){
                    activity.checkDateChange();
                }
            }
        }
    }
    private BaseImageView backButton;
    private TextView scoreRecordBtn;
    private TextView currScores;
    private TextView allScores;
    private ViewFlipper flipper;
    private TextView signDays;
    /**
     * Holds the value from SignMission.getLastDay() shown in signDays; signIn adds one to it after
     * a successful sign-in instead of reloading it.
     */
    private int su = 0;
    private TextView signBtn;
    private RedPackView redPack;
    private TextView todayScore;
    private LinearLayout toShop;
    private LinearLayout packContainer;
    private LinearLayout bannerContainer;
    private LinearLayout IFContainer;
    private NoScrollListview nsListView;

    /**
     * Latest counts from IntegralCountLoader; stays null until the first load succeeds, and
     * showExchangeRule and signIn check for that before using it.
     */
    private IntegralCount integralCount;
    private MissionListAdapter adapter;

    private NoticePopup noticePopup;
    private ExchangeDialog exchangeDialog;

    private RelativeLayout uiContainer;
    private RelativeLayout scoreContainer;
    private TextView scoreExchangeView;
    private MissionRepository repository;
    private BannerUtil banner;

    /**
     * Created with the activity so it exists before loadAfterLogin schedules the timer that posts
     * to it.
     */
    private final MissionHandler handler = new MissionHandler(this);
    private Timer timer;
    private TimerTask timerTask;
    private IntegralCountLoader integralCountLoader;
    private final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Day string of the last check, in DATE_FORMAT; null until the first timer tick, which only
     * records the day.
     */
    private String lastDate;

    private ExchangeRulePopup exchangeRulePopup;
    private ActionPopupWindow popupWindow;
    /**
     * A new BannerUtil is built on every call and inserted at index 0 of bannerContainer, ahead of
     * any existing children. Its height is 200dp when hasDisplayFeatures is set and 100dp
     * otherwise, matching the heights onFolded and onUnfolded apply later.
     */
    private void showBanner(List<Banner> banners){
        banner=new BannerUtil(this);
        banner.setTitleShow(false);
        banner.layoutPointContainer();
        banner.setPointSizes(2f,2f,2f);
        banner.setCorner(8);
        LinearLayout.LayoutParams lp;
        if (hasDisplayFeatures) {
            lp =new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dp2px(this, 200));
        }else {
            lp =new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dp2px(this, 100));
        }
        banner.setLayoutParams(lp);
        banner.setBanners(banners);
        banner.startAutoPlay();
        bannerContainer.addView(banner, 0);
    }


    public static void start(Context context){
        startWithFlags(context, 0);
    }

    /**
     * Only a flag value above zero is added to the intent, so start passes 0 to launch with no
     * extra flags; negative values are also ignored.
     */
    public static void startWithFlags(Context context, int flags){
        Intent intent = new Intent(context, MissionActivity.class);
        if(flags>0){
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    /**
     * Must run after initLayout, since it uses backButton, scoreExchangeView, scoreRecordBtn and
     * nsListView found there. The adapter starts with an empty list so the list renders before the
     * repository answers.
     */
    private void setupMissionList(){
        backButton.setOnClickListener((V)->{
            onBackClick(V);
        });

        scoreExchangeView.setOnClickListener((v)->{
            onExchangeClick(v);
        });

        scoreRecordBtn.setOnClickListener((v)->{
            onScoreRecordClick(v);
        });

        nsListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MissionListAdapter(new ArrayList<>(), this);
        nsListView.setAdapter(adapter);
        // There is no observeOn here, so onSuccess arrives on an IO thread and hops to the UI
        // thread with runOnUiThread before touching the adapter. An empty Maybe (onComplete) or an
        // error leaves the adapter empty; loadConfigs can later replace its data.
        repository.getMissions().subscribeOn(IoScheduler.get())
                .to(AutoDisposeHelper.bind(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new MaybeObserver(){
                    private void applyMissions(List missions){
                        adapter.setData(missions);
                    }

                    @Override
                    public void onSuccess(Object missions) {
                        runOnUiThread(()->{applyMissions((List) missions);});
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setupExchangeDialog(){
        // The callback drives the exchange flow: loadRules reports the available rules through
        // onExchangeRules, and a finished exchange reports through onExchangeSuccess or
        // onExchangeError.
        exchangeDialog = new ExchangeDialog(this, new ExchangeDialog.ExchangeDialogCallback(){
            @Override
            public void onExchangeSuccess() {
                ToastUtil.show("兑换成功");
                refreshIntegralCount();
                if(exchangeRulePopup != null){
                    exchangeRulePopup.dismiss();
                }
            }

            @Override
            public void onExchangeRules(List rules) {
                // A null or empty list and a single null rule both end in the same toast. One rule
                // opens its detail popup directly; two or more first show a picker built by
                // showExchangeList.
                if (rules == null || rules.isEmpty()){
                    ToastUtil.show("没有可兑换的系统");
                    return;
                }

                if (rules.size() == 1){
                    if(rules.get(0) == null){
                        ToastUtil.show("没有可兑换的系统");
                        return;
                    }
                    showExchangeRule((ExchangeRule) rules.get(0));
                }
                else{
                    showExchangeList(rules);
                }
            }

            @Override
            public void onExchangeError(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void initViews(){
        repository = new MissionRepository(this);
        setupExchangeDialog();
        setupMissionList();
    }

    private void onBackClick(View v){
        finish();
    }

    /**
     * Only starts rule loading; the picker or rule popup opens later from onExchangeRules.
     */
    private void onExchangeClick(View v){
        if(exchangeDialog != null){
            exchangeDialog.loadRules();
        }
    }

    private void onScoreRecordClick(View v){
        startActivity(new Intent(this, IntegralRecordActivity.class));
    }

    @Override
    public void initLayout(){
        setContentView(R.layout.activity_mission);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        backButton = findViewById(R.id.back_btn);
        scoreRecordBtn = findViewById(R.id.score_record);
        currScores = findViewById(R.id.curr_scores);
        allScores = findViewById(R.id.all_scores);
        flipper = findViewById(R.id.flipper);
        signDays = findViewById(R.id.sign_day_num);
        signBtn = findViewById(R.id.sign_btn);
        todayScore = findViewById(R.id.today_score);
        toShop = findViewById(R.id.to_shop);
        packContainer = findViewById(R.id.pack_container);
        bannerContainer = findViewById(R.id.banner_container);
        IFContainer = findViewById(R.id.flipper_container);
        nsListView = findViewById(R.id.mission_list);
        scoreContainer = findViewById(R.id.score_container);
        scoreExchangeView = findViewById(R.id.score_ex);
        uiContainer = findViewById(R.id.page_container);

    }

    /**
     * The popup's callback delivers (result, rank), and exchange receives them in the order rank,
     * result.
     */
    private void onExchangeDialogResult(int result, int rank){
        exchangeDialog.exchange(rank, result);
    }

    /**
     * Undoes the 0.6 dim that showExchangeRule applied when the rule popup is dismissed.
     */
    private void restoreWindowAlphaForRule() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Undoes the 0.6 dim that showExchangeList applied when the picker is dismissed.
     */
    private void restoreWindowAlphaForList() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (banner != null) {
            LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dp2px(this, 100));
            banner.setLayoutParams(lp);
        }
    }

    /**
     * index is the picker position, which lines up with rules because showExchangeList builds the
     * names in the same order.
     */
    private void onExchangeRuleSelected(List<ExchangeRule> rules, int index){
        showExchangeRule(rules.get(index));
    }

    /**
     * 加载轮播图
     */
    private void loadAds() {

        // Each loader builds its own IntegralApi from the shared ApiClient with the same two false
        // arguments.
        IntegralApi integralApi =  ApiClient.getInstance(this)
                .getRetrofit(false, false).create(IntegralApi.class);


        // Requests the carousel with argument 1, while loadNoticeCarousel uses 0 for the notice
        // strip.
        integralApi.getCarousel(1)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver(this) {
                    @Override
                    public void onResult(Object data) {
                        handleAds((Result) data);
                    }

                    public void handleAds(Result data){
                        // Any non-200 or missing code, a closed flag, or an empty or null list
                        // hides the banner area; otherwise each item's photo and url are copied
                        // into a Banner with setPic and setLink. For example, three open items
                        // give three banners, and showBanner adds them as one view.
                        if (data.getCode() == null || data.getCode() != 200){
                            bannerContainer.setVisibility(View.GONE);
                            return;
                        }
                        AdData adData = (AdData) data.getData();
                        if (!adData.getOpen()){
                            bannerContainer.setVisibility(View.GONE);
                            return;
                        }
                        List<IntegralNoticeCarousel> ads = adData.getList();
                        if (adData.getOpen() && ads != null && ads.size() >0) {
                            List<Banner> banners = new ArrayList<>();
                            for (IntegralNoticeCarousel ad : ads) {
                                Banner banner = new Banner();
                                banner.setPic(ad.getPhoto());
                                banner.setLink(ad.getUrl());
                                banners.add(banner);
                            }
                            showBanner(banners);
                        } else {
                            bannerContainer.setVisibility(View.GONE);
                        }
                    };


                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 刷新积分数量
     */
    private void refreshIntegralCount(){
        // The loader is created once and reused, so later calls, from signIn, an exchange or a day
        // change, only call load again.
        if (integralCountLoader == null){
            integralCountLoader = new IntegralCountLoader(this, new LoadCallback() {

                // Reads integralCount when clicked, so it opens the shop URL from the latest
                // loaded counts.
                private void onShopClick(View v){
                    AppRouter.openLinkAuto(integralCount.getShopUrl(), MissionActivity.this);
                }

                // Stores the counts on the activity first, since onShopClick, showExchangeRule and
                // signIn read that field. An empty shop URL hides the shop entry; otherwise a
                // click listener opens it.
                public void updateCount(IntegralCount integralCount) {
                    MissionActivity.this.integralCount = integralCount;
                    allScores.setText(MissionActivity.this.integralCount.getAll() + "");
                    currScores.setText(MissionActivity.this.integralCount.getUsable() + "");
                    todayScore.setText(MissionActivity.this.integralCount.getToday() + "");
                    if (TextUtils.isEmpty(MissionActivity.this.integralCount.getShopUrl())) {
                        MissionActivity.this.toShop.setVisibility(View.GONE);
                    } else {
                        MissionActivity.this.toShop.setOnClickListener((v) -> {
                            onShopClick(v);
                        });
                    }
                }

                @Override
                public void success(Object integralCount) {
                    updateCount((IntegralCount) integralCount);
                }

                // Load failures only show the server message; the previously shown numbers stay.
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        integralCountLoader.load();
    }

    /**
     * 加载任务配置
     */
    private void loadConfigs(){
        IntegralApi integralApi =  ApiClient.getInstance(this)
                .getRetrofit(false, false).create(IntegralApi.class);


        // The config list feeds both the mission list on screen and the repository; applyConfigs
        // saves to the repository first and then asks IntegralManager for the next mission.
        integralApi.getConfigs()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver(this) {

                    private void applyConfigs(IntegralConfig[] configs){
                        repository.saveConfigs(configs);
                        IntegralManager manager = IntegralManager.getInstance(MissionActivity.this);
                        manager.getNextMission();
                    }

                    @Override
                    public void onResult(Object data) {
                        handleConfigs((Result) data);
                    }

                    public void handleConfigs(Result data){
                        // A non-200 code or null data leaves both the list and the stored configs
                        // as they were.
                        if (data.getCode() == null || data.getCode() != 200 || data.getData() == null) {
                            return;
                        }
                        List missions = (List) data.getData();
                        adapter.setData(missions);
                        // Stored configs are cleared here on the main thread, and the list is
                        // copied into a fixed array before the save is handed to the background
                        // executor. For example, a five-item response yields a five-slot array
                        // saved by applyConfigs off the UI thread.
                        repository.clearConfigs();
                        final IntegralConfig[] configs = new IntegralConfig[((List) data.getData()).size()];
                        ((List) data
                                .getData())
                                .toArray(configs);
                        BackgroundExecutor.getInstance().getExecutor().execute(()->applyConfigs(configs));
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 加载轮播
     */
    private void loadNoticeCarousel(){
        IntegralApi integralApi =  ApiClient.getInstance(this)
                .getRetrofit(false, false).create(IntegralApi.class);


        // Fills the ViewFlipper with one TextView per notice, each in the goColor colour at 13
        // text size.
        integralApi.getCarousel(0)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver(this) {
                    @Override
                    public void onResult(Object data) {
                        handleNotices((Result) data);
                    }

                    public void handleNotices(Result data){
                        // A non-200 code, a closed flag, or a null or empty list hides the whole
                        // flipper container.
                        if (data.getCode() == null || data.getCode() != 200){
                            IFContainer.setVisibility(View.GONE);
                            return;
                        }
                        AdData adData = (AdData) data.getData();
                        if (!adData.getOpen()){
                            IFContainer.setVisibility(View.GONE);
                            return;
                        }
                        List<IntegralNoticeCarousel> carouselItems = adData.getList();
                        int color = ResourcesCompat.getColor(getResources(),
                                com.selveno.bdviews.R.color.goColor, getTheme());
                        if (adData.getOpen() && carouselItems != null && !carouselItems.isEmpty()) {
                            for (IntegralNoticeCarousel carousel : carouselItems){
                                TextView textView = new TextView(MissionActivity.this);
                                textView.setText(carousel.getTitle());
                                textView.setTextColor(color);
                                textView.setTextSize(13);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A notice without a url opens its content in a
                                        // full-screen NoticePopup over a window dimmed to 0.6,
                                        // restored to 1 on dismiss; a notice with a url is opened
                                        // through AppRouter instead.
                                        String url = carousel.getUrl();
                                        if (TextUtils.isEmpty(url)) {
                                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                                            lp.alpha = 0.6f;
                                            getWindow().setAttributes(lp);
                                            noticePopup = new NoticePopup(MissionActivity.this, carousel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            noticePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                	WindowManager.LayoutParams lp = getWindow().getAttributes();
                                                	lp.alpha = 1f;
                                                	getWindow().setAttributes(lp);
                                                }
                                            });
                                            noticePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                        } else {
                                            AppRouter.openLinkAuto(url, MissionActivity.this);
                                        }
                                    }
                                });
                                flipper.addView(textView);
                            }

                        } else {
                            IFContainer.setVisibility(View.GONE);
                        }
                    };


                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 加载签到任务
     */
    private void loadSignMission() {
        IntegralApi integralApi =  ApiClient.getInstance(this)
                .getRetrofit(false, false).create(IntegralApi.class);


        // Sets up the sign-in row: the streak number, the button state and one RedPackView per day
        // in the returned list.
        integralApi.getSignMission()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver(this) {
                    @Override
                    public void onResult(Object data) {
                        handleSignMission((Result) data);
                    }

                    public void handleSignMission(Result data){
                        // A non-200 code leaves the row as it was, with no message shown.
                        if (data.getCode() == null || data.getCode() != 200){
                            return;
                        }
                        SignMission sm = (SignMission) data.getData();

                        su = sm.getLastDay();
                        signDays.setText(su + "");

                        boolean today = sm.getTodaySigned();
                        // When today is already signed the button is selected and its listener
                        // removed, so it cannot send a second sign request; otherwise a click
                        // calls signIn.
                        if (today){
                            signBtn.setSelected(true);
                            signBtn.setText("已签到");
                            signBtn.setOnClickListener(null);
                        } else {
                            signBtn.setSelected(false);
                            signBtn.setText("签到");
                            signBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signIn();
                                }
                            });
                        }
                        List<SignItem> signList = sm.getList();
                        // The row is cleared before rebuilding, so a reload after a day change
                        // replaces the packets instead of adding to them.
                        packContainer.removeAllViews();
                        for (int i=0; i< signList.size(); i++) {
                            RedPackView packView = new RedPackView(MissionActivity.this);
                            packView.bind(signList.get(i), i);
                            // The item flagged as today becomes redPack, whose integral value
                            // signIn adds to the totals, and opening it also signs in. If no item
                            // is flagged, redPack keeps its previous value, null until one is
                            // found.
                            if(signList.get(i).getToday()){
                                redPack = packView;
                                packView.setCallback(new RedPackView.RedPackCallback() {
                                    @Override
                                    public void onOpen() {
                                        signIn();
                                    }
                                });
                            }
                            packContainer.addView(packView);
                        }

                    };

                    @Override
                    public void onFinish() {

                    }
                });

    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (banner != null) {
            LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dp2px(this, 200));
            banner.setLayoutParams(lp);
        }
    }

    /**
     * Needs the usable count for the popup, so with no counts loaded yet it only starts a refresh
     * and returns; the user has to tap exchange again. Otherwise the window is dimmed to 0.6 and
     * the popup opens at the bottom, focusable with input-method support so a soft keyboard can
     * resize it.
     */
    private void showExchangeRule(ExchangeRule rule){
        if (integralCount == null) {
            refreshIntegralCount();
            return;
        }
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
        exchangeRulePopup = new ExchangeRulePopup(this, WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, rule, integralCount.getUsable());
        exchangeRulePopup.setOutsideTouchable(true);
		exchangeRulePopup.setFocusable(true);
		exchangeRulePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		exchangeRulePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		exchangeRulePopup.setCallback((result, rank)->{
            onExchangeDialogResult(result, rank);
		});
        exchangeRulePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        exchangeRulePopup.setOnDismissListener(()->{restoreWindowAlphaForRule();});
	}

	/**
	 * Builds the picker's labels from the rule names in list order, dims the window and opens the
	 * picker at the bottom; a chosen row goes back through onExchangeRuleSelected.
	 */
	private void showExchangeList(List<ExchangeRule> rules){
        List<String> names = new ArrayList<>();
        for (ExchangeRule r:
             rules) {
            names.add(r.getName());
        }
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
        popupWindow = new ActionPopupWindow(this, names, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(()->{restoreWindowAlphaForList();});
        popupWindow.setItemClickListener((which)->{onExchangeRuleSelected(rules, which);});
    }


    @Override
    public void loadAfterLogin(){
        loadNoticeCarousel();
        loadSignMission();
        refreshIntegralCount();
        loadAds();
        loadConfigs();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(22));
            }
        };
        timer = new Timer(true);
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Sends the sign request; the button and the today packet both lead here.
     */
    private void signIn(){
        IntegralApi integralApi =  ApiClient.getInstance(this)
                .getRetrofit(false, false).create(IntegralApi.class);


        integralApi.sign()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver(this) {
                    @Override
                    public void onResult(Object data) {
                        handleSign((Result) data);
                    }

                    public void handleSign(Result data){
                        // A failed sign-in gives no feedback and leaves the button enabled for
                        // another try.
                        if (data.getCode() == null || data.getCode() != 200){

                            return;
                        }
                        signBtn.setSelected(true);
                        signBtn.setText("已签到");
                        signBtn.setOnClickListener(null);
                        if (redPack != null) {
                            redPack.markSigned();
                        }
                        // Without loaded counts or a today packet the totals are fetched again;
                        // otherwise the packet's integral is added to the shown numbers. For
                        // example, all 120, usable 80 and today 0 with a 5-point packet show 125,
                        // 85 and 5. integralCount itself is not changed here.
                        if (MissionActivity.this.integralCount == null || redPack == null) {
                            refreshIntegralCount();
                        } else {
                            int newAll = MissionActivity.this.integralCount.getAll() + redPack.getIntegral();
                            allScores.setText(newAll+"");

                            int newUsable = MissionActivity.this.integralCount.getUsable() + redPack.getIntegral();
                            currScores.setText(newUsable + "");

                            int newToday = MissionActivity.this.integralCount.getToday() + redPack.getIntegral();
                            todayScore.setText(newToday + "");
                        }
                        // The streak shown is raised by one locally instead of reloading the sign
                        // mission.
                        su += 1;
                        signDays.setText(su + "");
                    };


                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Compares the formatted current day with lastDate and, only on a change, reloads configs, the
     * sign row and the counts. Same-day ticks do nothing beyond formatting the date.
     */
    public void checkDateChange(){
        DateFormatter formatter = new DateFormatter();
        if (lastDate != null){
            String curDate = formatter.format(DATE_FORMAT);
            if (!curDate.equals(lastDate) ){
                lastDate = curDate;
                loadConfigs();
                loadSignMission();
                refreshIntegralCount();
            }
        } else {
            lastDate = formatter.format(DATE_FORMAT);
        }
    }

    @Override
    public void onDestroy(){
        if(timer != null){
            timer.cancel();
        }

        if(timerTask != null) {
            timerTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onTopInset(int top){
        ((RelativeLayout.LayoutParams)uiContainer.getLayoutParams()).topMargin = top;
    }
}

/*
 * Runs the app's main screen: a bottom tab bar whose tab ids pick one of several lazily created
 * fragments, plus floating ads, a startup ad popup, a sign-in prompt, update notices and
 * permission prompts. The views that initLayout looks up are used by initViews and loadContent, so
 * it has to run before them. initViews builds the tab list on a background thread and posts it
 * back, and applyBottomTabs then calls showTab(currentTab), so the first fragment appears only
 * once the bar has its data. loadContent sets currentTab and currentSub from the launch intent,
 * and showTab reads them. The float ad loader fills tabList and useMultiple, which both showTab
 * and updateFloatVisibility read to decide whether the floating ad is shown.
 */
package com.obrovel.app;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ads.FloatLoader;
import ads.PopWindowLoader;

import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdadvertise.entity.FloatListResult;
import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdadvertise.floats.FloatView;
import com.selveno.bdadvertise.floats.MultiFloatView;
import com.selveno.bdadvertise.popwindow.AdvPopView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdbottomtab.EasyBottomView;
import com.selveno.bdbottomtab.entity.BottomTabData;
import com.selveno.bdbottomtab.tabs.AnimTab;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdintegral.view.SignInDialog;
import com.obrovel.app.entity.BottomTab;
import com.obrovel.app.entity.SignStateResult;
import com.obrovel.app.fragment.MainPageFragment;
import com.obrovel.app.fragment.MyPageFragment;
import com.obrovel.app.fragment.MyPageFragment2;
import com.obrovel.app.fragment.MyPageFragment3;
import com.obrovel.app.fragment.RegionCircleMainFragment;
import com.obrovel.app.fragment.SingleLinkFragment;
import com.obrovel.app.fragment.SingleTitleFragment;
import com.obrovel.app.fragment.TopTabCenterFragment;
import com.obrovel.app.fragment.TopTabLeftFragment;
import com.obrovel.app.view.NoticePopDialog2;

import app.router.AppRouter;

import app.home.HomeApi;

import app.settings.AppSettings;

import app.tabs.TabManager;

import app.notify.LiveLauncher;

import source.ImageSource;
import source.TextColorSource;

import config.AppConfig;

import listener.AutoRefresher;

import network.ApiClient;
import network.ResultObserver;

import toast.ToastUtil;

import number.NumberParser;

import device.DeviceUtils;
import statusbar.StatusBarUtil;

import settings.AppSettingsIntent;

import account.AccountManager;
import lifecycle.ActivityStackManager;

import event.AppConstants;

import mainthread.MainScheduler;
import iothread.IoScheduler;

import camera.CameraDialogs;
import camera.PermissionDialog;

import update.UpdateChecker;

import recycle.ResourceRecycler;

import push.PushManager;

import device.PrivacyAgreement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled with tab data by applyBottomTabs; its tab-change listener, set in initViews, routes
     * taps to onTabChanged.
     */
    public EasyBottomView bottomTabView;
    /**
     * Starts at 1 and can be replaced by the launch intent, saved instance state or switchTab;
     * showTab also stores the tab it switches to here.
     */
    public int currentTab = 1;
    /**
     * A value of -1 means no sub-selection. It is passed as "sel" to the fragments for tabs 3, 6
     * and 10 when they are created, and tab 6 resets it to -1 once it has applied it to an
     * existing fragment.
     */
    public int currentSub = -1;
    /**
     * Each fragment field below stays null until showTab first opens its tab: 1 main page, 2
     * top-tab-left, 3 top-tab-center, 4 single title, 5 my page, 6 region circle, 7 circle, 8
     * single link, 10 second top-tab-center. hideAllFragments and pauseOtherFragments skip null
     * fields, so only created fragments are touched.
     */
    public BaseFragment mainPageFragment;
    public BaseFragment topTabLeftFragment;
    public BaseFragment topTabCenterFragment;
    public BaseFragment singleTitleFragment;
    public BaseFragment myPageFragment;
    public BaseFragment regionCircleFragment;
    public BaseFragment circleFragment;
    public BaseFragment singleLinkFragment;
    public BaseFragment topTabCenterFragment2;

    /**
     * Zero means no earlier back press has been recorded, so the first press only shows the toast.
     */
    public long lastBackTime = 0;
    public FloatView floatView;
    public MultiFloatView multiFloatView;
    public FloatLoader floatLoader;
    /**
     * Set in initViews before the tab-building thread starts, so every fragment that showTab gives
     * a listener gets this callback; fragments call it to ask for the floating ad to be docked or
     * restored.
     */
    public AutoRefresher fragmentCallback;
    /**
     * Raw list of Integer tab ids on which a floating ad may show. It stays null until the float
     * loader returns at least one ad, and contains(tab) boxes the int into an Integer, so the
     * equality check works.
     */
    public List tabList;
    /**
     * The last tab that showTab actually displayed; updateFloatVisibility checks it against
     * tabList.
     */
    public int lastTab = 0;
    /**
     * A value of 1 routes every float operation to multiFloatView; any other value routes them to
     * the single floatView.
     */
    public int useMultiple = 0;
    public AdvPopView popView;
    /**
     * Overlay that is shown while the multi float is spread out; tapping it calls
     * dismissMultiFloat.
     */
    public View clickView;

    /**
     * Puts the tab and url extras that the non-VIEW branch of loadContent reads; a non-empty url
     * is then opened through AppRouter.
     */
    public static void start4(Context context, int tab, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Registers the back handler first, so the double-press-to-exit rule is active as soon as
        // the activity is set up.
        registerBackCallback();
        fragmentCallback = this::updateFloatOnUi;
        // Tab data is assembled off the main thread. buildBottomTabs posts the result back with
        // runOnUiThread, and the posted call runs showTab with whatever currentTab holds at that
        // moment.
        new Thread(this::buildBottomTabs).start();
        bottomTabView.setOnTabChangeListener(this::onTabChanged);
        // Keeps clickView in step with the multi float: it becomes visible while the ads are
        // spread and is removed from layout once they are gathered.
        multiFloatView.setMultiFloatListener(new MultiFloatView.MultiFloatListener() {
            @Override
            public void onSpread() {
                clickView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onGathered() {
                clickView.setVisibility(View.GONE);
            }
        });
        clickView.setOnClickListener(this::dismissMultiFloat);
    }

    private void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                long tt = System.currentTimeMillis();
                // a second back press within three seconds leaves the app
                if (lastBackTime > 0 && tt - lastBackTime <= 3000) {
                    ActivityStackManager.getInstance().exitApp();
                } else {
                    // Restarts the window. For example, presses at 0 ms and 3500 ms both only show
                    // the toast, and the second press starts a new three-second window.
                    lastBackTime = System.currentTimeMillis();
                    ToastUtil.show("再按一次退出应用");
                }
            }
        });
    }

    @Override
    public void loadContent() {
        // The sign state is requested only for a logged-in user. The request runs on the IO
        // scheduler and its result is delivered on the main scheduler, so the dialog can be
        // created in the callback.
        if (AccountManager.getInstance(this).isLogin()) {
            ApiClient.getInstance(this).getRetrofit(false, false).create(HomeApi.class).getSignState()
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(new ResultObserver(this) {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onResult(Object data) {
                            checkSignState((Result) data);
                        }

                        public void checkSignState(Result data) {
                            // The sign-in dialog opens only when the response code is 200, data is
                            // present and its status is 1. Any other code, null data or other
                            // status shows nothing. The data is cast to SignStateResult.
                            if (data.getCode() != null && data.getCode() == 200 && data.getData() != null
                                    && 1 == ((SignStateResult) data.getData()).getStatus()) {
                                new SignInDialog(MainActivity.this).show();
                            }
                        }

                    });
        }
        // The intent decides which tab opens first. A VIEW intent with data such as "?tab=6&sel=2"
        // gives currentTab 6 and currentSub 2, with 1 and -1 passed to NumberParser.toInt as
        // fallbacks, and also hands its type and id parameters to LiveLauncher.
        Intent intent = getIntent();
        boolean restart = false;
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String tab = uri.getQueryParameter("tab");
                    String sel = uri.getQueryParameter("sel");
                    currentTab = NumberParser.toInt(tab, 1);
                    currentSub = NumberParser.toInt(sel, -1);
                    String clz = uri.getQueryParameter("type");
                    String id = uri.getQueryParameter("id");
                    LiveLauncher.openLive(this, clz, id);
                }
            } else {
                // Non-VIEW intents carry plain extras. When they are absent, tab defaults to 1,
                // sel to -1 and restart to false.
                currentTab = intent.getIntExtra("tab", 1);
                currentSub = intent.getIntExtra("sel", -1);
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    AppRouter.openLinkAuto(url, this);
                }
                // A restart launch skips the startup ad popup below, while the float ads and init
                // still run.
                restart = intent.getBooleanExtra("restart", false);
            }
        }
        // Only logged-in users are registered here, while onDestroy unregisters unconditionally.
        if (AccountManager.getInstance(this).isLogin()) {
            AppConstants.getInstance().register(this);
        }
        if (!restart) {
            loadStartupPopup();
        }
        // Each call starts a new float ad request. The loader object is reused, and the result
        // sets tabList and useMultiple for showTab.
        loadFloatAds();
        init();
    }

    @Override
    public void initLayout() {
        // The status bar style is set before the content view and matches what showTab later
        // applies for most tabs.
        StatusBarUtil.setDarkIcons(this);
        StatusBarUtil.setColor(this, R.color.color_title_1);
        setContentView(R.layout.activity_main);
        // These lookups fill the fields that initViews wires up and that showTab and the float
        // callbacks later change.
        bottomTabView = (EasyBottomView) findViewById(R.id.bottom_tab_view);
        floatView = (FloatView) findViewById(R.id.adv_float_view);
        multiFloatView = (MultiFloatView) findViewById(R.id.multi_float_view);
        clickView = findViewById(R.id.dialog_container);
    }

    /** Locks the screen to portrait. */
    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Lets the screen follow the sensor in every direction. */
    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * A tap on a different tab switches to it. Reselecting tab 6 or 7 forwards onReselect to its
     * fragment if it exists, and reselecting tab 9 opens the service screen again. Reselecting any
     * other tab does nothing.
     */
    public final void onTabChanged(int tab) {
        if (tab != currentTab) {
            showTab(tab);
        } else if (tab == 6) {
            if (regionCircleFragment != null) {
                regionCircleFragment.onReselect();
            }
        } else if (tab == 7) {
            if (circleFragment != null) {
                circleFragment.onReselect();
            }
        } else if (tab == 9) {
            SynthesisServiceActivity.start(this);
        }
    }

    /**
     * Switches to the given tab id. It records the tab in lastTab and currentTab, selects it in
     * the bar, and builds one transaction that hides every created fragment, adds the target on
     * first use and shows it. It then marks the target as in main, sets the status bar and decides
     * the floating ad's visibility from tabList.
     */
    public final void showTab(int tab) {
        // tab 9 opens a separate screen and is never selected in the bar
        if (tab == 9) {
            SynthesisServiceActivity.start(this);
            return;
        }
        if (tab != 9) {
            lastTab = tab;
            currentTab = tab;
            selectBottomTab(tab);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The target is hidden here as well, but it is shown later in the same transaction, and
        // operations run in order, so it ends up visible and every other fragment ends up hidden.
        hideAllFragments(transaction);
        // Runs before the new fragment is marked in main, so updateFloatVisibility ignores
        // callbacks from the tabs being left.
        pauseOtherFragments(tab);

        // The bundle is attached only when a fragment is first created, so later visits never
        // change its arguments; tab 6 instead receives a new sub-selection through selectSub.
        Bundle bundle = new Bundle();
        bundle.putInt("tabId", tab);
        switch (tab) {
            case 9:
                SynthesisServiceActivity.start(this);
                break;
            case 1:
                if (mainPageFragment == null) {
                    mainPageFragment = new MainPageFragment();
                    mainPageFragment.setArguments(bundle);
                    mainPageFragment.setListener(fragmentCallback);
                    transaction.add(R.id.frame_content, mainPageFragment);
                }
                transaction.show(mainPageFragment);
                transaction.commit();
                StatusBarUtil.setDarkIcons(this);
                StatusBarUtil.setColor(this, R.color.color_title_1);
                mainPageFragment.setInMain(true);
                break;
            case 2:
                if (topTabLeftFragment == null) {
                    topTabLeftFragment = new TopTabLeftFragment();
                    topTabLeftFragment.setArguments(bundle);
                    topTabLeftFragment.setListener(fragmentCallback);
                    transaction.add(R.id.frame_content, topTabLeftFragment);
                }
                transaction.show(topTabLeftFragment);
                transaction.commit();
                StatusBarUtil.setDarkIcons(this);
                StatusBarUtil.setColor(this, R.color.color_title_1);
                topTabLeftFragment.setInMain(true);
                break;
            case 3:
                if (topTabCenterFragment == null) {
                    topTabCenterFragment = new TopTabCenterFragment();
                    // currentSub is read only when this fragment is created, so later switchTab
                    // calls to tab 3 with another sub leave the existing fragment's selection
                    // unchanged.
                    bundle.putInt("sel", currentSub);
                    topTabCenterFragment.setArguments(bundle);
                    topTabCenterFragment.setListener(fragmentCallback);
                    transaction.add(R.id.frame_content, topTabCenterFragment);
                }
                transaction.show(topTabCenterFragment);
                transaction.commit();
                StatusBarUtil.setDarkIcons(this);
                StatusBarUtil.setColor(this, R.color.color_title_1);
                topTabCenterFragment.setInMain(true);
                break;
            case 8:
                if (singleLinkFragment == null) {
                    singleLinkFragment = new SingleLinkFragment();
                    transaction.add(R.id.frame_content, singleLinkFragment);
                }
                transaction.show(singleLinkFragment);
                transaction.commit();
                StatusBarUtil.setDarkIcons(this);
                StatusBarUtil.setColor(this, R.color.color_title_1);
                singleLinkFragment.setInMain(true);
                break;
            case 6:
                if (regionCircleFragment == null) {
                    regionCircleFragment = new RegionCircleMainFragment();
                    bundle.putInt("sel", currentSub);
                    regionCircleFragment.setArguments(bundle);
                    transaction.add(R.id.frame_content, regionCircleFragment);
                } else {
                    // An existing region fragment gets the pending sub-selection directly, and
                    // currentSub is then reset to -1 so a later visit does not reapply it.
                    regionCircleFragment.selectSub(currentSub);
                    currentSub = -1;
                }
                transaction.show(regionCircleFragment);
                transaction.commit();
                // Tab 6 is the only tab with light status bar icons and the primary text color;
                // the others use dark icons with the title color.
                StatusBarUtil.setLightIcons(this);
                StatusBarUtil.setColor(this, R.color.color_text_primary_1);
                regionCircleFragment.setInMain(true);
                break;
            case 7:
                if (circleFragment == null) {
                    // The circle fragment comes from the creator registered in AppConfig; without
                    // one a BlankFragment fills the slot, so the tab still shows something. Unlike
                    // tabs 1 to 5 and 10, tabs 6, 7 and 8 are given no fragmentCallback.
                    AppConfig.CircleCreator creator = AppConfig.getInstance().getCircleCreator();
                    if (creator != null) {
                        circleFragment = creator.createMainFragment();
                    } else {
                        circleFragment = new BlankFragment();
                    }
                    transaction.add(R.id.frame_content, circleFragment);
                }
                transaction.show(circleFragment);
                transaction.commit();
                StatusBarUtil.setDarkIcons(this);
                StatusBarUtil.setColor(this, R.color.color_title_1);
                circleFragment.setInMain(true);
                break;
            case 4:
                if (singleTitleFragment == null) {
                    singleTitleFragment = new SingleTitleFragment();
                    singleTitleFragment.setArguments(bundle);
                    singleTitleFragment.setListener(fragmentCallback);
                    transaction.add(R.id.frame_content, singleTitleFragment);
                }
                transaction.show(singleTitleFragment);
                transaction.commit();
                StatusBarUtil.setDarkIcons(this);
                StatusBarUtil.setColor(this, R.color.color_title_1);
                singleTitleFragment.setInMain(true);
                break;
            case 10:
                if (topTabCenterFragment2 == null) {
                    topTabCenterFragment2 = new TopTabCenterFragment();
                    bundle.putInt("sel", currentSub);
                    topTabCenterFragment2.setArguments(bundle);
                    topTabCenterFragment2.setListener(fragmentCallback);
                    transaction.add(R.id.frame_content, topTabCenterFragment2);
                }
                transaction.show(topTabCenterFragment2);
                transaction.commit();
                StatusBarUtil.setDarkIcons(this);
                StatusBarUtil.setColor(this, R.color.color_title_1);
                topTabCenterFragment2.setInMain(true);
                break;
            case 5:
                if (myPageFragment == null) {
                    // Tab 5 is always created as MyPageFragment2 here. The instanceof chain after
                    // the commit calls whichever refresh method matches the fragment's class, and
                    // only dark icons are set, without a status bar color.
                    myPageFragment = new MyPageFragment2();
                    myPageFragment.setArguments(bundle);
                    myPageFragment.setListener(fragmentCallback);
                    transaction.add(R.id.frame_content, myPageFragment);
                }
                transaction.show(myPageFragment);
                transaction.commit();
                StatusBarUtil.setDarkIcons(this);
                if (myPageFragment instanceof MyPageFragment2) {
                    ((MyPageFragment2) myPageFragment).refreshOnShow();
                } else if (myPageFragment instanceof MyPageFragment) {
                    ((MyPageFragment) myPageFragment).refreshStatusBar();
                } else if (myPageFragment instanceof MyPageFragment3) {
                    ((MyPageFragment3) myPageFragment).refreshPage();
                }
                myPageFragment.setInMain(true);
                break;
        }
        // Visibility follows tabList for the tab just shown. When tabList is null or lacks the
        // tab, the view for the current mode is made INVISIBLE. With useMultiple still 0 before
        // any load, that is the single floatView.
        if (tabList != null && tabList.contains(tab)) {
            if (useMultiple == 1) {
                multiFloatView.setVisibility(View.VISIBLE);
            } else {
                floatView.setVisibility(View.VISIBLE);
            }
        } else {
            if (useMultiple == 1) {
                multiFloatView.setVisibility(View.INVISIBLE);
            } else {
                floatView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * For every created fragment other than the target, calls onPause directly and clears its
     * in-main flag. It runs on every showTab, so fragments that are already hidden get onPause
     * again; the target receives no matching onResume here, only setInMain(true) after its commit.
     */
    public void pauseOtherFragments(int tab) {
        if (mainPageFragment != null && tab != 1) {
            mainPageFragment.onPause();
            mainPageFragment.setInMain(false);
        }
        if (topTabLeftFragment != null && tab != 2) {
            topTabLeftFragment.onPause();
            topTabLeftFragment.setInMain(false);
        }
        if (topTabCenterFragment != null && tab != 3) {
            topTabCenterFragment.onPause();
            topTabCenterFragment.setInMain(false);
        }
        if (singleTitleFragment != null && tab != 4) {
            singleTitleFragment.onPause();
            singleTitleFragment.setInMain(false);
        }
        if (myPageFragment != null && tab != 5) {
            myPageFragment.onPause();
            myPageFragment.setInMain(false);
        }
        if (regionCircleFragment != null && tab != 6) {
            regionCircleFragment.onPause();
            regionCircleFragment.setInMain(false);
        }
        if (circleFragment != null && tab != 7) {
            circleFragment.onPause();
            circleFragment.setInMain(false);
        }
        if (singleLinkFragment != null && tab != 8) {
            singleLinkFragment.onPause();
            singleLinkFragment.setInMain(false);
        }
        if (topTabCenterFragment2 != null && tab != 10) {
            topTabCenterFragment2.onPause();
            topTabCenterFragment2.setInMain(false);
        }
    }

    /**
     * Only queues hide operations on the caller's transaction; nothing happens until showTab
     * commits it.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (mainPageFragment != null) {
            transaction.hide(mainPageFragment);
        }
        if (topTabLeftFragment != null) {
            transaction.hide(topTabLeftFragment);
        }
        if (topTabCenterFragment != null) {
            transaction.hide(topTabCenterFragment);
        }
        if (singleTitleFragment != null) {
            transaction.hide(singleTitleFragment);
        }
        if (myPageFragment != null) {
            transaction.hide(myPageFragment);
        }
        if (regionCircleFragment != null) {
            transaction.hide(regionCircleFragment);
        }
        if (circleFragment != null) {
            transaction.hide(circleFragment);
        }
        if (singleLinkFragment != null) {
            transaction.hide(singleLinkFragment);
        }
        if (topTabCenterFragment2 != null) {
            transaction.hide(topTabCenterFragment2);
        }
    }

    public void selectBottomTab(int tab) {
        bottomTabView.setSelect(tab);
    }

    /**
     * The notice callback is registered before the update check starts, so showNotice can be
     * called back from that check. The notification permission request follows.
     */
    private void init() {
        UpdateChecker.setCalllBack(this::showNotice);
        UpdateChecker.check(this, false);
        requestNotificationPermission();
    }

    /**
     * Asks for POST_NOTIFICATIONS only after the privacy agreement is accepted and only on API 33
     * or later. If the notification service is missing or notifications are already enabled it
     * returns without asking; otherwise the answer arrives in onPermissionResult.
     */
    public final void requestNotificationPermission() {
        if (PrivacyAgreement.isAgreed(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager == null || manager.areNotificationsEnabled()) {
                    return;
                }
                permissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        (ActivityResultCallback<Map>) this::onPermissionResult);
            }
        }
    }

    /**
     * Shows a stored notice at most once and only if it is fresh. For example, a time saved 45 s
     * ago gives a difference of 45000, below 60000, so the dialog shows; one saved 90 s ago shows
     * nothing. A null time does nothing, and a time that does not parse is swallowed by the catch.
     */
    public final void showNotice() {
        String time = com.selveno.bdconnector.data.SPUtils.getString(this, "notice", "time");
        if (time != null) {
            try {
                long nt = Long.parseLong(time);
                // only notices stored within the last minute are shown
                if (System.currentTimeMillis() - nt < 60000) {
                    String text = com.selveno.bdconnector.data.SPUtils.getString(this, "notice", "text");
                    String url = com.selveno.bdconnector.data.SPUtils.getString(this, "notice", "url");
                    // Only the time key is removed, so the same notice cannot pass the freshness
                    // check again; text and url stay stored.
                    com.selveno.bdconnector.data.SPUtils.remove(this, "notice", "time");
                    NoticePopDialog2 dialog = new NoticePopDialog2(this);
                    dialog.setNotice(text, url);
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only an explicit denial changes anything: it saves open=false in the "upush" preferences and
     * turns push off. A grant or a missing entry leaves both alone, and Boolean.FALSE.equals also
     * handles a null value.
     */
    public final void onPermissionResult(Map map) {
        if (Boolean.FALSE.equals(map.get(Manifest.permission.POST_NOTIFICATIONS))) {
            SharedPreferences sp = getSharedPreferences("upush", Context.MODE_PRIVATE);
            sp.edit().putBoolean("open", false).apply();
            PushManager.getInstance().setEnabled(this, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onRestoreInstanceState can bring back the same tab after the activity is
        // recreated.
        outState.putInt("tab", currentTab);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A bundle without the key gives 0, which matches no fragment case in showTab.
        currentTab = savedInstanceState.getInt("tab");
        // After recreation the fragment fields are null, but the fragment manager has put back the
        // old fragments in frame_content. Removing them stops unreferenced copies from staying
        // under the fresh ones that showTab creates. commitNow applies the removal at once, before
        // any later transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.frame_content) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNow();
    }

    @Override
    public void onDestroy() {
        // Resources, the event registration and any camera dialog are released before
        // super.onDestroy.
        ResourceRecycler.release();
        AppConstants.getInstance().unregister(this);
        if (CameraDialogs.getCurrent(this) != null) {
            CameraDialogs.getCurrent(this).release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Asks for the startup ad popup. A null result and any error show nothing.
     */
    public final void loadStartupPopup() {
        PopWindowLoader loader = new PopWindowLoader(this, new PopWindowLoader.Callback() {
            @Override
            public void onResult(PopWindow data) {
                if (data == null) {
                    return;
                }
                showAdPopWindow(data);
            }

            @Override
            public void error(int errorCode, String msg) {
            }
        });
        loader.load();
    }

    public final void showAdPopWindow(PopWindow data) {
        // The popup view is created on first use and reused for later ads.
        if (popView == null) {
            popView = new AdvPopView(this);
        }
        popView.showAd(data.getPic(), data.getLink());
        popView.show();
    }

    /**
     * Connected to clickView in initViews, so tapping outside the spread ads collapses them.
     */
    private void dismissMultiFloat(View view) {
        multiFloatView.gatherViews();
    }

    public final void loadFloatAds() {
        // The loader is built once with its callback and reused by later calls, each of which
        // starts a new load.
        if (floatLoader == null) {
            floatLoader = new FloatLoader(this, new FloatLoader.Callback() {
                @Override
                public void onResult(FloatListResult data) {
                    // With no ads, both float views are removed from layout and tabList keeps any
                    // earlier value.
                    if (data == null || data.getRandomAdvertiseList() == null || data.getRandomAdvertiseList().isEmpty()) {
                        multiFloatView.setVisibility(View.GONE);
                        floatView.setVisibility(View.GONE);
                    } else {
                        // In multiple mode the response-level showTabs applies and every ad goes
                        // to multiFloatView.
                        useMultiple = data.getUseMultiple();
                        String showTabs;
                        if (useMultiple == 1) {
                            if (!TextUtils.isEmpty(data.getShowTabs())) {
                                showTabs = data.getShowTabs();
                            } else {
                                showTabs = "1,2,3,4,5";
                            }
                            multiFloatView.setData(data.getRandomAdvertiseList());
                        } else {
                            // In single mode only the first ad is used, with that ad's own
                            // showTabs.
                            FloatAdvertise ad = data.getRandomAdvertiseList().get(0);
                            if (!TextUtils.isEmpty(ad.getShowTabs())) {
                                showTabs = ad.getShowTabs();
                            } else {
                                showTabs = "1,2,3,4,5";
                            }
                            floatView.setData(ad);
                        }
                        // Turns the tab string into ids. For example, "1,3,x" gives 1, then 3
                        // followed by 6, 7 and 8, while "x" parses to -1 and is dropped, so
                        // tabList is [1, 3, 6, 7, 8]. A "0" is dropped by the tab > 0 check, and
                        // duplicates such as from "3,6" do not affect contains.
                        String[] tabId = showTabs.split(",");
                        tabList = new ArrayList<Integer>();
                        for (String s : tabId) {
                            int tab = NumberParser.toInt(s, -1);
                            if (tab > 0) {
                                tabList.add(tab);
                            }
                            // tab 3 also covers tabs 6, 7 and 8
                            if (tab == 3) {
                                tabList.add(6);
                                tabList.add(7);
                                tabList.add(8);
                            }
                        }
                        // Only the tab current at load time is checked here (setData has shown
                        // the view). Later tab switches get their visibility from the check at the
                        // end of showTab.
                        if (tabList.contains(currentTab)) {
                            if (useMultiple == 1) {
                                multiFloatView.setVisibility(View.VISIBLE);
                            } else {
                                floatView.setVisibility(View.VISIBLE);
                            }
                        } else if (useMultiple == 1) {
                            multiFloatView.setVisibility(View.INVISIBLE);
                        } else {
                            floatView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void error(int errorCode, String msg) {
                    // On a failed load both views are removed from layout and tabList is left as
                    // it was.
                    floatView.setVisibility(View.GONE);
                    multiFloatView.setVisibility(View.GONE);
                }
            });
        }
        floatLoader.load();
    }

    /**
     * Fragments can call this from any thread; the work is posted to the UI thread, and the
     * argument order is swapped to fit updateFloatVisibility.
     */
    public final void updateFloatOnUi(boolean focus, BaseFragment fr) {
        runOnUiThread(() -> updateFloatVisibility(fr, focus));
    }

    /**
     * Acts only for a fragment that is visible, resumed, attached and marked in main, so callbacks
     * from hidden or paused tabs are ignored. If lastTab is in tabList, true restores the float,
     * and false tucks the multi float to its current side or docks the single float to the right.
     */
    public final void updateFloatVisibility(BaseFragment fr, boolean visible) {
        if (!fr.isVisible() || !fr.isResumed() || fr.isDetached() || !fr.isInMain()) {
            return;
        }
        if (tabList != null && tabList.contains(lastTab)) {
            if (visible) {
                if (useMultiple == 1) {
                    multiFloatView.restoreFromEdge();
                } else {
                    floatView.restoreDock();
                }
            } else {
                if (useMultiple == 1) {
                    multiFloatView.tuckToEdge(multiFloatView.side);
                } else {
                    floatView.dock(FloatView.Side.RIGHT);
                }
            }
        }
    }

    /**
     * Runs on the background thread started in initViews. Each AppSettings flag enables one tab
     * id, and the order of checks sets the bar order: 1, 2, 9, 8, 3, 7, 6, 4, 5. For each enabled
     * id, TabManager.findById gives either null, which means a built-in tab, or a configured tab
     * whose type picks the factory: 2 net image, 1 net change, anything else net normal. The
     * boolean argument is true only for tabs 9 and 6.
     */
    public final void buildBottomTabs() {
        TabManager tabManager = TabManager.getInstance(this);
        List<BottomTabData> list = new ArrayList<>();
        // picks which of the two built-in icon sets the configured tabs fall back to
        boolean flag = DeviceUtils.getThemeStyle(this) == 1;
        // Resolved once here and passed to every BottomTab.parse call along with the fallback
        // title.
        int color = ResourcesCompat.getColor(getResources(), R.color.color_text_primary_4, getTheme());

        if (AppSettings.autoRefresh) {
            BottomTab tab = tabManager.findById(1);
            if (tab == null) {
                list.add(BottomTabData.createNormalTab(1, false,
                        R.attr.tabIconHome, getString(R.string.tab_title_food),
                        R.color.bottom_tab_text, ImageSource.ATTR, TextColorSource.SELECTOR));
            } else {
                if (tab.getTabType() == 2) {
                    list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_food), color),
                            false, flag ? R.mipmap.tab_icon_home_sel_red : R.mipmap.tab_icon_home_sel, flag ? R.mipmap.tab_icon_home_nor_red : R.mipmap.tab_icon_home_nor));
                } else if (tab.getTabType() == 1) {
                    list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_food), color),
                            false, flag ? R.mipmap.tab_icon_home_sel_red : R.mipmap.tab_icon_home_sel, flag ? R.mipmap.tab_icon_home_nor_red : R.mipmap.tab_icon_home_nor));
                } else {
                    list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_food), color),
                            false, flag ? R.mipmap.tab_icon_home_sel_red : R.mipmap.tab_icon_home_sel, flag ? R.mipmap.tab_icon_home_nor_red : R.mipmap.tab_icon_home_nor));
                }
            }
        }
        if (AppSettings.vibrateOnAlert) {
            BottomTab tab = tabManager.findById(2);
            if (tab == null) {
                list.add(BottomTabData.createNormalTab(2, false,
                        R.attr.tabIconVideo, getString(R.string.tab_title_car),
                        R.color.bottom_tab_text, ImageSource.ATTR, TextColorSource.SELECTOR));
            } else if (tab.getTabType() == 2) {
                list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_car), color),
                        false, flag ? R.mipmap.tab_icon_viedio_sel_red : R.mipmap.tab_icon_viedio_sel, flag ? R.mipmap.tab_icon_viedio_nor_red : R.mipmap.tab_icon_viedio_nor));
            } else if (tab.getTabType() == 1) {
                list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_car), color),
                        false, flag ? R.mipmap.tab_icon_viedio_sel_red : R.mipmap.tab_icon_viedio_sel, flag ? R.mipmap.tab_icon_viedio_nor_red : R.mipmap.tab_icon_viedio_nor));
            } else {
                list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_car), color),
                        false, flag ? R.mipmap.tab_icon_viedio_sel_red : R.mipmap.tab_icon_viedio_sel, flag ? R.mipmap.tab_icon_viedio_nor_red : R.mipmap.tab_icon_viedio_nor));
            }
        }
        if (AppSettings.skipSplash) {
            BottomTab tab = tabManager.findById(9);
            if (tab == null) {
                // Tab 9 uses the same icon resource for both states and does not depend on flag.
                list.add(BottomTabData.createImageTab(9, true,
                        R.attr.tabIconFiction, ImageSource.ATTR));
            } else if (tab.getTabType() == 2) {
                list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_service), color),
                        true, R.mipmap.tab_icon_fiction, R.mipmap.tab_icon_fiction));
            } else if (tab.getTabType() == 1) {
                list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_service), color),
                        true, R.mipmap.tab_icon_fiction, R.mipmap.tab_icon_fiction));
            } else {
                list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_service), color),
                        true, R.mipmap.tab_icon_fiction, R.mipmap.tab_icon_fiction));
            }
        }
        if (AppSettings.offlineMode) {
            BottomTab tab = tabManager.findById(8);
            if (tab == null) {
                list.add(BottomTabData.createNormalTab(8, false,
                        R.attr.tabIconVideo, getString(R.string.tab_title_mall),
                        R.color.bottom_tab_text, ImageSource.ATTR, TextColorSource.SELECTOR));
            } else if (tab.getTabType() == 2) {
                list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_mall), color),
                        false, flag ? R.mipmap.tab_icon_viedio_sel_red : R.mipmap.tab_icon_viedio_sel, flag ? R.mipmap.tab_icon_viedio_nor_red : R.mipmap.tab_icon_viedio_nor));
            } else if (tab.getTabType() == 1) {
                list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_mall), color),
                        false, flag ? R.mipmap.tab_icon_viedio_sel_red : R.mipmap.tab_icon_viedio_sel, flag ? R.mipmap.tab_icon_viedio_nor_red : R.mipmap.tab_icon_viedio_nor));
            } else {
                list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_mall), color),
                        false, flag ? R.mipmap.tab_icon_viedio_sel_red : R.mipmap.tab_icon_viedio_sel, flag ? R.mipmap.tab_icon_viedio_nor_red : R.mipmap.tab_icon_viedio_nor));
            }
        }
        if (AppSettings.testMode) {
            BottomTab tab = tabManager.findById(3);
            if (tab == null) {
                list.add(BottomTabData.createNormalTab(3, false,
                        R.attr.tabIconQuanzi, getString(R.string.tab_title_find),
                        R.color.bottom_tab_text, ImageSource.ATTR, TextColorSource.SELECTOR));
            } else if (tab.getTabType() == 2) {
                list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_find), color),
                        false, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            } else if (tab.getTabType() == 1) {
                list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_find), color),
                        false, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            } else {
                list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_find), color),
                        false, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            }
        }
        if (AppSettings.crashReporting) {
            BottomTab tab = tabManager.findById(7);
            if (tab == null) {
                // Without configuration, tab 7 uses createChangeTab, while the other text tabs use
                // createNormalTab.
                list.add(BottomTabData.createChangeTab(7, false,
                        R.attr.tabIconQuanzi, getString(R.string.tab_title_user),
                        R.color.bottom_tab_text, ImageSource.ATTR, TextColorSource.SELECTOR));
            } else if (tab.getTabType() == 2) {
                list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_user), color),
                        false, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            } else if (tab.getTabType() == 1) {
                list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_user), color),
                        false, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            } else {
                list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_user), color),
                        false, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            }
        }
        if (AppSettings.badgeEnabled) {
            BottomTab tab = tabManager.findById(6);
            if (tab == null) {
                // When animations are disabled, the tab falls back to a static image. Otherwise it
                // plays the JSON animation asset using the frame ranges set on the segment.
                if (DeviceUtils.isAnimDisabled(this)) {
                    list.add(BottomTabData.createImageTab(6, true,
                            R.attr.tabIconQuanzi, ImageSource.ATTR));
                } else {
                    AnimTab.AnimSegment segment = new AnimTab.AnimSegment();
                    segment.selectedStart = 21;
                    segment.selectedEnd = Integer.MAX_VALUE;
                    segment.unselectedStart = 1;
                    segment.unselectedEnd = 11;
                    segment.startFrame = 12;
                    segment.endFrame = Integer.MAX_VALUE;
                    list.add(BottomTabData.createAnimTab(6, true, "bxt_x.json", segment, 4));
                }
            } else if (tab.getTabType() == 2) {
                list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_badge), color),
                        true, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            } else if (tab.getTabType() == 1) {
                list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_badge), color),
                        true, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            } else {
                list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_badge), color),
                        true, flag ? R.mipmap.tab_icon_quanzi_sel_red : R.mipmap.tab_icon_quanzi_sel, flag ? R.mipmap.tab_icon_quanzi_nor_red : R.mipmap.tab_icon_quanzi_nor));
            }
        }
        if (AppSettings.notifyEnabled) {
            BottomTab tab = tabManager.findById(4);
            if (tab == null) {
                list.add(BottomTabData.createNormalTab(4, false,
                        R.attr.tabIconService, getString(R.string.tab_title_my),
                        R.color.bottom_tab_text, ImageSource.ATTR, TextColorSource.SELECTOR));
            } else if (tab.getTabType() == 2) {
                list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_my), color),
                        false, flag ? R.mipmap.tab_icon_service_sel_red : R.mipmap.tab_icon_service_sel, flag ? R.mipmap.tab_icon_service_nor_red : R.mipmap.tab_icon_service_nor));
            } else if (tab.getTabType() == 1) {
                list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_my), color),
                        false, flag ? R.mipmap.tab_icon_service_sel_red : R.mipmap.tab_icon_service_sel, flag ? R.mipmap.tab_icon_service_nor_red : R.mipmap.tab_icon_service_nor));
            } else {
                list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_my), color),
                        false, flag ? R.mipmap.tab_icon_service_sel_red : R.mipmap.tab_icon_service_sel, flag ? R.mipmap.tab_icon_service_nor_red : R.mipmap.tab_icon_service_nor));
            }
        }
        if (AppSettings.soundEnabled) {
            BottomTab tab = tabManager.findById(5);
            if (tab == null) {
                list.add(BottomTabData.createNormalTab(5, false,
                        R.attr.tabIconProfile, getString(R.string.tab_title_merchant),
                        R.color.bottom_tab_text, ImageSource.ATTR, TextColorSource.SELECTOR));
            } else if (tab.getTabType() == 2) {
                list.add(BottomTabData.createNetImageTab(tab.parse(flag, getString(R.string.tab_title_merchant), color),
                        false, flag ? R.mipmap.tab_icon_porfile_sel_red : R.mipmap.tab_icon_porfile_sel, flag ? R.mipmap.tab_icon_porfile_nor_red : R.mipmap.tab_icon_porfile_nor));
            } else if (tab.getTabType() == 1) {
                list.add(BottomTabData.createNetChangeTab(tab.parse(flag, getString(R.string.tab_title_merchant), color),
                        false, flag ? R.mipmap.tab_icon_porfile_sel_red : R.mipmap.tab_icon_porfile_sel, flag ? R.mipmap.tab_icon_porfile_nor_red : R.mipmap.tab_icon_porfile_nor));
            } else {
                list.add(BottomTabData.createNetNormalTab(tab.parse(flag, getString(R.string.tab_title_merchant), color),
                        false, flag ? R.mipmap.tab_icon_porfile_sel_red : R.mipmap.tab_icon_porfile_sel, flag ? R.mipmap.tab_icon_porfile_nor_red : R.mipmap.tab_icon_porfile_nor));
            }
        }
        // The list is only read after this point; the views are changed on the UI thread.
        runOnUiThread(() -> applyBottomTabs(list));
    }

    public final void applyBottomTabs(List<BottomTabData> list) {
        // The bar must have its tabs before showTab selects one.
        bottomTabView.setData(list);
        showTab(currentTab);
    }

    public void switchTab(int tab, int sub) {
        // currentSub is set before showTab, so a newly created fragment for tab 3, 6 or 10, or an
        // existing tab 6 fragment, receives it.
        currentSub = sub;
        currentTab = tab;
        showTab(currentTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For this request code, any camera dialog still showing is closed first. The explanation
        // dialog follows only when the first permission was not granted.
        if (requestCode == 186593) {
            if (CameraDialogs.getCurrent(this) != null && CameraDialogs.getCurrent(this).isShowing()) {
                CameraDialogs.getCurrent(this).dismiss();
            }
            // An empty result array, which comes from a cancelled request, is treated the same as
            // a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionDialog dialog = new PermissionDialog(this);
                // The app's own label is put in front of both the title and the message of the
                // dialog.
                String label = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                dialog.setTitle(label + "需要申请摄像头权限");
                dialog.setMessage(label + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
                dialog.setNegativeButton("取消", dialog::dismiss);
                dialog.setPositiveButton("去设置", () -> goToSettings(dialog));
                dialog.show();
            }
        }
    }

    /**
     * Opens the app's system settings page, then closes the explanation dialog.
     */
    public final void goToSettings(PermissionDialog dialog) {
        AppSettingsIntent.start(this, null);
        dialog.dismiss();
    }
}

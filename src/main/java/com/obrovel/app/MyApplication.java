/*
 * Bootstraps the application process and wires the app's SDKs, push channels and navigation
 * callbacks together. onCreate first registers the app-use monitor, then calls initAppComponents.
 * That method sets the shared static instance and notification channel ids, installs the crash
 * handler, and restores login state. It then starts push only when the privacy agreement is
 * accepted, and configures UI loaders, the many feature SDKs and the routing callbacks. Several
 * later steps read the static channel ids and the shared logo bitmap, so the order inside
 * initAppComponents matters.
 */
package com.obrovel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import player.PlayerState;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdbase.MyCrashHandler;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.webview.WebViewInstance;
import com.obrovel.app.activity.AdActivity;
import com.obrovel.app.activity.InitActivity;
import com.obrovel.app.activity.MySettingActivity;
import com.selveno.bdprofile.ProfileConfig;
import com.obrovel.app.activity.UserMainPageActivity2;
import com.umeng.message.PushAgent;
import com.obrovel.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.notify.NotificationHelper;
import notify.NotificationSetup;
import app.push.UmengPushManager;
import app.settings.AppSettings;
import app.live.LiveConfig;
import app.home.HeadBackgroundPresenter;
import home.HomeDataPresenter;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import app.router.AppRouter;
import app.router.MainRouter;
import app.router.MissionRouter;

import auth.AuthPresenter;

import circle.CircleConfig;

import flags.AppFlags;
import flags.DebugFlags;
import flags.FlagsSetup;

import account.AccountManager;
import lifecycle.ActivityStackManager;

import config.AppConstants;

import urls.UrlPaths;

import config.AppConfig;

import toast.ToastUtil;

import track.Tracker;
import tracker.UsageTracker;

import common.AppUseMonitor;
import device.DeviceInfo2;
import device.PrivacyAgreement;

import camera.CameraManager;

import feature.FeatureManager;

import core.CoreManager;

import report.ReportManager;

import plugin.PluginSetup;

import module.ModuleConfig;

import hot.HotConfig;

import circlelive.CircleLiveConfig;

import component.ComponentConfig;

import call.CallConfig;

import task.TaskConfig;

import notice.NoticeConfig;

import startup.StartupConfig;

import service.ServiceManager;

import channel.ChannelHelper;

import ui.UiConfig;

import log.LogConfig;

import vendor.VendorPush;

import crypto.AesUtil;

import push.PushManager;

public class MyApplication extends MultiDexApplication {

    /**
     * Assigned at the start of initAppComponents, so it stays null until onCreate has reached that
     * step.
     */
    public static MyApplication instance;
    /**
     * Derived from the package name, e.g. "com.obrovel.app" gives "com.obrovel.app.ring"; the
     * sound channel, CallConfig and the meeting session all receive this same id.
     */
    public static String ringChannelId;
    public static String audioChannelId;
    /**
     * Also serves as the id of the default message notification channel created in
     * initThirdPartySdks.
     */
    public static String appPackageName;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Static entry point so the startup callbacks and initPushIfLoggedIn can start push through
     * the same path.
     */
    public static void startPushService(MyApplication application) {
        application.initPushAgent();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate runs, so classes packaged outside the main
        // dex can be resolved during initialisation.
        MultiDex.install(this);
    }

    /**
     * UmengPushManager.preInit has already run in initPushIfLoggedIn; this full init comes after
     * it and then adds the device-brand channel.
     */
    public final void initPushAgent() {
        UmengPushManager.getInstance(this).init();
        PushAgent.getInstance(this).onAppStart();
        initVendorPush();
    }

    public final void initVendorPush() {
        // 按设备品牌选择厂商推送通道
        String brand = DeviceInfo2.getDeviceBrand().toLowerCase();
        if ("xiaomi".equals(brand) || "redmi".equals(brand)) {
            VendorPush.xiaomiId = "";
            VendorPush.xiaomiKey = "";
            VendorPush.getInstance().register(this, VendorPush.Platform.XIAOMI);
        } else if ("huawei".equals(brand) || DeviceInfo2.isHuawei()) {
            VendorPush.huaweiId = "";
            VendorPush.getInstance().register(this, VendorPush.Platform.HUAWEI);
        } else if ("honor".equals(brand)) {
            VendorPush.honorId = "";
            VendorPush.getInstance().register(this, VendorPush.Platform.HONOR);
        } else if ("oppo".equals(brand)) {
            VendorPush.oppoKey = "";
            VendorPush.oppoSecret = "";
            VendorPush.getInstance().register(this, VendorPush.Platform.OPPO);
        } else if ("vivo".equals(brand)) {
            VendorPush.vivoKey = "";
            VendorPush.getInstance().register(this, VendorPush.Platform.VIVO);
        }

        // Set on every device, so incoming payloads and notification taps are routed through
        // NotificationHelper whichever channel delivered them.
        VendorPush.getInstance().setListener(new VendorPush.Listener() {
            @Override
            public void onMessage(Map data) {
                NotificationHelper.dispatchPush(MyApplication.this, data);
            }

            @Override
            public void onNotificationClick(Context context, String link) {
                NotificationHelper.openUrl(context, link);
            }
        });
    }

    public final void setupCallback() {
        AppConfig.getInstance().setCallback(new AppConfig.Callback() {
            // Called with the finishing activity; it always kicks off the startup tasks on a new
            // background thread, then decides whether to jump to MainActivity.
            @Override
            public boolean checkFinish(final Activity context) {
                // 在新线程中执行启动任务
                new Thread(() -> runStartupTasks(context)).start();

                // Only the ad and init screens hand over to MainActivity on tab 1 and report true;
                // any other activity gets false and no navigation.
                if (context instanceof AdActivity || context instanceof InitActivity) {
                    MainActivity.start4(context, 1, "");
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean checkRefuseFinish(Activity context, boolean restart) {
                // With restart set, MainActivity is opened on tab 1 and true is returned;
                // otherwise nothing happens and false is returned.
                if (restart) {
                    MainActivity.start4(context, 1, "");
                    return true;
                }
                return false;
            }

            // Starts push, starts the services with the flag true, and reports usage code 0, the
            // same code onAppUse sends for an open.
            public final void runStartupTasks(Context context) {
                MyApplication.startPushService(MyApplication.this);
                ServiceManager.getInstance().start(context, true);
                UsageTracker.getInstance(MyApplication.this).report(0);
            }
        });
    }

    public final void setupMainCallback() {
        MainRouter.getInstance().setMainCallback(new MainRouter.MainCallback() {
            @Override
            public void openMainTab(Context context, int tab, boolean restart, int intent) {
                // A restart always launches MainActivity in a fresh task with the old task
                // cleared, carrying the tab and a restart extra.
                if (restart) {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainIntent.putExtra("tab", tab);
                    mainIntent.putExtra("restart", true);
                    startActivity(mainIntent);
                    return;
                }
                // The last entry of the tracked activity list is treated as the top activity.
                List<Activity> activities = ActivityStackManager.getInstance().getActivityList();
                Activity top = activities.get(activities.size() - 1);
                // If MainActivity is already on top, the tab is switched in place with the intent
                // code instead of recreating the activity.
                if (top instanceof MainActivity) {
                    ((MainActivity) top).switchTab(tab, intent);
                } else {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainIntent.putExtra("tab", tab);
                    mainIntent.putExtra("restart", true);
                    startActivity(mainIntent);
                }
            }

            @Override
            public void openUrl(Context context, String userCode) {
                UserMainPageActivity2.start(context, userCode);
            }

            @Override
            public void openSubpage(Context context, int tab) {
            }

            @Override
            public void cloudMockAuth(Context context) {
                MySettingActivity.start(context);
            }
        });
        ProfileConfig.init();
        // Both routes pass flag 0 from an activity context and FLAG_ACTIVITY_NEW_TASK otherwise,
        // since Android requires a new task when an activity is started from a non-activity
        // context.
        MissionRouter.getInstance().setCallback(new MissionRouter.MissionCallback() {
            @Override
            public void openInvite(Context context, int hanxinStyle) {
                InviteActivity.start(context, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            @Override
            public void openMission(Context context, int hanxinStyle) {
                MissionActivity.startWithFlags(context, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });
    }

    public final void initSdkConfig() {
        LogConfig.setIsDebug(false);
        AccountManager.getInstance(this).setAppName(getString(R.string.app_name));
        AppConfig.getInstance().setLogLevel(2);

        User user = UserSave.getUser(this);
        // Login is restored only when a saved user exists and the login flag is set; otherwise
        // stored user data is cleared and the user id becomes "-".
        if (user != null && UserStore.isLogin(this)) {
            AppConfig.getInstance().setUserId(user.getId());
            AccountManager.getInstance(this).setLogin(true);
        } else {
            UserStore.clear(this);
            AppConfig.getInstance().setUserId("-");
            AccountManager.getInstance(this).setLogin(false);
        }

        AppConfig.getInstance().setUrl("");
        AppConfig.getInstance().setSceneId("");
        AppConfig.getInstance().setListener(new AppConfig.Listener() {
            // On a forced logout, the message is shown, the community web page is opened and the
            // account is marked logged out.
            @Override
            public void onKickOut(Context context, String message) {
                ToastUtil.init(context);
                ToastUtil.show(message);
                AppRouter.openCommunityWeb(context);
                AccountManager.getInstance(context).setLogin(false);
            }

            @Override
            public void onLogout(Context context) {
                AccountManager.getInstance(context).setLogin(false);
            }
        });

        AccountManager.getInstance(this).setAppKeys("", "");
        AccountManager.getInstance(this).setAuthKeys("", "");

        AccountManager.getInstance(this).setApplicationId(getPackageName());
    }

    public final void initAppComponents() {
        // Instance and channel ids are set first because initThirdPartySdks and the push setup
        // read them.
        instance = this;
        appPackageName = getPackageName();
        ringChannelId = appPackageName + ".ring";
        audioChannelId = appPackageName + ".audio";
        NotificationSetup.init();
        // Installed before the SDK setup, so exceptions thrown during the remaining initialisation
        // reach MyCrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(this));
        // Login state is resolved here before push and the startup callbacks run.
        initSdkConfig();
        initPushIfLoggedIn();
        setupCallback();
        initUiAndServices();
        initThirdPartySdks();
        setupMainCallback();
    }

    public final void initThirdPartySdks() {
        // Notification channels exist only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelHelper.createChannel(this, getString(R.string.app_name) + "消息", appPackageName);
            ChannelHelper.createSoundChannel(this, getString(R.string.app_name) + "通话", ringChannelId, Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.pingpong));

        }

        // Decoded once and passed as the shared logo or default image to many of the configs
        // below.
        Bitmap ic_pipei = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pipei);
        Icon smallIcon = Icon.createWithResource(this, R.drawable.bdnewsforward);
        IconCompat iconCompat = IconCompat.createWithResource(this, R.drawable.bdnewsforward);
        int ic_notification = ResourcesCompat.getColor(getResources(), R.color.ic_notification, getTheme());
        // Broadcast action built from the package name, e.g. "com.obrovel.app.CUSTOM_BROADCAST",
        // handed to CallConfig.
        String custom = appPackageName + ".CUSTOM_BROADCAST";

        UiConfig.getInstance().setLogoIcon(smallIcon);
        UiConfig.getInstance().setLogoBitmap(ic_pipei);

        DebugFlags.enabled = false;

        FlagsSetup.init(this);

        AppFlags.enabled = false;
        WebViewInstance.getInstance().setShareDefaultBitmap(ic_pipei);
        WebViewInstance.getInstance().init(this);
        WebViewInstance.getInstance().setPushListener(enabled -> PushManager.getInstance().setEnabled(this, enabled));
        FeatureManager.getInstance().init();

        CameraManager.getInstance().getCameraMethods().init(this, new HashMap<>());
        CoreManager.getSingleton().init();

        PlayerState.getInstance().setHasScreen(false);
        // Data reporting is switched by AppSettings.darkTheme.
        ReportManager.getInstance().setReportOn(AppSettings.darkTheme); //数据上报
        ElementConfig.getInstance().init(ic_pipei);
        ElementConfig.getInstance().setFaBackPic(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back));
        ElementConfig.getInstance().setFictionPerson(BitmapFactory.decodeResource(getResources(), R.drawable.fiction_user));
        ElementConfig.getInstance().setVoiceSearch(true);
        ElementConfig.getInstance().sendStatistics("", "", "");
        UrlPaths.mode = 2;

        ArticleSdkConfig.getInstance().init(ic_pipei, this);
        ArticleSdkConfig.getInstance().setArticleVoice(AppSettings.debugEnabled);
        ArticleSdkConfig.getInstance().setTimeLineSearch(AppSettings.strictMode);
        ArticleSdkConfig.getInstance().setTimeLineStart(AppSettings.baseUrl);
        session.UserSession.getInstance().init(this, true, ic_pipei);
        LiveConfig.getInstance().initialize(false);
        LiveConfig.getInstance().setScreen(false);

        PluginSetup.init(this);

        // Media playback uses the audio channel id derived in initAppComponents.
        PlayerState.getInstance().init(this, audioChannelId, getString(R.string.app_name) + "媒体", getString(R.string.app_name) + "媒体播放通道");
        AppConstants.getInstance().init();


        AppConstants.appId = "";
        AppConstants.getInstance().setLoginStartType(AppSettings.retryCount);
        CircleConfig.getInstance().init(ic_pipei, getPackageName(), false);
        ModuleConfig.getInstance().init(this);

        HotConfig.getInstance().init(ic_pipei, getString(R.string.app_name), true);
        HotConfig.getInstance().setHotBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_hot));
        CircleLiveConfig.getInstance().init(getPackageName(), ic_pipei);
        CircleLiveConfig.getInstance().setCircleLive(true);
        ComponentConfig.getInstance().init(this);


        CallConfig.getInstance().init(this, iconCompat, ic_pipei, getString(R.string.app_name), ic_notification, ringChannelId, appPackageName, custom);
        TaskConfig.getInstance().init();
        meeting.UserSession.getInstance().init(this, ringChannelId, ic_pipei, smallIcon);
        meeting.UserSession.getInstance().setMeetingCodeEnable(false);
        meeting.UserSession.getInstance().setMaxSelect(50);
        NoticeConfig.getInstance().init(appPackageName, ic_pipei, smallIcon);
        StartupConfig.init(this);
        ServiceManager.getInstance().init();
        // Without agreement, the services are not started here; checkFinish starts them later
        // through runStartupTasks.
        if (PrivacyAgreement.isAgreed(this)) {
            ServiceManager.getInstance().start(this, true);
        }
    }

    public final void initUiAndServices() {
        UiConfig.getInstance().setLoadingDialog(R.style.Theme_LoadingDialog, R.style.LoadingDialogCenter, R.style.LoadingDialogFull);
        // The loading indicator is an animated PNG read from the app's assets.
        UiConfig.getInstance().setCustomLoading(APNGDrawable.fromAsset(getApplicationContext(), "loading.png"));
        Tracker.init(this);
        // These presenters are created with null view arguments and fire their requests at launch.
        new HeadBackgroundPresenter(this, null, null).requestHeadData();
        new HomeDataPresenter(this, null, null).requestData();
        new AuthPresenter(this, null).request();

    }

    public final void initPushIfLoggedIn() {
        // preInit always runs, but the push service itself starts only once the privacy agreement
        // is accepted.
        UmengPushManager.getInstance(this).preInit();
        if (PrivacyAgreement.isAgreed(this)) {
            startPushService(this);
        }
    }

    private void initAppUseCallback() {
        AppUseMonitor.getInstance().setAppUseListener(new AppUseMonitor.AppUseListener() {

            @Override
            public void onAppUse(boolean open) {
                // Usage is reported only after agreement: 0 for an open, 1 otherwise.
                if (PrivacyAgreement.isAgreed(MyApplication.this)) {
                    UsageTracker.getInstance(MyApplication.this).report(open ? 0 : 1);
                }
            }

            @Override
            public void onForeground(boolean foreground) {
                if (!foreground) {
                    // Posting to the main looper ensures the toast is created on the UI thread,
                    // whichever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(() -> showBackgroundToast());
                }
            }

            public final void showBackgroundToast() {
                Toast.makeText(MyApplication.this, getString(R.string.app_name) + "已切入后台运行", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate() {
        // The app-use monitor and its listener are set up before initAppComponents, so they are in
        // place while the rest of startup runs.
        super.onCreate();
        AppUseMonitor.getInstance().init(this);
        initAppUseCallback();
        initAppComponents();

        Log.e("AES", "APP_ID: " + AesUtil.crypt("", getPackageName()));

        Log.e("AES", "appKey: " + AesUtil.crypt("", getPackageName()));

        Log.e("AES", "HUAWEI_ID: " + AesUtil.crypt("", getPackageName()));

        Log.e("AES", "XIAOMI_ID: " + AesUtil.crypt("", getPackageName()));

        Log.e("AES", "MEIZU_ID不需要替换");
        Log.e("AES", "MEIZU_KEY不需要替换");

        Log.e("AES", "VIVO_KEY不需要替换");
        Log.e("AES", "VIVO_ID不需要替换");

        Log.e("AES", "HONOR_ID不需要替换");

        Log.e("AES", "aliCodeAppId: " + AesUtil.crypt("", getPackageName()));
    }
}

/*
 * Hosts web pages in a WebView and connects them to native features. It handles a whitelist-gated
 * JS bridge, file uploads and downloads behind runtime permissions, camera and microphone requests
 * from pages, fullscreen video, barcode scanning, location events and a history-aware back key.
 * setupWebView wires the clients and creates jsMethods, and loadHomeUrl then decides whether that
 * bridge is exposed, so setupWebView has to run first. Three fields carry asynchronous flows
 * between callbacks: filePathCallback links the chrome client to the chooser result,
 * permissionRequest links a page's media request to the dialogs that grant or deny it, and
 * lastBackTime spans consecutive back presses. Subclasses supply the views and decide what happens
 * when the app-list check rejects the host.
 */
package com.selveno.webview.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdviews.dialog.BottomSelectDialogButtonStyle;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.selveno.webview.MyWebChromeClient;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebViewInstance;
import com.selveno.webview.entity.FileSelectIntent;
import com.selveno.webview.LinkWebViewClient;
import com.google.gson.reflect.TypeToken;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import jsbridge.CommonJsBridge;
import app.jsbridge.JsMethods;

import app.router.AppRouter;

import loader.AppListLoader;
import loader.ListLoader;

import permission.PermissionUtils;

import webpermission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import location.LocationEvent;

import lifecycle.ActivityStackManager;

import config.AppConfig;

import callback.ReportCallback;

import toast.ToastUtil;

import format.CountFormatter;

import settings.AppSettingsIntent;

import dialog.LoadingDialog;

public abstract class BaseLinkActivity extends CheckLoginActivity {
    /**
     * Start page for the WebView; loadHomeUrl may append id and url query parameters to it, and
     * goBackInWeb compares history entries against it after normalizeUrl.
     */
    public String homeUrl;
    public String pageTitle;//页面title
    public MyWebView webView;
    public LinkWebViewClient webViewClient;
    public MyWebChromeClient chromeClient;
    public JsMethods jsMethods;
    /**
     * Pending upload callback from the chrome client; every path of the chooser flow hands it
     * either URIs or null so the page's file input completes.
     */
    public ValueCallback filePathCallback;
    public LoadingView loadingView;
    public TextView titleView;
    public NetErrView netErrView;
    public ListLoader listLoader;
    public AppListLoader appListLoader;
    public ActivityResultLauncher scanLauncher;
    /**
     * When true, handleBackExit needs two presses within 3000 ms to finish; when false, one press
     * finishes at once.
     */
    public boolean doubleBackExit = false;
    /**
     * Time of the last back press that showed the exit toast; 0 means no such press yet, so the
     * first press can never finish the activity.
     */
    public long lastBackTime = 0;
    public BottomSelectDialogButtonStyle fileSelectDialog;//文件选择弹框
    /**
     * Media request held while runtime permissions or the settings screen are pending;
     * onPermissionGrantResult and onPermissionDenyClick resolve it later, so it must be set before
     * those dialogs appear.
     */
    public PermissionRequest permissionRequest;

    // 分享相关字段
    public String sharePic = null;
    public String shareDescribe = null;
    public String shareUrl = null;

    /**
     * 执行 JavaScript
     * @param js 要执行的 JavaScript 代码
     */
    private void evaluateJs(String js) {
        // The value callback is empty because results from page scripts are not used here.
        webView.evaluateJavascript(js, value -> {
        });
    }

    /**
     * 显示权限设置对话框
     * @param message 对话框消息
     */
    private void showSettingsDialog(String message) {
        // Only opens the app's settings screen and does not wait for a result.
        // showPermissionSettingsDialog is the variant that re-checks permissions on return and
        // resolves permissionRequest.
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", v -> openAppSettings(v))
                .setNegativeButton("取消",v->{
                })
                .create()
                .show();
    }

    /** Subclasses bind their views here; the base screen has none of its own. */
    @Override
    public void initViews() {
    }

    /**
     * Marks the bridge as waiting for login and passes it the fresh token; onTokenMissing reads
     * that flag to reload the page once after login.
     */
    @Override
    public void onLoginSuccess() {
        if (jsMethods!=null){
            jsMethods.setLoginListen(true);
            jsMethods.setToken(UserStore.getToken(this));
        }
    }

    /**
     * Registration order matters here: registerForActivityResult is only allowed before the
     * activity reaches STARTED, so initData must run during creation. The isRegistered check
     * avoids EventBus's exception on a second register of the same subscriber.
     */
    @Override
    public void initData() {
        // 注册 OnBackPressedDispatcher 回调（负责处理返回键）
        registerBackPressCallback();

        // 注册 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 注册扫描结果回调
        scanLauncher = registerForActivityResult(new ScanContract(), result -> {
            // Scan results arrive through this launcher and go to onScanResult, so startScanCode
            // works only after initData has run.
            onScanResult(result);
        });
    }

    /**
     * 显示文件选择对话框
     * @param intentItem IntentItem 列表
     */
    public final void showFileSelectDialog(List intentItem) {
        // Builds the label list in the same order as intentItem, so the clicked index maps
        // straight back to the matching FileSelectIntent.
        List list = new ArrayList();
        for (int i=0;i< intentItem.size();i++){
            list.add(((FileSelectIntent) intentItem.get(i)).name);
        }
        // The dialog is created once and reused; the cancel listener is set only at creation,
        // because it does not depend on the list.
        if (fileSelectDialog==null){
            fileSelectDialog = new BottomSelectDialogButtonStyle(this,list);
            fileSelectDialog.setOnCancelListener(this::onFileSelectCancel);
        }else {
            fileSelectDialog.setView(list);
        }
        // The click listener is replaced on every call so it captures the current intentItem list
        // and not the one from an earlier chooser.
        fileSelectDialog.setItemClickListener(which -> {
            FileSelectIntent item = (FileSelectIntent) intentItem.get(which);
            handleFileSelect(item);
            fileSelectDialog.dismiss();
        });
        fileSelectDialog.show();
    }

    /**
     * 显示权限设置对话框
     * @param message 对话框消息
     * @param permissions 权限数组
     * @param resources 资源数组
     */
    public final void showPermissionSettingsDialog(String message, String[] permissions, String[] resources) {
        // "去设置" opens settings and, on return, grants or denies permissionRequest according to the
        // current permission state. "取消" denies it at once.
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", v -> launchPermissionSettings(permissions, resources, v))
                .setNegativeButton("取消", v -> onPermissionDenyClick(v))
                .create()
                .show();
    }

    /**
     * Tries the per-app all-files-access screen first; devices without that screen throw
     * ActivityNotFoundException and get the general all-files-access list instead.
     */
    public final void openAllFilesAccessSettings()  {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivity(intent);
        }
    }

    public final void openAllFilesClick(View view) {
        openAllFilesAccessSettings();
    }

    /**
     * Immersive sticky fullscreen used while a page shows fullscreen video; showSystemUi undoes it
     * when the video leaves fullscreen.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * The callback is always enabled, so every back press comes here. A disabled back in
     * ActivityStackManager consumes the press without any action.
     */
    private void registerBackPressCallback() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 优先处理应用内栈
                if (ActivityStackManager.getInstance().isBackDisabled()) {
                    return; // 已处理，直接返回
                }
                handleBackPress();
            }
        });
    }

    /**
     * Without a WebView the press just finishes the activity. When the bridge reports back as
     * disabled, the activity finishes instead of walking web history. Otherwise goBackInWeb is
     * posted to the WebView's queue.
     */
    public void handleBackPress() {
        if (webView == null) {
            finish();
            return;
        }
        if (UserStore.isLogin(this)){
            jsMethods.getBackEnable();
        }
        if (jsMethods!=null && !jsMethods.getBackEnable()) {
            finish();
            return;
        }
        webView.post(() -> goBackInWeb());
    }

    public void onLoadHook() {
        //不同的扩展类,有不同的扩展动作
    }

    public void loadHomeUrl(boolean notWhite) {
        loadHomeUrl(notWhite, true);
    }

    /**
     * Loads homeUrl and decides whether the JSMethods bridge is exposed to it. With notWhite false
     * the host must appear in the cached "list"; with checkAppList also true, a cached "applist"
     * must contain the host first. A missing cache starts a loader that calls back into this
     * method. For example, with host "a.test" and list ["a.test"], the bridge is added; with list
     * ["b.test"], it is removed.
     */
    private void loadHomeUrl(boolean notWhite, boolean checkAppList) {
        String host = CountFormatter.getHost(homeUrl);
        List<String> list = new ArrayList<>();
        if (!notWhite) {
            // Only applies once the "hasApplist" key exists in the "white" preferences; the error
            // path of showAppListFallback passes checkAppList false so a failed app-list fetch
            // still loads the page.
            if (checkAppList && SPUtils.contains(this, "white", "hasApplist")) {
                List<String> applist = SPUtils.getObject(this, "white", "applist", new TypeToken<List<String>>() {
                });
                if (applist == null) {
                    showAppListFallback();
                    return;
                }
                // A null host skips this rejection and is instead handled by the list check below,
                // which removes the bridge.
                if (host != null && !applist.contains(host)) {
                    onAppNotAllowed();
                    return;
                }
            }
            // The list stays empty when notWhite is true, and in that case it is never consulted.
            list = SPUtils.getObject(this, "white", "list", new TypeToken<List<String>>() {
            });
            if (list == null) {
                showListFallback();
                return;
            }
        }
        // The bridge is added or removed on every load, so the same WebView never keeps JSMethods
        // from an earlier whitelisted page when the new host fails the check.
        if (!notWhite) {
            if (host == null || !list.contains(host)) {
                webView.removeJavascriptInterface("JSMethods");
            } else {
                webView.addJavascriptInterface( jsMethods, "JSMethods");
            }
        } else {
            webView.addJavascriptInterface( jsMethods, "JSMethods");
        }
        // These three interface names are dropped on every load whatever the whitelist result.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 商城链接拼接 id 与 url 参数
        if(host != null && (host.equals("mall.example") || host.endsWith(".mall.example")) && Uri.parse(homeUrl).getQueryParameter("id") == null){
            if (homeUrl.indexOf("?")>0){
                homeUrl += "&id="+UserStore.getToken(BaseLinkActivity.this) + "&url=" + AppConfig.getInstance().getUrl();
            }else {
                homeUrl += "?id="+UserStore.getToken(BaseLinkActivity.this) + "&url=" + AppConfig.getInstance().getUrl();
            }
        }
        if(homeUrl.endsWith("#")) homeUrl = homeUrl+"/";
        // Resets the client's error state before the new load so that a stale error code does not
        // carry over.
        if (webViewClient!=null) webViewClient.setError(0);
        webView.loadUrl(homeUrl);
    }

    /**
     * Builds the WebView's clients and bridges; jsMethods is created only at the end of this
     * method, so loadHomeUrl and the callbacks that use jsMethods depend on this having run.
     * Without a WebView it does nothing.
     */
    public void setupWebView() {
        if (webView==null) return;
        // 初始化 NetErrView 点击监听
        if (netErrView != null) {
            // The retry button reloads the home URL through onNetErrorRetry with the whitelist
            // checks on.
            netErrView.setClickListener(this::onNetErrorRetry);
        }

        // 设置下载监听器
        webView.setWebListener(this::startDownload);
        // The client is given the current pageTitle; setPageTitle later keeps it in sync.
        webViewClient = new LinkWebViewClient(this,pageTitle);
        webViewClient.setCallbacks(new LinkWebViewClient.Callbacks() {
            @Override
            public void onPageFinished() {
                hideLoading();
            }

            @Override
            public void onLoadError(int errorCode) {
                // Code 0 means no error and hides the error view. -8, -6, -14 and -15 equal
                // WebViewClient's ERROR_TIMEOUT, ERROR_CONNECT, ERROR_FILE_NOT_FOUND and
                // ERROR_TOO_MANY_REQUESTS and get their own texts; any other code shows the
                // general failure text.
                if (errorCode != 0) {
                    if (netErrView != null) {
                        if (errorCode == -8) {
                            netErrView.setText("连接超时");
                        } else if (errorCode == -6) {
                            netErrView.setText("找不到网络");
                        } else if (errorCode == -14) {
                            netErrView.setText("找不到页面");
                        } else if (errorCode==-15){
                            netErrView.setText("您的请求过于频繁");
                        } else {
                            netErrView.setText("页面加载失败");
                        }
                        netErrView.setVisibility(View.VISIBLE);
                    }
                } else if (netErrView != null) {
                    netErrView.setVisibility(View.GONE);
                }
                // The loading view is hidden after both success and error, so a failed load does
                // not leave the spinner over the error view.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onCalling(String url) {
                jsMethods.calling(url);
            }

            @Override
            public void onOperationChanged(boolean hasOperaticon) {
            }
        });
        webView.setWebViewClient(webViewClient);

        // The chrome client receives the WebView so it can manage fullscreen, file chooser and
        // media requests for it.
        chromeClient = new MyWebChromeClient(this, webView);
        chromeClient.setCallbacks(new MyWebChromeClient.ClientCallbacks() {
            @Override
            public void onPageLoaded() {

            }

            @Override
            public void onFileChooserItems(List<FileSelectIntent> intentItem) {
                showFileSelectDialogFor(BaseLinkActivity.this, intentItem);
            }

            @Override
            public void onShowFullscreen(MyWebChromeClient.FullscreenHolder holder, FrameLayout.LayoutParams params) {
                // Landscape is forced unless the hasDisplayFeatures flag is set. The fullscreen
                // holder is added on top of the decor view, above the normal layout, and system
                // bars are hidden.
                if (!isFullscreenRequested(BaseLinkActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // Casting the decor view to FrameLayout lets the holder be laid out with the given
                // FrameLayout params.
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.addView(holder, params);
                hideSystemUi();
            }

            @Override
            public void onHideFullscreen(MyWebChromeClient.FullscreenHolder holder) {
                if (!isFullscreenRequestedOrientation(BaseLinkActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(holder);
                showSystemUi();
            }

            @Override
            public void onTokenMissing() {
                // Reloads only while the login flag from onLoginSuccess is set and clears it
                // first, so a missing token reloads the page at most once per login.
                if (jsMethods != null && jsMethods.isLoginListen()) {
                    jsMethods.setLoginListen(false);
                    webView.reload();
                }
            }

            @Override
            public void onMediaPermissionRequest(PermissionRequest request) {
                if (request != null) {
                    String[] resources = request.getResources();
                    // Resources the app cannot map to an Android permission yield an empty array,
                    // and such requests are denied straight away.
                    String[] permissions = PermissionHelper.filterPermissions(resources);
                    if (permissions.length == 0) {
                        request.deny();
                        return;
                    }
                    String appName;
                    String message;
                    // When permissions are missing, the request is kept in permissionRequest and
                    // an explanation dialog is shown while the system prompt runs. Its result is
                    // handled on the UI thread.
                    if (!PermissionUtils.hasPermissions(permissions, BaseLinkActivity.this)) {
                        permissionRequest = request;
                        message = PermissionHelper.getPermissionMessage(resources);
                        appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                        LoadingDialog dialog = LoadingDialog.create(BaseLinkActivity.this);
                        dialog.setTitle(appName + "需要申请权限");
                        dialog.setMessage(appName + message);
                        dialog.show();
                        // The result map is not read; handlePermissionResult checks permissions
                        // again instead, which also covers grants the map would not show.
                        requestPermissions(permissions, new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> result) {
                                onPermissionResponse(permissions, resources, appName, message, result);
                            }

                            // Granted means the page's request is granted with its original
                            // resources. Permanently denied shows the settings dialog, which
                            // resolves the request later. Any other denial denies the request now.
                            private void handlePermissionResult(String[] permissions, String[] resources, String appName, String message) {
                                LoadingDialog.create(BaseLinkActivity.this).dismiss();
                                if (PermissionUtils.hasPermissions(permissions, BaseLinkActivity.this)) {
                                    //授权
                                    permissionRequest.grant(resources);
                                } else {
                                    //拒绝
                                    if (PermissionUtils.isPermanentlyDenied(permissions, BaseLinkActivity.this)) {
                                        openPermissionSettingsDialogFor(BaseLinkActivity.this,appName + message,permissions,  resources);
                                    } else {
                                        permissionRequest.deny();
                                    }
                                }
                            }

                            // The permission callback's thread is not assumed; the handling is
                            // moved onto the UI thread.
                            private void onPermissionResponse(String[] permissions, String[] resources, String appName, String message, Map<String, Boolean> result) {
                                runOnUiThread(() -> handlePermissionResult(permissions, resources, appName, message));
                            }

                        });
                    } else {
                        // Every mapped permission is already held, so the page's request is
                        // granted without prompting.
                        request.grant(resources);
                    }
                }
            }

            @Override
            public void onFileChooserStart(ValueCallback callback) {
                // Stored for onFileChooserResult and the cancel and denial paths, which each hand
                // it a value.
                filePathCallback = callback;
            }
        });
        webView.setWebChromeClient(chromeClient);

        // 添加 JS 接口
        webView.addJavascriptInterface(new CommonJsBridge( webView),"CommonJS");

        // 初始化 JSMethods
        jsMethods = new JsMethods( this, webView,null);

        // Publishes this screen's bridge globally; onDestroy clears it to null.
        WebViewInstance.getInstance().setJsMethods(jsMethods);


    }

    /**
     * Downloads at once when no storage permission is needed or all are held. Otherwise it shows
     * an explanation, requests the permissions and returns; the download starts only from the
     * permission callback.
     */
    public final void startDownload(String format) {
        String[] permissions1 = PermissionUtils.getDownloadPermission();
        // An empty permission array means no runtime permission is needed, so control drops
        // through to the direct download.
        if (permissions1.length > 0) {
            String[] arrPermission = permissions1;
            if (!PermissionUtils.hasPermissions(arrPermission,this)) {
                String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                LoadingDialog dialog = LoadingDialog.create(this);
                dialog.setTitle(appName + "需要使用文件读写权限");
                dialog.setMessage(appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
                dialog.show();
                requestPermissions(permissions1, new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        onDownloadPermissionResult(arrPermission, appName, result);
                    }

                    private void handlePermissionResult(String[] arrPermission,String appName) {
                        LoadingDialog.create(BaseLinkActivity.this).dismiss();
                        // After a grant the download goes to Environment.DIRECTORY_DOWNLOADS. A
                        // permanent denial points the user to settings; any other denial only
                        // shows the cancel toast.
                        if (PermissionUtils.hasPermissions(arrPermission, BaseLinkActivity.this)) {
                            //授权
                            webView.startDownload(Environment.DIRECTORY_DOWNLOADS);
                        } else {
                            //拒绝
                            if (PermissionUtils.isPermanentlyDenied(arrPermission, BaseLinkActivity.this)) {
                                showSettingsDialog(appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
                            } else {
                                ToastUtil.show("下载已取消");
                            }
                        }
                    }

                    private void onDownloadPermissionResult(String[] arrPermission,String appName, Map<String, Boolean> result) {
                        runOnUiThread(() -> handlePermissionResult(arrPermission,appName));
                    }

                });
                return;
            }
        }
        // Reached only when no permission prompt was needed.
        webView.startDownload(format);
    }

    /**
     * Callback after the upload permission prompt. Access counts as granted when all permissions
     * are held or, for intents marked partSelect, when the user granted
     * READ_MEDIA_VISUAL_USER_SELECTED (partial photo access). Only the dialog dismissal is posted
     * to the UI thread; the rest runs on the calling thread.
     */
    public final void onUploadSeletePermissionResult(FileSelectIntent fileSelectIntent,String appName,Map result){
        runOnUiThread(() -> LoadingDialog.create(BaseLinkActivity.this).dismiss());
        // For a partSelect intent, a partial media grant is enough to open the chooser even when
        // hasPermissions is false for the full set.
        if (PermissionUtils.hasPermissions(fileSelectIntent.permissions, BaseLinkActivity.this) ||
                (fileSelectIntent.partSelect && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED)) {
            //授权
            launchActivity(fileSelectIntent.intent, this::onFileChooserResult);
        } else {
            //拒绝
            if (PermissionUtils.isPermanentlyDenied(fileSelectIntent.permissions, BaseLinkActivity.this)) {
                showSettingsDialog(appName+fileSelectIntent.message);
            }
            // On any denial the pending upload callback gets null so the page's file input ends
            // instead of waiting.
            if(filePathCallback!=null) filePathCallback.onReceiveValue(null);
        }
    }

    /**
     * 处理文件选择
     * @param fileSelectIntent FileSelectIntent 包含意图和权限信息
     */
    public final void handleFileSelect(FileSelectIntent fileSelectIntent) {
        // Three routes: all-files access on Android 11+ for intents marked extra, a runtime
        // permission prompt when permissions are missing, or opening the chooser directly. Each
        // route ends by launching the chooser or by giving filePathCallback a value.
        String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();

        // 判断是否需要特殊权限（如Android 11+的“所有文件访问权限”）
        if (fileSelectIntent.extra && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With all-files access already granted, no runtime permissions are checked for an
            // extra intent.
            if (Environment.isExternalStorageManager()) {
                launchActivity(fileSelectIntent.intent, this::onFileChooserResult);
            } else {
                // 弹出对话框提示用户授予所有文件访问权限
                new MyAlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(appName + fileSelectIntent.message)
                        .setPositiveButton("去设置", v1-> openAllFilesClick(v1))
                        .setNegativeButton("取消", v1->{
                        })
                        .create()
                        .show();

                // The upload is answered with null at once, even though the user may go on to
                // settings, so a later attempt starts a new chooser.
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
            }
            return;
        }

        // 检查基本权限
        if (!PermissionUtils.hasPermissions(fileSelectIntent.permissions, BaseLinkActivity.this)) {
            LoadingDialog dialog = LoadingDialog.create(BaseLinkActivity.this);
            dialog.setTitle(appName + "需要申请权限");
            dialog.setMessage(appName + fileSelectIntent.message);
            dialog.show();

            // Result handling continues in onUploadSeletePermissionResult with the same intent and
            // app name.
            requestPermissions(fileSelectIntent.permissions, new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map result) {
                    onUploadSeletePermissionResult(fileSelectIntent,appName,result);
                }
            });
            return;
        }

        // 权限满足，打开文件选择器
        launchActivity(fileSelectIntent.intent, this::onFileChooserResult);
    }

    /**
     * 处理文件选择结果
     * @param result 结果
     */
    public void onFileChooserResult(ActivityResult result) {
        // Without a pending callback there is nothing to deliver, so the result is dropped.
        if (filePathCallback == null) return;
        Intent intent = result.getData();
        int resultCode = result.getResultCode();
        Uri[] results = null;
        // Called before the result code is checked, so it runs on cancel as well as success.
        chromeClient.scanMediaFile();
        // Any result other than RESULT_OK delivers null, which the page treats as no file chosen.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String sImagePath = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selection arrives as ClipData and takes precedence over the single data
                // string; e.g. three picked images give an array of three URIs in ClipData order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (sImagePath != null) {
                    results = new Uri[]{Uri.parse(sImagePath)};
                }
            } else {
                // No returned intent is treated as a camera capture: the image URI prepared by the
                // chrome client is used, otherwise its video URI.
                if (chromeClient.getImageUri() != null) {
                    results = new Uri[]{chromeClient.getImageUri()};
                } else if (chromeClient.getVideoUri() != null) {
                    results = new Uri[]{chromeClient.getVideoUri()};
                }
            }
        }
        filePathCallback.onReceiveValue(results);
        // Cleared after delivery so a later result or cancel cannot answer the same chooser twice.
        filePathCallback = null;
    }

    /**
     * 隐藏加载视图
     */
    public void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.hide();
    }

    /**
     * 监听 EventBus 定位事件，通知 JS 继续或停止定位返回
     * @param event 定位事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessLocation(LocationEvent event) {
        // Both coordinates must be positive to be forwarded, in "lng,lat" order: lat 31.2 and lng
        // 121.5 send "121.5,31.2". A stop flag is reported separately, so one event can do both.
        if (event.getLat() > 0 && event.getLng() > 0) {
            if (jsMethods != null) jsMethods.continueBack(event.getLng() + "," + event.getLat());
        }
        if (event.isStopped()) {
            if (jsMethods != null) jsMethods.stopLocBack(event.getStopInfo());
        }
    }

    /**
     * 清理分享信息
     */
    public void clearShareInfo() {
        shareUrl = null;
        sharePic = null;
        shareDescribe = null;
    }

    /**
     * 获取分享图片
     * @return 图片地址
     */
    public String getSharePic() {
        return sharePic;
    }

    /**
     * 获取分享描述
     * @return 描述
     */
    public String getShareDescribe() {
        return shareDescribe;
    }

    /**
     * 获取分享 URL
     * @return 分享 URL
     */
    public String getShareUrl() {
        String targetUrl;
        // An explicit shareUrl always wins. Otherwise the current page URL is used, with two
        // special cases below.
        if (shareUrl == null) {
            targetUrl = webView.getUrl();
            // For pages on mall.example, the share value is the page's id query parameter rather
            // than a URL.
            if (targetUrl!=null && targetUrl.contains("mall.example")) {
                return CountFormatter.getQueryParam(targetUrl,"id");
            } else if (targetUrl!=null) {
                // For the NRdq.html page under the configured host, every "NRdq" in the URL
                // becomes "NRfx_dq", e.g. ".../NRpaisss/NRdq.html?a=1" becomes
                // ".../NRpaisss/NRfx_dq.html?a=1".
                if (targetUrl.startsWith("https://"+ AppConfig.getInstance().getUrl()+"/NRpaisss/NRdq.html")) {
                    targetUrl= targetUrl.replace( "NRdq", "NRfx_dq");
                }
            }
            return targetUrl;
        } else {
            return shareUrl;
        }
    }

    /**
     * 设置分享描述
     * @param describe 描述
     */
    public void setShareDescribe(String describe) {
        shareDescribe = describe;
    }

    /**
     * 设置分享图片
     * @param pic 图片地址
     */
    public void setSharePic(String pic) {
        sharePic = pic;
    }

    /**
     * 设置分享 URL
     * @param url 分享 URL
     */
    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public void setPageTitle(String mTitle) {
        // Null or empty titles are ignored, so the current title stays in pageTitle, the client
        // and the title view.
        if (!TextUtils.isEmpty(mTitle)) {

            pageTitle = mTitle;
            if (webViewClient != null)
                webViewClient.setTitle(mTitle);
            if (titleView != null) {
                titleView.setText(mTitle);
            }

        }
    }

    /**
     * 判断两个 URL 是否表示相同页面
     * @param url1 URL1
     * @param url2 URL2
     * @return 是否相同
     */
    public final boolean isSamePage(String url1, String url2) {

        // 微信 H5 支付链接视为同一页面，回退时跳过
        if (url1.startsWith("weixin://wap/pay?") || url1.startsWith("https://wx.tenpay.com")) {
            // Payment entries count as the same page as anything, so the history walk in
            // goBackInWeb steps over them. url1 must not be null here, since startsWith is called
            // on it.
            return true;
        }
        // 规范化 URL 后比较
        return normalizeUrl(url1).equals(normalizeUrl(url2));
    }

    /**
     * 规范化 URL，移除查询参数和末尾斜杠
     * @param url 输入 URL
     * @return 规范化后的 URL
     */
    public final String normalizeUrl(String url) {
        if (url == null) return null;
        String baseUrl = url.split("\\?")[0]; // 移除查询参数
        // "/#/" is removed before the single trailing slash, so the hash-root form and the bare
        // origin compare equal.
        if (baseUrl.endsWith("/#/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 3); // 移除 /#/
        }
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1); // 移除末尾斜杠
        }
        return baseUrl;
    }

    /**
     * 回退到清空历史后的加载状态
     */
    public final void clearHistoryAfterLoad() {
        // Runs 200 ms after the home load in goBackInWeb. clearHistoryAfterBack and
        // clearHistoryAfterReload do the same for the other two reload paths.
        webView.clearHistory();
    }

    /**
     * 回退到清空历史后的回退状态
     */
    public final void clearHistoryAfterBack() {
        webView.clearHistory();
    }

    /**
     * 回退到清空历史后的初始状态
     */
    public final void clearHistoryAfterReload() {
        webView.clearHistory();
    }

    /**
     * WebView 回退或重载处理
     */
    public final void goBackInWeb() {
        // Back inside the web history skips entries that normalize to the current page, falls back
        // to reloading homeUrl when nothing else is left, and exits only when the home page is
        // showing. Share info and the client title are reset first so the next page sets its own.
        if (webView != null && webView.canGoBack()) {
            clearShareInfo();
            if (webViewClient != null) webViewClient.setTitle(null);
            // withLogin holds the current history index, and step counts back from it.
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            int step = -1;
            int withLogin = webBackForwardList.getCurrentIndex();
            String currentUrl = webView.getUrl();
            WebHistoryItem item;

            // Example: history [home, A, A?x=1, A/] at index 3. Entries 2 and 1 normalize to A, so
            // step reaches -3 with index 0. Home differs from A, so goBackOrForward(-3) lands on
            // home in one press.
            if (withLogin > 0 && currentUrl != null) {
                // The loop stops at index 0 or at the first entry that differs or has no URL, so
                // withLogin + step never drops below 0 after it.
                while (withLogin + step > 0) {
                    item = webBackForwardList.getItemAtIndex(withLogin + step);
                    if (item.getUrl() == null || !isSamePage(item.getUrl(), currentUrl)) {
                        break;
                    }
                    step--;
                }

                // A differing entry above index 0 was found, so jump straight to it.
                if (withLogin + step > 0) {
                    webView.goBackOrForward(step);
                } else if (withLogin + step == 0) {
                    // The walk reached the first entry. If it differs from the current page go
                    // there; if it is the same page, nothing distinct is left and the exit logic
                    // runs.
                    item = webBackForwardList.getItemAtIndex(withLogin + step);
                    if (!isSamePage(currentUrl, item.getUrl())) {
                        webView.goBackOrForward(step);
                    } else {
                        handleBackExit();
                    }
                } else {
                    item = webBackForwardList.getItemAtIndex(withLogin + step);
                    if ((item.getUrl() != null) && !Objects.equals(normalizeUrl(item.getUrl()), normalizeUrl(homeUrl))) {
                        webView.loadUrl(homeUrl);
                        webView.postDelayed(this::clearHistoryAfterLoad, 200);
                    } else {
                        handleBackExit();
                    }
                }
            } else {
                // On Android 13+, after goBack the index is read again. If it has not moved, the
                // first history entry is loaded and history is cleared 200 ms later.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    webView.goBack();
                    WebBackForwardList list = webView.copyBackForwardList();
                    if (withLogin == list.getCurrentIndex()) {
                        webView.loadUrl(list.getItemAtIndex(0).getUrl());
                        webView.postDelayed(this::clearHistoryAfterBack, 200);
                    }
                } else {
                    webView.goBack();
                }
            }
        } else {
            // With no back history, a page other than home loads homeUrl and clears history. Only
            // when home is already showing, or there is no URL, does back lead to the exit logic.
            if (webView != null && webView.getUrl() != null && !Objects.equals(normalizeUrl(webView.getUrl()), normalizeUrl(homeUrl))) {
                clearShareInfo();
                webView.loadUrl(homeUrl);
                webView.postDelayed(this::clearHistoryAfterReload, 200);
            } else {
                handleBackExit();
            }
        }
    }

    /**
     * 处理退出应用
     */
    public final void handleBackExit() {
        // Example with doubleBackExit: a press at t=10000 stores the time and shows the toast. A
        // press at t=12500 (2500 ms later) finishes. A press at t=14000 instead (4000 ms) stores
        // the new time and shows the toast again.
        if (doubleBackExit) {
            long currentTime = System.currentTimeMillis();
            if (lastBackTime > 0 && (currentTime - lastBackTime) <= 3000) {
                finish();
            } else {
                lastBackTime = System.currentTimeMillis();
                ToastUtil.show("再次返回退出应用");
            }
        } else {
            finish();
        }
    }

    /**
     * 处理文件选择取消事件
     * @param dialogInterface 对话框
     */
    public final void onFileSelectCancel(DialogInterface dialogInterface) {
        // Dismissing the chooser dialog answers the page with null so its file input completes.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
    }

    /**
     * 处理从设置页返回的结果
     * @param result 结果
     */
    public final void onPermissionGrantResult(String[] permissions, String[] resources, ActivityResult result) {
        // Runs on return from the settings screen. Permissions are checked again, because the
        // result code from settings does not say what was changed.
        if (PermissionUtils.hasPermissions(permissions, this)) {
            //授权
            permissionRequest.grant(resources);
        } else {
            //拒绝
            permissionRequest.deny();
        }
    }

    /**
     * Opens settings for a result so permissionRequest can be resolved when the user comes back.
     */
    public final void launchPermissionSettings(String[] permissions, String[] resources, View view) {
        launchActivity(AppSettingsIntent.create(this), result -> onPermissionGrantResult(permissions, resources, result));
    }

    /**
     * Declining the settings dialog denies the page's media request right away.
     */
    public final void onPermissionDenyClick(View view) {
        permissionRequest.deny();
    }

    public final void openAppSettings(View v) {

        startActivity(AppSettingsIntent.create(this));
    }

    /**
     * 销毁 WebView 及其他资源
     */
    @Override
    public void onDestroy() {
        // Blank page and empty content are loaded before history is cleared and the WebView is
        // destroyed. The field is then nulled so the null checks in other callbacks skip the
        // WebView.
        if (webView!=null) {
            webView.loadUrl("about:blank"); // 重置页面
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null); // 释放资源
            webView.clearHistory(); // 清除历史记录
            webView.destroy();
            webView=null;
        }

        // The isRegistered check lets onDestroy run even if initData never registered this
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the global reference set in setupWebView so it does not keep this destroyed
        // screen's bridge.
        WebViewInstance.getInstance().setJsMethods(null);
        super.onDestroy();
    }

    /**
     * 暂停 WebView
     */
    @Override
    public void onPause() {
        // pauseTimers is process-wide in WebView, so JS timers in all WebViews stop until onResume
        // calls resumeTimers.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    /**
     * 恢复 WebView
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // A bridge flag asks for one reload when the screen comes back; it is cleared before
        // reloading so the reload happens only once.
        if (jsMethods != null && jsMethods.isBackReload()) {
            jsMethods.setBackReload(false);
            webView.reload();
        }
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Both helpers return the same hasDisplayFeatures flag; the fullscreen callbacks use them to
     * skip forcing landscape on entry or portrait on exit.
     */
    public static boolean isFullscreenRequested(BaseLinkActivity link) {
        return link.hasDisplayFeatures;
    }

    public static boolean isFullscreenRequestedOrientation(BaseLinkActivity link) {
        return link.hasDisplayFeatures;
    }

    /**
     * Static forwarders let the anonymous callbacks call the final instance methods on a given
     * activity.
     */
    public static void showFileSelectDialogFor(BaseLinkActivity outerThis,List intentItem) {
        outerThis.showFileSelectDialog(intentItem);
    }

    public static void openPermissionSettingsDialogFor(BaseLinkActivity outerThis,String appName, String[] permissions, String[] resources)  {
        outerThis.showPermissionSettingsDialog(appName, permissions, resources);
    }

    public abstract void onAppNotAllowed();

    /**
     * Shows the loading view, then retries the home URL with whitelist checks on.
     */
    public final void onNetErrorRetry() {
        loadingView.show();
        loadHomeUrl(false);
    }

    /**
     * Needs scanLauncher from initData; the result goes to onScanResult.
     */
    public void startScanCode() {
        // 扫码
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码")
                .addExtra("UsageStrKey", "打卡签到")
                .setCameraId(0)  // Use a specific camera of the device
                .setBeepEnabled(true)//开启播放提示音
                .setBarcodeImageEnabled(false);
        scanLauncher.launch(options);
    }

    /**
     * The loader is created once and reused. Success retries with the app-list check, while an
     * error retries without it, so a failed fetch cannot loop back here.
     */
    public final void showAppListFallback() {
        if (appListLoader==null){
            appListLoader = new AppListLoader(this, this, new ReportCallback() {
                @Override
                public void onSuccess() {
                    BaseLinkActivity.this.loadHomeUrl(false);
                }

                @Override
                public void error(int code, String msg) {
                    BaseLinkActivity.this.loadHomeUrl(false, false);
                }

                @Override
                public void finish() {

                }
            });
        }
        appListLoader.load();
    }

    /**
     * Success retries the load, which now finds the cached list. An error only shows the message,
     * and the page is not loaded.
     */
    public final void showListFallback() {
        if (listLoader==null){
            listLoader = new ListLoader(this, this, new ReportCallback() {
                @Override
                public void onSuccess() {
                    BaseLinkActivity.this.loadHomeUrl(false);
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
        listLoader.load();
    }

    /**
     * A null result is ignored. With the bridge's scan-open flag set, contents containing "//" are
     * opened as a link. Anything else, including null contents as an empty string, goes to the
     * page's getqrcode function.
     */
    public final void onScanResult(ScanIntentResult result) {
        if (result!=null){
            String contents = result.getContents();
            if (jsMethods!=null && jsMethods.isScanOpen() && contents!=null && contents.contains("//")){
                AppRouter.openLinkAuto(contents,this);
            }else {
                // 扫码内容作为 JS 字符串字面量转义后传入
                String js = "javascript:getqrcode(" + JSONObject.quote(contents == null ? "" : contents) + ")";
                // The script is posted to the main looper because the WebView must be called from
                // the UI thread. JSONObject.quote makes quotes and backslashes in the scanned text
                // a valid JS string literal.
                new Handler(Looper.getMainLooper()).post(()->evaluateJs(js));
            }
        }
    }
}

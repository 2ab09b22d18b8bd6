/*
 * Hosts a web page in a WebView and decides, from app-list and white-list data cached in shared
 * preferences, whether the page may load and whether it gets the native JSMethods bridge; when
 * either list is missing it is fetched and the load is retried. WebView and chrome-client
 * callbacks route load errors, fullscreen video, web permission requests, file choosers, downloads
 * and scans back into this fragment, which asks for Android permissions, shows dialogs and returns
 * the outcome to the page or its pending callback. The fields permissionRequest and
 * fileChooserCallback carry a web request across the asynchronous system result. initWebView must
 * run once webView is set and before loadPageChecked, because it creates the jsBridge that
 * loadPageChecked exposes; scanLauncher exists only after onCreate.
 */
package com.selveno.webview.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdviews.dialog.BottomSelectDialogButtonStyle;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.selveno.webview.MyWebChromeClient;
import com.selveno.webview.MyWebView;
import com.selveno.webview.LinkWebViewClient;
import com.selveno.webview.WebViewInstance;
import com.selveno.webview.entity.FileSelectIntent;
import com.google.gson.reflect.TypeToken;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.SPUtils;

import jsbridge.CommonJsBridge;
import app.jsbridge.JsBridgeBase;
import app.jsbridge.JsMethods;

import app.router.AppRouter;

import permission.PermissionUtils;

import loader.AppListLoader;
import loader.ListLoader;

import webpermission.PermissionHelper;

import callback.ReportCallback;
import toast.ToastUtil;
import format.CountFormatter;
import statusbar.StatusBarUtil;
import settings.AppSettingsIntent;
import dialog.LoadingDialog;

import config.AppConfig;


import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseLinkFragment extends CheckLoginFragment {
    public MyWebView webView;

    public MyWebChromeClient webChromeClient;

    public LinkWebViewClient webViewClient;
    public LoadingView loadingView;
    public NetErrView netErrView;

    /**
     * The web permission request waiting on a system decision; it is stored only when the Android
     * permissions are missing, then granted or denied from the permission callback, from the
     * return from settings, or from the cancel button.
     */
    public PermissionRequest permissionRequest;

    public BottomSelectDialogButtonStyle fileSelectDialog;
    /**
     * The WebView's pending file-chooser callback, stored by onFileChooserStart;
     * onFileChooserResult delivers the picked URIs and clears it, and refusal paths hand it null.
     */
    public ValueCallback fileChooserCallback;

    /**
     * Registered in onCreate, so startScan can only be called after the fragment is created.
     */
    public ActivityResultLauncher scanLauncher;
    /**
     * Created in initWebView; added to the page as JSMethods only when the page host is
     * white-listed.
     */
    public JsMethods jsBridge;

    /**
     * Both loaders are created on first need and then reused, so their callbacks stay bound to
     * this fragment.
     */
    public ListLoader whiteListHelper;
    public AppListLoader applistHelper;
    public String pageUrl;

    public abstract void showNotAllowedPage();

    private void openAppSettings(View view) {
        // 跳转到应用设置页
        Intent settingsIntent = AppSettingsIntent.create(activity);
        startActivity(settingsIntent);
    }

    /**
     * The settings screen's result code says nothing about grants, so the Android permissions are
     * checked again; the web request is granted its original resource names in perm, not the
     * Android names in perms.
     */
    private void onPermissionResult(String[] perms, String[] perm, ActivityResult result) {
        // 从设置页返回后处理网页权限请求
        if (PermissionUtils.hasPermissions(perms, activity)) {
            // 有系统权限
            permissionRequest.grant(perm);
        } else {
            // 无系统权限
            permissionRequest.deny();
        }
    }

    /**
     * Returning from the app settings screen re-checks perms and then grants or denies the stored
     * web request.
     */
    private void requestStoragePermission(String[] perms, String[] perm, View view) {
        // 跳转权限设置页，返回后重新检查权限
        Intent appSettingsIntent = AppSettingsIntent.create(activity);
        launchActivity(
            appSettingsIntent,
            (ActivityResult d) -> {
                onPermissionResult(perms, perm, d);
            }
        );
    }

    private void denyPermission(View view) {
        permissionRequest.deny();
    }

    /**
     * On success the full checks run again; on error skipChecked is true, so the app-list gate is
     * skipped and loading continues at the white-list step instead of fetching the list again in a
     * loop.
     */
    private void showApplistPage() {
        //请求应用列表数据，成功后重新加载页面
        if (applistHelper == null) {
            applistHelper = new AppListLoader(activity, this,
                new ReportCallback() {
                    @Override
                    public void onSuccess() {
                        loadPageChecked(false);
                    }
                    @Override
                    public void error(int code, String msg) {
                        loadPageChecked(true);
                    }
                    @Override
                    public void finish() {

                    }
                }
            );
        }
        applistHelper.load();
    }

    /**
     * Unlike the app-list case, a failed white-list fetch only shows a toast, so the page stays
     * unloaded until a retry.
     */
    private void showWhiteListPage() {
        //请求白名单数据，成功后重新加载页面
        if (whiteListHelper == null) {
            whiteListHelper = new ListLoader(activity, this,
                new ReportCallback() {
                    @Override
                    public void onSuccess() {
                        loadPageChecked(false);
                    }
                    @Override
                    public void error(int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void finish() {

                    }
                }
            );
        }
        whiteListHelper.load();
    }

    /**
     * Labels are added in the same order as selectIntents, so index i from the dialog maps back to
     * the same entry; the dialog is reused and its listener is replaced on every call so it
     * captures the current list.
     */
    private void showFileChooserDialog(List selectIntents) {
        //显示文件选择对话框
        if (activity == null) {
            return;
        }
        List items = new ArrayList();
        for (Object intent : selectIntents) {
            FileSelectIntent entity = (FileSelectIntent) intent;
            items.add(entity.name);
        }
        if (fileSelectDialog == null) {
            fileSelectDialog = new BottomSelectDialogButtonStyle(activity, items);
        } else {
            fileSelectDialog.setView(items);
        }
        fileSelectDialog.setItemClickListener((int i) -> {
            onFileSelected(selectIntents, i);
        });
        fileSelectDialog.show();
    }

    private void showPermissionSettingsDialog(String name) {
        // 显示权限说明弹窗，有去设置功能
        new MyAlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage(name)
            .setPositiveButton("去设置", (View view) -> {
                openAppSettings(view);
            })
            .setNegativeButton("取消", (View view) -> {

            })
            .create()
            .show();
    }

    /**
     * Used for web permission requests: the positive button sends the user to settings and
     * re-checks on return, the negative button denies the stored request.
     */
    private void showStoragePermissionDialog(String name, String[] perms, String[] perm) {
        // 显示权限说明弹窗，去设置后重新检查网页权限，取消则拒绝网页权限请求
        new MyAlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage(name)
            .setPositiveButton("去设置", (View view) -> {
                requestStoragePermission(perms, perm, view);
            })
            .setNegativeButton("取消", (View view) -> {
                denyPermission(view);
            })
            .create()
            .show();
    }

    /**
     * The result of the script is ignored; the empty callback only satisfies the API.
     */
    public final void evaluateJs(String js) {
        // 执行JS代码
        webView.evaluateJavascript(js, (String s) -> {
        });
    }

    /**
     * When the bridge's scan-open flag is set the contents go to AppRouter as a link; otherwise
     * they are handed to the page's getqrcode function.
     */
    public final void handleScanResult(ScanIntentResult result) {
        if (result != null) {
            String scanData = result.getContents();
            JsBridgeBase jsBridgeBase = jsBridge;
            if (jsBridgeBase != null && jsBridgeBase.isScanOpen()) {
                AppRouter.openLinkAuto(scanData, activity);
            } else {
                // 扫码内容作为转义后的JS字符串传入
                String url = "javascript:getqrcode(" + JSONObject.quote(String.valueOf(scanData)) + ")";
                // Posted to the main looper because WebView calls must run on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    evaluateJs(url);
                });
            }
        }
    }

    /**
     * Picks one of three paths: all-files access on Android 11 and above when extra is set, a
     * runtime permission request when the listed permissions are missing, or launching the chooser
     * intent directly.
     */
    private void handleFileSelectIntent(FileSelectIntent fileSelectIntent) {
        //梳理处理FileSelectIntent，请求权限，打开选择器
        String appName = activity.getPackageManager()
            .getApplicationLabel(activity.getApplicationInfo())
            .toString();
        // When extra is set on API 30 and above, the all-files-access grant replaces runtime
        // permissions.
        if (fileSelectIntent.extra && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //extra:android 11以上权限特殊处理
            // 检查是否已经有全量文件管理权限
            if (Environment.isExternalStorageManager()) {
                // 已有权限，正常执行逻辑
                launchActivity(
                    fileSelectIntent.intent,
                    (ActivityResult activityResult) -> {
                        onFileChooserResult(activityResult);
                    }
                );
            } else {
                // 引导用户到设置页授权
                new MyAlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(appName + fileSelectIntent.message)
                    .setPositiveButton("去设置", (View view) -> {
                        onManageFilesSettingsClick(view);
                    })
                    .setNegativeButton("取消", (View view) -> {
                    })
                    .create()
                    .show();

                // The page's chooser is answered with null so it does not stay waiting while the
                // user is in settings.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                }
            }
        } else if (!PermissionUtils.hasPermissions(fileSelectIntent.permissions, activity)) {
            //显示权限申请弹窗
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要申请权限");
            loadingDialog.setMessage(appName + fileSelectIntent.message);
            loadingDialog.show();
            //请求系统权限
            requestPermissions(
                fileSelectIntent.permissions,
                (Map<String, Boolean> perms) -> {
                    onFileSelectPermissionResult(fileSelectIntent, appName, perms);
                }
            );
        } else {
            //已授权,打开选择器
            launchActivity(
                fileSelectIntent.intent,
                (ActivityResult activityResult) -> {
                    onFileChooserResult(activityResult);
                }
            );
        }
    }

    /**
     * Tries the per-app all-files-access screen first; if no activity handles it, opens the
     * general list of apps with that access.
     */
    private void openAllFilesAccessSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(packageUri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        }
    }

    /**
     * Gates the load in two steps. The app-list gate runs only when skipChecked is false and the
     * hasApplist key exists; a missing list starts a fetch and returns, and a host absent from it
     * shows the not-allowed page. The white list is then required: a missing list starts a fetch
     * and returns, and a listed host gets JSMethods. A null host passes both gates but gets no
     * bridge.
     */
    public void loadPageChecked(boolean skipChecked) {
        //加载页面,执行权限判断逻辑
        String host = CountFormatter.getHost(pageUrl);
        // Only the presence of the key is tested, not its value.
        boolean openApplist = SPUtils.contains(
            activity,
            "white",
            "hasApplist"
        );
        if (!skipChecked && openApplist) {
            //打开应用列表判断，不打开直接进入白名单判断
            List applist = SPUtils.getObject(
                activity,
                "white",
                "applist",
                new TypeToken<List<String>>() {
                }
            );
            if (applist == null) {
                //无应用列表数据
                showApplistPage();
                return;
            } else if (host != null) {
                //判断包含
                if (!applist.contains(host)) {
                    //不包含显示不允许访问界面
                    showNotAllowedPage();
                    return;
                }
            }
        }
        //加载白名单
        List list = SPUtils.getObject(
            activity.getApplicationContext(),
            "white",
            "list",
            new TypeToken<List<String>>() {
            }
        );
        if (list == null) {
            //无白名单数据
            showWhiteListPage();
            return;
        } else if (host != null) {
            //判断包含
            if (list.contains(host)) {
                //包含给应用添加js
                webView.addJavascriptInterface(
                    jsBridge,
                    "JSMethods"
                );
            }
        }
        //移除安全漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        String targetUrl = pageUrl;
        // Applies to shop.example and any subdomain of it, for example a.shop.example, but not to
        // shop.example.org.
        if (host != null && (host.equals("shop.example") || host.endsWith(".shop.example"))) {
            if (pageUrl.indexOf("?") > 0) { // 判断是否已经存在请求参数
                targetUrl = pageUrl + "&id=" + UserStore.getToken(activity) + "&url=" + AppConfig.getInstance().getUrl();
            } else {
                targetUrl = pageUrl + "?id=" + UserStore.getToken(activity) + "&url=" + AppConfig.getInstance().getUrl();
            }
        }
        //加载页面
        if (webViewClient != null) {
            // The error code is reset to 0 before loading, the value onLoadError treats as no
            // error.
            webViewClient.setError(0);
        }
        webView.loadUrl(targetUrl);
    }

    /**
     * loadingView must be set before this runs; it is dereferenced without a null check.
     */
    public void hideLoading() {
        // 隐藏加载提示
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
        }
    }

    public void startScan() {
        // 跳转扫码
        ScanOptions options = new ScanOptions();
        // Accepts every barcode format, uses camera 0, beeps on success and does not keep the
        // barcode image.
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
            .setCaptureActivity(CustomCaptureActivity.class)
            .setPrompt("请扫描二维码/条形码")
            .setCameraId(0)
            .setBeepEnabled(true)
            .setBarcodeImageEnabled(false);
        scanLauncher.launch(options);
    }

    /**
     * Passing 0 clears every flag that hideSystemUiFullscreen set, bringing back the status and
     * navigation bars.
     */
    public void restoreSystemUi() {
        // 全屏退出方法
        activity.getWindow().getDecorView().setSystemUiVisibility(
            0
        );
        //状态栏颜色恢复
        StatusBarUtil.setWindowStatusBarColor(activity);
    }

    /**
     * With RESULT_OK and no data the capture went to a URI prepared by the chrome client, and the
     * image URI is used before the video URI. With data, ClipData from a multi-select wins over
     * the single data string. Any other result code sends null, which the WebView treats as
     * cancel.
     */
    public void onFileChooserResult(ActivityResult activityResult) {
        //文件选择回调
        if (fileChooserCallback == null) {
            return;
        }
        Intent data = activityResult.getData();
        int resultCode = activityResult.getResultCode();
        // Called before the result is read, whatever the result code.
        webChromeClient.scanMediaFile();
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                if (webChromeClient.getImageUri() != null) {
                    results = new Uri[]{webChromeClient.getImageUri()};
                } else if (webChromeClient.getVideoUri() != null) {
                    results = new Uri[]{webChromeClient.getVideoUri()};
                }
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    // For example, three picked files give a three-element array in the order of
                    // the clip items.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        fileChooserCallback.onReceiveValue(results);
        // Cleared so a later result cannot reach a callback that has already been answered.
        fileChooserCallback = null;
    }

    /**
     * The index comes from the dialog's item list, which was built in the same order as
     * selectIntents.
     */
    public final void onFileSelected(List selectIntents, int index) {
        FileSelectIntent selected = (FileSelectIntent) selectIntents.get(index);
        handleFileSelectIntent(selected);
        fileSelectDialog.dismiss();
    }

    @Override
    public void onLoginSuccess() {
        // 登录后更新js桥的登录状态和token
        super.onLoginSuccess();
        // jsBridge exists only after initWebView, so a login before that leaves the bridge
        // unchanged.
        if (jsBridge != null) {
            jsBridge.setLoginListen(true);
            jsBridge.setToken(UserStore.getToken(activity));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because AndroidX allows result launchers to be registered only
        // before the fragment starts.
        scanLauncher = registerForActivityResult(
            new ScanContract(),
            result -> {
                handleScanResult(result);
            }
        );
    }

    @Override
    public void onDestroy() {
        // The blank page and empty data stop the current content before history is cleared and the
        // view destroyed; setting the field to null makes the null checks in the other lifecycle
        // methods skip it.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        // Drops the shared singleton's reference to this fragment's bridge.
        WebViewInstance.getInstance().setJsMethods(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses layout, parsing and JS timers for every WebView in the process,
            // not just this one.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // The back-reload flag is consumed once: it is reset before reloading, so the next resume
        // does not reload again.
        if (jsBridge != null && jsBridge.isBackReload()) {
            jsBridge.setBackReload(false);
            webView.reload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns true when the back press was used for web history. jsBridge is dereferenced without
     * a check, so initWebView must have run first.
     */
    public boolean goBackInWebView() {
        // web 返回
        if (jsBridge.getBackEnable() &&
            webView.canGoBack()
        ) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void initStatusBar() {
    }

    public void hideSystemUiFullscreen() {
        // 全屏方法
        //隐藏状态栏
        int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        activity.getWindow().getDecorView().setSystemUiVisibility(
            uiOption
        );
    }


    /**
     * Returns without doing anything when webView is null, so no clients or bridge exist
     * afterwards; netErrView is optional, while loadingView is used unchecked in the error and
     * finish callbacks.
     */
    public void initWebView() {
        // 初始化webView
        if (webView == null) {
            return;
        }
        if (netErrView != null) {
            //重试加载
            netErrView.setClickListener(
                () -> {
                    retryPageLoad();
                }
            );
        }
        //webView设置
        webView.setWebListener(
            (String url) -> {
                startDownloadWithPermission(url);
            }
        );
        webViewClient = new LinkWebViewClient(
            activity,
            null
        );
        webViewClient.setCallbacks(
            new LinkWebViewClient.Callbacks() {
                @Override
                public void onCalling(String json) {
                    jsBridge.calling(json);
                }

                @Override
                public void onLoadError(int error) {
                    // An error of 0 hides the error view; each other code picks a message, and any
                    // code not listed falls back to the generic failure text.
                    if (error != 0 && netErrView != null) {
                        if (error == -14) {
                            netErrView.setText("找不到页面");
                        } else if (error == -8) {
                            netErrView.setText("连接超时");
                        } else if (error == -6) {
                            netErrView.setText("找不到网络");
                        } else if (error == -15) {
                            netErrView.setText("您的请求过于频繁");
                        } else {
                            netErrView.setText("页面加载失败");
                        }
                        netErrView.setVisibility(View.VISIBLE);
                    } else {
                        if (netErrView != null) {
                            netErrView.setVisibility(View.GONE);
                        }
                    }
                    // The loading indicator is hidden after every error report, including the 0
                    // case.
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.hide();
                    }
                }

                @Override
                public void onPageFinished() {
                    hideLoading();
                }

                @Override
                public void onOperationChanged(boolean app) {

                }
            }
        );
        webView.setWebViewClient(this.webViewClient);
        //设置WebChromeClient
        webChromeClient = new MyWebChromeClient(activity, webView, this);
        // 添加回调
        webChromeClient.setCallbacks(
            new MyWebChromeClient.ClientCallbacks() {
                @Override
                public void onPageLoaded() {
                    hideLoading();
                }

                @Override
                public void onMediaPermissionRequest(PermissionRequest request) {
                    // WebView权限申请
                    if (request == null || activity == null) {
                        return;
                    }
                    // perm holds the web resource names, and perms the Android permissions
                    // PermissionHelper maps them to; an empty perms means no resource was
                    // recognized.
                    String[] perm = request.getResources();
                    String[] perms = PermissionHelper.filterPermissions(perm);
                    if (perms.length == 0) {
                        // 无法识别，拒绝权限
                        request.deny();
                        return;
                    }
                    if (PermissionUtils.hasPermissions(perms, activity)) {
                        // 已有系统权限
                        request.grant(perm);
                        return;
                    } else {
                        // Stored only when the user must be asked, since requests that are granted
                        // or denied at once need no later answer.
                        permissionRequest = request;
                    }
                    String tip = PermissionHelper.getPermissionMessage(perm);
                    //显示弹窗通知,显示权限申请弹窗
                    String appName = activity.getPackageManager().
                        getApplicationLabel(activity.getApplicationInfo()).toString();
                    LoadingDialog loadingDialog = LoadingDialog.create(activity);
                    loadingDialog.setTitle(appName + "需要申请权限");
                    loadingDialog.setMessage(appName + tip);
                    loadingDialog.show();
                    //请求系统权限
                    requestPermissions(
                        perms,
                        (Map<String, Boolean> results) -> {
                            // The result is handled on the main thread and only while the activity
                            // exists; a permanent denial shows the settings dialog, whose cancel
                            // button denies the request.
                            new Handler(Looper.getMainLooper()).post(
                                () -> {
                                    if (activity != null) {
                                        LoadingDialog.create(activity)
                                            .dismiss();
                                        if (PermissionUtils.hasPermissions(perms, activity)) {
                                            // 有系统权限
                                            permissionRequest.grant(perm);
                                        } else if (PermissionUtils.isPermanentlyDenied(perms, activity)) {
                                            showStoragePermissionDialog(appName + tip, perms, perm);
                                        } else {
                                            permissionRequest.deny();
                                        }
                                    }
                                }
                            );
                        }
                    );
                }

                @Override
                public void onFileChooserItems(List<FileSelectIntent> intents) {
                    //显示文件选择弹窗，选择后调用handleFileSelectIntent(intent)
                    showFileChooserDialog(intents);
                }

                @Override
                public void onShowFullscreen(MyWebChromeClient.FullscreenHolder view, FrameLayout.LayoutParams param) {
                    // Orientation is forced only when the activity's hasDisplayFeatures flag is
                    // false; the custom view is added straight to the decor view, which is cast to
                    // FrameLayout.
                    if (!((BaseActivity) activity).hasDisplayFeatures) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    ((FrameLayout) activity.getWindow().getDecorView()).addView(
                        view,
                        param
                    );
                    hideSystemUiFullscreen();
                }

                @Override
                public void onHideFullscreen(MyWebChromeClient.FullscreenHolder view) {
                    // Mirrors onShowFullscreen: portrait is forced back under the same flag, and
                    // the view is removed before the system UI is restored.
                    if (!((BaseActivity) activity).hasDisplayFeatures) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    ((FrameLayout) activity.getWindow().getDecorView()).removeView(view);
                    restoreSystemUi();
                }

                // Reloads only while the bridge's login-listen flag is set, and clears the flag
                // first so a second missing-token report does not reload again.
                @Override
                public void onTokenMissing() {
                    //刷新页面
                    if (jsBridge != null && jsBridge.isLoginListen()) {
                        jsBridge.setLoginListen(false);
                        webView.reload();
                    }
                }

                @Override
                public void onFileChooserStart(ValueCallback callback) {
                    // Holds the callback until the chooser intent returns; onFileChooserResult and
                    // the refusal paths use it.
                    fileChooserCallback = callback;
                }
            }
        );
        webView.setWebChromeClient(this.webChromeClient);
        //为webView添加的js
        webView.addJavascriptInterface(
            new CommonJsBridge(webView),
            "CommonJS"
        );
        //js桥
        jsBridge = new JsMethods((BaseActivity) activity, webView, this);
        WebViewInstance.getInstance().setJsMethods(jsBridge);
    }

    @Override
    public void setInMain(boolean main) {
        //切换显示状态时暂停或恢复webView
        super.setInMain(main);
        if (!main) {
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
            }
        } else {
            if (webView != null) {
                webView.onResume();
                webView.resumeTimers();
            }
        }
    }

    public final void onManageFilesSettingsClick(View view) {
        openAllFilesAccessSettings();
    }


    /**
     * An empty permission list means no permission is needed and the download starts at once.
     */
    private void startDownloadWithPermission(String url) {
        //下载前使用系统动态权限弹窗
        String[] perm = PermissionUtils.getDownloadPermission();
        if (perm.length <= 0 || PermissionUtils.hasPermissions(perm, activity)) {
            webView.startDownload(url);
        } else {
            String appName = activity.getPackageManager().
                getApplicationLabel(activity.getApplicationInfo()).toString();
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要使用文件读写权限");
            loadingDialog.setMessage(appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
            loadingDialog.show();
            requestPermissions(
                perm,
                (Map<String, Boolean> results) -> {
                    new Handler(Looper.getMainLooper()).post(
                        () -> {
                            LoadingDialog.create(activity).dismiss();
                        }
                    );
                    // Checked again after the system dialog: a permanent denial offers the
                    // settings dialog, and any other refusal cancels with a toast.
                    if (PermissionUtils.hasPermissions(perm, activity)) {
                        webView.startDownload(Environment.DIRECTORY_DOWNLOADS);
                    } else if (PermissionUtils.isPermanentlyDenied(perm, activity)) {
                        String msg = appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务";
                        showPermissionSettingsDialog(msg);
                    } else {
                        ToastUtil.show("下载已取消");
                    }
                }
            );
        }
    }

    /**
     * Shows the loading view and runs every gate again, so a list that is still missing is fetched
     * again.
     */
    private void retryPageLoad() {
        // 重试加载页面
        loadingView.show();
        loadPageChecked(false);
    }

    /**
     * The perms map is not read; the permissions are checked again directly.
     */
    public final void onFileSelectPermissionResult(FileSelectIntent intent, String appName, Map perms) {
        new Handler(Looper.getMainLooper()).post(
            () -> {
                LoadingDialog.create(activity).dismiss();
            }
        );
        boolean hasPermission = PermissionUtils.hasPermissions(intent.permissions, activity);
        // For intents marked partSelect, a grant limited to user-selected photos and videos is
        // enough to open the chooser.
        if (!hasPermission && intent.partSelect) {
            // 检查是否拥有选择部分文件的权限
            hasPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                == PackageManager.PERMISSION_GRANTED;
        }
        if (hasPermission) {
            // 已有系统权限，打开选择器
            launchActivity(
                intent.intent,
                (ActivityResult activityResult) -> {
                    onFileChooserResult(activityResult);
                }
            );
        } else {
            // The settings dialog appears only after a permanent denial, but the page's chooser
            // gets null on every refusal so it does not stay waiting.
            if (PermissionUtils.isPermanentlyDenied(intent.permissions, activity)) {
                // 显示设置对话框
                showPermissionSettingsDialog(appName + intent.message);
            }
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }
        }
    }
}

package app.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.selveno.bdbase.view.AgreementDialog;
import wechat.MiniProgramOpener;
import share.ShareLauncher;

import weibo.WeiboShare;

import log.LogUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.dialog.BottomSelectDialogButtonStyle;
import com.selveno.bdviews.dialog.DBCUnCompleteDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebViewInstance;

import permission.PermissionUtils;

import uploadstatus.UploadStatusFetcher;

import fileutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import upload.FileUploader;
import upload.UploadCallbacks;

import app.router.AppRouter;
import app.router.ConferenceRouter;
import app.router.GridRouter;
import router.LocationRouter;
import app.router.MiscRouter;
import app.router.NotifyRouter;
import app.router.PdfRouter;
import app.router.RtcRouter;

import session.SessionManager;

import toast.ToastUtil;

import settings.AppSettingsIntent;
import system.CalendarHelper;

import dialog.LoadingDialog;

import gps.GpsUtils;

import update.UpdateChecker;

public class JsMethods extends JsBridgeBase {

    public final String tag = "JSMethods";
    /**
     * Holds the tel: URI built by calling, so the permission callback can still dial it after the
     * asynchronous request returns; getPhone exposes it.
     */
    public String phone;
    /**
     * Set true by openLinkAndBackReload, read through isBackReload, and cleared only when a caller
     * passes false to setBackReload.
     */
    public boolean backReload = false;

    /**
     * Patrol sampling interval in milliseconds. startBackgroundLocation overwrites it with the
     * page's seconds value times 1000; the default of 3600000 is one hour.
     */
    public long intervalMs = 3600000;
    /**
     * Minimum distance passed unchanged to GridCallback.start; it stays -1 until
     * startBackgroundLocation parses a value.
     */
    public long minDistance = -1;
    /**
     * Patrol tag from startBackgroundLocation. startLocationService and the reporting branch of
     * startAmap skip the grid while it is null or empty.
     */
    public String locationTag;



    /**
     * Created lazily on the first run of locationTask and reused for every later poll, so its
     * callbacks keep the fragment-or-activity host chosen at that time.
     */
    public UploadStatusFetcher uploader;
    /**
     * Id and divcol of the last uploaded video, written by the upload callbacks before polling
     * starts and sent with each status query.
     */
    public String fileId;
    public String fileDivcol;

    /**
     * Built on the first send error and reused after that, so its retry handler keeps the
     * GridCallback captured at that moment.
     */
    public MyAlertDialog sendFailDialog;

    /**
     * Progress dialog for pending location uploads. showLocationDialog creates it once, and it is
     * dismissed when sending finishes or fails.
     */
    public MyAlertDialog locationDialog;

    /**
     * Schedules and cancels the polling runnable. removeCallbacks only affects runnables posted to
     * this same handler, so every post of locationTask goes through it.
     */
    public final Handler handler = new Handler();

    /**
     * Calendar event fields are filled by the JavaScript entry points before any permission
     * request, because addCalendar, deleteCalendar and existCalendar read them later, possibly
     * from a permission callback.
     */
    public String eventKey;
    public String eventTitle;
    public String eventDetail;
    public long eventTime;


    public JsMethods(BaseActivity activity, MyWebView webView, BaseFragment fragment) {
        super(activity, webView, fragment);
    }
    // 轮询已上传视频的处理状态，处理完成后回传给H5
    public final Runnable locationTask = new Runnable() {
        // Each run sends one status query and reschedules itself 3000 ms later. The chain stops
        // only when success sees status 2 or error is called, and both of those remove the pending
        // run.
        @Override
        public void run() {
            if (uploader == null) {
                // The fetcher's host is the fragment when one exists, otherwise the activity.
                uploader = new UploadStatusFetcher(activity, fragment == null ? activity : fragment, new UploadStatusFetcher.FetchCallback() {
                    @Override
                    public void success(Files file) {
                        LogUtil.log(file.getOldUrl());
                        // Any other status leaves the next poll scheduled, so polling continues
                        // until this status is reached.
                        if (file.getStatus() == 2) {
                            // quote turns the URL into a JavaScript string literal with quotes and
                            // escapes; String.valueOf makes a null URL the text null instead of
                            // throwing.
                            String js = "javascript:receiveVideo(" + JSONObject.quote(String.valueOf(file.getOldUrl())) + ")";
                            // evaluateJavascript must be called on the WebView's UI thread, so the
                            // call is posted to the main looper rather than run on the callback's
                            // thread.
                            new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
                            // Removes the run already posted at the end of the current cycle,
                            // which ends the poll.
                            handler.removeCallbacks(locationTask);
                        }
                    }

                    @Override
                    public void error(int code, String message) {
                        // Any fetch error stops polling; nothing is sent to the page in that case.
                        handler.removeCallbacks(locationTask);
                    }
                    @Override
                    public void finish() {
                        // Hides the uploading indicator on the same host that showed it in the
                        // pick or record callback.
                        if (fragment == null) {
                            activity.dismissLoading();
                        } else {
                            fragment.dismissLoading();
                        }
                    }
                });
            }
            uploader.upload(fileId,fileDivcol);
            // Rescheduling happens right after the query is issued, not after its answer, so a
            // slow reply can overlap the next poll.
            handler.postDelayed(this, 3000);
        }

    };

    /**
     * Type 1 records with the camera; any other value picks a stored video. The permission set
     * depends on the SDK: API 34 and up asks for READ_MEDIA_VIDEO plus the partial media selection
     * permission, API 33 for READ_MEDIA_VIDEO alone, and older versions for READ_EXTERNAL_STORAGE.
     * Once granted, the flow continues to startRecord or openVideoChoose.
     */
    private void checkVideoPermission(int type) {
        final String[] permissions;
        String content;
        // The app's display label is inserted into the prompt texts.
        String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
        if (type == 1) {
            permissions = new String[]{Manifest.permission.CAMERA};
            content = appName + "需申请摄像头权限以便您能通过录像完成表单填写。拒绝或取消授权不影响使用其他服务";
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO};
            } else {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            content = appName + "需申请存储权限以便您能通过上传本地文件完成表单填写。拒绝或取消授权不影响使用其他服务";
        }
        // Below Android 10, a missing background-popup allowance only triggers a dialog pointing
        // to the app details settings; the permission flow below runs either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!PermissionUtils.isPopupAllowed(activity)) {
                new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("为了保证您可以正常打开摄像头以及读取文件，请将后台弹出界面权限设置为始终允许")
                        .setPositiveButton("去设置", view -> {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            if (fragment == null) {
                                activity.startActivity(intent);
                            } else {
                                fragment.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", (view) -> {
                        }).create().show();
            }
        }
        // The explanatory dialog is shown before the system request so the reason is visible while
        // the system prompt is up.
        if (!PermissionUtils.hasPermissions(permissions, activity)) {
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要申请权限");
            loadingDialog.setMessage(content);
            loadingDialog.show();
            // Runs after the system permission dialog. It first posts a LoadingDialog dismiss to
            // the main thread, then re-checks the granted state.
            ActivityResultCallback<Map<String, Boolean>> callback = map -> {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.create(activity).dismiss());
                // For a pick request, partial access to selected media is enough even when
                // READ_MEDIA_VIDEO itself was refused, so the picker still opens.
                if (PermissionUtils.hasPermissions(permissions, activity) || (type == 2 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED)) {
                    if (type == 1) {
                        startRecord();
                    } else {
                        openVideoChoose();
                    }
                } else {
                    // The settings prompt appears only when the system says a rationale should be
                    // shown; otherwise the denial ends with no reply to the page.
                    if (PermissionUtils.shouldShowRationale(permissions, activity)) {
                        showSettings(content);
                    }
                }
            };
            // The request goes through the fragment when one is present and through the activity
            // otherwise; every permission flow in this class makes the same choice.
            if (fragment != null) {
                fragment.requestPermissions(permissions, callback);
            } else {
                activity.requestPermissions(permissions, callback);
            }
        } else {
            // Already granted, so the flow goes straight to capture or the picker.
            if (type == 1) {
                startRecord();
            } else {
                openVideoChoose();
            }
        }
    }

    /**
     * Defaults to true, so the patrol notice shows until saveLocationNotice stores false under the
     * same preferences file and key.
     */
    private boolean isLocationNotice() {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("jsLocation", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("notice",true);
    }

    @JavascriptInterface
    public void pdfPage(String url) {
        // Each router-backed page method does nothing when no callback has been registered with
        // its router singleton.
        PdfRouter.PdfCallback pdfCallback = PdfRouter.getInstance().getPdfCallback();
        if (pdfCallback != null) pdfCallback.open(activity, url);
    }

    @JavascriptInterface
    public void signPage(String pdf, String request, int idReq, boolean single) {
        PdfRouter.PdfCallback pdfCallback = PdfRouter.getInstance().getPdfCallback();
        if (pdfCallback != null) pdfCallback.sign(activity, pdf, request, idReq, single);
    }

    @JavascriptInterface
    public void conferenceListPage() {
        ConferenceRouter.ConferenceCallback conferenceCallback = ConferenceRouter.getInstance().getConferenceCallback();
        if (conferenceCallback != null) conferenceCallback.open(activity);
    }

    @JavascriptInterface
    public void meetingListPage() {
        RtcRouter.RtcCallback rtcCallback = RtcRouter.getInstance().getRtcCallback();
        if (rtcCallback != null) rtcCallback.open(activity);
    }



    //---------------------------------------------通知推送开关--------------------------------------------------
    /**
     * 获取app推送状态
     */
    @JavascriptInterface
    public boolean getPushStatus() {
        WebViewInstance webViewInstance = WebViewInstance.getInstance();
        return webViewInstance.isPushEnabled();
    }

    /**
     * 通知推送开关变更，向H5回传取反后的状态
     */
    @JavascriptInterface
    public void changeMessage(boolean isEable) {
        // Both the push listener and the page receive the inverted value: changeMessage(true)
        // sends false to the listener and calls getpushStatus(false).
        WebViewInstance webViewInstance = WebViewInstance.getInstance();
        webViewInstance.getPushListener().onPushChanged(!isEable);
        switchPushBack(!isEable);
    }

    /**
     * Calls the page's getpushStatus. JavascriptInterface methods arrive on a background thread of
     * the WebView, while evaluateJavascript must run on the UI thread; that is why this and every
     * other page callback here posts to the main looper.
     */
    public void switchPushBack(boolean isEnabled) {
        String js = "javascript:getpushStatus(" + isEnabled + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    //--------------------------------------------------------跳转设置-----------------------------------------------------
    /**
     * 跳转到手机系统设置页面
     */
    @JavascriptInterface
    public void goSystemSetting() {
        AppSettingsIntent.openSystemSettings(activity, fragment);
    }

    //--------------------------------------------------------消息列表-----------------------------------------------------

    @JavascriptInterface
    public void jumpToMessageList(String title, String content, String jumpUrl, String authId, String messageId, int readStatus) {
        NotifyRouter.getInstance().getCallback();
    }

    @JavascriptInterface
    public void jumpToMessageList() {
        NotifyRouter.getInstance().getCallback();
    }

    @JavascriptInterface
    public void pauseBackgroundLocation() {
        // Pausing and stopping take the same path: initialise the user store, then ask the grid
        // callback to stop.
        UserStore.init(activity);
        stopLocationService();
    }

    @JavascriptInterface
    public void stopBackgroundLocation() {
        UserStore.init(activity);
        stopLocationService();
    }


    /**
     * Stopping does nothing when no GridCallback is registered.
     */
    public void stopLocationService() {
        UserStore.init(activity);
        GridRouter.GridCallback gridCallback = GridRouter.getInstance().getGridCallback();

        if (gridCallback != null) {
            gridCallback.stop(activity);
        }
    }
    /**
     * Reports the patrol end to the page through endPatrol. Every caller in this class passes
     * true, both on normal completion and after a refused permission.
     */
    public void stopLocBack(boolean success) {
        UserStore.init(activity);
        String js = "javascript:endPatrol(" + success + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    /**
     * With location services off, both coordinates are replied as -3 and no position is requested.
     */
    public void checkGpsService() {
        if (GpsUtils.isLocationEnabled(activity)) {
            locationAmap();
        } else {
            locationAmapBack(-3, -3, null, null);
        }
    }

    /**
     * Gets a one-shot position through the LocationRouter. A locator error replies -1 for both
     * coordinates, and when no callback is registered the page receives no reply at all.
     */
    public void locationAmap() {
        LocationRouter.LocationCallback callback = LocationRouter.getInstance().getCallback();
        if (callback != null) {
            callback.locate(activity, "JSMethods", new LocationRouter.LocationListener() {
                @Override
                public void error() {
                    locationAmapBack(-1, -1, null, null);
                }

                @Override
                public void success(CustomLocation location) {
                    // The address parts are concatenated without separators, from country down to
                    // street number.
                    String address = location.getCountry() + location.getProvince() + location.getCity()
                            + location.getDistrict() + location.getStreet() + location.getStreetNumber();
                    // The POI name travels separately as the point field of the reply.
                    locationAmapBack(location.getLatitude(), location.getLongitude(), address, location.getPoiName());
                }
            });
        }
    }

    @JavascriptInterface
    public void checkLocationSend() {
        // Flushes stored patrol positions through the grid callback; the count passed to success
        // is the number still left to send.
        UserStore.init(activity);
        GridRouter.GridCallback gridCallback = GridRouter.getInstance().getGridCallback();

        if (gridCallback != null) {
            gridCallback.send(activity, new GridRouter.GridListener<Integer>() {
                @Override
                public void success(Integer count) {
                    // Zero remaining: close any progress or failure dialog, confirm with a toast,
                    // and report the patrol end to the page.
                    if (count==0) {
                        if (locationDialog != null) {
                            locationDialog.dismiss();
                        }
                        if (sendFailDialog!= null) {
                            sendFailDialog.dismiss();
                        }
                        ToastUtil.show("位置数据传输完毕");

                        stopLocBack(true);
                    }else {
                        // Otherwise only the progress dialog is shown or refreshed, with the
                        // remaining count, for example 5, inserted into its message.
                        showLocationDialog(count);
                    }
                }

                @Override
                public void error() {
                    if (locationDialog != null) {
                        locationDialog.dismiss();
                    }
                    // The failure dialog is created on the first error only, and later errors show
                    // it again unless it is already visible.
                    if (sendFailDialog == null) {
                        sendFailDialog = new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("发送失败，请移步网络较好的环境下重试").setPositiveButton("重试", (view) -> {
                            // Retry first shows the progress dialog with the count still queued,
                            // then restarts sending.
                            showLocationDialog(gridCallback.remainingCount(activity));
                            gridCallback.restart(activity);
                        }).create();
                    }
                    if (!sendFailDialog.isShowing()) {
                        sendFailDialog.show();
                    }
                }
            });
        }
    }
    @JavascriptInterface
    public void checkUpdate() {
        // The toast callback is registered before the check starts, so it is in place whenever
        // UpdateChecker invokes it.
        UpdateChecker.setCalllBack(() -> ToastUtil.show("当前已是最新版本"));
        UpdateChecker.check(activity, true);
    }
    @JavascriptInterface
    public boolean startBackgroundLocation(String intervalStr,String minDistanceStr,String type) {
        UserStore.init(activity);

        // Returns false when location services are off, when either number fails to parse, or when
        // the grid is already running. A true result only means the permission flow has begun, not
        // that tracking has started.
        boolean enable = GpsUtils.isLocationEnabled(activity);
        if (!enable) {
            return false;
        }
        try {
            // The interval arrives in seconds, so "60" becomes 60000 ms. A null or non-numeric
            // string throws NumberFormatException, which is caught below. intervalMs is assigned
            // before minDistance is parsed, so a bad distance string leaves the new interval in
            // the field.
            intervalMs = 1000 * Long.parseLong(intervalStr);
            minDistance = Long.parseLong(minDistanceStr);
        } catch (Exception e) {
            return false;
        }
        // Stored for startLocationService, which is reached only after the permission steps.
        locationTag = type;
        GridRouter.GridCallback gridCallback = GridRouter.getInstance().getGridCallback();

        if (gridCallback != null) {
            // A second patrol is refused while one is already running.
            boolean running = gridCallback.isRunning(activity);

                if (running) {
                    return false;
                }
        }
        final String[] permissions;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) { //兼容安卓10后台定位需要单独的权限申请的情况
            permissions = new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS

            };
        }else {
            // Other versions request the foreground permissions only; background access is checked
            // separately in checkBackPermission on Android 10 and up.
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            };
        }
        if (!PermissionUtils.hasPermissions(permissions, activity)) {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要申请位置权限");
            loadingDialog.setMessage(appName + "需申请位置权限以便您能通过定位完成定位打卡。拒绝或取消授权不影响使用其他服务");
            loadingDialog.show();

            ActivityResultCallback<Map<String, Boolean>> callback = map -> {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.create(activity).dismiss());
                // A refused background permission is tolerated here. Any other refused entry ends
                // the flow with endPatrol(true), after either a settings prompt or a cancel toast.
                for (String permission : permissions) {
                    // map.get returns null for a permission absent from the result, and
                    // Boolean.FALSE.equals treats that as not refused.
                    if (Boolean.FALSE.equals(map.get(permission)) && !Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                        if (PermissionUtils.shouldShowRationale(permissions, activity)) {
                            showSettings(appName + "需申请位置权限以便您能通过定位完成定位打卡。拒绝或取消授权不影响使用其他服务");
                        }else {
                            ToastUtil.show("已取消申请位置权限");
                        }
                        stopLocBack(true);
                        return;
                    }
                }
                // All required entries were granted or absent, so the flow moves on to the second
                // gate.
                checkBackPermission();
            };
            if (fragment != null) {
                fragment.requestPermissions(permissions, callback);
            } else {
                activity.requestPermissions(permissions, callback);
            }
        } else {
            checkBackPermission();
        }
        return true;
    }


    /**
     * Second gate before the patrol: without all foreground location permissions it only offers
     * the settings screen and stops. On Android 10 and up without background permission, choosing
     * settings stops here, while cancel still starts the patrol with foreground-only access.
     */
    public void checkBackPermission() {
        final String[] permissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        };
        if (!PermissionUtils.hasPermissions(permissions, activity)) {
            new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("未能获取位置权限，无法开始巡查")
                    .setPositiveButton("去设置", (view) -> AppSettingsIntent.start(activity, null))
                    .setNegativeButton("取消", (view) -> {
                    }).create().show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!PermissionUtils.hasPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, activity)) {
                new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("为了保证在息屏状态下正常获得您的位置，请将定位权限设置为始终允许")
                        .setPositiveButton("去设置", (view) -> AppSettingsIntent.start(activity, null))
                        .setNegativeButton("取消", (view) -> startLocationService()).create().show();
            } else {
                startLocationService();
            }
        } else {
            startLocationService();
        }
    }

    /**
     * Does nothing unless startBackgroundLocation stored a non-empty tag. It starts the grid with
     * the stored interval, distance and tag, then shows the keep-alive notice unless the user
     * opted out.
     */
    public void startLocationService() {
        UserStore.init(activity);

        if (!TextUtils.isEmpty(locationTag)) {
            GridRouter.GridCallback gridCallback = GridRouter.getInstance().getGridCallback();
            if (gridCallback != null) {
                gridCallback.start(activity, intervalMs, minDistance, locationTag);
            }
            // The patrol has already started before this check, so suppressing the notice never
            // blocks tracking.
            if (!isLocationNotice()) {
                return;
            }

            new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("开始巡查，请不要杀死客户端进程\n如果您没有设置定位权限为始终允许，请保持屏幕常亮")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setNegativeButton("不再提示", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second button persists the opt-out; the first one just closes
                            // the dialog.
                            saveLocationNotice();
                        }
                    }).create().show();
        }
    }

    private void saveLocationNotice() {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("jsLocation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("notice", false);
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // isLocationNotice at once.
        editor.apply();
    }



    /**
     * Reports false when no GridCallback is registered.
     */
    @JavascriptInterface
    public boolean checkLocationRunning() {

        GridRouter.GridCallback gridCallback = GridRouter.getInstance().getGridCallback();
        boolean running = false;
        if (gridCallback != null) {
            running = gridCallback.isRunning(activity);
        }
        return running;
    }

    //--------------------------------------------------=======跳转主页==========-------------------------------------------------------
    /**
     * 跳转到账号中心
     */
    @JavascriptInterface
    public void accountPage() {
        AppRouter.openCommunityMain(activity);
    }
    @JavascriptInterface
    public void openCircleMain(int current) {
        AppRouter.openMainSubpage(activity,current);
    }
    /**
     * 跳转到消息中心
     */
    @JavascriptInterface
    public void messagePage() {
        AppRouter.openProfile(activity);
    }
    @JavascriptInterface
    public void searchPage() {
        AppRouter.openSubjectHome(activity);
    }
    @JavascriptInterface
    public void logout() {
        AppRouter.openCommunityPost(activity);
    }
    /**
     * 跳转到基本信息编辑页
     */
    @JavascriptInterface
    public void openUserInfoEdit() {
        AppRouter.openCommunityRoot(activity);
    }
    /**
     * 跳转到密码编辑页
     */
    @JavascriptInterface
    public void openPassEdit() {
        AppRouter.openCommunityHome(activity);
    }
    /**
     * 手机绑定页
     */
    @JavascriptInterface
    public void openPhoneEdit() {
        AppRouter.openCommunityFeed(activity);
    }
    @JavascriptInterface
    public void openMySetting() {
        AppRouter.cloudMockAuth(activity);
    }
    @JavascriptInterface
    public void openChart(String message, int flag) {
        MiscRouter.getInstance().getCallback();
    }
    /**
     * 调用微信登录
     */
    @JavascriptInterface
    public void callWXLogin() {
        new AgreementDialog(activity).show();
    }

    @JavascriptInterface
    public void openLinkAndBackReload(String strLink) {
        // Empty links are ignored and backReload is left untouched. Otherwise the flag is set
        // before navigating and stays true until setBackReload clears it.
        if (!TextUtils.isEmpty(strLink)) {
            this.backReload = true;
            AppRouter.openLinkAuto(strLink, activity);
        }
    }

    @JavascriptInterface
    public void shareWb(String articelName, String articleText, String url, String icon) {
        WeiboShare.getInstance(activity).share(activity, articelName, articleText, url, icon);
    }

    /**
     * 处理打开文章详情
     * @param id 文章id
     * @param name 文章名称
     */
    @JavascriptInterface
    public void openArticle(String id, String name, int active) {
        AppRouter.openArticleById(id, name, activity);
    }

    @JavascriptInterface
    public void calling(String cellPhone) {
        // Normalises to a tel: URI: 123 becomes tel:123, and tel:123 stays as it is. A null
        // argument throws here.
        if (cellPhone.startsWith("tel:")) {
            phone = cellPhone;
        } else {
            phone = "tel:" + cellPhone;
        }
        final String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        // ACTION_CALL dials directly and needs CALL_PHONE, so the call is placed only after the
        // permission check.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                activity.startActivity(intent);
        } else {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要申请电话权限");
            loadingDialog.setMessage(appName + "需申请电话权限以便您能拨打电话。拒绝或取消授权不影响使用其他服务");
            loadingDialog.show();

            ActivityResultCallback<Map<String, Boolean>> callback = map -> {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.create(activity).dismiss());
                // Re-reads the granted state instead of the result map, and dials the phone field
                // that was saved before the request.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                    activity.startActivity(intent);
                } else {
                    if (PermissionUtils.shouldShowRationale(permissions, activity)) {
                        showSettings(appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
                    } else {
                            ToastUtil.show("已取消拨打电话");
                    }
                }
            };
            if (fragment != null) {
                fragment.requestPermissions(permissions, callback);
            } else {
                activity.requestPermissions(permissions, callback);
            }
        }
    }

    /**
     * 页面跳转类型
     *
     * @param url 跳转的url
     */
    @JavascriptInterface
    public void openLink(String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        AppRouter.openLinkAuto(url, activity);
    }

    /**
     * 调起分享
     *
     * @param title 分享的标题
     * @param desc  分享的子标题
     * @param link  分享的链接
     * @param img   分享的图片地址
     */
    @JavascriptInterface
    public void share(int type, String title, String desc, String link, String img) {
        // shareWeb receives title, link, desc and img in that order, which differs from this
        // method's parameter order.
        ShareLauncher.getInstance(activity).shareWeb(type, title, link, desc, img);
    }

    /**
     * 显示视频上传选项框
     */
    @JavascriptInterface
    public void showBottomSheet() {
        LogUtil.log("----------------------------------");
        // The dialog must be built on the UI thread, and JavaScript calls arrive on a background
        // thread, so the work is posted to the WebView.
        webView.post(() -> {
            List<String> items = new ArrayList<>();
            items.add("上传");
            items.add("拍摄");
            BottomSelectDialogButtonStyle bottomSelectDialog = new BottomSelectDialogButtonStyle(activity, items);
            bottomSelectDialog.setItemClickListener(index -> {
                // The choice is matched by label text, so renaming an item means changing these
                // comparisons too. Upload maps to type 2 and shoot maps to type 1.
                if ("上传".equals(items.get(index))) {
                    checkVideoPermission(2);
                } else if ("拍摄".equals(items.get(index))) {
                    checkVideoPermission(1);
                }
                bottomSelectDialog.dismiss();
            });
            bottomSelectDialog.show();
        });
    }

    @JavascriptInterface
    public void showDBCUnCompleteDialog() {
        DBCUnCompleteDialog dbcUnCompleteDialog = new DBCUnCompleteDialog(activity);
        dbcUnCompleteDialog.show();
    }

    /**
     * 打开微信小程序
     */
    @JavascriptInterface
    public void openWXProgram(String appId,String remoteUrl) {
        UserStore.init(activity);

        // An empty appId is ignored; remoteUrl is passed through even when it is empty.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        MiniProgramOpener miniProgramOpener = new MiniProgramOpener(activity);
        miniProgramOpener.open(appId, remoteUrl);
    }

    @JavascriptInterface
    public void openVideo(String url) {
       AppRouter.openWebLink(activity, url);
    }

    /**
     * 申请位置权限后，获取位置
     */
    @JavascriptInterface
    public void getLocationAmap() {
        // Replies through getAmap in every completed path: -3 when location services are off, -2
        // when permission is refused, and otherwise whatever checkGpsService produces.
        boolean enable = GpsUtils.isLocationEnabled(activity);
        if (!enable) {
            locationAmapBack(-3, -3, null, null);
            return;
        }

        // Only fine and coarse location are requested here, unlike amapLocation, which also needs
        // the extra-commands permission.
        final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!PermissionUtils.hasPermissions(permissions, activity)) {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要申请定位权限");
            loadingDialog.setMessage(appName + "需申请定位权限以便您能通过定位来完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
            loadingDialog.show();

            ActivityResultCallback<Map<String, Boolean>> callback = map -> {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.create(activity).dismiss());

            boolean locationEnabled = false;
                // A single grant is enough, so coarse-only access still goes on to request a
                // position.
                for (String key : map.keySet()) {
                    if (Boolean.TRUE.equals(map.get(key))) {
                        locationEnabled = true;
                        break;
                    }
                }
                if (locationEnabled) {
                    checkGpsService();
                } else {
                    if (PermissionUtils.shouldShowRationale(permissions, activity)) {
                        showSettings(appName + "需申请定位权限以便您能通过定位来完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
           } else {

                        ToastUtil.show("已取消申请位置权限");
                    }
                    // The -2 reply is sent in both denial branches, after the settings prompt or
                    // the toast.
                    locationAmapBack(-2, -2, null, null);
                }
            };
            if (fragment != null) {
                fragment.requestPermissions(permissions, callback);
            } else {
                activity.requestPermissions(permissions, callback);
            }
        } else {
            checkGpsService();
        }

    }
    /**
     * 获取位置
     *
     */
    @JavascriptInterface
    public void amapLocation() {
        // All three permissions are required. On success the flow continues to startAmap() for a
        // one-shot reply through getaddress; on refusal it ends with endPatrol(true) rather than a
        // location reply.
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        };
        if (!PermissionUtils.hasPermissions(permissions, activity)) {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要申请位置权限");
            loadingDialog.setMessage(appName + "需申请位置权限以便您能通过定位完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
            loadingDialog.show();

            ActivityResultCallback<Map<String, Boolean>> callback = map -> {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.create(activity).dismiss());


                if (PermissionUtils.hasPermissions(permissions, activity)) {
                    startAmap();
                } else {
                    if (PermissionUtils.shouldShowRationale(permissions, activity)) {
                        showSettings(appName + "需申请位置权限以便您能通过定位完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
                    } else {
                        ToastUtil.show("已取消申请位置权限");
                    }
                    stopLocBack(true);
                }
            };
            if (fragment != null) {
                fragment.requestPermissions(permissions, callback);
            } else {
                activity.requestPermissions(permissions, callback);
            }
        } else {
            startAmap();
        }
    }

    /**
     * Type -1 selects the page-reply mode of startAmap.
     */
    public void startAmap() {
        startAmap(-1);
    }

    /**
     * With type -1 the position goes back to the page through getaddress. Any other type is
     * reported to the grid with the current time, the stored tag and this type, and only while
     * locationTag is non-empty. With no GridCallback registered there is no reply at all.
     */
    public void startAmap(int type) {
        UserStore.init(activity);
        GridRouter.GridCallback gridCallback = GridRouter.getInstance().getGridCallback();
        if (gridCallback != null) {

            gridCallback.locate(activity, "JSMethods",new GridRouter.GridListener<CustomLocation>() {
                @Override
                public void error() {
                    if (type == -1) {
                        // A failed position replies with a null address, which amapBack sends as
                        // the string null.
                        amapBack(null);
                    } else {
                        if (!TextUtils.isEmpty(locationTag)) {
                            // Failed positions are still reported, with -1 for latitude and
                            // longitude and no address.
                            gridCallback.report(activity, System.currentTimeMillis(), -1, -1, locationTag, type, null);
                        }
                    }
                }
                @Override
                public void success(CustomLocation location) {
                    // This address starts at the district, unlike the one in locationAmap, which
                    // starts at the country; the POI name is appended when present.
                    String address = location.getDistrict() + location.getStreet() + location.getStreetNumber();
                    if (!TextUtils.isEmpty(location.getPoiName())) {
                        address = address + location.getPoiName();
                    }
                    if (type == -1) {
                        // The page format is longitude, latitude and address separated by commas,
                        // for example 120.1,30.2 followed by the address text.
                        amapBack(location.getLongitude() + "," + location.getLatitude() + "," + address);
                    } else {
                        if (!TextUtils.isEmpty(locationTag)) {
                            gridCallback.report(activity, System.currentTimeMillis(), location.getLatitude(), location.getLongitude(), locationTag, type, address);
                        }
                    }
                }
            });
        }
    }



    /**
     * 获取android端的token
     */
    @JavascriptInterface
    public String needLogin() {
        UserStore.init(activity);

        // A user with a non-empty id gets a session refresh, then the stored token is returned. An
        // empty id or an empty token falls through to AppRouter navigation and a null return.
        if (!"".equals(UserStore.getUserId(activity))) {
            SessionManager.getInstance().refresh(activity);
            final String token = UserStore.getToken(activity);
            if (!"".equals(token)) {
                return token;
            }
        }
        // The fragment variant of the route is used when a fragment hosts the WebView.
        if (fragment != null) {
            AppRouter.openCommunityFragment(fragment);
        } else {
            AppRouter.openCommunityWeb(activity);
        }
        return null;
    }

    /**
     * 获取android端的token
     */
    @JavascriptInterface
    public String getToken() {
        UserStore.init(activity);

        String token = UserStore.getToken(activity);
        // Clears the pending flag, pushes the token to the page through setToken and also returns
        // it, so the page receives it both ways.
        tokenPending = false;
        setToken(token);
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public void setToken(String token) {
        UserStore.init(activity);

        // quote produces a JavaScript string literal, so quotes inside the token cannot break the
        // call; a null token arrives as the text null.
        String js = "javascript:setToken(" + JSONObject.quote(String.valueOf(token)) + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    /**
     * The event starts and ends at eventTime. A return of 0 counts as success and any other value
     * as failure.
     */
    public void addCalendar() {
        final int ret;
        ret = CalendarHelper.addEvent(activity, eventTitle, eventDetail, eventTime, eventTime, 0, eventKey);
        if (ret == 0) {
            ToastUtil.show("添加成功");
            // existCalendar(true) queries the calendar again instead of assuming, so the page gets
            // the actual state.
            existCalendar(true);
        } else {
            ToastUtil.show("添加失败");
            existCalendar(false);
        }
    }

    /**
     * Return code 0 means deleted, 1 means no such event, and anything else is a failure. On
     * failure the page is told the current state through a fresh lookup.
     */
    public void deleteCalendar() {
        final int ret;
        ret = CalendarHelper.deleteEvent(activity, eventKey);
        if (ret == 0) {
            ToastUtil.show("删除成功");
            existCalendar(false);
        } else if (ret == 1) {
            ToastUtil.show("没有找到该日程");
            existCalendar(false);
        } else {
            ToastUtil.show("删除失败");
            existCalendar(true);
        }
    }

    @JavascriptInterface
    public void addCalendarEvent(String key, String title, String detail, long target) {
        // The fields are set before the permission request because addCalendar reads them when the
        // callback fires.
        this.eventKey = key;
        this.eventTitle = title;
        this.eventDetail = detail;
        this.eventTime = target;
        final String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (!PermissionUtils.hasPermissions(permissions, activity)) {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要修改日历权限");
            loadingDialog.setMessage(appName + "需申请修改日历权限以便您能添加预约。拒绝或取消授权不影响使用其他服务");
            loadingDialog.show();

            ActivityResultCallback<Map<String, Boolean>> callback = map -> {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.create(activity).dismiss());
                if (PermissionUtils.hasPermissions(permissions, activity)) {
                    addCalendar();
                } else {
                    // A refusal without rationale ends silently, and the page gets no
                    // existCalendar reply in that case.
                    if (PermissionUtils.shouldShowRationale(permissions, activity)) {
                        showSettings(appName + "需申请修改日历权限以便您能添加预约。拒绝或取消授权不影响使用其他服务");
                    }
                }
            };
            if (fragment != null) {
                fragment.requestPermissions(permissions, callback);
            } else {
                activity.requestPermissions(permissions, callback);
            }
        } else {
            addCalendar();
        }
    }


    @JavascriptInterface
    public void existCalendarEvent(String key) {
        // When READ_CALENDAR is already granted the real lookup runs. After a request, a refusal
        // reports false without querying.
        this.eventKey = key;
        final String[] permissions = new String[]{Manifest.permission.READ_CALENDAR};
        if (!PermissionUtils.hasPermissions(permissions, activity)) {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要读取日历权限");
            loadingDialog.setMessage(appName + "需申请读取日历权限以便您能确定当前预约状态。拒绝或取消授权不影响使用其他服务");
            loadingDialog.show();

            ActivityResultCallback<Map<String, Boolean>> callback = map -> {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.create(activity).dismiss());
                existCalendar(PermissionUtils.hasPermissions(permissions, activity));
            };
            if (fragment != null) {
                fragment.requestPermissions(permissions, callback);
            } else {
                activity.requestPermissions(permissions, callback);
            }
        } else {
            existCalendar(true);
        }
    }
    @JavascriptInterface
    public void deleteCalendarEvent(String key) {
        // The key is stored first because deleteCalendar reads it, possibly from the permission
        // callback.
        this.eventKey = key;

        final String[] permissions = new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR};
        if (!PermissionUtils.hasPermissions(permissions, activity)) {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            LoadingDialog loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setTitle(appName + "需要申请修改日历权限");
            loadingDialog.setMessage(appName + "需申请修改日历权限以便您能删除预约。拒绝或取消授权不影响使用其他服务");
            loadingDialog.show();

            ActivityResultCallback<Map<String, Boolean>> callback = map -> {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.create(activity).dismiss());

                if (PermissionUtils.hasPermissions(permissions, activity)) {
                    deleteCalendar();
                } else {
                    if (PermissionUtils.shouldShowRationale(permissions, activity)) {
                        showSettings(appName + "需申请修改日历权限以便您能删除预约。拒绝或取消授权不影响使用其他服务");
                    }
                }
            };
            if (fragment != null) {
                fragment.requestPermissions(permissions, callback);
            } else {
                activity.requestPermissions(permissions, callback);
            }
        } else {
            deleteCalendar();
        }
    }


    /**
     * exist=false short-circuits to false without touching the calendar. true triggers hasEvent
     * with the stored key, so the reply reflects what the calendar actually holds.
     */
    public void existCalendar(boolean exist) {
        String js = "javascript:existCalendar(" + (exist ? CalendarHelper.hasEvent(activity, eventKey) : false) + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    @JavascriptInterface
    public void openSetting() {
        // Whatever the settings screen returns, the location request is retried on return, which
        // checks location services and permissions again.
        if (fragment == null) {
            activity.launchActivity(AppSettingsIntent.create(activity),
                    result -> getLocationAmap());
        }else {
            fragment.launchActivity(AppSettingsIntent.create(activity),
                    result -> getLocationAmap());
        }
    }

    @JavascriptInterface
    public void openGPSSetting() {
        if (fragment == null) {
            // Same retry as openSetting, but opens the system location settings.
            activity.launchActivity(AppSettingsIntent.getGPSIntent(),
                    result -> getLocationAmap());
        }else {
            fragment.launchActivity(AppSettingsIntent.getGPSIntent(),
                    result -> getLocationAmap());
        }
    }

    ////////////////////////////BUSI START/////////////////////////////////////////////

    public void openVideoChoose() {


        // GET_CONTENT with CATEGORY_OPENABLE limits results to openable content of any video type.
        final Intent openIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openIntent.setType("video/*");

        ActivityResultCallback<ActivityResult> openCallback = getOpenCallback();
        if (fragment != null) {
            fragment.launchActivity(openIntent, openCallback);
        } else {
            activity.launchActivity(openIntent, openCallback);
        }
    }

    private ActivityResultCallback<ActivityResult> getOpenCallback() {
        return result -> {
            // A cancelled pick or missing data leaves uri null, and the callback returns without a
            // reply or a loading indicator.
            int code = result.getResultCode();
            Uri uri = null;
            Intent data = result.getData();

            if (code == Activity.RESULT_OK) {
                if (data != null) {
                    final String dataString = data.getDataString();
                    if (dataString != null) {
                        uri = Uri.parse(dataString);
                    }
                }
            }

            Uri[] results = null;
            if (uri != null) {
                results = new Uri[]{uri};
            }
            if (results != null) {
                Uri videoUri = results[0];
                // The size limit itself lives in FileUtils; the toast text names 200 MB.
                boolean isOverSize = FileUtils.isOverSize(activity, videoUri);
                if (isOverSize) {
                    ToastUtil.show("最大限制上传200M的视频");
                    return;
                }
                if (fragment == null) {
                    activity.showLoading("正在上传...");
                } else {
                    fragment.showLoading("正在上传...");
                }
                // Above Android 10 the content Uri is uploaded directly. Older versions first
                // convert it with FileUtils.toFile, and a null File just hides the loading
                // indicator.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    FileUploader.uploadUri(videoUri, activity, new FileUploader.UploadCallback() {
                        @Override
                        public void callback(Files file) {
                            // Stores the identifiers the poller sends, then starts polling after 3
                            // s. The loading indicator stays up until the poller's finish
                            // callback.
                            JsMethods.this.fileId = file.getId();
                            JsMethods.this.fileDivcol = file.getDivcol();
                            handler.postDelayed(locationTask, 3000);
                        }

                        @Override
                        public void error(int code, String message) {
                            ToastUtil.show(message);
                            if (fragment == null) {
                                activity.dismissLoading();
                            } else {
                                fragment.dismissLoading();
                            }
                        }

                        @Override
                        public void finish() {
                            // Releases this callback through UploadCallbacks once the upload ends.
                            UploadCallbacks.release(this);
                        }
                    });


                } else {
                    File file = FileUtils.toFile(videoUri, activity);
                    if (file != null) {
                        FileUploader.uploadFile(file, activity, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files file) {
                                JsMethods.this.fileId = file.getId();
                                JsMethods.this.fileDivcol = file.getDivcol();
                                handler.postDelayed(locationTask, 3000);
                            }

                            @Override
                            public void error(int code, String message) {
                                ToastUtil.show(message);
                                if (fragment == null) {
                                    activity.dismissLoading();
                                } else {
                                    fragment.dismissLoading();
                                }
                            }

                            @Override
                            public void finish() {
                                UploadCallbacks.release(this);
                            }
                        });
                    } else {
                        if (fragment == null) {
                            activity.dismissLoading();
                        } else {
                            fragment.dismissLoading();
                        }
                    }
                }
            }
        };
    }

    public void startRecord() {
        final Intent recorderIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The target file sits in the app's external Movies directory and is named by the current
        // millisecond timestamp with an .mp4 suffix.
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + System.currentTimeMillis() + ".mp4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recordUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().processName + ".provider",
                    dir);
        } else {
            recordUri = Uri.fromFile(dir);
        }
        // The camera app writes the video to recordUri, which the record callback reads
        // afterwards.
        recorderIntent.putExtra(MediaStore.EXTRA_OUTPUT, recordUri);

        ActivityResultCallback<ActivityResult> recordCallback = getRecordCallback();
        if (fragment != null) {
            fragment.launchActivity(recorderIntent, recordCallback);
        } else {
            activity.launchActivity(recorderIntent, recordCallback);
        }
    }

    private ActivityResultCallback<ActivityResult> getRecordCallback() {
        return result -> {
            // Non-OK results, such as backing out of the camera, do nothing.
            if (result.getResultCode() == Activity.RESULT_OK) {
                boolean isOverSize = FileUtils.isOverSize(activity, recordUri);
                if (isOverSize) {
                    ToastUtil.show("最大限制上传200M的视频");
                    return;
                }

                if (fragment == null) {
                    activity.showLoading("正在上传...");
                } else {
                    fragment.showLoading("正在上传...");
                }
                // Recorded videos are uploaded by Uri at every SDK level.
                FileUploader.uploadUri(recordUri, activity, new FileUploader.UploadCallback() {
                    @Override
                    public void callback(Files file) {

                        JsMethods.this.fileId = file.getId();
                        JsMethods.this.fileDivcol = file.getDivcol();
                        handler.postDelayed(locationTask, 3000);
                    }

                    @Override
                    public void error(int code, String message) {
                        ToastUtil.show(message);
                        if (fragment == null) {
                            activity.dismissLoading();
                        } else {
                            fragment.dismissLoading();
                        }
                    }

                    @Override
                    public void finish() {
                        UploadCallbacks.release(this);
                    }
                });
            }
        };
    }

    /**
     * 获取位置信息回调
     * @param address 地址
     */
    public void locationAmapBack(double lat, double lon, String address, String point) {
        // org.json removes a key whose value is null, so failure replies such as the -3 case carry
        // only lat and lng.
        JSONObject positionMap = new JSONObject();
        try {
            positionMap.put("lat", lat);
            positionMap.put("lng", lon);
            positionMap.put("address", address);
            positionMap.put("point", point);
        } catch (JSONException ignored) {
        }
        // Concatenating the JSONObject inserts its JSON text, which getAmap receives as an object
        // literal argument.
        String js = "javascript:getAmap(" + positionMap + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    private void amapBack(String address) {
        UserStore.init(activity);
        String js = "javascript:getaddress(" + JSONObject.quote(String.valueOf(address)) + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    public boolean isBackReload() {
        return backReload;
    }

    public void setBackReload(boolean backReload) {
        this.backReload = backReload;
    }

    /**
     * Passes a position string to the page's getNewpos as a quoted literal; a null value arrives
     * as the text null.
     */
    public void continueBack(String pos) {
        String js = "javascript:getNewpos(" + JSONObject.quote(String.valueOf(pos)) + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    private void showLocationDialog(int count) {
        // Created once with the first count. Later calls only update the message and reshow the
        // dialog if hidden, so counts 3 then 1 leave a single dialog showing 1.
        if (locationDialog == null) {
            locationDialog = new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("正在发送位置信息..剩余"+count+"条").setCancelable(true).create();
        }
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
        locationDialog.setMessage("正在发送位置信息..剩余"+count+"条");
    }
}

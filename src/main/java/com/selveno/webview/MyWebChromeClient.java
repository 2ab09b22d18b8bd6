/*
 * Adapts a WebView's browser-chrome events to a host screen through the ClientCallbacks interface.
 * It puts HTML5 fullscreen video in a black holder with a back button, runs the geolocation prompt
 * through runtime permissions, turns file-input accept types into capture and pick options, routes
 * pop-up window links to the app router, drives a progress bar, and reports a missing page token.
 * State is shared between calls: geoOrigin/geoCallback go from the prompt to the permission flow,
 * customView/customViewCallback/fullscreenHolder go from show to hide, and imageUri/videoUri go
 * from item building to the getters and the media scan.
 */
package com.selveno.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.router.AppRouter;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.webview.entity.FileSelectIntent;

import log.LogUtil;
import permission.PermissionUtils;
import screen.ScreenUtil;
import dialog.LoadingDialog;
import network.NetworkStateChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every use of callbacks is null-checked; with no callbacks set, file choosing and media
 * permission requests fall back to the WebChromeClient defaults, and the other notifications are
 * simply skipped.
 */
public class MyWebChromeClient extends WebChromeClient {

    /**
     * A single static MATCH_PARENT params object, shared by all instances, is used for the custom
     * view inside the holder and is also handed to the host in onShowFullscreen.
     */
    public static final FrameLayout.LayoutParams fullscreenParams;
    public final Context context;
    public final boolean enabled = true;
    /**
     * Non-null while fullscreen is showing; onShowCustomView refuses a second view while this is
     * set, and onHideCustomView clears it.
     */
    public View customView;
    public FullscreenHolder fullscreenHolder;
    public VideoView customVideoView;
    /**
     * Saved at the end of onShowCustomView and read by VideoListener when playback completes.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Created in the constructor but never added to a layout here; this class only switches its
     * visibility and sets its progress.
     */
    public final ProgressBar progressBar;
    /**
     * Read once at construction from the WebViewInstance singleton and used as the body of the
     * location prompt dialog.
     */
    public final String locationMessage;

    public final WebView webView;

    static {
        fullscreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Pixel values computed once from density: 10dp of padding around the back button, and
     * closeSize is 44dp for its square size.
     */
    public final int padding;
    public final int closeSize;
    /**
     * Stored by onGeolocationPermissionsShowPrompt when the network is available, then answered
     * later by requestLocationPermission or onPermissionResult, so those two must run after a
     * prompt.
     */
    public GeolocationPermissions.Callback geoCallback;
    public String geoOrigin;
    public ClientCallbacks callbacks;
    /**
     * When null, rationale checks cast context to Activity, and permission requests go through
     * context as a BaseActivity.
     */
    public Fragment fragment = null;

    public interface ClientCallbacks {
        public void onShowFullscreen(FullscreenHolder holder, FrameLayout.LayoutParams params);
        public void onHideFullscreen(FullscreenHolder holder);
        public void onTokenMissing();
        public void onMediaPermissionRequest(PermissionRequest request);
        public void onFileChooserStart(ValueCallback filePathCallback);
        public void onFileChooserItems(List<FileSelectIntent> intents);
        public void onPageLoaded();
    }

    /**
     * A black full-size container for the custom view that swallows every touch, so nothing behind
     * it reacts while video is fullscreen.
     */
    public static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        // Replaces the WebView's default poster with a freshly created 1x1 bitmap, which starts
        // fully transparent, so a paused video shows no placeholder image.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public class VideoListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            // Returning false makes MediaPlayer go on to call onCompletion, so a playback error
            // also leaves fullscreen.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Asks the WebView to close the custom view, which it answers by calling
            // onHideCustomView.
            customViewCallback.onCustomViewHidden();
        }
    }

    /**
     * With a fragment, rationale checks and permission requests are made through that fragment
     * instead of the context.
     */
    public MyWebChromeClient(Context context, WebView webView, Fragment fragment) {
        this.context = context;
        progressBar = new ProgressBar(context);
        this.webView = webView;
        padding = ScreenUtil.dp2px(context, 10);
        closeSize = ScreenUtil.dp2px(context, 44);
        this.fragment = fragment;
        locationMessage = WebViewInstance.getInstance().getLocMessage();
    }

    /**
     * Without a fragment, context is cast to Activity for the rationale check and must be a
     * BaseActivity for a permission request to be sent.
     */
    public MyWebChromeClient(Context context, WebView webView) {
        this.context = context;
        progressBar = new ProgressBar(context);
        this.webView = webView;
        padding = ScreenUtil.dp2px(context, 10);
        closeSize = ScreenUtil.dp2px(context, 44);
        locationMessage = WebViewInstance.getInstance().getLocMessage();
    }

    public Uri imageUri, videoUri;

    public static Intent buildFileChooserIntent(String[] accept, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, accept);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }

    /**
     * Builds at most three options (photo capture, video capture, pick from files) and delivers
     * them to the host; the two capture URIs are reset first so a URI from an earlier chooser is
     * never reused.
     */
    public void buildFileChooserItems(WebChromeClient.FileChooserParams fileChooserParams) {
        boolean hasCamera = false, hasVideo = false, hasOneDrive = false;
        imageUri = null;
        videoUri = null;
        List<FileSelectIntent> intentItems = new ArrayList<>();
        String[] accept = fileChooserParams.getAcceptTypes();
        Set<String> mediaTypes = new HashSet<>();
        // An input with no accept attribute reports [""], which is treated as no restriction: both
        // capture items are enabled and image, video and audio may be picked.
        if (accept == null || accept.length == 0 || (accept.length == 1 && accept[0].isEmpty())) {
            hasCamera = hasVideo = true;
            mediaTypes.add("image/*");
            mediaTypes.add("video/*");
            mediaTypes.add("audio/*");
        } else {
            for (String type : accept) {
                if (type.startsWith("video/") || ".mp4".equals(type) || ".mov".equals(type)) {
                    hasVideo = true;
                    mediaTypes.add("video/*");
                }
                if (type.startsWith("image/") || ".jpg".equals(type) || ".jpeg".equals(type) || ".png".equals(type)) {
                    hasCamera = true;
                    mediaTypes.add("image/*");
                }
                if (type.startsWith("audio/") || ".wav".equals(type) || ".mp3".equals(type)) {
                    hasVideo = true;
                    mediaTypes.add("audio/*");
                }
                // Document and archive extensions add their MIME type and set hasOneDrive, which
                // ends up in the pick item's extra flag.
                if (".pdf".equals(type)) {
                    mediaTypes.add("application/pdf");
                    hasOneDrive = true;
                }
                if (".txt".equals(type)) {
                    mediaTypes.add("text/plain");
                    hasOneDrive = true;
                }
                if (".doc".equals(type)) {
                    mediaTypes.add("application/msword");
                    hasOneDrive = true;
                }
                if (".docx".equals(type)) {
                    mediaTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    hasOneDrive = true;
                }
                if (".ppt".equals(type)) {
                    mediaTypes.add("application/vnd.ms-powerpoint");
                    hasOneDrive = true;
                }
                if (".pptx".equals(type)) {
                    mediaTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
                    hasOneDrive = true;
                }
                if (".xls".equals(type)) {
                    mediaTypes.add("application/vnd.ms-excel");
                    hasOneDrive = true;
                }
                if (".xlsx".equals(type)) {
                    mediaTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                    hasOneDrive = true;
                }
                if (".rar".equals(type)) {
                    mediaTypes.add("application/x-rar-compressed");
                    hasOneDrive = true;
                }
                if (".zip".equals(type)) {
                    mediaTypes.add("application/zip");
                    hasOneDrive = true;
                }
                if (".tar".equals(type)) {
                    mediaTypes.add("application/x-tar");
                    hasOneDrive = true;
                }
            }
        }

        // Both capture files share this timestamped base name, differing only in the .jpg or .mp4
        // suffix.
        CharSequence now = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        String filename = "IMG_" + now;
        if (hasCamera) {
            // Camera
            String picDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".provider", new File(picDir + filename + ".jpg"));
            } else {
                imageUri = Uri.fromFile(new File(picDir + filename + ".jpg"));
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the full-size photo to imageUri; the host
            // can read it back through getImageUri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            FileSelectIntent item = new FileSelectIntent();
            item.name = "拍照";
            item.intent = intent;
            item.message = "需申请摄像头权限以便您能通过拍照完成表单填写。拒绝或取消授权不影响使用其他服务";
            // Each item carries the runtime permissions and the explanation text the host needs
            // before it launches the intent.
            item.permissions = new String[]{Manifest.permission.CAMERA};

            intentItems.add(item);
        }
        if (hasVideo) {
            String videoDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoUri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".provider", new File(videoDir + filename + ".mp4"));
            } else {
                videoUri = Uri.fromFile(new File(videoDir + filename + ".mp4"));
            }

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

            FileSelectIntent item = new FileSelectIntent();
            item.name = "录像";
            item.intent = intent;
            item.message = "需申请摄像头权限以便您能通过录像完成表单填写。拒绝或取消授权不影响使用其他服务";
            // Recording video needs both the camera and the microphone.
            item.permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

            intentItems.add(item);
        }

        // Multiple selection is requested only when the page's input asks for MODE_OPEN_MULTIPLE.
        Intent intent = buildFileChooserIntent(mediaTypes.toArray(new String[0]), fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        FileSelectIntent item = new FileSelectIntent();
        item.name = "从文件选择";
        item.intent = intent;
        String itemMessage = "需申请存储权限以便您能通过文件上传完成表单填写。拒绝或取消授权不影响使用其他服务";
        item.message = itemMessage;
        // From API 34 the partial-access permission READ_MEDIA_VISUAL_USER_SELECTED is added and
        // partSelect is set. On API 33 only the granular media permissions are used. Below that,
        // the legacy storage read permission is used. On 33 and above, a documents-only accept
        // list matches no branch, so no permissions are assigned here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (hasCamera && hasVideo) {
                item.permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
            } else if (hasCamera) {
                item.permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
            } else if (hasVideo) {
                item.permissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
            }
            item.partSelect = true;

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            if (hasCamera && hasVideo) {
                item.permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            } else if (hasCamera) {
                item.permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            } else if (hasVideo) {
                item.permissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO};
            }
        } else {
            item.permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        item.extra = hasOneDrive;
        intentItems.add(item);

        // onShowFileChooser only calls this after checking callbacks, so in that path the items
        // always reach the host.
        if (callbacks != null) {
            callbacks.onFileChooserItems(intentItems);
        }
    }

    /**
     * Set by the most recent buildFileChooserItems call; null when that call built no photo item.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Positive button of the location dialog; starts the runtime permission flow, which answers
     * the stored geoCallback.
     */
    public final void onAllowLocation(View v) {
        requestLocationPermission();
    }

    public final void onDenyLocation(GeolocationPermissions.Callback callback, String origin, View v) {
        // The third argument, retain=true, asks the WebView to keep this denial for the origin
        // beyond the current page.
        callback.invoke(origin, false, true);
    }

    /**
     * The result map is ignored. The grant is re-checked against every entry in
     * PermissionUtils.LOCATION_PERMISSIONS, and the stored geolocation request is answered. geoCallback and
     * geoOrigin must already be set by onGeolocationPermissionsShowPrompt.
     */
    public final void onPermissionResult(Map<String, Boolean> result) {
        LoadingDialog.create(context).dismiss();
        boolean hasPermission = PermissionUtils.hasPermissions(PermissionUtils.LOCATION_PERMISSIONS, context);
        LogUtil.log("Geolocation req back "+hasPermission);
        geoCallback.invoke(geoOrigin, hasPermission, true);
    }

    /**
     * When location is already granted, the stored prompt is answered at once. Otherwise a
     * rationale dialog may be shown, and the system request is sent with its result routed to
     * onPermissionResult.
     */
    public final void requestLocationPermission() {

        String[] permissions = PermissionUtils.LOCATION_PERMISSIONS;
        if (!PermissionUtils.hasPermissions(permissions, context)) {

            boolean shouldShowRationale;
            if (fragment != null) {
                // Only the first entry of LOCATION_PERMISSIONS decides whether the rationale
                // dialog is shown.
                shouldShowRationale = fragment.shouldShowRequestPermissionRationale(permissions[0]);
            } else {
                shouldShowRationale = ((Activity) context).shouldShowRequestPermissionRationale(permissions[0]);
            }

            //这个方法实际上是检测用户是否曾经拒绝过这个权限，首次请求的时候这个方法返回值永远是false，所以首次申请权限时不够合理
            if (shouldShowRationale) {
                String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
                LoadingDialog dlg = LoadingDialog.create(context);
                dlg.setTitle(appName+"需要申请位置权限");
                dlg.setMessage(appName+"需申请位置权限以便您能通过定位为您推荐内容、完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
                dlg.show();
            }

            // Ask for geo location permission.
            ActivityResultCallback<Map<String, Boolean>> callback = result -> onPermissionResult(result);

            if (fragment != null) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment base = (BaseFragment) fragment;
                    base.requestPermissions(permissions, callback);
                }
            }else if (context instanceof BaseActivity) {
                BaseActivity base = (BaseActivity) context;
                base.requestPermissions(permissions, callback);
            }

        } else {
            LogUtil.log("has Geolocation Permission");
            geoCallback.invoke(geoOrigin, true, true);
        }
    }

    // Ask the media scanner to index the captured image.
    public void scanMediaFile() {
        // Broadcasts imageUri from the last chooser build so the captured photo is indexed by the
        // media store.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        context.sendBroadcast(mediaScanIntent);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        String msg = consoleMessage.message();

        // The page logs this error when it calls setToken before that function exists; the host is
        // notified, and the message still goes on to the default handling.
        if (msg.contains("setToken is not defined")) {
            if (callbacks != null) {
                callbacks.onTokenMissing();
            }
        }

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        UserStore.init(context);

        // Links requested by the new window are handed to the app router instead of being loaded.
        WebView newWebView = new WebView(view.getContext());
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The URL is handed to AppRouter instead of being loaded. Destruction is posted so
                // the WebView is not destroyed inside its own callback, and returning true cancels
                // the load.
                AppRouter.openLinkAuto(url, context);
                webView.post(webView::destroy);
                return true;
            }
        };
        newWebView.setWebViewClient(client);

        // Creating a window requires handing the new WebView back through WebViewTransport and
        // then sending resultMsg; returning true tells the caller a window was supplied.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

        LogUtil.log("on Geolocation Permissions Show Prompt");

        // When offline, the request is refused at once (retained), and nothing is stored in
        // geoOrigin or geoCallback.
        if (!NetworkStateChecker.isNetworkAvailable(context)) {
            callback.invoke(origin, false, true);
            return;
        }

        // Stored before the branches so that the dialog buttons and the later permission result
        // can answer this request.
        geoOrigin = origin;
        geoCallback = callback;

        // Location is granted silently only when WebViewInstance does not block it and the
        // permissions are already held; otherwise the user sees a confirm dialog with
        // locationMessage.
        if (!WebViewInstance.getInstance().isGeoBlocked() && PermissionUtils.hasPermissions(PermissionUtils.LOCATION_PERMISSIONS, context)) {
            LogUtil.log("has Geolocation");
            callback.invoke(origin, true, true);

            return;
        }

        MyAlertDialog.Builder bd = new MyAlertDialog.Builder(context);
        bd.setTitle("提示");
        // The positive button leads to requestLocationPermission; the negative button refuses this
        // origin through onDenyLocation.
        bd.setMessage(locationMessage).setPositiveButton("是", v -> onAllowLocation(v))
                .setNegativeButton("否", v -> onDenyLocation(callback, origin, v))
                .create().show();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // A progress of 100 counts as loaded: the host gets onPageLoaded and the bar is hidden.
        // Any lower value shows the bar with that percentage.
        if (progress == 100) {
            if (callbacks != null) {
                callbacks.onPageLoaded();
            }
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }

        super.onProgressChanged(view, progress);
    }

    @Override
    public void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {

        // 1. Check the current state
        if (view == null) {     // require non-null value
            return;
        }
        // A second custom view while one is already showing is closed at once through its own
        // callback; with a null callback the new view replaces the old one instead.
        if (this.customView != null && callback != null) {
            callback.onCustomViewHidden();      // already showing a custom view
            return;
        }

        try {
            // Keeps the display awake during fullscreen playback; a SecurityException from this is
            // ignored so playback still proceeds.
            view.setKeepScreenOn(true);
        } catch (SecurityException e) { }

        // 2. Build the fullscreen holder with a back button
        fullscreenHolder = new FullscreenHolder(context);
        this.customView = view;
        fullscreenHolder.addView(view, fullscreenParams);
        BaseImageView btn = new BaseImageView(context);
        btn.setImageResource(R.mipmap.nav_back_white);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        layoutParams.leftMargin = ScreenUtil.dp2px(context, 15);
        layoutParams.topMargin = ScreenUtil.dp2px(context, 15);
        btn.setPadding(padding, padding, padding, padding);
        btn.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
        });
        fullscreenHolder.addView(btn, layoutParams);

        // 3. Hide the web view
        webView.setVisibility(View.INVISIBLE);

        // 4. Handle for video
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();

            if (focusedChild instanceof VideoView) {
                // video view..
                customVideoView = (VideoView) focusedChild;
                customVideoView.setOnErrorListener(new VideoListener());
                customVideoView.setOnCompletionListener(new VideoListener());
            }
        }

        if (callbacks != null) {
            // The host attaches the holder with these params, typically over the activity content.
            callbacks.onShowFullscreen(fullscreenHolder, fullscreenParams);
        }

        // 5. Save the callback to perform later
        this.customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {

        // 0. Check if we have a valid state
        if (this.customView == null || this.customViewCallback == null || this.webView == null) {
            return;
        }

        // 1. Show the web view
        webView.setVisibility(View.VISIBLE);

        // 2. Release the fullscreen holder
        try {
            this.customView.setKeepScreenOn(false);
        } catch (SecurityException e) { }
        if (callbacks != null) {
            // The host detaches the holder; clearing customView afterwards lets the next
            // onShowCustomView be accepted.
            callbacks.onHideFullscreen(fullscreenHolder);
        }
        fullscreenHolder = null;
        this.customView = null;

        // 3. Clear video view
        if (customVideoView != null) {
            // The listeners are removed so that later events from this player no longer call the
            // saved customViewCallback.
            customVideoView.setOnErrorListener(null);
            customVideoView.setOnCompletionListener(null);
            customVideoView = null;
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {

        // Any request with at least one resource goes to the host when callbacks are set, and the
        // host must then grant or deny it. Otherwise the default WebChromeClient handling applies,
        // which denies the request.
        boolean handled = false;
        String[] resources = request.getResources();
        if (resources != null && resources.length > 0) {
            String resource = resources[0];
            if (callbacks != null) {
                callbacks.onMediaPermissionRequest(request);
                handled = true;
            }
        }
        if (!handled) {
            // 调用父类方法，让系统处理
            super.onPermissionRequest(request);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        // Offline, returning false leaves the file input to the WebView's default handling.
        if (!NetworkStateChecker.isNetworkAvailable(context)) {
            return false;
        }

        if (callbacks != null) {
            // The host gets filePathCallback before the items arrive. Returning true commits to
            // invoking that callback later, which is left to the host once an item is chosen or
            // cancelled.
            callbacks.onFileChooserStart(filePathCallback);
            buildFileChooserItems(fileChooserParams);
            return true;
        }

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Must be set before the related WebView events for them to be delegated; passing null turns
     * delegation off again.
     */
    public void setCallbacks(ClientCallbacks callbacks) {
        this.callbacks = callbacks;
    }

}

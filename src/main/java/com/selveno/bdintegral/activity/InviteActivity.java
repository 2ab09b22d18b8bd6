/*
 * A screen where a logged-in user sees their own invite code as text and as a QR code, copies or
 * shares it, and enters another user's code by typing it, receiving it through the intent or
 * scanning it. The base activity sets up the views through initLayout and initViews, then calls
 * loadAfterLogin, which resolves deviceId and runs init. init fetches the user's code and, unless
 * a stored flag says otherwise, asks the server whether this device may still be invited. The
 * "canBeInvited" flag in the "invite" preferences is shared by init, checkCanBeInvited and
 * submitInviteCode. inviteCode stays null until the fetch succeeds, and sharing waits for it.
 */
package com.selveno.bdintegral.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import account.AccountManager;

import api.ApiService;

import iothread.IoScheduler;

import capture.CaptureBuilder;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import screen.ScreenUtil;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import dispose.AutoDisposeHelper;

import font.FontManager;

import format.CountFormatter;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import mainthread.MainScheduler;

import network.ApiClient;
import network.ResultObserver;

import points.PointsDialog;

import pub.devrel.easypermissions.EasyPermissions;

import app.router.AppRouter;

import session.UserSession;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import device.DeviceInfo2;

import qrcode.QrCodeDecoder;

import settings.AppSettingsIntent;

import util.AppInfo;
import util.ClipboardUtil;

public class InviteActivity extends NeedLoginActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra key for a code to prefill; checkCanBeInvited copies it into the input only
     * after the server allows this device to be invited.
     */
    public static String INVITED_CODE = "invitedCode";

    /**
     * Read from the "switchQR" extra; when false the switch label is hidden and init never
     * attaches its listener, so the QR code always encodes the bare code.
     */
    public boolean switchQr = false;
    public BaseImageView backButton;//返回
    public TextView inviteCodeText;//邀请码
    public TextView inviteRecordText;//邀请记录
    public TextView invitedButton;//填写邀请码按钮
    public TextView inviteButton;//邀请按钮
    public EditText invitedCodeInput;//填写邀请码
    public BaseImageView qrCodeImage;//二维码
    public ImageView copyCodeButton;//复制按钮
    public BaseImageView scanButton;// 扫码
    public RelativeLayout inviteCodeContainer;//邀请码框
    public TextView switchQrText;//切换二维码方式
    public TextView qrHintText;//二维码提示文字
    public FrameLayout pageOut;//主布局
    public TextView ruleText;//规则文字

    public User user;//用户信息
    /**
     * The user's own code, set only by a successful fetchInviteCode response; unlike invitedCode
     * it is never typed in.
     */
    public String inviteCode;//邀请码
    /**
     * Stays empty when initViews finds no saved user.
     */
    public String shareTitle = "";//分享标题
    public String shareDescription = "";//分享描述
    public String invitedCode;//邀请码
    /**
     * This is built once when the instance is created, and the invite code is appended at share
     * time. showSharePopup waits until fetchInviteCode has set inviteCode.
     */
    public final String shareUrl = "https://" + AppConfig.getInstance().getUrl() +
            UserSession.getInstance().getInviteShareAddress() + "?code=";//分享链接
    public SharePopupWindow sharePopupWindow;//分享弹窗
    /**
     * Must be set before init, since both the checkInvite and bindInvite requests send it; the
     * boolean given to DeviceInfo2 says whether phone-state permission is held.
     */
    public String deviceId;//设备ID
    public final String[] phoneStatePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };//权限
    public LoadingDialog loadingDialog;//等待框

    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int flags) {
        Intent intent = new Intent(context, InviteActivity.class);
        // Flags are added only when positive, so start(context) with 0 adds none.
        if (flags > 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    private void onSubmitClick(View view) {
        submitInputCode();
    }

    private void onShareClick(View view) {
        showSharePopup();
    }

    private void onCopyClick(View view) {
        // The copy result alone chooses which toast to show.
        if (ClipboardUtil.copy(this, inviteCode)) {
            ToastUtil.show("复制邀请码成功");
        } else {
            ToastUtil.show("复制邀请码失败，请检查剪贴板权限或直接扫描二维码");
        }
    }

    private void onSwitchQrClick(View view) {
        // The label text doubles as the toggle state. On the first caption the QR code switches to
        // a URL built from the configured host, "/dailytasks/index.html" and "?code=" plus the
        // code, and the code text is hidden. Otherwise it goes back to encoding only the code.
        if (switchQrText.getText().toString().equals("切换微信二维码")) {
            switchQrText.setText("切换APP二维码");
            qrHintText.setText("使用微信扫一扫");
            inviteCodeText.setVisibility(View.GONE);
            String codeStr = "https://" + AppConfig.getInstance().getUrl() + "/dailytasks/index.html" + "?code=" + inviteCode;
            qrCodeImage.setImageBitmap(QrCodeDecoder.encode(codeStr));
        } else {
            switchQrText.setText("切换微信二维码");
            qrHintText.setText("我的邀请码：");
            inviteCodeText.setVisibility(View.VISIBLE);
            qrCodeImage.setImageBitmap(QrCodeDecoder.encode(inviteCode));
        }
    }

    //邀请记录
    private void onRecordClick(View view) {
        startActivity(new Intent(this, InviteRecordActivity.class));
    }

    //扫码邀请码
    private void onScanClick(View view) {
        startScan();
    }

    private void onBackClick(View view) {
        finish();
    }

    //检查权限
    public void checkPermissionAndInit() {
        // Both branches reach init; they differ only in whether DeviceInfo2 may use the
        // phone-state permission.
        if (EasyPermissions.hasPermissions(this, phoneStatePermissions)) {
            //有读取手机状态权限
            deviceId = DeviceInfo2.getDeviceId(this, true);
            init();
        } else {
            deviceId = DeviceInfo2.getDeviceId(this, false);
            init();
        }
    }

    // 扫码结果处理
    public final void onScanResult(ScanIntentResult result) {
        // A cancelled scan has null contents and is ignored.
        if (result != null && result.getContents() != null) {
            String text = result.getContents();
            // 如果切换为APP二维码，识别完后跳转指定页面
            if (switchQrText.getText().toString().equals("切换APP二维码")) {
                AppRouter.openLinkAuto(text, this);
            } else {
                if (invitedCodeInput != null) {
                    invitedCodeInput.setText(text);
                }
            }
        }
    }

    // 安全区顶
    @Override
    public void onTopInset(int inset) {
        // initLayout makes the status bar transparent, so the top inset is applied as padding to
        // keep content out from under it.
        pageOut.setPadding(0, inset, 0, 0);
    }

    // 获取邀请码
    public final void fetchInviteCode() {
        // The request runs on the IO scheduler, its result is delivered on the main thread, and
        // AutoDispose ties the subscription to this activity's lifecycle.
        ApiClient.getInstance(this).getRetrofit(false, false).create(ApiService.class)
                .code().subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<String>>(this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResult(Result<String> data) {
                        // Only code 200 updates the text and QR image; any other response leaves
                        // inviteCode null, so showSharePopup keeps asking the user to wait.
                        if (data.getCode() != null && data.getCode() == 200) {
                            inviteCode = data.getData();
                            inviteCodeText.setText(inviteCode);
                            qrCodeImage.setImageBitmap(QrCodeDecoder.encode(inviteCode));
                        }
                    }
                });
    }

    // 数据初始化
    private void init() {
        //是否能填写邀请码
        boolean canBeInvited = getSharedPreferences("invite", Context.MODE_PRIVATE).getBoolean("canBeInvited", true);
        // The flag defaults to true, so a first visit asks the server. Once false has been stored,
        // no request is made and this code never shows the code-entry views.
        if (canBeInvited){
            checkCanBeInvited();
        }
        // Runs whatever the invite flag says, because sharing and copying depend on inviteCode.
        fetchInviteCode();
        invitedButton.setOnClickListener(this::onSubmitClick);
        inviteButton.setOnClickListener(this::onShareClick);
        copyCodeButton.setOnClickListener(this::onCopyClick);
        if (switchQr) {
            switchQrText.setOnClickListener(this::onSwitchQrClick);
        }
    }

    // 视图初始化
    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read here, so switchQr and invitedCode keep their defaults when the
            // activity is started without them.
            switchQr = intent.getBooleanExtra("switchQR", false);
            invitedCode = intent.getStringExtra(INVITED_CODE);
        }
        if (!switchQr) {
            switchQrText.setVisibility(View.GONE);
        }
        user = UserSave.getUser(this);
        // The scan button is looked up here rather than in initLayout, just before its listener is
        // set.
        scanButton = findViewById(R.id.scan);
        if (user != null) {
            shareTitle = user.getName() + "邀请您使用" + AppInfo.getAppName(this);
            shareDescription = "您有一封邀请函";
        }
        backButton.setOnClickListener(this::onBackClick);
        scanButton.setOnClickListener(this::onScanClick);
        inviteRecordText.setOnClickListener(this::onRecordClick);
    }

    // 布局初始化
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_invite);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back_btn);
        inviteButton = findViewById(R.id.invite_btn);
        inviteCodeText = findViewById(R.id.invite_code);
        invitedButton = findViewById(R.id.invited_btn);
        invitedCodeInput = findViewById(R.id.invited_code);
        inviteRecordText = findViewById(R.id.invite_record);
        copyCodeButton = findViewById(R.id.copy_code_btn);
        inviteCodeContainer = findViewById(R.id.invite_code_container);
        qrCodeImage = findViewById(R.id.qr_code);
        switchQrText = findViewById(R.id.switch_qr);
        qrHintText = findViewById(R.id.invite_code_text);
        pageOut = findViewById(R.id.page_out);
        ruleText = findViewById(R.id.rule_text);
        // The app label is inserted twice into the rule text.
        String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
        String ruleString = "邀请规则：需要邀请未下载过" + appName + "App的手机成功安装" + appName +
                "App后，注册新用户填入邀请码即可邀请成功";
        ruleText.setText(ruleString);
        invitedCodeInput.setTypeface(FontManager.getInstance().getTypeface());
        if (!switchQr) {
            switchQrText.setVisibility(View.GONE);
        }
    }

    // 展开
    @Override
    public void onUnfolded() {
        // When unfolded the screen is locked to portrait; onFolded returns it to full sensor
        // rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // 折叠
    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    //登录激活时
    @Override
    public void loadAfterLogin() {
        // Called by the base activity once a login is in place; it starts the permission and data
        // setup.
        checkPermissionAndInit();
    }

    // 无手机权限
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only recomputes deviceId without the permission; init is not run from here.
        deviceId = DeviceInfo2.getDeviceId(this, false);
    }

    // 已获得手机状态权限
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant recomputes deviceId with the permission and then runs init.
        deviceId = DeviceInfo2.getDeviceId(this, true);
        init();
    }

    public void checkCanBeInvited() {
        ApiClient.getInstance(this).getRetrofit(false, false).create(ApiService.class)
                .checkInvite(deviceId).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<Boolean>>(this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResult(Result<Boolean> data) {
                        // On code 200 the server's answer is stored, so a false result makes later
                        // visits skip this request. A true result shows the entry views, sets a
                        // 29dp top margin on the invite button and prefills any invitedCode from
                        // the intent.
                        if (data.getCode() != null && data.getCode()==200) {
                            getSharedPreferences("invite", Context.MODE_PRIVATE)
                                    .edit().putBoolean("canBeInvited", data.getData()).apply();
                            if (data.getData()) {
                                invitedButton.setVisibility(View.VISIBLE);
                                inviteCodeContainer.setVisibility(View.VISIBLE);
                                ((LinearLayout.LayoutParams) inviteButton.getLayoutParams()).topMargin = ScreenUtil.dp2px(InviteActivity.this, 29);
                                if (invitedCode!=null) {
                                    invitedCodeInput.setText(invitedCode);
                                }
                            }
                        }
                    }
                });
    }

    public final void showSharePopup() {
        // Guards against sharing a link that ends in "?code=" with no code because the fetch has
        // not yet succeeded.
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtil.show("邀请码获取中，请稍后再试");
            return;
        }
        // The popup and its item list are built once and reused, while setContent below refreshes
        // the title, link and description on every show.
        if (sharePopupWindow == null) {
            List<ShareItem> shareItems = new ArrayList<>();
            // The two ShareItem constants are offered only when AccountManager returns a non-empty
            // id.
            if (!TextUtils.isEmpty(AccountManager.getInstance(this).getWxId())) {
                shareItems.add(ShareItem.WechatChat);
                shareItems.add(ShareItem.WechatCircle);
            }
            // Id 99 marks the copy item; onShareItemClick matches on the same value.
            shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制邀请码", 99));
            sharePopupWindow = new SharePopupWindow(this);
            sharePopupWindow.setShareItemList(shareItems);
            sharePopupWindow.setItemClickListener(this::onShareItemClick);
        }
        // The link is shareUrl with the code appended, e.g. a code of "ABC123" ends the link with
        // "?code=ABC123".
        sharePopupWindow.setContent(shareTitle, shareUrl + inviteCode, shareDescription, null);
        sharePopupWindow.showAt(getWindow());
    }

    public final void submitInviteCode(String code){
        // Binds the entered code to this user and deviceId. On 200 a points dialog is shown, the
        // entry views are hidden, the invite button's top margin becomes 100dp and false is
        // stored, so init will not ask the server again. On 205 the server's message is shown;
        // this method takes no action for other codes.
        ApiClient.getInstance(this).getRetrofit(false, false).create(ApiService.class)
                .bindInvite(code, deviceId).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<String>>(this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResult(Result<String> data) {
                        if (data.getCode() != null && data.getCode()==200) {
                            PointsDialog.show(InviteActivity.this, "提交成功", "积分+5");
                            invitedButton.setVisibility(View.GONE);
                            inviteCodeContainer.setVisibility(View.GONE);
                            ((LinearLayout.LayoutParams) inviteButton.getLayoutParams()).topMargin = ScreenUtil.dp2px(InviteActivity.this, 100);
                            getSharedPreferences("invite", Context.MODE_PRIVATE)
                                    .edit().putBoolean("canBeInvited", false).apply();
                        } else if (data.getCode() != null && data.getCode()==205) {
                            ToastUtil.show(data.getMsg());
                        }
                    }
                });
    }

    /**
     * Registered in onCreate, because activity result launchers must be registered before the
     * activity starts; startScan launches it and results go to onScanResult.
     */
    public ActivityResultLauncher scanLauncher;//以注册方式打开扫码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanLauncher = registerForActivityResult(new ScanContract(), result -> {
            onScanResult(result);
        });
    }

    // 关闭
    @Override
    public void onDestroy() {
        // Drops the dialog reference before the base teardown.
        loadingDialog = null;
        super.onDestroy();
    }

    // 权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled. The loading dialog is closed first, then a granted
        // camera permission starts a CaptureBuilder scan with beep and vibration off, and a denial
        // opens a dialog that can lead to the app settings.
        if (requestCode == 186593) {
            //关闭等待框
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // 开始扫码
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (LoadingDialog.create(this) != null && LoadingDialog.create(this).isShowing()) {
                    LoadingDialog.create(this).dismiss();
                }
                new CaptureBuilder(InviteActivity.this)
                        .setCaptureActivity(CustomCaptureActivity.class)
                        .setMode(CaptureBuilder.DEFAULT_MODE)
                        .setPrompt("请扫描二维码/条形码")
                        .setCameraId(0)
                        .setBeep(false)
                        .setVibrate(false)
                        .start();
            } else {
                // 缺少相机权限弹窗
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                confirmDialog.setTitle(appName + "需要申请摄像头权限");
                confirmDialog.setMessage(appName + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
                confirmDialog.setNegativeButton("取消", new ConfirmDialog.CancelListener() {
                    @Override
                    public void onClick() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setPositiveButton("去设置", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        AppSettingsIntent.start(InviteActivity.this, null);
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        }
    }

    public final void submitInputCode() {
        String code = invitedCodeInput.getText().toString();
        // Only an empty string is rejected; the text is not trimmed, so input made only of spaces
        // is still submitted.
        if (code.isEmpty()) {
            ToastUtil.show("请先填写邀请码");
        } else {
            submitInviteCode(code);
        }
    }

    public final void onShareItemClick(int item, boolean isShareBtn) {
        // Only the copy item is acted on here; other item ids do nothing in this method.
        if (item == 99) {
            // A failed copy shows no toast, unlike onCopyClick.
            if (CountFormatter.copyToClipboard(inviteCode, this)) {
                ToastUtil.show("邀请码已复制到剪贴板");
            }
        }
    }

    // 启动扫码视图
    public final void startScan() {
        ScanOptions scanOptions = new ScanOptions();
        // Accepts every barcode format and keeps no barcode image; the result comes back through
        // scanLauncher to onScanResult.
        scanOptions.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描邀请人二维码")
                .setCameraId(0)
                .setBeepEnabled(false)
                .setBarcodeImageEnabled(false);

        scanLauncher.launch(scanOptions);
    }
}

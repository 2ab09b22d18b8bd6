/*
 * Provides the base for the app's activities: onCreate finishes on emulators and rooted devices
 * and otherwise runs setup in a fixed order before subclass hooks. The order is environment and
 * initializer, then no-title window, subclass initLayout, insets, analytics and activity stack,
 * result launchers and fold tracking, subclass initViews, setting created, and subclass
 * loadContent. The privacy agreement and refusal dialogs are built lazily and switch between each
 * other, so only one shows at a time, with results reported through onAgreementResult. Overridable
 * hooks receive insets, fold changes and dismissal of the logged-elsewhere dialog; share results,
 * the back key and the font scale are also handled here.
 */
package com.selveno.bdbase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.rxjava3.layout.WindowInfoTrackerRx;

import com.selveno.bdbase.view.AgreementDialog;
import com.selveno.bdbase.view.RefuseAgreementDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import config.AppConfig;
import app.router.AppRouter;

import launcher.ActivityLauncher;

import device.PrivacyAgreement;
import util.DeviceChecker;
import util.AppEnvironment;

import window.WindowLayoutObserver;

import lifecycle.ActivityStackManager;

import com.selveno.bdbase.qttrack.TrackUtil;
import com.selveno.bdconnector.data.UserStore;
import startup.AppInitializer;
import toast.ToastUtil;
import share.ShareHelper;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    public ActivityLauncher startActivityLauncher;

    public ActivityLauncher permissionLauncher;

    public final String tag = getClass().getSimpleName();

    /**
     * Set to true only at the end of onCreate, so it stays false when the activity finished early
     * on an unsafe device.
     */
    public boolean created = false;

    /**
     * Passed to the agreement callback's checkRefuseFinish when the user confirms refusal.
     */
    public boolean newMain = false;

    /**
     * True while the current window layout reports at least one display feature; it is updated
     * together with onFolded and onUnfolded.
     */
    public boolean hasDisplayFeatures;
    /** Follows the window layout from create until destroy. */
    public WindowLayoutObserver windowLayoutObserver;

    public CenterLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ToastUtil is set up first because the device check below may stop onCreate before
        // anything else runs.
        ToastUtil.init(this);

        // An unsafe device ends onCreate here, so none of the setup below runs and loadContent is
        // never called.
        if (!isDeviceSafe()) {
            finish();
            return;
        }

        AppEnvironment.set(this);

        AppInitializer.getInstance().init(this);

        // Requested before initLayout because a window feature must be requested before content is
        // added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initLayout();

        setupWindowInsets();

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        ActivityStackManager.getInstance().addActivity(this);

        agreementCallback = AppConfig.getInstance().getCallback();

        startActivityLauncher = new ActivityLauncher(this, new ActivityResultContracts.StartActivityForResult());

        permissionLauncher = new ActivityLauncher(this, new ActivityResultContracts.RequestMultiplePermissions());

        observeWindowLayout();

        initViews();

        // Set just before loadContent so subclasses can tell a completed onCreate from a later
        // call, as NeedLoginActivity does in onResume.
        created = true;

        loadContent();
    }


    /**
     * 加载内容
     */
    public abstract void loadContent();

    /**
     * 检查设备是否安全（非模拟器、未root）
     * @return 设备安全时返回true
     */
    public boolean isDeviceSafe() {
        // Each rejection clears the stored user data and shows a toast before returning false. The
        // emulator check runs first, so a rooted emulator shows only the emulator message.
        if(DeviceChecker.isEmulator()) {
            UserStore.clear(this);
            Toast.makeText(this,"为了您的信息安全，本应用不支持在模拟器上运行",Toast.LENGTH_SHORT).show();
            return false;
        }

        if(DeviceChecker.isRoot()) {
            UserStore.clear(this);
            Toast.makeText(this,"为了您的信息安全，本应用不支持在root设备上运行",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public AgreementDialog agreementDialog;
    public RefuseAgreementDialog refuseDialog;

    public AppConfig.Callback agreementCallback;

    public void onAgreementResult(boolean agree) {

    }

    /**
     * Configure UI.
     */
    public abstract void initLayout();

    public void launchActivity(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        // Uses the launcher created in onCreate, so this must not be called before onCreate has
        // run.
        startActivityLauncher.launch(intent,callback);
    }

    public void requestPermissions(String[] permissions, ActivityResultCallback<Map<String,Boolean>> callback) {
        permissionLauncher.launch(permissions,callback);
    }

    public abstract void initViews();


    public void showAgreementDialog() {
        // The dialog and its callbacks are created once and reused on every later call.
        if(agreementDialog == null) {
            agreementDialog = new AgreementDialog(this);

            agreementDialog.setCallback(new AgreementDialog.AgreementCallback() {
                @Override
                public void onClose() {

                    // Closing counts as acceptance. It is stored in AppConfig and through
                    // PrivacyAgreement before subclasses get onAgreementResult(true).
                    AppConfig.getInstance().setAgree(true);
                    PrivacyAgreement.setAgree(BaseActivity.this);

                    onAgreementResult(true);

                    // The finish decision is made before the dialog is dismissed; the callback
                    // decides whether the activity should close after acceptance.
                    BaseActivity.this.runOnUiThread(()-> dismissAndMaybeFinish());
                }

                @Override
                public void onRefuse() {
                    // Refusal is stored as not agreed and then handed to the refusal dialog, which
                    // either returns to this dialog or confirms the refusal.
                    AppConfig.getInstance().setAgree(false);
                    showRefuseDialog();
                }

                private void dismissAndMaybeFinish() {
                    if(agreementCallback!=null && agreementCallback.checkFinish(BaseActivity.this)) {
                        finish();
                    }
                    if(agreementDialog != null) {
                        agreementDialog.dismiss();
                    }
                }
            });

            agreementDialog.setLinkCallback(AppConfig.getInstance().getLinkCallback());
        }
        agreementDialog.show();
        // Showing this dialog hides the refusal dialog; showRefuseDialog does the reverse.
        if(refuseDialog!=null) {
            refuseDialog.dismiss();
        }
    }



    public void showRefuseDialog() {
        if(refuseDialog==null) {
            refuseDialog = new RefuseAgreementDialog(this);
            refuseDialog.setCallback(new RefuseAgreementDialog.RefuseCallback() {
                @Override
                public void onAgree() {
                    showAgreementDialog();
                }

                @Override
                public void onRefuseConfirmed() {
                    // Subclasses hear of the refusal first; the callback, given newMain, then
                    // decides whether to finish, and the dialog is dismissed either way.
                    onAgreementResult(false);
                    if(agreementCallback!=null) {
                        if(agreementCallback.checkRefuseFinish(BaseActivity.this,newMain)) {
                            finish();
                        }
                    }

                    if(refuseDialog!=null) {
                        refuseDialog.dismiss();
                    }
                }
            });
        }
        refuseDialog.show();
        if(agreementDialog!=null) {
            agreementDialog.dismiss();
        }
    }

    public final WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets)  {
        View rootView = getWindow().getDecorView();
        // The bottom system-bar inset becomes bottom padding on the decor view, and the top inset
        // goes to subclasses. For example, a 24 px status bar and a 48 px navigation bar give 48
        // px bottom padding and onTopInset(24). The insets are returned unconsumed.
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        rootView.setPadding(0, 0, 0, systemBars.bottom);
        onTopInset(systemBars.top);
        onInsetsChanged(insets);
        return insets;
    }

    public final void setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(),
                (v, insets) -> onApplyInsets(v, insets));
    }

    public void onTopInset(int topInset) {}

    public final void observeWindowLayout() {
        // Layout updates are received as a flowable tied to this activity, and the observer is
        // kept so onDestroy can dispose it.
        windowLayoutObserver = WindowInfoTrackerRx.windowLayoutInfoFlowable(androidx.window.layout.WindowInfoTracker.getOrCreate(this),this)
                .subscribeWith(new WindowLayoutObserver(){
                    public void onLayoutChanged(WindowLayoutInfo layoutInfo) {
                        // An empty display-feature list is treated as unfolded; any feature at all
                        // counts as folded.
                        if(layoutInfo.getDisplayFeatures().isEmpty()) {
                            BaseActivity.this.hasDisplayFeatures = false;
                            onUnfolded();
                        }else {
                            BaseActivity.this.hasDisplayFeatures = true;
                            onFolded();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Every emitted item is cast to WindowLayoutInfo before it is handled.
                        onLayoutChanged((WindowLayoutInfo) o);
                    }
                });
    }


    public void onInsetsChanged(WindowInsetsCompat insets) {

    }

    public void onFolded() {}

    public void onUnfolded() {

    }

    public  void onKickDismissed() {

    }

    public void showLoggedElsewhereDialog() {
        //账号在其他设备登录了提示
        Dialog dialog = new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的账号在其他设备登录，如果这不是您的操作，请及时修改您的登录密码。")
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppRouter.toLogin(BaseActivity.this);
                    }
                }).setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing with this button calls the onKickDismissed hook, which
                        // NeedLoginActivity uses to run its login check again.
                        BaseActivity.this.onKickDismissed();
                    }
                }).create();
        dialog.getWindow().setType(99);
        dialog.show();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // 固定字体缩放，不跟随系统字体大小
        configuration.fontScale = 1.0F;
        // This runs on every call, so every resource lookup through this activity sees a font
        // scale of 1.0.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that ShareHelper recognises are handled. Cancel and error are both tracked
        // as false, and completion as true.
        if (ShareHelper.getInstance(this).isShareResult(requestCode, resultCode, data)) {
            ShareHelper.getInstance(this).handleShareResult(data, new WbShareCallback() {
                @Override
                public void onCancel() {
                    ToastUtil.show("分享取消");
                    TrackUtil.trackShare(BaseActivity.this, false);
                }

                @Override
                public void onComplete() {
                    ToastUtil.show("分享成功");
                    TrackUtil.trackShare(BaseActivity.this, true);
                }

                @Override
                public void onError(UiError error) {
                    ToastUtil.show("分享失败");
                    TrackUtil.trackShare(BaseActivity.this, false);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so while the stack manager disables back, the
        // default handling never runs.
        if(ActivityStackManager.getInstance().isBackDisabled() && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed so neither stays attached to the destroyed window, and the
        // window layout is no longer followed.
        if(agreementDialog!=null) {
            agreementDialog.dismiss();
        }
        if(refuseDialog!=null) {
            refuseDialog.dismiss();
        }
        if (windowLayoutObserver != null) {
            windowLayoutObserver.dispose();
        }
        // The activity is removed from the stack manager before the framework's own destroy
        // handling.
        ActivityStackManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    public void showLoading(String msg) {
        CenterLoadingDialog loadingDialog = this.loadingDialog;

        // The first call creates the dialog with the message; later calls reuse it and only
        // replace the message.
        if(loadingDialog==null) {
            this.loadingDialog = new CenterLoadingDialog.Builder(this)
                    .setMessage(msg)
                    .create();

        }else {
            loadingDialog.setMessage(msg);
        }

        this.loadingDialog.show();
    }

    public void dismissLoading() {
        AppCompatDialog loadingDialog = this.loadingDialog;
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }
    }

    public void setNewMain(boolean newMain) {
        this.newMain = newMain;
    }
}

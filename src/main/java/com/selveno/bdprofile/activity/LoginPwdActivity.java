/*
 * Runs a phone-and-password login screen that also offers wx, JG and W-auth entry points, and
 * finishes with RESULT_OK once any login succeeds. initLayout binds the views and shows or hides
 * the alternative buttons, initViews registers with EventBus and routes every click to onClick.
 * Password login either sends encrypted fields through authView or calls doLogin, depending on the
 * configured auth version. JG and W-auth results arrive as EventBus events on the main thread and
 * reach the same doLogin with a type code. The EventBus registration and authView are both
 * released in onDestroy.
 */
package com.selveno.bdprofile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.image.BaseImageView;

import app.router.AppRouter;

import auth.LoginManager;

import keyboard.KeyboardUtils;

import config.AppConstants;

import event.JgInitEvent;
import event.JgLoginEvent;
import event.WAuthLoginEvent;

import account.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import config.AppConfig;

import toast.ToastUtil;

import validate.PhoneUtils;

import statusbar.StatusBarUtil;

import device.DeviceInfo2;

import crypto.CryptoUtils;

import wechat.AgreementDialog2;

import lifecycle.ActivityStackManager;

public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {

    public ImageView closeBtn;
    public TextView registerText;
    public EditText phoneEdit;
    public EditText pwdEdit;
    public Button loginBtn;
    public TextView forgetText;
    public BaseImageView codeLoginBtn;
    public TextView showBtn;
    public CheckBox agreeCheck;

    public TextView userAgreementText;
    public TextView privacyPolicyText;
    public BaseImageView wxLoginBtn;
    public BaseImageView jgLoginBtn;
    public BaseImageView wauthLoginBtn;
    /**
     * Tracks whether pwdEdit shows plain text; togglePwdVisible flips it and keeps the showBtn
     * label in step with it.
     */
    public boolean pwdVisible = false;
    public LoginManager loginManager;
    /**
     * doLogin sets this field and bindAuthData only for type 2 calls and resets both to null for
     * every other type. The error listener therefore offers phone binding only after a W-auth
     * attempt.
     */
    private String bindBizSeq;
    private String bindAuthData;

    public LoginAuthView authView;
    public LinearLayout pageOut;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, such as an application or
     * service context, because starting an activity from those needs a new task.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, LoginPwdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Does nothing while the fragment has no activity. With a null callback the screen starts
     * without result delivery. Otherwise launchActivity lets the callback see RESULT_OK after a
     * login or 200 after the close button.
     */
    public static void startForResult(BaseFragment fragment, ActivityResultCallback callback){
        FragmentActivity activity = fragment.getActivity();
        if(activity != null) {
            Intent intent = new Intent(activity, LoginPwdActivity.class);
            if (callback == null) {
                fragment.startActivity(intent);
            } else {
                fragment.launchActivity(intent, callback);
            }
        }
    }

    @Override
    public boolean isDeviceSafe() {
        if (ActivityStackManager.getInstance().hasActivity(LoginPwdActivity.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    @Override
    public void loadContent() {}

    @Override
    public void initViews() {
        // The guard keeps a repeated initViews from registering twice, which EventBus rejects by
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // TextUtils.isEmpty counts null as empty, so a missing wx secret also hides the button.
        if(TextUtils.isEmpty(AccountManager.getInstance(this).getWxSecret())){
            wxLoginBtn.setVisibility(View.GONE);
        }else {
            wxLoginBtn.setVisibility(View.VISIBLE);
        }
        // authView carries the auth-version-1 password path started in loginByPwd; each callback
        // dismisses the loading dialog shown there.
        authView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onSuccess() {
                //登录成功
                dismissLoading();
                setResult(RESULT_OK);
                LoginPwdActivity.this.finish();
            }

            @Override
            public void onError(String msg) {
                //登录失败
                dismissLoading();
                // Either of these two exact messages sends the user to code login, which also
                // closes this screen. A user-not-found message shows a not-registered toast and
                // opens registration, and any other text is only shown.
                if("设备不一致，请使用手机号登录".equals(msg) || "双重验证登录".equals(msg)){
                    ToastUtil.show(msg);
                    toCodeLogin();
                } else if("用户不存在".equals(msg)){
                    ToastUtil.show("您尚未注册");
                    toRegister();
                }else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void finish() {
                dismissLoading();
            }
        });
        registerText.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        showBtn.setOnClickListener(this);
        codeLoginBtn.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        wxLoginBtn.setOnClickListener(this);
        jgLoginBtn.setOnClickListener(this);
        wauthLoginBtn.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_login_pwd);
        closeBtn = findViewById(R.id.close_btn);
        registerText = findViewById(R.id.register);
        phoneEdit = findViewById(R.id.phone);
        pwdEdit = findViewById(R.id.pwd);
        loginBtn = findViewById(R.id.login_btn);
        forgetText = findViewById(R.id.forget);
        codeLoginBtn = findViewById(R.id.code_login);
        showBtn = findViewById(R.id.show_btn);
        agreeCheck = findViewById(R.id.agree);
        userAgreementText = findViewById(R.id.user_agreement);
        privacyPolicyText = findViewById(R.id.privacy_policy);
        wxLoginBtn = findViewById(R.id.wx_login);
        jgLoginBtn = findViewById(R.id.jg_login);
        wauthLoginBtn = findViewById(R.id.wauth_login);
        authView = findViewById(R.id.auth_view);
        pageOut = findViewById(R.id.page_out);
        // Every alternative login button gets its visibility here from AppConstants flags, before
        // any click can reach it.
        codeLoginBtn.setVisibility(
                AppConstants.getInstance().isCodeLoginEnabled() ? View.VISIBLE : View.GONE);
        boolean isJGInited = AppConstants.getInstance().isJgReady(this);
        jgLoginBtn.setVisibility(
                isJGInited && AppConstants.getInstance().isJgLoginEnabled() ? View.VISIBLE
                    : View.GONE);
        wauthLoginBtn.setVisibility(AppConstants.getInstance().isWAuthLoginEnabled() ? View.VISIBLE : View.GONE);
        // doJGInitSuccess can also make the button visible later, and it also checks
        // isJgLoginEnabled.
        if(isJGInited){
            AppConstants.getInstance().initJgSdk(this);
        }
    }

    /**
     * Portrait is locked while the device is unfolded, and orientation goes back to the full
     * sensor when it is folded.
     */
    @Override
    public void onUnfolded() {
        //展开
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        //合上
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onClick(View v) {
        if(v == registerText){
            toRegister();
        } else if(v == closeBtn){
            // Close returns result code 200, so a startForResult callback can tell a close apart
            // from RESULT_OK after a login.
            setResult(200);
            finish();
        } else if(v == loginBtn){
            loginByPwd();
        } else if(v == wxLoginBtn){
            wxLogin();
        } else if(v == forgetText){
            toForgetPwd();
        } else if(v == showBtn){
            togglePwdVisible();
        } else if(v == codeLoginBtn){
            toCodeLogin();
        } else if(v == privacyPolicyText){
            openPrivacyPolicy();
        } else if(v == userAgreementText){
            openUserAgreement();
        } else if(v == jgLoginBtn){
            AppConstants.getInstance().requestJgLogin(LoginPwdActivity.this);
        } else if(v == wauthLoginBtn){
            // W-auth start is gated on the agreement box, as are password login, forgot-password
            // and wx login.
            boolean isChecked = agreeCheck.isChecked();
            if(isChecked){
                AppConstants.getInstance().startWAuthLogin(LoginPwdActivity.this);
            }else {
                ToastUtil.show("请先同意用户协议和隐私政策");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before initLayout has bound authView.
        if(authView != null){
            authView.release();
        }
        // Unregistering here mirrors initViews, so no event handler reaches this activity after it
        // is destroyed.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Swaps the masking transformation without touching the text, then puts the cursor after the
     * last character. For a 6-character password the selection becomes 6..6.
     */
    private void togglePwdVisible() {
        if (pwdVisible) {
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showBtn.setText("显示");
            pwdVisible = false;
        } else {
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showBtn.setText("隐藏");
            pwdVisible = true;
        }
        Editable text = pwdEdit.getText();
        Selection.setSelection(text, text.length());
    }

    /**
     * Opens LoginActivity with an empty callback and finishes this screen at once, so no result
     * from code login comes back through this activity.
     */
    private void toCodeLogin() {
        LoginActivity.launchLogin(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            }
        });
        finish();
    }

    private void toForgetPwd() {
        boolean isChecked = agreeCheck.isChecked();
        if (isChecked) {
            startActivity(new Intent(this, ForgetPhoneCheckActivity.class));
        } else {
            ToastUtil.show("请先同意用户协议和隐私政策");
        }
    }

    /**
     * Passes the W-auth bizSeq and auth data to UserPhoneBindActivity as extras with type 1; the
     * LoginManager error listener calls it.
     */
    public final void toPhoneBind(final String bizSeq,String idCardAuthData){
        Intent intent = new Intent(this, UserPhoneBindActivity.class);
        intent.putExtra("bizSeq",bizSeq);
        intent.putExtra("idCardAuthData",idCardAuthData);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, empty password, phone
     * format, then the agreement box. Each failure shows its own toast before any loading dialog
     * appears. Input is not trimmed, so the phone reaches PhoneUtils exactly as typed.
     */
    private void loginByPwd() {
        KeyboardUtils.hideKeyboard(loginBtn);
        String phone = phoneEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if (pwd.isEmpty()) {
            ToastUtil.show("密码不能为空");
            return;
        }
        boolean isPhone = PhoneUtils.isPhoneNumber(phone);
        if(!isPhone){
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        boolean isChecked = agreeCheck.isChecked();
        if(!isChecked){
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        showLoading("正在登录...");
        // Version 1 sends the CryptoUtils-encrypted phone, password and device id, with plain
        // brand and model, through authView. Any other version passes the raw phone and password
        // to doLogin with type 0.
        if(AppConfig.getInstance().getAuthVersion() == 1){
            LoginParam param = new LoginParam();
            param.setLoginType(0);
            param.setUsername(CryptoUtils.encrypt(phone));
            param.setPassword(CryptoUtils.encrypt(pwd));
            param.setDistinguish(CryptoUtils.encrypt(DeviceInfo2.getDeviceId(this, false)));
            param.setManufacturer(DeviceInfo2.getDeviceBrand());
            param.setEquipment(DeviceInfo2.getSystemModel());
            authView.login(param);
        }else {
            doLogin(phone, pwd, 0);
        }
    }

    /**
     * Built from the configured host; it differs from openUserAgreement only by type=2 instead of
     * type=0.
     */
    public final void openPrivacyPolicy() {
        String url = AppConfig.getInstance().getUrl();
        String urlStr = "https://" + url + "/NRpaisss/NRfx_yinsi2.html?type=2";
        AppRouter.openLink(urlStr, this, "隐私协议");
    }

    /**
     * The empty callback ignores the registration result, and this screen stays open underneath.
     */
    private void toRegister() {
        RegistActivity.launchForResult(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            }
        });
    }

    /**
     * loginManager is built on the first call and reused afterwards. Its listener reads the card
     * auth data stored by the latest call.
     */
    private void doLogin(String phone, String pwd, int type) {
        // For example, doLogin(bizSeq, authData, 2) stores both values, while doLogin(token, null,
        // 1) resets both to null. A later phone-bind branch therefore never reuses W-auth data
        // after a password or JG attempt.
        bindBizSeq = type == 2 ? phone : null;
        bindAuthData = type == 2 ? pwd : null;
        if(loginManager == null){
            loginManager = new LoginManager(this, this, new LoginManager.LoginListener() {

                @Override
                public void onLoginSuccess(User user) {
                    dismissLoading();
                    setResult(RESULT_OK);
                    LoginPwdActivity.this.finish();
                }

                @Override
                public void onLoginFailed(String data) {
                    ToastUtil.show(data);
                }

                @Override
                public void error(int code, String errorMsg) {
                    dismissLoading();
                    // These checks are independent, so the error text is toasted even after a
                    // redirect. The phone-bind branch needs both the exact message and a non-null
                    // bindBizSeq, which only a type-2 call sets.
                    if (code == 2023) {
                        toCodeLogin();
                    }
                    if (code == 525) {
                        toRegister();
                    }
                    if("请绑定手机号！".equals(errorMsg) && bindBizSeq != null){
                        toPhoneBind(bindBizSeq, bindAuthData);
                    }
                    ToastUtil.show(errorMsg);
                }

                @Override
                public void finish() {
                    dismissLoading();
                }
            });
        }
        // The parameters change meaning with type. For 2 they are bizSeq and card auth data, for 1
        // phone is the JG token and pwd is unused, and otherwise they are the typed phone and
        // password.
        if(type == 2){
            loginManager.loginByIdCard(phone, pwd);
        } else if(type == 1){
            loginManager.loginByJgToken(phone);
        } else {
            loginManager.login(1, phone, null, pwd, null);
        }
    }

    public final void openUserAgreement() {
        String url = AppConfig.getInstance().getUrl();
        String urlStr = "https://" + url + "/NRpaisss/NRfx_yinsi2.html?type=0";
        AppRouter.openLink(urlStr, this, "用户协议");
    }

    /**
     * Once the agreement box is checked this only shows AgreementDialog2; no login call is made
     * here.
     */
    private void wxLogin() {
        boolean isChecked = agreeCheck.isChecked();
        if(!isChecked){
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        AgreementDialog2 dialog = new AgreementDialog2(this);
        dialog.show();
    }

    @Override
    public void onResume() {
        // Coming back to this screen while AccountManager already reports a login closes it with
        // RESULT_OK before the base onResume runs.
        if(AccountManager.getInstance(this).isLogin()){
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }

    /**
     * Does nothing once logged in or when JG login is disabled. Otherwise it shows the button and
     * requests the login at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doJGInitSuccess(JgInitEvent event) {
        if (AccountManager.getInstance(this).isLogin()) {
            //已登录
            return;
        }
        if (!AppConstants.getInstance().isJgLoginEnabled()) {
            return;
        }
        // The null check covers an event delivered before initLayout has bound the button.
        if (jgLoginBtn != null) {
            jgLoginBtn.setVisibility(View.VISIBLE);
        }
        AppConstants.getInstance().requestJgLogin(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doJGLoginSuccess(JgLoginEvent event) {
        // Both event handlers skip the login when a session already exists, so a late event cannot
        // start a second login.
        boolean isLogin = AccountManager.getInstance(this).isLogin();
        if (!isLogin) {
            showLoading("正在登录...");
            doLogin(event.getToken(), null, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doWAuthLoginSuccess(WAuthLoginEvent event) {
        boolean isLogin = AccountManager.getInstance(this).isLogin();
        if (!isLogin) {
            showLoading("正在登录...");
            doLogin(event.getBizSeq(), event.getIdCardAuthData(), 2);
        }
    }

    @Override
    public void onTopInset(int inset) {
        pageOut.setPadding(0,inset,0,0);
    }
}

/*
 * Runs the phone-number login page, where the user logs in with an SMS code, by password, through
 * a WeChat dialog, or by registering. The send button checks a captcha config, then either shows
 * the AuthHelper check or asks SmsCodePresenter for a code. The returned token is stored in
 * smsToken and starts a 60-second countdown, driven by a Timer thread that posts to a main-thread
 * Handler. Login then goes through LoginAuthView when the auth version is 1, or through
 * LoginManager otherwise. A "user not found" result opens a dialog whose register path reuses the
 * phone and code kept from the last login attempt. Any successful path returns RESULT_OK and
 * closes the page.
 */
package com.selveno.bdprofile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CaptchaConfig;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import keyboard.KeyboardUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import app.router.AppRouter;

import auth.CaptchaHelper;
import auth.LoginManager;
import auth.OneKeyLoginPresenter;
import auth.SmsCodePresenter;

import callback.LoadCallback;

import config.AppConfig;

import config.AppConstants;

import crypto.CryptoUtils;

import device.DeviceInfo2;

import account.AccountManager;
import lifecycle.ActivityStackManager;

import toast.ToastUtil;

import device.DeviceUtils;
import statusbar.StatusBarUtil;

import validate.PhoneUtils;

import verify.AuthHelper;

import wechat.AgreementDialog2;

/**
 * 登录页面
 */
public class LoginActivity2 extends BaseActivity implements View.OnClickListener {

    public Button loginBtn;
    public BaseImageView closeBtn;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendCodeBtn;
    public TextView registerBtn;
    public TextView userAgreementBtn;
    public TextView privacyPolicyBtn;

    public FrameLayout pageContainer;
    public RelativeLayout orderLoginLayout;
    public LinearLayout wechatLoginLayout;
    public TextView pwdLoginText;
    public TextView wechatLoginText;
    public LoginAuthView authView;
    public CheckBox agreeCheckBox;

    /**
     * Names LoginActivity, not LoginActivity2, so getTag returns that class's name.
     */
    public static final String TAG = LoginActivity.class.getName();

    public CaptchaHelper captchaPresenter;
    public SmsCodePresenter verifyCodePresenter;
    /**
     * Token from the last successful SMS send. doLogin and doAuthorizeLogin send it with their
     * requests, and it stays null until a code has been sent.
     */
    public String smsToken;
    /**
     * Holds the SMS code from the last loginWithPhone call, not a typed password.
     * showRegisterPrompt reuses it.
     */
    public String password;
    public String phone;
    public AuthHelper oneClickHelper;
    public OneKeyLoginPresenter oneKeyPresenter;
    public LoginManager loginPresenter;
    /**
     * Seconds left before another code may be sent. onCountdownTick counts it down and puts it
     * back to 60 when it reaches 0.
     */
    public int countdown = 60;

    /**
     * Created with the no-argument Handler constructor while the activity is being built on the
     * main thread, so it is bound to the main looper. This is what lets timer ticks update views.
     */
    public final LoginHandler handler = new LoginHandler(this);
    public Timer countdownTimer;

    /**
     * Locks the send button, then starts a daemon timer that fires at once and then every second.
     * The timer runs on its own thread, so it only posts message 22, and the view changes happen
     * in onCountdownTick on the main thread.
     */
    private void startCountdown() {
        sendCodeBtn.setClickable(false);
        sendCodeBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
        sendCodeBtn.setTextColor(Color.parseColor("#999999"));

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(22));
            }
        };
        countdownTimer = new Timer(true);
        countdownTimer.schedule(task, 0, 1000);
        ToastUtil.show("验证码已发送");
    }

    /**
     * 打开登录页面
     */
    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, LoginActivity2.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, for example from an application context.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 打开登录页面并返回
     */
    public static void launchForResult(BaseFragment fragment, ActivityResultCallback<ActivityResult> onResult) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment that is not attached has no activity, so the call does nothing.
        if (activity == null) return;
        Intent intent = new Intent(activity, LoginActivity2.class);
        // With no callback the page is started plainly, and its RESULT_OK is not delivered
        // anywhere.
        if (onResult == null) {
            fragment.startActivity(intent);
        } else {
            fragment.launchActivity(intent, onResult);
        }
    }

    /**
     * 栈中已有本页面时返回false
     */
    @Override
    public boolean isDeviceSafe() {
        ActivityStackManager manager = ActivityStackManager.getInstance();
        // Returns false when this page is already on the stack managed by ActivityStackManager;
        // otherwise the base class decides.
        if (manager.hasActivity(LoginActivity2.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    @Override
    public void loadContent() {

    }

    /**
     * Reads fields that initLayout binds, such as authView and the buttons, so it must run after
     * initLayout or it hits null views.
     */
    @Override
    public void initViews() {

        //发送验证码
        verifyCodePresenter = new SmsCodePresenter(this, this, new LoadCallback() {
            @Override
            public void success(Object o) {
                // The presenter's success value is cast to String, and that string is taken as the
                // SMS token.
                String token = (String) o;
                setSmsToken(LoginActivity2.this, token);
                startCountdown();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
                // Error paths here only dismiss loading; success starts the countdown instead.
                dismissLoading();
            }

            @Override
            public void finish() {

            }
        });

        // oneClickHelper is only created when a captcha app id is configured. Code that uses it
        // checks for null.
        if (!TextUtils.isEmpty(AppConstants.captchaAppId)) {
            oneClickHelper = new AuthHelper(this);
            //设置监听
            oneClickHelper.setListeners(new AuthHelper.AuthListener() {
                @Override
                public void onAuthSuccess(String openId) {
                    //读取手机号码
                    String phone = getPhoneEdit(LoginActivity2.this).getText().toString();
                    verifyCodePresenter.sendCodeWithCaptcha(openId, phone);
                }

                @Override
                public void onAuthFailed(String message) {
                    ToastUtil.show(message);
                }
            });
        }

        //授权登录组件
        authView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onError(String msg) {
                dismissLoading();
                // Only this exact server message opens the register dialog; every other error is
                // shown as a toast.
                if ("用户不存在".equals(msg)) {
                    promptRegister(LoginActivity2.this);
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // The caller sees RESULT_OK, for example the callback passed to launchForResult.
                setResult(RESULT_OK);
                LoginActivity2.this.finish();
            }

            @Override
            public void finish() {
                dismissLoading();
            }
        });

        registerBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);

        userAgreementBtn.setOnClickListener(this);
        privacyPolicyBtn.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_login2);
        closeBtn = findViewById(R.id.close_btn);
        registerBtn = findViewById(R.id.register);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        sendCodeBtn = findViewById(R.id.send_btn);
        loginBtn = findViewById(R.id.login_btn);
        userAgreementBtn = findViewById(R.id.user_agreement);
        privacyPolicyBtn = findViewById(R.id.privacy_policy);
        wechatLoginLayout = findViewById(R.id.wechart_login);
        pwdLoginText = findViewById(R.id.pwd_login);
        orderLoginLayout = findViewById(R.id.order_login);
        agreeCheckBox = findViewById(R.id.agree);
        wechatLoginText = findViewById(R.id.wechart_login_text);
        authView = findViewById(R.id.auth_view);
        pageContainer = findViewById(R.id.page_out);
        // Darker grey text is used when DeviceUtils reports that dark text is needed on this
        // device.
        if (DeviceUtils.needsDarkText(this)) {
            wechatLoginText.setTextColor(Color.parseColor("#666666"));
            userAgreementBtn.setTextColor(Color.parseColor("#999999"));
            privacyPolicyBtn.setTextColor(Color.parseColor("#999999"));
        }

        //没有微信密钥则隐藏相关登录入口
        if (TextUtils.isEmpty(AccountManager.getInstance(this).getWxSecret())) {
            orderLoginLayout.setVisibility(View.GONE);
            wechatLoginLayout.setVisibility(View.GONE);
        } else {
            orderLoginLayout.setVisibility(View.VISIBLE);
            wechatLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnfolded() {
        // An unfolded device is held in portrait; onFolded frees the orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        // When folded, this lets the sensor pick any of the four orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * 自动登录
     */
    public final void autoLogin(String username, String pwd) {
        showLoading("正在自动登录...");

        LoginParam param = new LoginParam();
        // Sets loginType 0 and carries the same device id, brand and model fields as
        // loginWithPhone.
        param.setLoginType(0);
        // The registered user's phone and password come back encrypted: they are decrypted and
        // encrypted again before being sent, with loginType 0. loginWithPhone encrypts the raw
        // values with loginType 1.
        param.setUsername(CryptoUtils.encrypt(CryptoUtils.decrypt(username)));
        param.setPassword(CryptoUtils.encrypt(CryptoUtils.decrypt(pwd)));

        param.setDistinguish(CryptoUtils.encrypt(DeviceInfo2.getDeviceId(this, false)));
        param.setManufacturer(DeviceInfo2.getDeviceBrand());
        param.setEquipment(DeviceInfo2.getSystemModel());

        // The result comes back through the LoginAuthView listener set in initViews, which closes
        // the page on success.
        authView.login(param);
    }

    /**
     * 弹框提示当前用户未注册
     */
    public final void showRegisterPrompt() {
        MyAlertDialog alertDialog = new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("该手机号对应账号不存在，\n是否立即注册？")
                .setPositiveButton("立即注册", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // phone and password are the values kept by loginWithPhone. With auth
                        // version 1 the user is registered with a null openId, and on success
                        // autoLogin runs. Otherwise LoginManager is called with loginType 3.
                        if (AppConfig.getInstance().getAuthVersion() == 1) {
                            authorizeLogin(LoginActivity2.this, getPhone(LoginActivity2.this), getPassword(LoginActivity2.this), null);
                        } else {
                            loginWithType(LoginActivity2.this, getPhone(LoginActivity2.this), getPassword(LoginActivity2.this), 3);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * 尝试登录
     */
    public final void attemptLogin() {

        // Hides the keyboard before any toast is shown.
        KeyboardUtils.hideKeyboard(loginBtn);

        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Checks run in order and only the first failure is reported. For example, an empty phone
        // and an empty code show only the empty-phone toast.
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
        } else if (code.isEmpty()) {
            ToastUtil.show("验证码不能为空");
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtil.show("请输入正确的手机号");
        } else if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
        } else {
            loginWithPhone(phone, code);
        }
    }

    /**
     * 手机号验证码登录
     */
    public final void loginWithPhone(String phone, String code) {
        // Both values are kept so the register dialog can resend them without reading the fields
        // again.
        this.password = code;
        this.phone = phone;
        showLoading("正在登录...");

        // Auth version 1 sends encrypted values through authView with loginType 1. Other versions
        // send plain values through doLogin with loginType 0 and the stored smsToken.
        if (AppConfig.getInstance().getAuthVersion() == 1) {
            LoginParam param = new LoginParam();
            param.setLoginType(1);
            param.setUsername(CryptoUtils.encrypt(phone));
            param.setPassword(CryptoUtils.encrypt(code));

            param.setDistinguish(CryptoUtils.encrypt(DeviceInfo2.getDeviceId(this, false)));
            param.setManufacturer(DeviceInfo2.getDeviceBrand());
            param.setEquipment(DeviceInfo2.getSystemModel());

            authView.login(param);
        } else {
            doLogin(phone, code, 0);
        }
    }

    /**
     * 打开密码登录
     */
    public final void openPasswordLogin() {
        Intent intent = new Intent(this, LoginPwdActivity2.class);
        // Only RESULT_OK from the password page is passed up and closes this page. A cancelled
        // result leaves the user here.
        launchActivity(intent, (ActivityResultCallback<ActivityResult>) result -> {
            if (result.getResultCode() == RESULT_OK) {
                setResult(result.getResultCode());
                finish();
            }
        });
    }

    /**
     * 打开注册页面
     */
    public final void openRegister() {
        // The result is ignored here; when the user comes back, onResume closes the page if a
        // token is now stored.
        RegistActivity.launchForResult(this, (ActivityResultCallback<ActivityResult>) result -> {

        });
    }

    /**
     * 登录
     */
    public final void doLogin(String userName, String password, int loginType) {
        // The presenter and its listener are made on the first call and reused for later calls,
        // whatever loginType is passed.
        if (loginPresenter == null) {
            loginPresenter = new LoginManager(this, this, new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess(User loginResult) {
                    dismissLoading();
                    setResult(RESULT_OK);
                    LoginActivity2.this.finish();
                }

                @Override
                public void onLoginFailed(String error) {
                    ToastUtil.show(error);
                }

                @Override
                public void error(int code, String msg) {
                    // Error code 525 is handled like the "user not found" message from authView:
                    // the register dialog is shown.
                    if (code == 525) {
                        promptRegister(LoginActivity2.this);
                    } else ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    dismissLoading();
                }
            });
        }
        loginPresenter.login(loginType, userName, password, null, smsToken);
    }

    /**
     * 提交账号信息，成功后自动登录
     */
    public final void doAuthorizeLogin(String username, String password, String openId) {
        // Made once and reused. On success it logs in again through autoLogin, with the phone and
        // password the server returned.
        if (oneKeyPresenter == null) {
            oneKeyPresenter = new OneKeyLoginPresenter(this, this, new OneKeyLoginPresenter.OneKeyListener() {
                @Override
                public void finish() {
                }

                @Override
                public void onSuccess(User loginResult) {
                    // autoLogin decrypts these values, so this path expects them to arrive
                    // encrypted.
                    startAutoLogin(LoginActivity2.this, loginResult.getPhone(), loginResult.getPasswordNoEncoder());
                }

                @Override
                public void error(int code, String msg) {
                    dismissLoading();
                    ToastUtil.show(msg);
                }
            });
        }
        oneKeyPresenter.register(username, password, openId, smsToken);
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the fields bound in initLayout; a view not
        // listed here does nothing.
        if (view == registerBtn) {
            openRegister();
        } else if (view == closeBtn) {
            finish();
        } else if (view == sendCodeBtn) {
            sendVerifyCode();
        } else if (view == loginBtn) {
            attemptLogin();
        } else if (view == wechatLoginLayout) {
            loginWithWechat();
        } else if (view == pwdLoginText) {
            openPasswordLogin();
        } else if (view == userAgreementBtn) {
            // Both agreement pages use the same path on the configured host; only the type query
            // value differs, 0 here and 2 for the privacy policy.
            AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=0", this, "用户协议");
        } else if (view == privacyPolicyBtn) {
            AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=2", this, "隐私政策");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oneClickHelper != null) {
            // Passed on so the helper's own UI can follow rotation or folding.
            oneClickHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (authView != null) {
            authView.release();
        }
        if (oneClickHelper != null) {
            oneClickHelper.release();
        }
        // Cancelling stops any more tick messages. The handler holds the activity only through a
        // WeakReference, so the page can still be collected.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent instead of the one the page was
        // created with.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        // Any stored token other than an empty string counts as logged in. The page then returns
        // RESULT_OK and closes, even on first resume.
        if (!"".equals(UserStore.getToken(this))) {
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }

    /**
     * 倒计时代理类
     */
    public static class LoginHandler extends Handler {

        /**
         * A raw WeakReference, so get() needs the cast used in handleMessage.
         */
        public final WeakReference activityRef;

        public LoginHandler(LoginActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 22 is handled, the value startCountdown posts. A tick that arrives
            // after the activity is collected is dropped.
            if (msg.what == 22) {
                LoginActivity2 activity = (LoginActivity2) activityRef.get();
                super.handleMessage(msg);
                if (activity != null) activity.onCountdownTick();
            }
        }
    }

    /**
     * 发送验证码
     */
    public final void sendVerifyCode() {
        // Checks run in order: agreement first, then a non-empty phone. This field is not trimmed,
        // unlike in attemptLogin.
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }

        final String phone = phoneEdit.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }

        // Created once and reused; its callback reads the phone field when the config arrives,
        // so the code goes to the number entered now.
        if (captchaPresenter == null) {
            captchaPresenter = new CaptchaHelper(this, this, new LoadCallback() {
                @Override
                public void success(Object o) throws UnsupportedEncodingException, JSONException {
                    CaptchaConfig config = (CaptchaConfig) o;
                    // The AuthHelper check is shown only when a config was returned, its
                    // captchaEnabled is not 1, and the helper exists. Every other case, including
                    // a null config, sends the code directly with type 0.
                    if (config != null && config.getCaptchaEnabled() != 1 && oneClickHelper != null) {
                        oneClickHelper.show();
                    } else {
                        verifyCodePresenter.sendCode(phoneEdit.getText().toString(), 0);
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // If the captcha config fails to load, the code is still sent directly.
                    verifyCodePresenter.sendCode(phoneEdit.getText().toString(), 0);
                }

                @Override
                public void finish() {

                }
            });
        }
        captchaPresenter.loadConfig();
    }

    /**
     * 倒计时每秒调用
     */
    public void onCountdownTick() {
        // Trace: the first tick runs at once, taking 60 to 59. The 60th tick, about 59 seconds
        // later, reaches 0; it cancels the timer, unlocks and restyles the button, and resets to
        // 60 for the next send.
        countdown--;
        sendCodeBtn.setText(countdown + "s后可再次发送");
        if (countdown == 0) {
            countdownTimer.cancel();
            sendCodeBtn.setClickable(true);
            sendCodeBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_theme, getTheme()));
            sendCodeBtn.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.white, getTheme()));
            sendCodeBtn.setText("获取验证码");
            countdown = 60;
        }
    }

    /**
     * 微信登录
     */
    public final void loginWithWechat() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        // The agreement check must pass first; what follows is up to AgreementDialog2.
        new AgreementDialog2(this).show();
    }

    @Override
    public void onTopInset(int topInset) {
        // Only the top padding is set, so the page content clears the status bar under the
        // transparent bar set in initLayout.
        pageContainer.setPadding(0, topInset, 0, 0);
    }


    /**
     * These static accessors give the anonymous listeners above a way to read and change this
     * instance's fields and methods.
     */
    public static AuthHelper getOneClickHelper(LoginActivity2 activity) {
        return activity.oneClickHelper;
    }

    public static SmsCodePresenter getVerifyCodePresenter(LoginActivity2 activity) {
        return activity.verifyCodePresenter;
    }

    public static LoginHandler getHandler(LoginActivity2 activity) {
        return activity.handler;
    }

    public static EditText getPhoneEdit(LoginActivity2 activity) {
        return activity.phoneEdit;
    }

    public static String getPassword(LoginActivity2 activity) {
        return activity.password;
    }

    public static String getPhone(LoginActivity2 activity) {
        return activity.phone;
    }

    /**
     * Called from the SMS success callback. The stored token is then sent with doLogin and
     * doAuthorizeLogin.
     */
    public static void setSmsToken(LoginActivity2 activity, String token) {
        activity.smsToken = token;
    }

    public static void startAutoLogin(LoginActivity2 activity, String username, String pwd) {
        activity.autoLogin(username, pwd);
    }

    public static void promptRegister(LoginActivity2 activity) {
        activity.showRegisterPrompt();
    }

    public static void loginWithType(LoginActivity2 activity, String userName, String password, int loginType) {
        activity.doLogin(userName, password, loginType);
    }

    /**
     * The openId is passed straight to OneKeyLoginPresenter.register; the register dialog passes
     * null.
     */
    public static void authorizeLogin(LoginActivity2 activity, String username, String password, String openId) {
        activity.doAuthorizeLogin(username, password, openId);
    }

    public static void startCountdownFrom(LoginActivity2 activity) {
        activity.startCountdown();
    }

    public static String getTag() {
        return TAG;
    }
}

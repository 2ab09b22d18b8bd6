/*
 * Runs a phone plus SMS-code login screen and reports the outcome through the activity result. The
 * send button asks CaptchaHelper for a captcha config, then either sends the code directly or
 * shows AuthHelper's captcha, whose token is passed to SmsCodePresenter. A successful send stores
 * smsToken and starts a 60-second countdown that a Timer drives through LoginHandler. The login
 * button validates the inputs and, depending on AppConfig's auth version, logs in through
 * LoginAuthView or through LoginManager with smsToken. When the account does not exist, a dialog
 * offers registration, and after OneKeyLoginPresenter registers the user, an automatic login
 * follows.
 */
package com.selveno.bdprofile.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CaptchaConfig;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.WebViewInstance;

import callback.LoadCallback;

import verify.AuthHelper;

import config.AppConstants;

import crypto.CryptoUtils;

import device.DeviceInfo2;

import keyboard.KeyboardUtils;

import account.AccountManager;
import lifecycle.ActivityStackManager;

import auth.CaptchaHelper;
import auth.LoginManager;
import auth.OneKeyLoginPresenter;
import auth.SmsCodePresenter;

import app.router.AppRouter;

import config.AppConfig;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import validate.PhoneUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 登录界面.
 * 返回参数:
 * 登录成功: resultCode = -1
 * 登录取消: resultCode = 0
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // 倒计时消息
    private static final int CALLBACK = 22;
    /**
     * Made in a field initializer, so the no-argument Handler binds to the looper of the thread
     * building the activity, the main thread. This lets the Timer thread hand ticks to the UI.
     */
    public final LoginHandler handler = new LoginHandler(this);

    // 执行登录请求
    public LoginManager loginHelper;
    /**
     * Created on the first registration and reused after that.
     */
    public OneKeyLoginPresenter registerHelper;

    // 各种控件
    public TextView registerBtn;
    public Button loginBtn;
    public TextView sendCodeBtn;
    public TextView pwdLoginText;
    public TextView userAgreementBtn;
    public TextView privacyBtn;
    public EditText phoneInput;
    public EditText codeInput;
    public ImageView closeBtn;

    // 同意按钮
    public CheckBox agreeCheck;

    // 发送验证码
    public SmsCodePresenter smsHelper;

    /**
     * A new daemon timer is made on each successful code send and cancelled when the count reaches
     * 0 or the activity is destroyed.
     */
    public Timer countdownTimer;
    /**
     * Seconds left before another code can be requested; set back to 60 when it reaches 0.
     */
    public int countdown = 60;

    /**
     * Phone and SMS code from the last login attempt, kept so the register prompt can reuse them.
     */
    public String password;
    public String phone;
    /**
     * Token from the last successful code send, passed to LoginManager and OneKeyLoginPresenter;
     * it stays null until a send succeeds.
     */
    public String smsToken;

    // 图形验证码
    public AuthHelper captchaHelper;
    // 获取图形验证码配置
    public CaptchaHelper captchaChecker;

    public LoginAuthView authView;
    public FrameLayout pageOut;

    /**
     * The caller's launchActivity delivers the result to the callback.
     */
    public static void launchLogin(BaseActivity activity, ActivityResultCallback callback) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.launchActivity(intent, callback);
    }

    @Override
    public boolean isDeviceSafe() {
        // Returns false while a LoginActivity is already on the activity stack, and defers to the
        // base check otherwise.
        if (ActivityStackManager.getInstance().hasActivity(LoginActivity.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void initViews() {
        // The SMS sender is built first because both the captcha listener and the captcha-config
        // callback call into it.
        smsHelper = new SmsCodePresenter(this, this, new LoadCallback<String>() {
            @Override
            public void error(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
                dismissLoading();
            }

            @Override
            public void success(String body) {
                // The token is stored before the countdown starts, so a login made during the
                // countdown can pass it on.
                smsToken = body;
                // 开始倒计时
                startCountdown();
            }

            @Override
            public void finish() {

            }
        });

        // The captcha helper exists only when a captcha app id is set; while it is null,
        // checkCaptcha sends the code without a captcha.
        if (!TextUtils.isEmpty(AppConstants.captchaAppId)) {
            captchaHelper = new AuthHelper(this);
            captchaHelper.setListeners(new AuthHelper.AuthListener() {
                @Override
                public void onAuthSuccess(String token) {
                    String phone = phoneInput.getText().toString();
                    // The phone field is read again when the captcha succeeds, so any edit made
                    // while the captcha was open is what gets sent.
                    smsHelper.sendCodeWithCaptcha(token, phone);
                }

                @Override
                public void onAuthFailed(String message) {
                    ToastUtil.show(message);
                }
            });
        }

        authView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onError(String errorMsg) {
                dismissLoading();
                // One exact error text opens the register prompt; any other error is only shown as
                // a toast.
                if ("用户不存在".equals(errorMsg)) {
                    showRegisterPrompt();
                } else {
                    ToastUtil.show(errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                setResult(RESULT_OK);
                LoginActivity.this.finish();
            }

            @Override
            public void finish() {
                dismissLoading();
            }
        });

        // All these views share this activity as their listener, and onClick tells them apart by
        // identity.
        registerBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        userAgreementBtn.setOnClickListener(this);
        privacyBtn.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        // 沉浸式状态栏
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        // initViews dereferences the fields bound below, so it must run after this method.
        setContentView(R.layout.activity_login);
        closeBtn = findViewById(R.id.close_btn);
        registerBtn = findViewById(R.id.register);
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.code);
        sendCodeBtn = findViewById(R.id.send_btn);
        loginBtn = findViewById(R.id.login_btn);
        userAgreementBtn = findViewById(R.id.user_agreement);
        privacyBtn = findViewById(R.id.privacy_policy);
        pwdLoginText = findViewById(R.id.pwd_login);
        agreeCheck = findViewById(R.id.agree);
        authView = findViewById(R.id.auth_view);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        // Portrait is locked while unfolded, and onFolded frees the orientation to the full
        // sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onClick(View v) {
        if (v == registerBtn) {    // 注册
            openRegister();
        } else if (v == closeBtn) {     // 关闭登录界面
            finish();
        } else if (v == sendCodeBtn) {  // 发送验证码
            requestSmsCode();
        } else if (v == loginBtn) {     // 手机登录
            onLoginClick();
        } else if (v == pwdLoginText) {  // 切换到账号登录
            // Switching to account login ends this screen with RESULT_CANCELED and does not open
            // another screen here.
            cancelLogin();
        } else if (v == userAgreementBtn) {   // 用户协议
            // Both legal pages are built from AppConfig's host and differ only in the type query
            // value.
            AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=0", this, "用户协议");
        } else if (v == privacyBtn) {   // 隐私政策
            AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=2", this, "隐私政策");
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach the captcha helper only when it was created.
        if (captchaHelper != null) {
            captchaHelper.onConfigurationChanged(newConfig);
        }

    }

    /**
     * 销毁时释放资源.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captchaHelper != null) {
            captchaHelper.release();
        }
        if (authView != null) {
            authView.release();
        }
        // Cancelling the timer stops its thread from posting more countdown ticks after destroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        // Checked before super.onResume on every resume, so a login completed while this screen
        // was in the background closes it with RESULT_OK.
        if (AccountManager.getInstance(this).isLogin()) {
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }

    private void autoLogin(String phone, String pwd) {
        // Uses login type 0, unlike type 1 in loginWithPhone; its result arrives through
        // authView's listener.
        showLoading("正在自动登录...");
        LoginParam loginParam = new LoginParam();
        loginParam.setLoginType(0);
        // The phone and password returned by registration are decrypted and then encrypted again
        // before they go into the request.
        loginParam.setUsername(CryptoUtils.encrypt(CryptoUtils.decrypt(phone)));
        loginParam.setPassword(CryptoUtils.encrypt(CryptoUtils.decrypt(pwd)));
        loginParam.setDistinguish(CryptoUtils.encrypt(DeviceInfo2.getDeviceId(this, false)));
        loginParam.setManufacturer(DeviceInfo2.getDeviceBrand());
        loginParam.setEquipment(DeviceInfo2.getSystemModel());
        authView.login(loginParam);
    }

    /**
     * 取消登录.
     */
    private void cancelLogin() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 打开注册界面.
     */
    private void openRegister() {
        // The callback ignores the registration result; if a login happened meanwhile, onResume's
        // login check closes this screen.
        RegistActivity.launchForResult(this, (ActivityResultCallback<ActivityResult>) result -> {
        });
    }

    /**
     * 提示账号不存在并询问是否注册.
     */
    private void showRegisterPrompt() {
        MyAlertDialog dialog = new MyAlertDialog.Builder(this).setTitle("提示")
                .setMessage("该手机号对应账号不存在，\n是否立即注册？")
                .setPositiveButton("立即注册", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reuses the phone and code saved by loginWithPhone: auth version 1
                        // registers with a null code, and any other version retries LoginManager
                        // with type 3.
                        if (AppConfig.getInstance().getAuthVersion() == 1) {
                            invokeRegister(phone, password, null);
                        } else {
                            invokeLogin(phone, password, 3);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 验证码登录.
     */
    private void onLoginClick() {
        // The checks run in order (empty phone, empty code, phone format, agreement), and each
        // failure stops with a toast before any request.
        KeyboardUtils.hideKeyboard(loginBtn);
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if (code.isEmpty()) {
            ToastUtil.show("验证码不能为空");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        if (!agreeCheck.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        loginWithPhone(phone, code);
    }

    /**
     * 使用手机登陆.
     *
     * @param pwd   验证码
     * @param phone 手机号码
     */
    private void loginWithPhone(String phone, String pwd) {
        // Saved for showRegisterPrompt; here the password field holds the SMS code.
        this.password = pwd;
        this.phone = phone;
        showLoading("正在登录...");
        // Auth version 1 sends encrypted fields with type 1 through LoginAuthView; any other
        // version uses LoginManager with type 0 and smsToken.
        if (AppConfig.getInstance().getAuthVersion() == 1) {
            // 设置登录参数
            LoginParam loginParam = new LoginParam();
            loginParam.setLoginType(1);
            loginParam.setUsername(CryptoUtils.encrypt(phone));
            loginParam.setPassword(CryptoUtils.encrypt(pwd));
            loginParam.setDistinguish(CryptoUtils.encrypt(DeviceInfo2.getDeviceId(this, false)));
            loginParam.setManufacturer(DeviceInfo2.getDeviceBrand());
            loginParam.setEquipment(DeviceInfo2.getSystemModel());
            authView.login(loginParam);
        } else {
            invokeLogin(phone, pwd, 0);
        }
    }

    /**
     * 开始登录.
     *
     * @param phone     电话号码
     * @param pwd       密码
     * @param loginType 登录类型
     */
    private void invokeLogin(String phone, String pwd, int loginType) {
        // The manager and its listener are built once, so later calls only change the arguments
        // passed to login.
        if (loginHelper == null) {
            loginHelper = new LoginManager(this, this, new LoginManager.LoginListener() {

                @Override
                public void error(int errorCode, String msg) {
                    dismissLoading();
                    // Error code 525 opens the register prompt instead of a toast.
                    if (errorCode == 525) {
                        showRegisterPrompt();
                        return;
                    }
                    ToastUtil.show(msg);
                }

                @Override
                public void onLoginSuccess(User user) {
                    dismissLoading();
                    setResult(RESULT_OK);
                    // The web view's getToken runs only when JS methods are registered, before the
                    // screen closes.
                    if (WebViewInstance.getInstance().getJsMethods() != null) {
                        WebViewInstance.getInstance().getJsMethods().getToken();
                    }

                    LoginActivity.this.finish();
                }

                @Override
                public void onLoginFailed(String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    dismissLoading();
                }
            });
        }
        // Passes null as the fourth argument, and passes smsToken as it stands, which may still be
        // null.
        loginHelper.login(loginType, phone, pwd, null, smsToken);
    }

    /**
     * 注册.
     *
     * @param phone    手机号码
     * @param password 密码
     * @param code     验证码
     */
    private void invokeRegister(String phone, String password, String code) {
        if (registerHelper == null) {
            registerHelper = new OneKeyLoginPresenter(this, this, new OneKeyLoginPresenter.OneKeyListener() {
                @Override
                public void error(int errorCode, String errorMsg) {
                    dismissLoading();
                    ToastUtil.show(errorMsg);
                }

                @Override
                public void onSuccess(User user) {
                    // A successful registration does not finish the screen; it starts autoLogin
                    // with the returned phone and password.
                    autoLogin(user.getPhone(), user.getPasswordNoEncoder());
                }

                @Override
                public void finish() {
                }
            });
        }
        registerHelper.register(phone, password, code, smsToken);
    }

    /**
     * 验证手机号并请求发送验证码.
     */
    private void requestSmsCode() {
        // Unlike onLoginClick, this checks only the agreement and a non-empty phone, not the phone
        // format.
        if (!agreeCheck.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        String phone = phoneInput.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }

        // Built on the first press; every press after that calls loadConfig again.
        if (captchaChecker == null) {
            captchaChecker = new CaptchaHelper(this, this, new LoadCallback() {
                @Override
                public void success(Object body) throws UnsupportedEncodingException, JSONException {
                    checkCaptcha((CaptchaConfig) body);
                }

                @Override
                public void error(int errorCode, String errorMsg) {
                    // 请求出现异常直接发送验证码
                    smsHelper.sendCode(phoneInput.getText().toString(), 0);
                }

                public void checkCaptcha(CaptchaConfig config) throws UnsupportedEncodingException, JSONException {
                    // The code is sent without a captcha when no config came back, when
                    // captchaEnabled equals 1, or when no captcha helper exists. Otherwise the
                    // captcha is shown, and its success sends the code with the token.
                    if (config == null || config.getCaptchaEnabled() == 1 || captchaHelper == null) {
                        smsHelper.sendCode(phoneInput.getText().toString(), 0);
                    } else {
                        captchaHelper.show();
                    }
                }

                @Override
                public void finish() {

                }
            });
        }
        captchaChecker.loadConfig();
    }

    /**
     * 开始倒计时.
     */
    private void startCountdown() {
        // The button is disabled and greyed before the timer starts, so it cannot be pressed again
        // during the countdown.
        sendCodeBtn.setClickable(false);
        sendCodeBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
        sendCodeBtn.setTextColor(Color.parseColor("#999999"));
        TimerTask countdownTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(CALLBACK));
            }
        };

        countdownTimer = new Timer(true);
        // With zero delay the first tick comes at once, so the label shows 59s right away; after
        // 60 ticks one second apart the count reaches 0.
        countdownTimer.schedule(countdownTask, 0, 1000);
        ToastUtil.show("验证码已发送");
    }

    /**
     * Runs on the main thread through LoginHandler, and each call takes one second off the count.
     */
    public void tickCountdown() {
        countdown--;
        sendCodeBtn.setText(countdown + "s后可再次发送");
        // At 0 the timer is cancelled, the button is re-enabled with its theme style and text, and
        // countdown returns to 60 for the next send.
        if (countdown == 0) {
            countdownTimer.cancel();
            sendCodeBtn.setClickable(true);
            sendCodeBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_theme_r3, getTheme()));
            sendCodeBtn.setTextColor(Color.WHITE);
            sendCodeBtn.setText("获取验证码");
            countdown = 60;
        }
    }

    @Override
    public void onTopInset(int topInset) {
        pageOut.setPadding(0, topInset, 0, 0);
    }

    public static class LoginHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while tick messages are still queued.
         */
        public final WeakReference activityRef;

        public LoginHandler(LoginActivity loginActivity) {
            super();
            activityRef = new WeakReference(loginActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only CALLBACK messages are handled, and a tick is skipped once the activity has been
            // collected.
            if (msg.what == CALLBACK) {
                LoginActivity activity = (LoginActivity) activityRef.get();
                super.handleMessage(msg);
                if (activity != null) {
                    activity.tickCountdown();
                }
            }
        }
    }

}

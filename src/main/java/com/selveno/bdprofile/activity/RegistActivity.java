/*
 * Runs the phone registration screen, where the user enters a phone number, an SMS code and a
 * password, and must accept the agreement. Requesting a code first loads a captcha config, which
 * may route through a captcha dialog before the presenter sends the SMS. A successful send stores
 * the returned token and starts a 60-second countdown, driven by a timer thread that posts to a
 * main-thread handler. Submitting validates the fields and then registers through one of two
 * helpers chosen by the auth version. The outcome is reported to the launcher with setResult
 * before the activity finishes.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;

import app.router.AppRouter;

import auth.CaptchaHelper;
import auth.LoginManager;
import auth.OneKeyLoginPresenter;
import auth.SmsCodePresenter;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CaptchaConfig;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.LoginAuthView;

import keyboard.KeyboardUtils;

import config.AppConstants;

import account.AccountManager;

import verify.AuthHelper;

import config.AppConfig;

import callback.LoadCallback;

import toast.ToastUtil;

import validate.PhoneUtils;

import statusbar.StatusBarUtil;

import device.DeviceInfo2;

import crypto.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Owns every view and helper as a field; initViews dereferences authView and the clickable views,
 * so it needs the findViewById results from initLayout first.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener{

    public static final String CLASS_NAME = RegistActivity.class.getName();
    public ImageView ivClose;
    public TextView tvLogin;
    public EditText etPhone;
    public EditText etCode;
    public TextView tvSendCode;
    public Button btnRegist;
    public CheckBox cbAgree;
    public TextView tvUserAgreement;
    public TextView tvPrivacyPolicy;
    public EditText etPassword;
    public TextView tvShowPassword;
    public FrameLayout pageOut;
    public boolean passwordVisible = false;
    public OneKeyLoginPresenter passwordRegisterHelper;
    /**
     * Token from the last successful SMS send, passed to both registration paths; it stays null if
     * no code was ever sent.
     */
    public String smsToken;
    public Timer timer;
    /**
     * Seconds left before the send button works again; onCountdownTick decrements it and resets it
     * to 60 when it reaches zero.
     */
    public int countdownSeconds = 60;
    /**
     * Built during field initialization, on the thread creating the activity, so the no-argument
     * Handler binds to that thread's looper and ticks run where views may be touched.
     */
    public CountdownHandler handler = new CountdownHandler(RegistActivity.this);
    public AuthHelper authHelper;
    public SmsCodePresenter smsPresenter;
    public LoginAuthView authView;
    public LoginManager registHelper;
    public CaptchaHelper captchaHelper;
    // 本次请求验证码的手机号
    private String smsPhone;

    @Override
    public void loadContent() {

    }

    @Override
    public void initViews() {
        // The SMS presenter is shared by the direct send and the captcha send; success is the only
        // place that records smsToken and starts the countdown.
        smsPresenter = new SmsCodePresenter(this, this, new LoadCallback<String>() {
            @Override
            public void success(String token) {
                handleToken(token);
            }

            @Override
            public void error(int code, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void finish() {

            }

            private void handleToken(String token) {
                RegistActivity.this.smsToken = token;
                startCountdown();
            }
        });

        // The captcha helper exists only when a captcha app id is configured; when it is null, the
        // captcha branch in requestSmsCode falls back to sending without a captcha.
        if (!TextUtils.isEmpty(AppConstants.captchaAppId)) {
            authHelper = new AuthHelper(this);
            authHelper.setListeners(new AuthHelper.AuthListener() {
                @Override
                public void onAuthSuccess(String token) {
                    // Uses the phone saved when the code was requested, not whatever is in the
                    // field by the time the captcha finishes.
                    String phone = smsPhone;
                    smsPresenter.sendCodeWithCaptcha(token, phone);
                }

                @Override
                public void onAuthFailed(String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            });
        }

        // Receives the result of the automatic login after a password-path registration; onError
        // still returns RESULT_OK, so the caller sees success even when only the auto-login
        // failed.
        authView.setAuthListener(new LoginAuthView.AuthListener() {

            @Override
            public void onSuccess() {
                dismissLoading();
                setResult(RESULT_OK);
                RegistActivity.this.finish();
            }

            @Override
            public void onError(String errorMsg) {
                dismissLoading();
                ToastUtil.show("自动登录失败，请手动重试");
                setResult(RESULT_OK);
                RegistActivity.this.finish();
            }

            @Override
            public void finish() {
                dismissLoading();
            }
        });

        tvLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvShowPassword.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_regist);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        ivClose = findViewById(R.id.close_btn);
        tvLogin = findViewById(R.id.login);
        etPhone = findViewById(R.id.phone);
        etCode = findViewById(R.id.code);
        tvSendCode = findViewById(R.id.send_btn);
        btnRegist = findViewById(R.id.regist_btn);
        cbAgree = findViewById(R.id.agree);
        tvUserAgreement = findViewById(R.id.user_agreement);
        tvPrivacyPolicy = findViewById(R.id.privacy_policy);
        etPassword = findViewById(R.id.password);
        tvShowPassword = findViewById(R.id.show_btn);
        authView = findViewById(R.id.auth_view);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Holds the activity weakly so queued tick messages do not keep a closed screen alive; once
     * the activity is collected, ticks are dropped.
     */
    public static class CountdownHandler extends Handler {
        public final WeakReference activityRef;
        public CountdownHandler(RegistActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 22 为倒计时每秒一次的消息
            if(msg.what == 22) {
                RegistActivity activity = (RegistActivity) activityRef.get();
                super.handleMessage(msg);
                if(activity != null) {
                    activity.onCountdownTick();
                }

            }

        }
    }

    /**
     * Unlike the close icon, which only calls finish, this sets RESULT_CANCELED explicitly before
     * leaving for the login screen.
     */
    public final void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Checks run in a fixed order and the first failure toasts and returns: empty phone, code and
     * password, then phone format, then agreement. The loading dialog appears only after all
     * checks pass.
     */
    public final void submitRegistration() {
        KeyboardUtils.hideKeyboard(tvLogin);
        String phoneStr = etPhone.getText().toString().trim();
        String codeStr = etCode.getText().toString().trim();
        String passwordStr = etPassword.getText().toString().trim();

        if (phoneStr.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if (codeStr.isEmpty()) {
            ToastUtil.show("验证码不能为空");
            return;
        }
        if (passwordStr.isEmpty()) {
            ToastUtil.show("密码不能为空");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phoneStr)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        if (!cbAgree.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }

        showLoading("正在注册...");
        // An auth version of 1 takes the presenter path with auto-login; any other value registers
        // and signs in through LoginManager.
        if (AppConfig.getInstance().getAuthVersion() == 1) {
            registerWithPassword(phoneStr, codeStr, passwordStr);
        } else {
            registerWithCode(phoneStr, codeStr, passwordStr);
        }
    }

    private void registerWithPassword(String phoneStr, String codeStr, String passwordStr) {
        // Created lazily on the first submit and reused afterwards, so the listener is registered
        // once.
        if (passwordRegisterHelper == null) {
            passwordRegisterHelper = new OneKeyLoginPresenter(this, this,
                    new OneKeyLoginPresenter.OneKeyListener() {
                        @Override
                        public void onSuccess(User user) {
                            // Loading is not dismissed here; autoLoginWith replaces the message,
                            // and the authView listener dismisses it when login ends.
                            autoLoginWith(user.getPhone(), user.getPasswordNoEncoder());
                        }

                        @Override
                        public void error(int code, String msg) {
                            dismissLoading();
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void finish() {

                        }
                    });
        }
        passwordRegisterHelper.register(phoneStr, codeStr, passwordStr, smsToken);
    }

    public final void registerWithCode(String phoneStr, String codeStr, String passwordStr) {
        // Lazily created like the presenter helper; success and failure both dismiss the loading
        // dialog that submitRegistration opened.
        if (registHelper == null) {
            registHelper = new LoginManager(this, this, new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess(User user) {
                    dismissLoading();
                    setResult(RESULT_OK);
                    RegistActivity.this.finish();
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                    dismissLoading();
                }

                @Override
                public void finish() {
                    dismissLoading();
                }

                @Override
                public void onLoginFailed(String msg) {
                    ToastUtil.show(msg);
                    dismissLoading();
                }
            });
        }
        // Type 3 registers the phone with the code and password and signs the new account in.
        registHelper.login(3, phoneStr, codeStr, passwordStr, smsToken);
    }

    /**
     * Builds a login request of type 0 from the new account and hands it to authView, whose
     * listener in initViews finishes the activity.
     */
    private void autoLoginWith(String phone, String password) {
        showLoading("正在自动登录...");
        LoginParam loginParam = new LoginParam();
        loginParam.setLoginType(0);
        // The registered user's phone and password come back encrypted: they are decrypted and
        // encrypted again before being sent, as is the device id.
        loginParam.setUsername(CryptoUtils.encrypt(CryptoUtils.decrypt(phone)));
        loginParam.setPassword(CryptoUtils.encrypt(CryptoUtils.decrypt(password)));
        // Only the device id is encrypted among the device fields; brand and model are sent as
        // they are.
        loginParam.setDistinguish(CryptoUtils.encrypt(DeviceInfo2.getDeviceId(this, false)));
        loginParam.setManufacturer(DeviceInfo2.getDeviceBrand());
        loginParam.setEquipment(DeviceInfo2.getSystemModel());
        authView.login(loginParam);
    }

    /**
     * The agreement is checked before the phone here, and the phone text is stored untrimmed in
     * smsPhone for the callbacks below.
     */
    private void requestSmsCode() {
        if (!cbAgree.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        final String phone = etPhone.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        smsPhone = phone;
        if (captchaHelper == null) {
            // If loading the captcha config fails, the code is still sent without a captcha token,
            // with 0 as the second argument.
            captchaHelper = new CaptchaHelper(this, this, new LoadCallback<CaptchaConfig>() {
                @Override
                public void success(CaptchaConfig result) throws UnsupportedEncodingException, JSONException {
                    handleCaptchaConfig(result);
                }

                @Override
                public void error(int code, String errorMsg) {
                    smsPresenter.sendCode(smsPhone, 0);
                }

                @Override
                public void finish() {

                }

                private void handleCaptchaConfig(CaptchaConfig config) throws UnsupportedEncodingException, JSONException {
                    // A null config or a captchaEnabled value of 1 sends directly. Any other value
                    // shows the captcha when authHelper exists; for example, a value of 0 with an
                    // app id opens the dialog, and onAuthSuccess then calls sendCodeWithCaptcha.
                    if (config == null || config.getCaptchaEnabled() == 1) {
                        smsPresenter.sendCode(smsPhone, 0);
                    } else if (authHelper != null) {
                        authHelper.show();
                    } else {
                        smsPresenter.sendCode(smsPhone, 0);
                    }
                }
            });
        }
        // The config is fetched again on every tap, so each request uses the current server
        // setting.
        captchaHelper.loadConfig();
    }

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            // 隐藏密码
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvShowPassword.setText("显示");
            passwordVisible = false;
        } else {
            // 显示密码
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvShowPassword.setText("隐藏");
            passwordVisible = true;
        }
        // 保持光标在最后
        Editable text = etPassword.getText();
        // Changing the transformation method can reset the cursor, so the selection is placed at
        // the end of the text again.
        Selection.setSelection(text, text.length());
    }

    private void startCountdown() {
        // Disables the send button and greys it out; onCountdownTick restores it, so a second send
        // cannot start another timer during the countdown.
        tvSendCode.setClickable(false);
        tvSendCode.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
        tvSendCode.setTextColor(Color.parseColor("#999999"));
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(22);
                handler.sendMessage(msg);
            }
        };
        // Daemon timer with no initial delay and a 1000 ms period. The first tick fires at once
        // and shows 59s, and the 60th tick reaches 0 and stops it.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
        ToastUtil.show("验证码已发送");
    }

    /**
     * Starts the screen through the caller's launchActivity, so resultCallback receives the
     * RESULT_OK or RESULT_CANCELED set here.
     */
    public static void launchForResult(BaseActivity target, ActivityResultCallback resultCallback){
        Intent intent = new Intent(target, RegistActivity.class);
        target.launchActivity(intent, resultCallback);
    }


    @Override
    public void onResume() {
        // 已登录则直接关闭注册页
        if (AccountManager.getInstance(this).isLogin()) {
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Compares view identity against the stored fields, so only the views registered in
        // initViews are handled.
        if(view == tvLogin) {
            cancelAndFinish();
        } else if(view == ivClose) {
            finish();
        } else if(view == tvSendCode) {
            requestSmsCode();
        } else if(view == btnRegist) {
            submitRegistration();
        } else if(view == tvUserAgreement) {
            // The agreement and privacy pages share one path on the configured host and differ
            // only by the type query value, 0 or 2.
            AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=0", this);
        } else if(view == tvPrivacyPolicy) {
            AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=2", this);
        } else if(view == tvShowPassword) {
            togglePasswordVisibility();
        }
    }


    public void onCountdownTick() {
        countdownSeconds--;
        tvSendCode.setText(countdownSeconds + "s后可再次发送");
        // At zero the timer is cancelled and the button regains its theme background, white text
        // and label, ready for the next send.
        if (countdownSeconds == 0) {
            timer.cancel();
            tvSendCode.setClickable(true);
            tvSendCode.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_theme_r3, getTheme()));
            tvSendCode.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.white, getTheme()));
            tvSendCode.setText("获取验证码");
            countdownSeconds = 60;
        }
    }

    @Override
    public void onTopInset(int heightPx) {
        // 根据顶部偏移调整布局
        pageOut.setPadding(0, heightPx, 0, 0);
    }

    /**
     * 配置变更时转交给一键登录辅助类。
     * <p>
     * Forwards configuration changes to the auth helper.
     * </p>
     *
     * @param newConfig 新的设备配置信息 <br>The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (authHelper != null) {
            authHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer and removes pending message 22 so no tick touches views after
        // destruction, then releases the captcha helper if one was created.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(22);
        if (authHelper != null) {
            authHelper.release();
        }
    }
}

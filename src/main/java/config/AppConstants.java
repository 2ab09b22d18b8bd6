package config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import event.JgInitEvent;
import event.JgLoginEvent;
import event.WAuthLoginEvent;
import toast.ToastUtil;
import wauth.WAuthClient;

/**
 * The sign-in services the login screens offer besides phone and password: the graphic captcha
 * before an SMS code (on when captchaAppId is set), SMS-code login, JiGuang one-key login (on when
 * the JiGuang appId is set and the SDK finds the device fit) and ID-card login through the
 * authorising app. Their results come back as EventBus events.
 */
public class AppConstants {
    private static final AppConstants INSTANCE = new AppConstants();
    private static final int JG_INIT_OK = 8000;
    private static final int JG_LOGIN_OK = 6000;

    /** The graphic captcha's app id; empty: SMS codes are sent without a captcha. */
    public static String captchaAppId = "";

    /** The JiGuang one-key login app id; empty: one-key login is off. */
    public static String appId = "";

    public static AppConstants getInstance() {
        return INSTANCE;
    }

    /** A login by any route finished: the one-key login page, if open, is not needed any more. */
    public void onLogin(Context context) {
        JVerificationInterface.dismissLoginAuthActivity();
    }

    public boolean isCodeLoginEnabled() {
        return true;
    }

    /** Whether the one-key SDK can serve this device (network and SIM). */
    public boolean isJgReady(Context context) {
        return JVerificationInterface.checkVerifyEnable(context);
    }

    public boolean isJgLoginEnabled() {
        return !TextUtils.isEmpty(appId);
    }

    /** Starts the one-key SDK; a JgInitEvent follows once it is ready. */
    public void initJgSdk(Context context) {
        JVerificationInterface.init(context.getApplicationContext(), (code, result) -> {
            if (code == JG_INIT_OK) {
                EventBus.getDefault().post(new JgInitEvent());
            }
        });
    }

    /** Asks for a one-key login; a JgLoginEvent with the login token follows on success. */
    public void requestJgLogin(Activity activity) {
        JVerificationInterface.loginAuth(activity, (code, content, operator) -> {
            if (code == JG_LOGIN_OK) {
                EventBus.getDefault().post(new JgLoginEvent(content));
            } else {
                ToastUtil.show(content);
            }
        });
    }

    public boolean isWAuthLoginEnabled() {
        return WAuthClient.isAvailable();
    }

    /** Opens the authorising app; a WAuthLoginEvent follows with its data on success. */
    public void startWAuthLogin(Activity activity) {
        WAuthClient.start(activity, new WAuthClient.Listener() {
            @Override
            public void onSuccess(String bizSeq, String idCardAuthData) {
                EventBus.getDefault().post(new WAuthLoginEvent(bizSeq, idCardAuthData));
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.show(message);
            }
        });
    }

    private boolean initialized;

    /** Which login screen a sign-in starts on (0 the phone-code screen). */
    private int loginStartType;

    /** Runs once at start, before any login screen opens. */
    public void init() {
        initialized = true;
    }

    public void setLoginStartType(int loginStartType) {
        this.loginStartType = loginStartType;
    }
}

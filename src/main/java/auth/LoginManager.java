/*
 * Runs the login flows (SMS code, password, registration, third-party, token, ID-card auth,
 * WeChat) against LoginApi and, on success, stores the user and starts the post-login work. Each
 * request subscribes on the IO scheduler, delivers on the main thread and is disposed with the
 * owner's lifecycle; its observer calls the listener's finish. A 200 code leads to
 * persistUserLocally, either directly or through persistUserFromObject, while other codes go to
 * error. The ID-card path instead stores the returned tokens and then runs a LoginPresenter to
 * fetch the user. login(type, ...) encrypts the credentials and picks the flow.
 */
package auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdbase.qttrack.TrackUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.JGLoginParam;
import com.selveno.bdprofile.entity.WAuthLoginParam;
import com.google.gson.Gson;

import account.AccountManager;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.ViewCallback;
import config.AppConfig;
import config.AppConstants;
import crypto.CryptoUtils;
import event.UserInfoEvent;
import device.DeviceInfo2;
import device.PrivacyAgreement;
import dispose.AutoDisposeHelper;
import integral.IntegralReporter;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import push.PushManager;
import router.ServiceRouter;
import json.GsonHolder;

/**
 * 登录信息管理类
 * 提供统一的登录逻辑处理
 */
public class LoginManager {
    /**
     * Log tag, used when the refresh token cannot be parsed.
     */
    public final String tag = LoginManager.class.getName();
    /**
     * Null is allowed, since each use is guarded by a null check.
     */
    public final LoginListener callback;
    public final Context context;

    public final LifecycleOwner owner;
    /**
     * Created lazily by getUser and reused on later calls.
     */
    public LoginPresenter presenter;

    /**
     * onLoginFailed reports local failures such as encryption or payload conversion, while server
     * codes other than 200 arrive through the inherited error method.
     */
    public interface LoginListener extends ViewCallback {
        void onLoginSuccess(User user);
        void onLoginFailed(String msg);
    }

    public LoginManager(Context context, LifecycleOwner owner, LoginListener callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * Called after the WeAuth tokens are saved, and delegates to a LoginPresenter whose callback
     * forwards error, success and finish to the listener unchanged; the presenter stores the user
     * itself, so persistUserLocally is not involved.
     */
    private void getUser() {
        if (presenter == null) {
            presenter = new LoginPresenter(context, owner, new LoginPresenter.LoginCallback() {
                @Override
                public void error(int code, String msg) {
                    if (callback != null) {
                        callback.error(code, msg);
                    }
                }

                @Override
                public void onLoginSuccess(User user) {
                    if (callback != null) {
                        callback.onLoginSuccess(user);
                    }
                }

                @Override
                public void finish() {
                    if (callback != null) {
                        callback.finish();
                    }
                }
            });
        }
        // Each call starts a new request, even when the presenter is reused.
        presenter.login();
    }

    /**
     * Code login sends its arguments as given (login passes them encrypted) with login type "1",
     * plus the device model and brand.
     */
    public void loginByCode(String phone, String code, String smsToken, String deviceId) {
        ApiClient apiClient = ApiClient.getInstance(context);
        LoginApi api = apiClient.getRetrofit(false, false).create(LoginApi.class);
        api.login(phone, code, "1", smsToken, deviceId, DeviceInfo2.getSystemModel(), DeviceInfo2.getDeviceBrand())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ResultObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }

                    @Override
                    public void onResult(Object result) {
                        handleResult((Result) result);
                    }

                    // The payload is an untyped Object here, so it goes through
                    // persistUserFromObject's JSON round trip instead of a cast.
                    public void handleResult(Result res) {
                        if (res.getCode() != null && res.getCode() == 200) {
                            Object data = res.getData();
                            persistUserFromObject(data);
                        } else {
                            if (callback != null) {
                                callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Logs in with the given token, sent as the userName of a JGLoginParam with type 0.
     */
    public void loginByJgToken(String jgToken) {
        JGLoginParam param = new JGLoginParam();
        param.setType(0);
        param.setUserName(jgToken);
        ApiClient apiClient = ApiClient.getInstance(context);
        LoginApi api = apiClient.getRetrofit(false, false).create(LoginApi.class);
        api.jgLogin(param)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ResultObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }
                    @Override
                    public void onResult(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result res) {
                        if (res.getCode() != null && res.getCode() == 200) {
                            // The payload is cast straight to User rather than converted through
                            // JSON.
                            User user = (User) res.getData();
                            persistUserLocally(user);
                        } else {
                            if (callback != null) {
                                callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
                            }
                        }
                    }
                });
    }

    public void loginByPassword(String phone, String password, String deviceId) {
        ApiClient apiClient = ApiClient.getInstance(context);
        LoginApi api = apiClient.getRetrofit(false, false).create(LoginApi.class);
        // Password login sends "0" where code login sends "1", and passes no SMS token.
        api.login(phone, password, "0", null, deviceId, DeviceInfo2.getSystemModel(), DeviceInfo2.getDeviceBrand())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ResultObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }

                    @Override
                    public void onResult(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result res) {
                        if (res.getCode() != null && res.getCode() == 200) {
                            Object data = res.getData();
                            persistUserFromObject(data);
                        } else {
                            if (callback != null) {
                                callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Third-party login sends type "0" and passes the wxToken as the last argument.
     */
    public void loginByThirdParty(String unionId, String openId, String wxToken, String smsToken, String deviceId) {
        ApiClient apiClient = ApiClient.getInstance(context);
        LoginApi api = apiClient.getRetrofit(false, false).create(LoginApi.class);
        api.thirdPartyLogin(unionId, openId, "0", smsToken, deviceId, DeviceInfo2.getSystemModel(), DeviceInfo2.getDeviceBrand(), wxToken)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ResultObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }

                    @Override
                    public void onResult(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result res) {
                        // Unlike the other flows, a 200 with no payload counts as failure and is
                        // reported through error with code 200 and the server message.
                        if (res.getCode() != null && res.getCode() == 200 && res.getData() != null) {
                            User user = (User) res.getData();
                            persistUserLocally(user);
                        } else {
                            if (callback != null) {
                                callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * type 0 runs code login, with unionId as the phone and openId as the code. type 1 runs
     * password login, with unionId as the phone and wxToken as the password. type 3 registers the
     * phone unionId with the code openId and the password wxToken, and signs the new account in. Any
     * other value runs third-party login. Consent is recorded before any of these, even if a later check aborts.
     */
    public void login(int type, String unionId, String openId, String wxToken, String smsToken) {
        PrivacyAgreement.setAgree(context);
        // Null credentials stay null instead of being encrypted, so the checks below reject a
        // missing input.
        String encryptedUnionId = (unionId != null) ? CryptoUtils.encrypt(unionId) : unionId;
        String encryptedOpenId = (openId != null) ? CryptoUtils.encrypt(openId) : openId;
        String encryptedWxToken = (wxToken != null) ? CryptoUtils.encrypt(wxToken) : wxToken;
        // The device id is always encrypted, and every branch requires it.
        String encryptedDeviceId = CryptoUtils.encrypt(DeviceInfo2.getDeviceId(this.context, false));

        // Each branch checks only the values it sends. For example, login(1, phone, null, pwd,
        // null) passes although openId is null, while login(0, phone, null, pwd, token) stops with
        // onLoginFailed. A failed check sends no request, so finish is not called for it.
        if (type == 0) {
            if (encryptedUnionId == null || encryptedOpenId == null || encryptedDeviceId == null) {
                if (this.callback != null) {
                    this.callback.onLoginFailed("加密失败");
                }
            } else {
                loginByCode(encryptedUnionId, encryptedOpenId, smsToken, encryptedDeviceId);
            }
        } else if (type == 1) {
            if (encryptedUnionId == null || encryptedWxToken == null || encryptedDeviceId == null) {
                if (this.callback != null) {
                    this.callback.onLoginFailed("加密失败");
                }
            } else {
                loginByPassword(encryptedUnionId, encryptedWxToken, encryptedDeviceId);
            }
        } else if (type == 3) {
            if (encryptedUnionId == null || encryptedOpenId == null || encryptedDeviceId == null) {
                if (this.callback != null) {
                    this.callback.onLoginFailed("加密失败");
                }
            } else {
                // The password is optional here: without one the account signs in by SMS code.
                register(encryptedUnionId, encryptedOpenId, encryptedWxToken, smsToken, encryptedDeviceId);
            }
        } else {
            // Any type other than 0, 1 and 3, including 2, lands here.
            if (encryptedUnionId == null || encryptedOpenId == null || encryptedDeviceId == null) {
                if (this.callback != null) {
                    this.callback.onLoginFailed("加密失败");
                }
            } else {
                loginByThirdParty(encryptedUnionId, encryptedOpenId, encryptedWxToken, smsToken, encryptedDeviceId);
            }
        }
    }

    /**
     * Registers the phone and signs the new account in; the arguments are sent as given (login(3, ...)
     * passes encrypted values).
     */
    public void register(String phone, String code, String password, String smsToken, String deviceId) {
        ApiClient apiClient = ApiClient.getInstance(context);
        LoginApi api = apiClient.getRetrofit(false, false).create(LoginApi.class);
        api.register(phone, code, password, smsToken, deviceId, DeviceInfo2.getSystemModel(), DeviceInfo2.getDeviceBrand())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ResultObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }

                    @Override
                    public void onResult(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result res) {
                        if (res.getCode() != null && res.getCode() == 200) {
                            persistUserFromObject(res.getData());
                        } else {
                            if (callback != null) {
                                callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Clears the old saved user before writing the new one, then sets the login flag and user id
     * and saves the tokens. onLoginSuccess comes last, after tracking, the IntegralReporter
     * uploads, the UserInfoEvent post, AppConstants.onLogin and router init.
     */
    public final void persistUserLocally(User user) {
        UserSave.clear(this.context);
        UserSave.saveUser(this.context, user);
        AccountManager.getInstance(this.context).setLogin(true);
        AppConfig.getInstance().setUserId(user.getId());
        // The refresh token arrives as a JSON object string whose "value" field holds the
        // encrypted token, and both it and the access token are decrypted before UserStore keeps
        // them. If parsing fails, no tokens are saved, but the user is still stored and success is
        // still reported.
        final String refreshTokenStr = user.getRefreshToken();
        try {
            JSONObject refreshToken = new JSONObject(refreshTokenStr);
            UserStore.saveToken(CryptoUtils.decrypt(user.getAccessToken()), CryptoUtils.decrypt(refreshToken.getString("value")), this.context);
        } catch (JSONException e) {
            // the exception message would carry the token text, so it is not logged
            Log.w(tag, "Failed to parse refresh token");
        }

        TrackUtil.trackLogin(context, user);
        IntegralReporter.upload(this.context);
        IntegralReporter.uploadDevice(this.context, DeviceInfo2.getDeviceId(this.context, false));
        EventBus.getDefault().post(new UserInfoEvent());
        AppConstants.getInstance().onLogin(this.context);
        ServiceRouter.getInstance().init(this.context);
        // Consent is recorded here and push is started with argument 0 only when consent was not
        // recorded before; otherwise push is left as it is.
        if (!PrivacyAgreement.isAgreed(context)) {
            PrivacyAgreement.setAgree(context);
            PushManager.get(context).start(0);
        }

        if (this.callback != null) {
            this.callback.onLoginSuccess(user);
        }
    }

    /**
     * Converts an untyped payload to User by writing it to JSON with the shared Gson and reading
     * it back as User. For a null payload toJson gives "null" and fromJson returns null, so that
     * case ends in onLoginFailed, like any conversion exception, and nothing is saved.
     */
    public final void persistUserFromObject(Object data) {
        User user = null;
        try {
            Gson gson = GsonHolder.getInstance().getGson();
            user = gson.fromJson(gson.toJson(data), User.class);
        } catch (Exception e) {
            user = null;
        }
        if (user == null) {
            if (this.callback != null) {
                this.callback.onLoginFailed("格式转换错误");
            }
            return;
        }
        persistUserLocally(user);
    }

    /**
     * A 200 here returns tokens rather than a user. They are saved as received, with no
     * decryption, unlike persistUserLocally, and the user is then fetched by getUser.
     */
    public void loginByWeAuth(WAuthLoginParam arg) {
        ApiClient apiClient = ApiClient.getInstance(context);
        LoginApi api = apiClient.getRetrofit(false, false).create(LoginApi.class);
        api.wAuthLogin(arg)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ResultObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }

                    @Override
                    public void onResult(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result res) {
                        if (res.getCode() != null && res.getCode() == 200) {
                            TokenResult token = (TokenResult) res.getData();
                            if (token != null) {
                                UserStore.saveToken(token.getAccess_token(), token.getRefresh_token(), context);
                                // getUser is queued on the main looper instead of called directly,
                                // so it runs after this result handler has returned.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUser();
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    // A 200 without tokens is reported with code 0.
                                    callback.error(0, "获取鉴权失败");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Wraps the business sequence and auth data into a WAuthLoginParam and goes through the WeAuth
     * flow.
     */
    public void loginByIdCard(String bizSeq, String idCardAuthData) {
        WAuthLoginParam param = new WAuthLoginParam();
        param.setIdCardAuthData(idCardAuthData);
        param.setBizSeq(bizSeq);
        loginByWeAuth(param);
    }

    /**
     * Posts the WXUser as given, and converts the untyped payload the same way as the code and
     * password flows.
     */
    public void loginByWechat(WXUser user) {
        ApiClient apiClient = ApiClient.getInstance(context);
        LoginApi api = apiClient.getRetrofit(false, false).create(LoginApi.class);
        api.wxLogin(user)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ResultObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }

                    @Override
                    public void onResult(Object result) {
                        handleResult((Result) result);
                    }
                    public void handleResult(Result res) {
                        if (res.getCode() != null && res.getCode() == 200) {
                            Object data = res.getData();
                            persistUserFromObject(data);
                        } else {
                            if (callback != null) {
                                callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
                            }
                        }
                    }
                });
    }
}

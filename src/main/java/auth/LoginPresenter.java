/*
 * Fetches the signed-in user through LoginApi.getLoginUser and, on a 200, stores it and runs the
 * post-login steps before telling its LoginCallback. login() hands the request to the base
 * presenter's execute, which calls onResult, onFailure, onNetworkError and onFinish. Failures
 * reach the callback's error with the server code, -1 for a missing code, or 500 for message-only
 * failures and network errors. saveLogin performs the same steps as
 * LoginManager.persistUserLocally, except that it stores no tokens.
 */
package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.qttrack.TrackUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;

import account.AccountManager;
import callback.ViewCallback;
import config.AppConstants;
import event.UserInfoEvent;
import device.DeviceInfo2;
import device.PrivacyAgreement;
import integral.IntegralReporter;
import network.ApiClient;
import config.AppConfig;
import presenter.BasePresenter;
import push.PushManager;
import router.ServiceRouter;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BasePresenter {
    public final String tag = LoginPresenter.class.getName();
    public final LoginPresenter.LoginCallback callback;

    public LoginPresenter(Context context, LifecycleOwner owner, LoginPresenter.LoginCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onResult(Result res) {
        // The payload is cast straight to User, with no JSON conversion.
        if (res.getCode() != null && res.getCode() == 200) {
            User user = (User) res.getData();
            saveLogin(user);
        } else {
            if (this.callback != null) {
                this.callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
            }
        }
    }

    /**
     * Failures that carry only a message are reported with code 500.
     */
    @Override
    public void onFailure(String msg) {
        if (this.callback != null) {
            this.callback.error(500, msg);
        }
    }

    @Override
    public void onNetworkError() {
        if (this.callback != null) {
            this.callback.error(500, "网络错误");
        }
    }

    @Override
    public void onFinish() {
        if (this.callback != null) {
            this.callback.finish();
        }
    }

    public interface LoginCallback extends ViewCallback {
        void onLoginSuccess(User user);
    }

    /**
     * Reports a failed user-info load as error 500 with a fixed message.
     */
    public void onUserInfoError() {
        if (this.callback != null) {
            this.callback.error(500, "获取用户信息失败");
        }
    }

    public void login() {
        ApiClient client = ApiClient.getInstance(this.context);
        LoginApi api = client.getRetrofit(false, false).create(LoginApi.class);
        execute(api.getLoginUser());
    }

    /**
     * Clears the previously saved user before writing the new one; onLoginSuccess comes last,
     * after tracking, the IntegralReporter uploads, the UserInfoEvent post and router init.
     */
    public final void saveLogin(User user) {
        UserSave.clear(this.context);
        UserSave.saveUser(this.context, user);
        AccountManager.getInstance(this.context).setLogin(true);
        AppConfig.getInstance().setUserId(user.getId());
        TrackUtil.trackLogin(context, user);
        IntegralReporter.upload(this.context);
        IntegralReporter.uploadDevice(this.context, DeviceInfo2.getDeviceId(this.context, false));
        EventBus.getDefault().post(new UserInfoEvent());
        AppConstants.getInstance().onLogin(this.context);
        ServiceRouter.getInstance().init(this.context);
        if (!PrivacyAgreement.isAgreed(context)) {
            PrivacyAgreement.setAgree(context);
            PushManager.get(context).start(0);
        }
        if (this.callback != null) {
            this.callback.onLoginSuccess(user);
        }
    }
}

package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.Result;

import config.AppConfig;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Checks at start that the stored sign-in is still valid: with a saved token it asks the backend
 * for the signed-in user's info, and when the backend no longer accepts the token (code 401) it
 * reports the kick-out to AppConfig's listener with the backend's message. Without a saved token
 * nothing is sent.
 */
public class AuthPresenter extends BasePresenter {
    public static final int CODE_UNAUTHORIZED = 401;

    public AuthPresenter(Context context, LifecycleOwner lifecycleOwner) {
        super(context, lifecycleOwner);
    }

    public void request() {
        if (!UserStore.isLogin(context)) {
            return;
        }
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(UserApi.class)
                .getUserInfo());
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == CODE_UNAUTHORIZED && AppConfig.getInstance().getListener() != null) {
            AppConfig.getInstance().getListener().onKickOut(context, result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }

    /** A start-up check: without a connection the sign-in stays as it is. */
    @Override
    public void onNetworkError() {
    }
}

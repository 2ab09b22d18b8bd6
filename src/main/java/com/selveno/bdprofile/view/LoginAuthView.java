package com.selveno.bdprofile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.LoginParam;

import auth.LoginApi;
import auth.LoginManager;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;

/**
 * The login of auth version 1, kept in the login layouts (invisible): sends a LoginParam (or a
 * WeChat user) to the backend and, on success, signs the user in as LoginManager does. The
 * listener hears onSuccess or onError with the backend's message, then finish.
 */
public class LoginAuthView extends FrameLayout {
    /** Hears how a login through this view ended. */
    public interface AuthListener {
        void onSuccess();

        void onError(String msg);

        void finish();
    }

    private AuthListener listener;
    private Disposable request;

    public LoginAuthView(Context context) {
        this(context, null);
    }

    public LoginAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setAuthListener(AuthListener listener) {
        this.listener = listener;
    }

    public void login(LoginParam param) {
        send(api().authLogin(param));
    }

    public void login(WXUser user) {
        send(api().wxLogin(user));
    }

    /** Drops a login still under way and the listener. */
    public void release() {
        if (request != null) {
            request.dispose();
        }
        listener = null;
    }

    private LoginApi api() {
        return ApiClient.getInstance(getContext()).getRetrofit(false, false).create(LoginApi.class);
    }

    private void send(Single<Result<User>> login) {
        if (request != null) {
            request.dispose();
        }
        request = login.subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(result -> {
            if (result.getCode() != null && result.getCode() == 200) {
                signIn(result.getData());
            } else {
                fail(result.getMsg());
            }
        }, error -> fail("网络错误"));
    }

    private void signIn(User user) {
        new LoginManager(getContext(), null, new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess(User user) {
                if (listener != null) {
                    listener.onSuccess();
                    listener.finish();
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                fail(msg);
            }

            @Override
            public void error(int code, String msg) {
                fail(msg);
            }

            @Override
            public void finish() {
            }
        }).persistUserFromObject(user);
    }

    private void fail(String msg) {
        if (listener != null) {
            listener.onError(msg);
            listener.finish();
        }
    }
}

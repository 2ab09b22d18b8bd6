/*
 * Asks getUserInfo whether the signed-in session is still valid, using a one-off BasePresenter
 * built on the application context with no lifecycle owner. Only a 200 answer whose data is
 * Boolean.FALSE clears UserStore. Every other outcome, network errors and failures included,
 * leaves the login untouched.
 */
package session;

import android.content.Context;

import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.Result;

import auth.UserApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Checks the signed-in session with the backend: when the backend no longer knows the session,
 * the stored tokens are dropped, which logs the user out.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void refresh(Context context) {
        // Without a login there are no tokens to drop, so no request is made.
        if (!UserStore.isLogin(context)) {
            return;
        }
        // The application context is used because the request has no lifecycle owner, so it does
        // not hold on to the calling screen.
        Context app = context.getApplicationContext();
        new BasePresenter(app, null) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200 && Boolean.FALSE.equals(result.getData())) {
                    UserStore.clear(app);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailure(String msg) {
            }
        }.execute(ApiClient.getInstance(app).getRetrofit(false, false).create(UserApi.class).getUserInfo());
    }
}

/*
 * Builds a RegionApi-free UserApi request from the shared ApiClient, runs it through
 * BasePresenter.execute, and turns the returned Result into LoadCallback calls: success with the
 * User on code 200, otherwise error, with finish when the request ends.
 */
package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

import callback.LoadCallback;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads one user's public profile by id.
 */
public class UserLoader extends BasePresenter {
    /**
     * Dereferenced in every callback method without a null check, so it must be non-null.
     */
    private final LoadCallback<User> callback;

    public UserLoader(Context context, LifecycleOwner owner, LoadCallback<User> callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(String userId) {
        UserApi api = ApiClient.getInstance(context).getRetrofit(false, false).create(UserApi.class);
        execute(api.getUserById(userId));
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.success((User) result.getData());
        } else {
            // A missing code is reported as -1. For example, a Result with code 404 gives
            // error(404, msg), and one with no code gives error(-1, msg).
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}

package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import network.ApiClient;
import presenter.BasePresenter;

/**
 * Follows or unfollows a user for the signed-in user (the backend toggles). onSuccess hears the
 * user's id and the list position the caller passed.
 */
public class FollowHelper {
    public interface FollowCallback {
        void onSuccess(String userId, int position);

        void error(int code, String msg);
    }

    private final FollowCallback callback;
    private final LifecycleOwner owner;
    private final Context context;

    public FollowHelper(FollowCallback callback, LifecycleOwner owner, Context context) {
        this.callback = callback;
        this.owner = owner;
        this.context = context;
    }

    /** type: how the user was found (1 directly, 2 a possible acquaintance, 3 the contacts). */
    public void follow(String userId, int position, int type) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    callback.onSuccess(userId, position);
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(FollowApi.class).follow(userId, type));
    }
}

package follow;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import auth.FollowApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Follows or unfollows a user for the signed-in user (the backend toggles) and tells which of the
 * two happened.
 */
public class FollowManager {
    /** What the toggle did. */
    public enum Action {
        FOLLOW, UNFOLLOW
    }

    public interface Callback {
        void onResult(Action action, String id, int type);

        void error(int code, String msg);
    }

    private final Callback callback;
    private final LifecycleOwner owner;
    private final Context context;

    public FollowManager(Callback callback, LifecycleOwner owner, Context context) {
        this.callback = callback;
        this.owner = owner;
        this.context = context;
    }

    /** type: how the user was found (1 directly, 2 a possible acquaintance, 3 the contacts). */
    public void follow(String userId, int position, int type) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                Integer code = result.getCode();
                if (code != null && code == 200) {
                    Object data = result.getData();
                    boolean followed = data instanceof Number && ((Number) data).intValue() == 1;
                    callback.onResult(followed ? Action.FOLLOW : Action.UNFOLLOW, userId, type);
                } else {
                    callback.error(code != null ? code : -1, result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(FollowApi.class).follow(userId, type));
    }
}

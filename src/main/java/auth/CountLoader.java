/*
 * Asks the backend for one user's page counters and hands them to a CountCallback. load builds the
 * request from the stored signed-in user's id and the viewed user's id. onResult sends an answer
 * with code 200 to onCount and any other answer to error.
 */
package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CountItem;

import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads a user's page counters (likes, follows, posts, fans, and whether the signed-in user follows
 * them) as the signed-in user sees them.
 */
public class CountLoader extends BasePresenter {
    public interface CountCallback {
        void onCount(CountItem item);

        void error(int code, String msg);
    }

    private final CountCallback callback;

    public CountLoader(Context context, LifecycleOwner owner, CountCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(String userId) {
        UserApi api = ApiClient.getInstance(context).getRetrofit(false, false).create(UserApi.class);
        // The first id is the viewer, read from UserStore; the second is the user whose counters
        // are shown.
        execute(api.getNewThemeCount(UserStore.getUserId(context), userId));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onCount((CountItem) result.getData());
        } else {
            // A missing code is reported as -1, so an answer without a code gives error(-1, msg).
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    /**
     * The end of a request needs no step here; callers hear only onCount or error.
     */
    @Override
    public void onFinish() {
    }
}

package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import account.AccountManager;
import auth.UserApi;
import callback.LoadCallback;
import event.UserInfoEvent;
import network.ApiClient;

/**
 * Saves the signed-in user's profile (name, sex, avatar, signature, birthday). The user the backend
 * answers with is stored as the signed-in user (the pages loaded before reload on return, see
 * AccountManager.isLoginExpired) and a UserInfoEvent tells the pages that show it.
 */
public class ProfilePresenter extends BasePresenter {
    private final LoadCallback<User> callback;

    public ProfilePresenter(Context context, LifecycleOwner owner, LoadCallback<User> callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void updateUser(User user) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(UserApi.class).updateMyInfo(user));
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode() != null && result.getCode() == 200) {
            User user = (User) result.getData();
            UserSave.saveUser(context, user);
            AccountManager.getInstance(context).setUserChanged();
            EventBus.getDefault().post(new UserInfoEvent());
            if (callback != null) {
                callback.success(user);
            }
        } else if (callback != null) {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }
}

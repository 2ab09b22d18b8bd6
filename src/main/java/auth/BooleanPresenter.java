/*
 * Requests the current user's info endpoint, whose payload is a Boolean, and hands the outcome to
 * a LoadCallback. load() builds the UserApi call and passes it to the base presenter's execute,
 * which drives onResult and onFinish. A 200 code yields success(value), and anything else yields
 * error(code, msg).
 */
package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callback.LoadCallback;
import network.ApiClient;
import presenter.BasePresenter;

public class BooleanPresenter extends BasePresenter {
    public final LoadCallback callback;

    public BooleanPresenter(Context context, LifecycleOwner owner, LoadCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onResult(Result res) throws UnsupportedEncodingException, JSONException {
        // A null code counts as failure and is reported as -1, so error always receives a concrete
        // int.
        if (res.getCode() != null && res.getCode() == 200) {
            if (this.callback != null) {
                this.callback.success((Boolean) res.getData());
            }
        } else {
            if (this.callback != null) {
                this.callback.error(res.getCode() == null ? -1 : res.getCode(), res.getMsg());
            }
        }
    }

    /**
     * No callback method is called from this class on a network error.
     */
    @Override
    public void onNetworkError() {

    }

    @Override
    public void onFinish() {
        if (this.callback != null) {
            this.callback.finish();
        }
    }

    public void load(){
        ApiClient client = ApiClient.getInstance(this.context);
        UserApi userApi = client.getRetrofit(false, false).create(UserApi.class);
        execute(userApi.getUserInfo());
    }
}

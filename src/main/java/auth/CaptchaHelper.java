package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CaptchaConfig;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callback.LoadCallback;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the backend's captcha setting (whether a graphic captcha must come before an SMS code) and
 * hands the CaptchaConfig to the callback. A failed request goes to error, which the login screens
 * take as "send the code directly".
 */
public class CaptchaHelper extends BasePresenter {
    private final LoadCallback<CaptchaConfig> callback;

    public CaptchaHelper(Context context, LifecycleOwner owner, LoadCallback<CaptchaConfig> callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void loadConfig() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(LoginApi.class).getCaptchaConfig());
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (callback == null) {
            return;
        }
        if (result.getCode() != null && result.getCode() == 200) {
            callback.success((CaptchaConfig) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onNetworkError() {
        if (callback != null) {
            callback.error(500, "网络错误");
        }
    }

    @Override
    public void onFailure(String msg) {
        if (callback != null) {
            callback.error(500, msg);
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }
}

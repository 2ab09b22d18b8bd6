package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callback.LoadCallback;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Asks the backend to send an SMS code to a phone. On success the callback gets the SMS token,
 * which goes along with the code wherever the code is checked (login, register, phone and password
 * changes).
 */
public class SmsCodePresenter extends BasePresenter {
    private final LoadCallback<String> callback;

    public SmsCodePresenter(Context context, LifecycleOwner owner, LoadCallback<String> callback) {
        super(context, owner);
        this.callback = callback;
    }

    /** type 0: a code to sign in or register with; 1: to confirm a change of the signed-in account. */
    public void sendCode(String phone, int type) {
        execute(api().sendCode(phone, type, null));
    }

    /** Sends a sign-in code after a passed graphic captcha, whose token the backend checks. */
    public void sendCodeWithCaptcha(String captchaToken, String phone) {
        execute(api().sendCode(phone, 0, captchaToken));
    }

    private LoginApi api() {
        return ApiClient.getInstance(context).getRetrofit(false, false).create(LoginApi.class);
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (callback == null) {
            return;
        }
        if (result.getCode() != null && result.getCode() == 200) {
            callback.success((String) result.getData());
        } else {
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

package auth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;

import callback.ViewCallback;
import crypto.CryptoUtils;
import device.DeviceInfo2;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Registers an account for the auth-version-1 screens, which then log in through LoginAuthView:
 * onSuccess gets the new user, whose phone and passwordNoEncoder come back encrypted for that
 * login.
 */
public class OneKeyLoginPresenter extends BasePresenter {
    private final OneKeyListener listener;

    public interface OneKeyListener extends ViewCallback {
        void onSuccess(User user);
    }

    public OneKeyLoginPresenter(Context context, LifecycleOwner owner, OneKeyListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /** Registers phone with the SMS code sent under smsToken; password may be null. */
    public void register(String phone, String code, String password, String smsToken) {
        LoginApi api = ApiClient.getInstance(context).getRetrofit(false, false).create(LoginApi.class);
        execute(api.register(CryptoUtils.encrypt(phone), CryptoUtils.encrypt(code), CryptoUtils.encrypt(password), smsToken,
                CryptoUtils.encrypt(DeviceInfo2.getDeviceId(context, false)), DeviceInfo2.getSystemModel(), DeviceInfo2.getDeviceBrand()));
    }

    @Override
    public void onResult(Result result) {
        if (listener == null) {
            return;
        }
        if (result.getCode() != null && result.getCode() == 200) {
            listener.onSuccess((User) result.getData());
        } else {
            listener.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.finish();
        }
    }
}

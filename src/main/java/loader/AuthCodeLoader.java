package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import org.json.JSONException;
import org.json.JSONObject;

import api.LiveApiService;
import app.live.LiveConfig;
import crypto.CryptoUtils;
import network.ApiClient;
import presenter.BasePresenter;
import crypto.SignUtils;

/**
 * Fetches the authorisation of a channel's stream: the backend's check answer holds the pull key
 * and referer encrypted, which are decrypted here. A check that fails, or whose key or referer do
 * not decrypt, ends in error.
 */
public class AuthCodeLoader extends BasePresenter {

    /** Hears the key and referer, then the stream, time-line and title the check names (may be null). */
    public interface AuthCodeListener {
        void onAuthCode(String authCode, String referer, String url, String timelineUrl, String title);

        void error(int code, String msg);

        void finish();
    }

    private final AuthCodeListener listener;

    public AuthCodeLoader(Context context, LifecycleOwner lifecycleOwner, AuthCodeListener listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    public void load(String domainId) {
        int version = LiveConfig.getInstance().getAuthVersion();
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class)
                .checkPullKey(domainId, version, SignUtils.sign(domainId)));
    }

    @Override
    public void onResult(Result result) throws JSONException {
        if (result.getCode() == null || result.getCode() != 200 || result.getData() == null) {
            listener.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            return;
        }
        JSONObject check = new JSONObject((String) result.getData());
        String key = CryptoUtils.decrypt(check.optString("pullKey", null));
        String referer = CryptoUtils.decrypt(check.optString("refer", null));
        if (key == null || referer == null) {
            listener.error(-1, result.getMsg());
            return;
        }
        listener.onAuthCode(key, referer, check.optString("url", null), check.optString("timelineUrl", null),
                check.optString("title", null));
    }

    @Override
    public void onFinish() {
        listener.finish();
    }

    @Override
    public void onNetworkError() {
        listener.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        listener.error(-1, msg);
    }
}

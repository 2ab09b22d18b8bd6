package ads;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdconnector.entity.Result;

import network.ApiClient;
import presenter.BasePresenter;

/** Loads the start-up pop-up advert (null data when none runs). Without a lifecycle owner the request runs to its end. */
public class PopWindowLoader extends BasePresenter {

    /** Hears one load: the result, or the server's code and message. */
    public interface Callback {
        void onResult(PopWindow data);

        void error(int errorCode, String msg);
    }

    private final Callback callback;

    public PopWindowLoader(Context context, Callback callback) {
        super(context, context instanceof LifecycleOwner ? (LifecycleOwner) context : null);
        this.callback = callback;
    }

    public void load() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(AdvertiseApi.class).getPopWindow());
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onResult((PopWindow) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onNetworkError() {
        callback.error(-1, null);
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}

package data;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import app.home.HomeApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the channel tabs of a main-screen tab (a PageWithInit). The callback hears success with
 * the data, busy when the backend turns requests away (code 503), onNetError without a
 * connection, error for any other answer, and finish last.
 */
public class PageInitLoader extends BasePresenter {
    public static final int CODE_BUSY = 503;

    private final PageInitCallback callback;

    public PageInitLoader(Activity activity, LifecycleOwner lifecycleOwner, PageInitCallback callback) {
        super(activity, lifecycleOwner);
        this.callback = callback;
    }

    public void load(int tabId) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(HomeApi.class)
                .getPageInit(tabId));
    }

    @Override
    public void onResult(Result result) {
        int code = result.getCode() == null ? -1 : result.getCode();
        if (code == 200) {
            callback.success(result.getData());
        } else if (code == CODE_BUSY) {
            callback.onBusy();
        } else {
            callback.error(code, result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onNetworkError() {
        callback.onNetError();
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }

    public interface PageInitCallback {
        void success(Object data);

        void error(int code, String message);

        void onNetError();

        void onBusy();

        void finish();
    }
}

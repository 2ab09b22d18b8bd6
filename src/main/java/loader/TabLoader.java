package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.home.HomeApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the tabs (pages) of a main-screen tab. The callback hears onLoaded with the list, onBusy
 * when the backend turns requests away (code 503), onNetError without a connection, error for any
 * other answer, and finish last.
 */
public class TabLoader extends BasePresenter {
    public static final int CODE_BUSY = 503;

    private final TabLoadCallback callback;

    public TabLoader(Context context, LifecycleOwner lifecycleOwner, TabLoadCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load(int tabId) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(HomeApi.class)
                .getTabPages(tabId));
    }

    @Override
    public void onResult(Result result) {
        int code = result.getCode() == null ? -1 : result.getCode();
        if (code == 200 && result.getData() != null) {
            callback.onLoaded((List) result.getData());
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

    public interface TabLoadCallback {
        void onLoaded(List pages);

        void onNetError();

        void onBusy();

        void error(int code, String message);

        void finish();
    }
}

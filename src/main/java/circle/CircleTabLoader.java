/*
 * load builds the getTabs request and hands it to BasePresenter.execute. The overridden hooks then
 * route each outcome to the callback: tabs on code 200, onNetError for a network error, and error
 * for any other code or a failure.
 */
package circle;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the region circle screen's tabs. The callback hears onTabsLoaded with a list it may
 * change, onNetError without a connection, error for another answer, and finish last.
 */
public class CircleTabLoader extends BasePresenter {
    private final CircleTabCallback callback;

    public CircleTabLoader(CircleTabCallback callback, LifecycleOwner lifecycleOwner, Context context) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(RegionCircleApi.class)
                .getTabs());
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            // Copies the data into a new list so the callback can change it freely. A null payload
            // becomes an empty list rather than null.
            List tabs = result.getData() == null ? new ArrayList() : new ArrayList((List) result.getData());
            callback.onTabsLoaded(tabs);
        } else {
            // A missing code is reported as -1, the same code onFailure uses.
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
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
        // A failure has no server code, so it is reported as -1 with the failure message.
        callback.error(-1, msg);
    }

    public interface CircleTabCallback {
        void onTabsLoaded(List tabs);

        void onNetError();

        void error(int code, String msg);

        void finish();
    }
}
